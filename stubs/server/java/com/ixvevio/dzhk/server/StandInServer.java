package com.ixvevio.dzhk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the app's backend: one dispatcher on the JDK's HTTP server. Settings (system properties):
 * dzhk.server.port (8765), dzhk.server.seed (stubs/server/data), dzhk.server.data (target/server-data),
 * dzhk.server.font (a TTF on the machine), dzhk.server.ffmpeg (ffmpeg).
 * Start: java -cp target/test-classes com.ixvevio.dzhk.server.StandInServer
 */
public class StandInServer {

	private static HttpServer c_server;
	static ServerStore c_store;
	static ServerReply c_reply;

	public static void main(String[] args) throws IOException {
		int tmp_port = Integer.parseInt(System.getProperty("dzhk.server.port", "8765"));
		start(tmp_port);
		System.out.println("stand-in server on http://127.0.0.1:" + tmp_port + "/ data " + c_store.c_data_dir.getAbsolutePath());
	}

	public static synchronized void start(int port) throws IOException {
		if (c_server != null) {
			return;
		}
		c_store = new ServerStore(new File(System.getProperty("dzhk.server.seed", "stubs/server/data")),
				new File(System.getProperty("dzhk.server.data", "target/server-data")));
		c_reply = new ServerReply(c_store);
		c_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		c_server.createContext("/", StandInServer::handle);
		c_server.setExecutor(Executors.newFixedThreadPool(8));
		c_server.start();
	}

	/** The port listened on (start(0) picks a free one). */
	public static synchronized int port() {
		return c_server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (c_server != null) {
			c_server.stop(0);
			c_server = null;
		}
	}

	/** One request as the handlers see it. */
	static class Req {
		String path;
		String base;
		Map<String, String> p = new LinkedHashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		byte[] body = new byte[0];

		String get(String key) {
			String tmp_value = p.get(key);
			return tmp_value == null ? "" : tmp_value.trim();
		}
	}

	/** What a handler answers: text, or a file. */
	static class Reply {
		int code = 200;
		String type = "text/html; charset=utf-8";
		byte[] data;
		File file;
		String etag;

		static Reply text(String text) {
			Reply r = new Reply();
			r.data = text.getBytes(StandardCharsets.UTF_8);
			if (text.startsWith("<?xml")) {
				r.type = "text/xml; charset=utf-8";
			} else if (text.startsWith("{")) {
				r.type = "application/json; charset=utf-8";
			} else if (!text.startsWith("<")) {
				r.type = "text/plain; charset=utf-8";
			}
			return r;
		}

		static Reply notfound() {
			Reply r = text("not found");
			r.code = 404;
			return r;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply tmp_reply;
		try {
			Req r = new Req();
			r.path = ex.getRequestURI().getRawPath();
			String tmp_host = ex.getRequestHeaders().getFirst("Host");
			r.base = "http://" + (tmp_host == null ? "127.0.0.1" : tmp_host);
			r.p.putAll(ServerStore.decode(ex.getRequestURI().getRawQuery()));
			try (InputStream in = ex.getRequestBody()) {
				r.body = in.readAllBytes();
			}
			String tmp_ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (tmp_ctype != null && tmp_ctype.startsWith("application/x-www-form-urlencoded")) {
				r.p.putAll(ServerStore.decode(new String(r.body, StandardCharsets.UTF_8)));
			} else if (tmp_ctype != null && tmp_ctype.startsWith("multipart/form-data")) {
				multipart(r, tmp_ctype.substring(tmp_ctype.indexOf("boundary=") + 9));
			}
			if (ex.getRequestMethod().equals("PUT")) {
				tmp_reply = c_reply.putfile(r);
			} else {
				tmp_reply = c_reply.dispatch(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tmp_reply = Reply.text("server error: " + e);
			tmp_reply.code = 500;
		}
		byte[] tmp_data = tmp_reply.file != null ? Files.readAllBytes(tmp_reply.file.toPath()) : tmp_reply.data;
		ex.getResponseHeaders().set("Content-Type", tmp_reply.type);
		if (tmp_reply.etag != null) {
			ex.getResponseHeaders().set("ETag", tmp_reply.etag);
		}
		ex.sendResponseHeaders(tmp_reply.code, tmp_data.length == 0 ? -1 : tmp_data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(tmp_data);
		}
	}

	/** Splits a multipart body: text parts go to p, file parts to files (by field name), the file name to p. */
	private static void multipart(Req r, String boundary) {
		byte[] tmp_sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int tmp_pos = indexOf(r.body, tmp_sep, 0);
		while (tmp_pos >= 0) {
			int tmp_start = tmp_pos + tmp_sep.length + 2;
			int tmp_next = indexOf(r.body, tmp_sep, tmp_start);
			if (tmp_next < 0) {
				break;
			}
			int tmp_head_end = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), tmp_start);
			String tmp_head = new String(r.body, tmp_start, tmp_head_end - tmp_start, StandardCharsets.UTF_8);
			byte[] tmp_part = java.util.Arrays.copyOfRange(r.body, tmp_head_end + 4, tmp_next - 2);
			String tmp_name = headvalue(tmp_head, "name");
			String tmp_file = headvalue(tmp_head, "filename");
			if (tmp_file == null) {
				r.p.put(tmp_name, new String(tmp_part, StandardCharsets.UTF_8));
			} else {
				r.files.put(tmp_name, tmp_part);
				r.p.put(tmp_name, tmp_file);
			}
			tmp_pos = tmp_next;
		}
	}

	private static String headvalue(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		i += key.length() + 3;
		return head.substring(i, head.indexOf('"', i));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		for (int i = from; i <= data.length - what.length; i++) {
			int j = 0;
			while (j < what.length && data[i + j] == what[j]) {
				j++;
			}
			if (j == what.length) {
				return i;
			}
		}
		return -1;
	}

	// ---- files the lists point at: made on first request and kept under DATADIR/files ----

	/** A plain placeholder picture (png, jpg or gif) of one colour taken from its name; "_WxH" in the name sets the size. */
	static synchronized File picture(String name) throws IOException {
		File tmp_file = new File(c_store.c_data_dir, "files/pic/" + name);
		if (tmp_file.exists()) {
			return tmp_file;
		}
		int w = 300, h = 300;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)x(\\d+)\\.").matcher(name);
		if (m.find()) {
			w = Integer.parseInt(m.group(1));
			h = Integer.parseInt(m.group(2));
		}
		String tmp_ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		BufferedImage tmp_img = new BufferedImage(w, h, tmp_ext.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = tmp_img.createGraphics();
		g.setColor(colour(name));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream tmp_out = new ByteArrayOutputStream();
		if (tmp_ext.equals("gif")) { // a sticker GIF: a few frames, looping forever (NETSCAPE2.0 extension)
			ImageWriter tmp_writer = ImageIO.getImageWritersByFormatName("gif").next();
			IIOMetadata tmp_meta = tmp_writer.getDefaultImageMetadata(new ImageTypeSpecifier(tmp_img), null);
			IIOMetadataNode tmp_root = (IIOMetadataNode) tmp_meta.getAsTree("javax_imageio_gif_image_1.0");
			IIOMetadataNode tmp_apps = new IIOMetadataNode("ApplicationExtensions");
			IIOMetadataNode tmp_loop = new IIOMetadataNode("ApplicationExtension");
			tmp_loop.setAttribute("applicationID", "NETSCAPE");
			tmp_loop.setAttribute("authenticationCode", "2.0");
			tmp_loop.setUserObject(new byte[] { 1, 0, 0 }); // loop count 0: forever
			tmp_apps.appendChild(tmp_loop);
			tmp_root.appendChild(tmp_apps);
			tmp_meta.setFromTree("javax_imageio_gif_image_1.0", tmp_root);
			try (ImageOutputStream tmp_ios = ImageIO.createImageOutputStream(tmp_out)) {
				tmp_writer.setOutput(tmp_ios);
				tmp_writer.prepareWriteSequence(null);
				for (int i = 0; i < 4; i++) {
					tmp_writer.writeToSequence(new IIOImage(tmp_img, null, i == 0 ? tmp_meta : null), null);
				}
				tmp_writer.endWriteSequence();
			}
		} else if (!ImageIO.write(tmp_img, tmp_ext.equals("jpg") ? "jpeg" : tmp_ext, tmp_out)) {
			throw new IOException("no image writer for " + name);
		}
		return write(tmp_file, tmp_out.toByteArray());
	}

	static Color colour(String name) {
		return Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
	}

	/** An mp4 (mp3 when the name ends so) of a few seconds, made by the machine's ffmpeg. */
	static synchronized File media(String name) throws IOException, InterruptedException {
		File tmp_file = new File(c_store.c_data_dir, "files/media/" + name);
		if (tmp_file.exists()) {
			return tmp_file;
		}
		tmp_file.getParentFile().mkdirs();
		File tmp_part = new File(tmp_file.getPath() + ".part." + (name.endsWith(".mp3") ? "mp3" : "mp4"));
		String tmp_rgb = String.format("0x%06X", colour(name).getRGB() & 0xffffff);
		String tmp_ffmpeg = System.getProperty("dzhk.server.ffmpeg", "ffmpeg");
		ProcessBuilder pb = name.endsWith(".mp3")
				? new ProcessBuilder(tmp_ffmpeg, "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3",
						"-c:a", "libmp3lame", tmp_part.getPath())
				: new ProcessBuilder(tmp_ffmpeg, "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=" + tmp_rgb + ":s=320x480:d=3:r=25",
						"-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p",
						"-c:a", "aac", tmp_part.getPath());
		Process tmp_proc = pb.redirectErrorStream(true).start();
		String tmp_log = new String(tmp_proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (tmp_proc.waitFor() != 0 || !tmp_part.exists()) {
			throw new IOException("ffmpeg failed for " + name + ": " + tmp_log);
		}
		Files.move(tmp_part.toPath(), tmp_file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return tmp_file;
	}

	/** A font file: a copy of the machine's font under the asked name. */
	static synchronized File font(String name) throws IOException {
		File tmp_file = new File(c_store.c_data_dir, "files/fonts/" + name);
		if (!tmp_file.exists()) {
			File tmp_src = new File(System.getProperty("dzhk.server.font", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
			write(tmp_file, Files.readAllBytes(tmp_src.toPath()));
		}
		return tmp_file;
	}

	static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}
}
