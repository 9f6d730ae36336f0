/*
 * Tests the secondary card screens opened by other screens' extras: red-packet cards, my albums,
 * topics, photo slideshow templates, slideshow making, video trimming for moments and decoration
 * picking. setUp gives each test an empty temporary server data directory and starts StandInServer
 * on a free port. It then points the application's domains at that server and sets a logged-in
 * user; tearDown stops the server. Tests that need extra records write .log files into that
 * directory before opening a screen. Two tests run ffmpeg and ffprobe as external processes, and
 * AlbumProvider receives the trimmed video saved to the media store. The helpers open a screen
 * with string extras, wait for its grid to fill while idling the main looper, and read row titles.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

// 商家红包列表、我的贺卡、专题、一键动感相册(模板、生成视频)、朋友圈视频处理、素材选择: 按调用者的参数打开, 数据来自替身服务器
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class HkScreensTest {
	/**
	 * Base URL of the local server, including the port it chose; it is used for the application's
	 * domains and for expected URLs.
	 */
	private String c_base;
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		// A fresh directory per test, set before the server starts, so .log records written by one
		// test do not leak into another.
		System.setProperty("dzhk.server.data", Files.createTempDirectory("server-data").toString());
		// Port 0 lets the system pick a free port, which port() then reports.
		StandInServer.start(0);
		c_base = "http://127.0.0.1:" + StandInServer.port();
		app = (pubapplication) RuntimeEnvironment.getApplication();
		app.c_cur_user_domain = c_base;
		app.c_pub_webdomain_m = c_base;
		app.c_pub_cur_user = "junit11";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// Dzhkmain.jumpqysj("8","807,817",""): 只列红包(类别8)的卡, 点击打开 HKHBView
	@Test
	public void hkQyListShowsRedPacketCards() throws Exception {
		// Tag "8" and subcategories 807,817 as the home screen passes them; only the three
		// red-packet cards are listed.
		Activity a = open(HkQyList.class, bundle("c_in_type", "", "c_in_tag", "8", "c_in_soutag", "", "c_in_xl", "807,817", "c_in_yszt", "0"));
		GridView grid = grid(a);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("新春红包海报", rowtext(grid, 0));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		Intent i = Jobs.started(a);
		assertEquals(HKHBView.class.getName(), i.getComponent().getClassName());
		assertEquals("1036", i.getStringExtra("c_in_hlid"));
		// A red-packet card opens HKHBView with its id and c_in_num 3.
		assertEquals(3, i.getIntExtra("c_in_num", 0));
	}

	// HkMbList 的"我的贺卡": 列出 HlqjAdd 建的相册, 点击按 HlqjAdd 的参数打开 HKMBShow
	@Test
	public void listmainCJMyShowsOwnAlbums() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Saves an album record for user junit11 through the server's save page before the list
		// opens.
		for (String[] kv : new String[][] { { "c_lb", "42" }, { "c_uid", "junit11" }, { "c_hlid", "1025" }, { "c_type", "2" }, { "c_sort", "1" },
				{ "c_sceneid", "5025" }, { "c_title", "我们的婚礼" }, { "c_pic", c_base + "/files/pic/card1025_316x480.jpg" }, { "c_showurl", "U8MYALBUM1" } }) {
			map.put(kv[0], kv[1]);
		}
		// The server replies "ok_" followed by the new record id; the id without the prefix is
		// what the album click must pass as c_go_cjid.
		String tmp_id = pubfunc.sendPostRequest(c_base + "/pub/savepubdata.asp", map, "utf-8", 6).replace("ok_", "");
		Activity a = open(ListmainCJMy.class, bundle("c_in_sort", "1,2,3,4,5,7", "c_in_user", "junit11"));
		GridView grid = grid(a);
		assertEquals("我们的婚礼", rowtext(grid, 0));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		Intent i = Jobs.started(a);
		assertEquals(HKMBShow.class.getName(), i.getComponent().getClassName());
		assertEquals(tmp_id, i.getStringExtra("c_go_cjid"));
		// The album opens at the base URL plus "/v/" and its c_showurl.
		assertEquals(c_base + "/v/U8MYALBUM1", i.getStringExtra("c_cur_url"));
	}

	// HkMbList 的专题更多: 标签列表, 点击以 c_in_fs 3 打开 HKSoulb
	@Test
	public void hkZtlistOpensTopicSearch() throws Exception {
		// Adds a tag record for sort 1; the sort 4 list below still has 10 rows, which shows it is
		// left out.
		Files.write(new File(System.getProperty("dzhk.server.data"), "tags.log").toPath(), // 别的类别的专题不列出
				"c_tag=婚礼&c_showtag=婚礼请柬&c_lana=1&c_ico=0&c_flag=1&c_sort=1\n".getBytes("utf-8"));
		Bundle b = bundle("c_in_sort", "4");
		// c_in_lm is put as an int, not a string.
		b.putInt("c_in_lm", 0);
		Activity a = open(HkZtlist.class, b);
		GridView grid = grid(a);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("春节贺卡", rowtext(grid, 0));
		// Here the whole row is clickable, not only its picture.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent i = Jobs.started(a);
		assertEquals(HKSoulb.class.getName(), i.getComponent().getClassName());
		assertEquals("春节", i.getStringExtra("c_in_tag"));
		assertEquals(3, i.getIntExtra("c_in_fs", 0));
	}

	// Dzhkmain 的动感相册: 模板列表, 选模板再选相片, 去 HKyyxcinfo 生成
	@Test
	public void hkXyxclbPicksPicturesForTemplate() throws Exception {
		// Adds a template for subcategory 5; the subcategory 3 list below still has 5 rows, which
		// shows it is left out.
		Files.write(new File(System.getProperty("dzhk.server.data"), "videos.log").toPath(), // 别的小类的模板不列出
				"c_id=2009&c_type=2&c_sort=12&c_xl=5&c_title=别的小类&c_pic=0\n".getBytes("utf-8"));
		Activity a = open(HKxyxclb.class, bundle("c_in_tag", "", "c_in_xl", "3", "c_in_tj", ""));
		GridView grid = grid(a);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("生日祝福视频", rowtext(grid, 0));
		// Picks the third template, which is checked below as 2003 with bg1.mp3.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		ShadowActivity.IntentForResult tmp_sel = shadowOf(a).getNextStartedActivityForResult();
		// Picking a template asks for pictures with request code 1004; the answer carries the
		// chosen paths under select_result.
		assertEquals(1004, tmp_sel.requestCode);
		shadowOf(a).receiveResult(tmp_sel.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList("/p/a.jpg", "/p/b.jpg"))));
		Intent i = Jobs.started(a);
		assertEquals(HKyyxcinfo.class.getName(), i.getComponent().getClassName());
		// Each chosen path becomes a JSON entry with an empty text.
		assertEquals("[{\"url\":\"/p/a.jpg\",\"text\":\"\"},{\"url\":\"/p/b.jpg\",\"text\":\"\"}]", i.getStringExtra("c_go_piclist"));
		assertEquals("2003", i.getStringExtra("c_go_dgmbid"));
		assertEquals(c_base + "/files/media/pywj/bg1.mp3", i.getStringExtra("c_go_dgmp3"));
	}

	// HKSoulb 选相片后: ffmpeg 把两张相片(加模板音乐)生成6秒的mp4, 再去播放
	@Test
	public void hkYyxcinfoMakesSlideshow() throws Exception {
		File tmp_dir = Files.createTempDirectory("pics").toFile();
		String tmp_list = "";
		// Writes two 300x200 PNG images and builds their JSON list by hand, with a comma before
		// every entry but the first.
		for (int n = 0; n < 2; n++) {
			File f = new File(tmp_dir, "p" + n + ".png");
			ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", f);
			tmp_list += (n == 0 ? "" : ",") + "{\"url\":\"" + f.getPath() + "\",\"text\":\"\"}";
		}
		Activity a = open(HKyyxcinfo.class, bundle("c_go_title", "动感相册视频", "c_go_piclist", "[" + tmp_list + "]", "c_go_dgmp3",
				c_base + "/files/media/pywj/bg1.mp3", "c_go_price", "0", "c_go_flag", "0"));
		// Starts generation; the result shows only after ffmpeg ends and the main looper runs the
		// posted result.
		a.findViewById(R.id.btn_hkyyxcinfo_sc).performClick();
		// Up to 600 rounds of 50 ms, about 30 s, for ffmpeg to finish.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 600);
		Intent i = Jobs.started(a);
		assertEquals(UserVedioPlay.class.getName(), i.getComponent().getClassName());
		// The output file path is c_go_sppath and c_go_spfile joined directly.
		File tmp_mp4 = new File(i.getStringExtra("c_go_sppath") + i.getStringExtra("c_go_spfile"));
		// Two pictures give a 6 s video, within 0.2 s.
		assertEquals(6.0, duration(tmp_mp4), 0.2);
		// ffprobe lists an audio stream, which comes from the template music.
		assertTrue(probe(tmp_mp4, "stream=codec_type").contains("audio"));
	}

	// ListmainDZXSPBM 转发朋友圈: 20秒的视频剪到15秒后保存到相册
	@Test
	public void spysclCutsVideoToMomentsLimit() throws Exception {
		File tmp_in = new File(Files.createTempDirectory("video").toFile(), "in.mp4");
		// ffmpeg makes a 20 s, 160x120 test clip at 10 frames per second as input.
		new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=20", "-pix_fmt", "yuv420p", tmp_in.getPath())
				.redirectErrorStream(true).start().waitFor();
		// The album directory is set before the provider is registered under authority "media", so
		// media-store inserts land in this directory.
		AlbumProvider.c_dir = Files.createTempDirectory("album").toFile();
		Robolectric.setupContentProvider(AlbumProvider.class, "media");
		Bundle b = bundle("c_go_url", tmp_in.getPath());
		b.putInt("c_go_type", 1);
		Activity a = open(SPYSCL.class, b);
		a.findViewById(R.id.btn_spyscl_save).performClick();
		// Waits up to 300 rounds, about 15 s, for the save dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 300);
		String tmp_msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(tmp_msg, tmp_msg.contains("视频已保存到相册中"));
		// The only file in the album is the trimmed clip, 15 s within 0.5 s.
		assertEquals(15.0, duration(AlbumProvider.c_dir.listFiles()[0]), 0.5);
	}

	// H5dhwebmain 的GIF装饰(lb 8): 点选的表情网址存入 tmp_create_qjmbzs, 返回 RESULT_OK; 背景音乐(lb 9)
	@Test
	public void userMBSelAnswersGif() throws Exception {
		Bundle b = bundle("c_go_sort", "", "c_go_lysc", "", "c_go_isfhzt", "");
		// lb 8 lists GIF decorations; the first one is clicked.
		b.putInt("c_go_lb", 8);
		b.putInt("c_go_flag", 0);
		Activity a = open(UserMBSel.class, b);
		GridView grid = (GridView) a.findViewById(R.id.gview_usermbsel);
		waitFor(() -> grid.getAdapter().getCount() > 0, 100);
		grid.getAdapter().getView(0, null, grid).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The chosen GIF's URL is stored in the tmp_create_qjmbzs preferences under qjzs_pic.
		assertEquals(c_base + "/files/pic/bqb3001_240x240.gif", a.getSharedPreferences("tmp_create_qjmbzs", 0).getString("qjzs_pic", ""));
		// The same bundle, now with lb 9, lists music; the second item is chosen.
		b.putInt("c_go_lb", 9); // 背景音乐: 网址放入 c_cur_web_imgurl
		Activity m = open(UserMBSel.class, b);
		GridView list = (GridView) m.findViewById(R.id.gview_usermbsel);
		waitFor(() -> list.getAdapter().getCount() > 0, 100);
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(c_base + "/video/pywj/bg2.mp3", app.c_cur_web_imgurl);
	}

	// 宿主的相册(媒体库): 存入的文件写到 c_dir
	public static class AlbumProvider extends ContentProvider {
		/**
		 * Static so the test can set it before Robolectric creates the provider instance.
		 */
		static File c_dir;

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Returns the insert URI with the DISPLAY_NAME value appended, so openFile can map its
			// last segment to a file in c_dir.
			return Uri.withAppendedPath(uri, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens or creates the file named by the URI's last segment in c_dir, with the access
			// mode the caller asked for.
			return ParcelFileDescriptor.open(new File(c_dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Only insert and openFile are used; query, type, delete and update return null or 0.
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Bundle bundle(String... kv) {
		Bundle b = new Bundle();
		// Reads the arguments as key/value pairs; an odd last key has no value and is skipped
		// because of the i + 1 check.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			b.putString(kv[i], kv[i + 1]);
		}
		// Every bundle also gets c_in_flag as an int 0.
		b.putInt("c_in_flag", 0);
		return b;
	}

	private static Activity open(Class<? extends Activity> c, Bundle b) {
		// Builds the activity with the bundle as intent extras and runs it through setup.
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtras(b)).setup().get();
	}

	static GridView grid(Activity a) throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.gview_pubgridlist);
		// Waits up to 100 rounds, about 5 s, for the first row.
		waitFor(() -> grid.getAdapter().getCount() > 0, 100);
		return grid;
	}

	static String rowtext(GridView grid, int n) {
		// Title text of row n, from a freshly built row view.
		return ((TextView) grid.getAdapter().getView(n, null, grid).findViewById(R.id.txt_listmainviewhkcj_name)).getText().toString();
	}

	private static String probe(File f, String entries) throws Exception {
		// default=nw=1:nk=1 prints only the bare values, one per line, which duration parses.
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", f.getPath()).start();
		return new String(p.getInputStream().readAllBytes()).trim();
	}

	private static double duration(File f) throws Exception {
		return Double.parseDouble(probe(f, "format=duration"));
	}

	// 线程和ffmpeg的结果回到主线程后才显示
	private static void waitFor(BooleanSupplier done, int times) throws Exception {
		// Each round sleeps 50 ms and then runs pending main-looper work, so results posted from
		// threads reach the views.
		for (int i = 0; i < times && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the condition is still false when the rounds run out.
		assertTrue(done.getAsBoolean());
	}
}
