// Stand-in for android-gif-drawable (its native decoder does not load on the JVM host): the GIF
// is decoded by Android's own ImageDecoder into an AnimatedImageDrawable.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifDrawable extends DrawableWrapper {

	public GifDrawable(Resources res, int id) throws IOException {
		super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(res, id)));
	}

	// 和原库一样只认GIF：不是GIF的文件(包括其它图片)抛出IOException
	public GifDrawable(String filePath) throws IOException {
		super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(checkgif(new File(filePath)))));
	}

	private static File checkgif(File file) throws IOException {
		byte[] tmp_head = new byte[4];
		try (FileInputStream tmp_in = new FileInputStream(file)) {
			if (tmp_in.read(tmp_head) < 4 || !new String(tmp_head, "ISO-8859-1").equals("GIF8")) {
				throw new IOException("not a gif: " + file);
			}
		}
		return file;
	}

	// 播放动画；只有一帧的GIF不动
	public void start() {
		if (getDrawable() instanceof Animatable) {
			((Animatable) getDrawable()).start();
		}
	}
}
