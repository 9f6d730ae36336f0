/*
 * Robolectric tests for the page that plays a finished video and for the video decoration page,
 * run with native graphics so bitmaps hold real pixels. Videos, fonts and pictures are downloaded
 * from the local server, and ffprobe and ffmpeg on the host inspect the resulting mp4 files and
 * frames. Robolectric's MediaMetadataRetriever returns only values registered for a path, so meta
 * registers each video's size, rotation and duration before a screen reads that file. Dialog text
 * is read through ShadowAlertDialog, and server-side effects are checked by reading the log files
 * the server writes into Jobs.c_data.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

// 播放做好的视频(保存相册、付费入口、删除、转发)和视频装饰(文字、字体、GIF、音乐、黑白)，装饰由本机ffmpeg生成真正的mp4
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipSYSPJobsTest {
	private pubapplication app;
	private String c_made; // 刚做好的视频(临时目录)

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		// Loads the app settings from the server before any screen reads them.
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
		app.c_pub_cur_user = "test01";
		// Downloads the finished video into the temp path, under the name that made() passes to
		// the player page.
		c_made = video(app.VIDEO_TEMP_PATH, "test01_made.mp4");
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 视频做好后的播放页: 保存到相册, 再从"给视频加点装饰"进入装饰页
	@Test
	public void savedVideoGoesToAlbumThenToDecoration() {
		// 装饰入口要有视频模板编号(c_in_cjid); 树里的调用页(c_in_fs 2)都传""，这里按页面读的参数给一个
		UserVedioPlay a = Jobs.open(UserVedioPlay.class, made("2001", "0", true, 2));
		// The size is shown in KB with a decimal part, taken from the file on disk.
		assertTrue(Jobs.text(a, R.id.txt_uservedioplay_spdx).matches(" 视频大小：[0-9.]+KB"));
		assertEquals("给视频加点装饰", Jobs.text(a, R.id.btn_uservedioplay_zf));
		a.findViewById(R.id.btn_uservedioplay_zf).performClick();
		// Decoration needs a saved file, so the first attempt only shows a dialog.
		assertEquals("请先保存视频才能进行操作。", message());
		a.findViewById(R.id.btn_uservedioplay_save).performClick();
		File saved = new File(app.PUB_DCIM_PATH + "test01_made.mp4");
		Jobs.waitFor(() -> "保存成功！".equals(message()));
		// Equal lengths show that the temp file was copied whole into the album folder.
		assertEquals(new File(c_made).length(), saved.length());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_uservedioplay_delsp).getVisibility());
		a.findViewById(R.id.btn_uservedioplay_zf).performClick();
		Intent next = Jobs.started(a);
		assertEquals(ClipSYSP.class.getName(), next.getComponent().getClassName());
		// The decoration page gets the path of the saved copy, because the temp file is deleted
		// when the player page closes.
		assertEquals(saved.getPath(), next.getStringExtra("c_go_url"));
		assertEquals(1, next.getIntExtra("c_go_fs", 0));
		assertTrue(next.getBooleanExtra("c_go_flag", false));
		assertTrue(a.isFinishing());
		// Leaving for decoration also removes the temporary video.
		assertFalse(new File(c_made).exists());
	}

	// H5动画视频(c_in_fs 3)未付费: 余额够先下定制订单再去支付; 支付替身不付款则不保存; 付款后保存、上传并更新订单
	@Test
	public void unpaidMadeVideoOrdersAndPaysBeforeSaving() throws Exception {
		// A balance of 10 covers the price of 5, so saving places an order instead of asking for a
		// top-up; readwebuseraddata reloads that balance into the app.
		Files.write(new File(Jobs.c_data, "users.log").toPath(), "c_id=1&c_uid=test01&name=test&c_xjcount=10\n".getBytes());
		app.readwebuseraddata("1", "test01");
		UserVedioPlay a = Jobs.open(UserVedioPlay.class, made("2001", "5", false, 3));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ray_uservedioplay_js).getVisibility());
		a.findViewById(R.id.btn_uservedioplay_save).performClick();
		// The order is placed off the main thread, so the test waits until the payment page has
		// been started for a result.
		Jobs.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(UserAdDZ.class.getName(), pay.getComponent().getClassName());
		// The payment page gets c_go_lb 10 and the order id in c_go_grade, and the server's orders
		// log links that order to 2001.
		assertEquals(10, pay.getIntExtra("c_go_lb", 0));
		String order = pay.getStringExtra("c_go_grade");
		assertEquals("2001", row("orders", order).get("c_linkid"));
		UserAdDZ payment = Robolectric.buildActivity(UserAdDZ.class, pay).setup().get();
		payment.findViewById(R.id.btn_useraddz_pay).performClick();
		// Pressing pay on the real payment page ends with RESULT_CANCELED here, so only the test
		// can report a payment.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		shadowOf(a).receiveResult(pay, Activity.RESULT_CANCELED, null);
		Jobs.idle(200);
		// After a cancel the video is kept out of the album.
		assertFalse(new File(app.PUB_DCIM_PATH + "test01_made.mp4").exists());
		// 付款只能由测试自己给出
		shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
		Jobs.waitFor(() -> message().startsWith("视频已保存在相册中"));
		// The server's last row for the order now has flag 1 and an uploaded file name of
		// test01_20_ followed by digits.
		assertEquals("1", row("orders", order).get("c_flag"));
		assertTrue(row("orders", order).get("c_url").matches("test01_20_[0-9]+\\.mp4"));
		yes();
		// Confirming the final dialog returns RESULT_OK to the caller and closes the page.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	// 余额不足去充值; 没保存就退出要确认, 退出删掉临时视频; 保存后删除
	@Test
	public void lowBalanceLeavingAndDeleting() throws Exception {
		UserVedioPlay a = Jobs.open(UserVedioPlay.class, made("2001", "5", false, 3));
		// With the default balance, the pay area leads to top-up with c_go_lb 0.
		a.findViewById(R.id.ray_uservedioplay_js).performClick();
		Intent topup = Jobs.started(a);
		assertEquals(UserAdDZ.class.getName(), topup.getComponent().getClassName());
		assertEquals(0, topup.getIntExtra("c_go_lb", -1));
		a.findViewById(R.id.btn_uservedioplay_return).performClick();
		assertTrue(message().startsWith("该视频还没有保存"));
		yes();
		assertTrue(a.isFinishing());
		// Confirming the exit deletes the unsaved temp video.
		assertFalse(new File(c_made).exists());

		// Downloaded again because the previous step deleted it.
		c_made = video(app.VIDEO_TEMP_PATH, "test01_made.mp4");
		UserVedioPlay b = Jobs.open(UserVedioPlay.class, made("", "0", true, 2));
		b.findViewById(R.id.btn_uservedioplay_save).performClick();
		// Saving runs in the background, and the delete button appears only once it is done.
		Jobs.waitFor(() -> b.findViewById(R.id.btn_uservedioplay_delsp).getVisibility() == View.VISIBLE);
		b.findViewById(R.id.btn_uservedioplay_delsp).performClick();
		yes();
		// Deleting removes the copy in the album, not only the temp file.
		assertFalse(new File(app.PUB_DCIM_PATH + "test01_made.mp4").exists());
		assertTrue(b.isFinishing());
	}

	// 转发: 配置为0时只说明步骤, 否则保存后打开微信
	@Test
	public void forwardExplainsOrOpensWeChat() {
		UserVedioPlay a = Jobs.open(UserVedioPlay.class, made("", "0", true, 2));
		a.findViewById(R.id.btn_uservedioplay_zf).performClick();
		// With c_cur_jf_iszzfw at its loaded value, the forward button only explains the steps.
		assertTrue(message().startsWith("一、先保存小视频到自已的手机上"));
		app.c_cur_jf_iszzfw = "1";
		a.findViewById(R.id.btn_uservedioplay_save).performClick();
		Jobs.waitFor(() -> "保存成功！".equals(message()));
		a.findViewById(R.id.btn_uservedioplay_zf).performClick();
		yes();
		// After saving and confirming, forwarding starts the launcher activity named here.
		assertEquals("com.tencent.mm.ui.LauncherUI", Jobs.started(a).getComponent().getClassName());
	}

	// 装饰页: 下载字体并选用, 加一段绿色文字, 生成的mp4里有这段文字, 然后去播放页
	@Test
	public void textDecorationWithDownloadedFontIsRendered() throws Exception {
		ClipSYSP c = openDecoration();
		ListView fonts = c.findViewById(R.id.listV_clipsysp_font);
		// Three fonts are listed, and a row's arrow shows while that font is not yet downloaded.
		assertEquals(3, fonts.getAdapter().getCount());
		View row = fonts.getAdapter().getView(0, null, fonts);
		assertEquals("1.", ((TextView) row.findViewById(R.id.img_listitem7_yh)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_listitem7_arrow).getVisibility()); // 未下载
		row.findViewById(R.id.lay_listitem7).performClick();
		yes();
		Jobs.waitFor(() -> "字体下载成功！".equals(message()));
		// The row is rebuilt from the adapter, so the hidden arrow shows the adapter now knows the
		// font is downloaded.
		assertEquals(View.GONE, fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.btn_listitem7_arrow).getVisibility());
		fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.lay_listitem7).performClick();
		ImageView mark = fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.img_listitem7_arrow);
		// Selecting the font marks its row with the checked radio drawable.
		assertEquals(R.drawable.radiobutton_on, shadowOf(mark.getDrawable()).getCreatedFromResId());

		addText(c, "新年快乐");
		// The text overlay is written as a PNG to the SD-card or phone temp folder, whichever the
		// app reports.
		Bitmap txt = BitmapFactory.decodeFile((app.gethasSdcard() ? app.PIC_TEMP_PATH : app.PIC_TEMP_PATH_MOB) + "wyx_txttmpPhoto0.png");
		// Antialiased edges are partly transparent, so the most opaque pixel gives the real text
		// color.
		int ink = ink(txt);
		assertTrue("绿色文字: " + Integer.toHexString(ink), Color.green(ink) > 200 && Color.red(ink) < 80);

		c.findViewById(R.id.ray_clipsysp_save).performClick();
		Intent play = rendered(c);
		String out = play.getStringExtra("c_go_sppath") + play.getStringExtra("c_go_spfile");
		// The first video stream's codec, width and height, as one ffprobe line.
		assertEquals("h264,320,480", probe(out, "v:0", "stream=codec_name,width,height"));
		// More than 100 bytes of the one-second frame differ by over 60, so the text is burned
		// into the picture.
		assertTrue(differ(frame(c_made), frame(out)) > 100);
		assertEquals(2, play.getIntExtra("c_in_fs", 0));
		assertTrue(play.getBooleanExtra("c_in_flag", false));
	}

	// GIF取自素材库, 特效: 从左往右移动, 去原声, 配本地音乐, 黑白 -> ffmpeg一步步做完, 结果是有音乐的黑白视频
	@Test
	public void gifMusicAndGreyEffectsChain() throws Exception {
		ClipSYSP c = openDecoration();
		c.findViewById(R.id.ray_clipsysp_add).performClick();
		// Item 0 of the add dialog opens UserMBSel for a result with c_go_lb 8.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(8, pick.getIntExtra("c_go_lb", 0));
		UserMBSel sel = Robolectric.buildActivity(UserMBSel.class, pick).setup().get();
		GridView grid = sel.findViewById(R.id.gview_usermbsel);
		Jobs.waitFor(() -> grid.getAdapter().getCount() > 0);
		grid.getAdapter().getView(0, null, grid).performClick();
		// The picker's own result code is passed back, so the decoration page sees whatever the
		// grid click set.
		shadowOf(c).receiveResult(pick, shadowOf(sel).getResultCode(), null);
		assertTrue(message().startsWith("为了预览可视效果"));

		c.findViewById(R.id.ray_clipsysp_ylbf).performClick();
		// Turns on left-to-right motion and sets two effect checkboxes; the output is later
		// checked for a grey picture and an AAC track.
		c.findViewById(R.id.chk_framedtxspsy_yd_lr).performClick();
		((CheckBox) c.findViewById(R.id.chk_framedtxspsy_qyset)).setChecked(true);
		((CheckBox) c.findViewById(R.id.chk_framedtxspsy_hbset)).setChecked(true);
		c.findViewById(R.id.btn_framedtxspsy_mp3).performClick();
		Intent mp3 = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(Listmp3Loc.class.getName(), mp3.getComponent().getClassName());
		// The music list page is not run; the test downloads song.mp3 and puts its path in
		// c_cur_web_imgurl before returning OK, and the hint below shows the page took it.
		app.c_cur_web_imgurl = app.getFileURI(app.c_cur_video_domain + "song.mp3", app.VIDEO_TEMP_PATH, "song.mp3"); // 手机里选中的音乐
		shadowOf(c).receiveResult(mp3, Activity.RESULT_OK, null);
		assertEquals("song.mp3", Jobs.text(c, R.id.txt_clipsysp_mp3_hint));
		((EditText) c.findViewById(R.id.edt_framedtxspsy_jqa)).setText("0");
		c.findViewById(R.id.btn_framedtxspsy_queren).performClick();

		c.findViewById(R.id.ray_clipsysp_save).performClick();
		Intent play = rendered(c);
		String out = play.getStringExtra("c_go_sppath") + play.getStringExtra("c_go_spfile");
		assertTrue(out.contains("_hbsy_"));
		// An AAC audio stream in the output shows the music was added.
		assertEquals("aac", probe(out, "a:0", "stream=codec_name"));
		// GIF循环播放, 视频和原视频一样长(不是GIF的一帧)
		assertEquals(Double.parseDouble(probe(c_made, "v:0", "stream=duration")), Double.parseDouble(probe(out, "v:0", "stream=duration")), 0.2);
		byte[] rgb = frame(out);
		// Each pixel is three bytes, and all three channels within 12 of each other means a grey
		// pixel.
		for (int i = 0; i < rgb.length; i += 3) {
			assertTrue(Math.abs((rgb[i] & 255) - (rgb[i + 1] & 255)) < 12 && Math.abs((rgb[i + 1] & 255) - (rgb[i + 2] & 255)) < 12);
		}
	}

	// 去水印(c_go_fs 2): 选一个位置, 视频用delogo生成新视频去播放; 图片(c_go_lb 2)生成jpg存到相册
	@Test
	public void watermarkRemovedFromVideoAndPicture() throws Exception {
		// c_go_fs 2 selects watermark removal; c_go_lb 1 means a video here, and 2 a picture
		// below.
		Bundle b = Jobs.bundle("c_go_url", c_made, "c_go_lb", 1, "c_go_fs", 2, "c_go_price", "0");
		ClipSYSP c = Jobs.open(ClipSYSP.class, b);
		assertEquals("视频去水印", Jobs.text(c, R.id.txt_clipsysp_title));
		c.findViewById(R.id.ray_clipsysp_add).performClick();
		// Lets the position choice posted by the add click run before saving.
		Jobs.idle(10);
		c.findViewById(R.id.ray_clipsysp_save).performClick();
		Intent play = rendered(c);
		String out = play.getStringExtra("c_go_sppath") + play.getStringExtra("c_go_spfile");
		assertTrue(out.contains("_qsy"));
		assertEquals("h264,320,480", probe(out, "v:0", "stream=codec_name,width,height"));

		// getImageURI downloads the server picture to a local path for the page.
		String pic = app.getImageURI(app.c_pub_webdomain_m + "/files/pic/wm_320x480.jpg", "");
		ClipSYSP p = Jobs.open(ClipSYSP.class, Jobs.bundle("c_go_url", pic, "c_go_lb", 2, "c_go_fs", 2, "c_go_price", "0"));
		assertEquals("图片去水印", Jobs.text(p, R.id.txt_clipsysp_title));
		p.findViewById(R.id.ray_clipsysp_add).performClick();
		Jobs.idle(10);
		p.findViewById(R.id.ray_clipsysp_save).performClick();
		// Polls up to 400 times at 50 ms, about 20 seconds, for the picture to be written.
		for (int i = 0; i < 400 && !"图片已保存到相册中".equals(message()); i++) {
			Jobs.idle(50);
		}
		assertEquals("图片已保存到相册中", message());
		// Exactly one jpg ends up in the album folder, 320 pixels wide like the source.
		File[] saved = new File(app.PUB_DCIM_PATH).listFiles((d, n) -> n.endsWith(".jpg"));
		assertEquals(1, saved.length);
		assertEquals(320, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
	}

	// 没有装饰不能生成, 空文字不能加, 最窄的文字, 帮助页, 没传视频时打开系统选择, 取消就关闭
	@Test
	public void decorationHintsHelpAndPicker() {
		ClipSYSP c = openDecoration();
		c.findViewById(R.id.ray_clipsysp_save).performClick();
		assertTrue(message().startsWith("请先选择要添加的装饰"));
		c.findViewById(R.id.ray_clipsysp_add).performClick();
		// Item 4 opens the text panel, and confirming it while empty only shows a message.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		c.findViewById(R.id.btn_clipsysp_queren).performClick();
		assertEquals("请输入文字内容！", message());
		// 文字宽度拉到最窄也能加文字
		((android.widget.SeekBar) c.findViewById(R.id.sbar_clipsysp_font_wz)).setProgress(0);
		addText(c, "新年快乐");
		c.findViewById(R.id.img_clipsysp_txlhinthelp).performClick();
		Intent help = Jobs.started(c);
		assertEquals(WebShow.class.getName(), help.getComponent().getClassName());
		assertTrue(help.getStringExtra("c_cur_url").contains("/help/spsy.asp?c_v=0&c_app=a"));

		// An empty c_go_url makes the page ask the system for a file, and cancelling that request
		// finishes the page.
		Bundle b = Jobs.bundle("c_go_url", "", "c_go_lb", 1, "c_go_fs", 1, "c_go_price", "0");
		ClipSYSP p = Jobs.open(ClipSYSP.class, b);
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(p).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(p.isFinishing());
	}

	// 播放页进入装饰页时的参数
	private ClipSYSP openDecoration() {
		// Copies the video into the album folder as a saved one would be, and registers metadata
		// for the new path, because the shadow looks values up by path.
		String saved = app.PUB_DCIM_PATH + "test01_made.mp4";
		app.copyFile(c_made, saved);
		meta(saved);
		Bundle b = Jobs.bundle("c_go_url", saved, "c_go_lb", 1, "c_go_fs", 1, "c_go_price", "0");
		b.putBoolean("c_go_flag", true);
		return Jobs.open(ClipSYSP.class, b);
	}

	private void addText(ClipSYSP c, String tmp_text) {
		c.findViewById(R.id.ray_clipsysp_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		// Item 4 shows the text panel, and confirming hides it again.
		assertEquals(View.VISIBLE, c.findViewById(R.id.flay_clipsysp_txt).getVisibility());
		((EditText) c.findViewById(R.id.txt_clipsysp_edit)).setText(tmp_text);
		c.findViewById(R.id.txt_clipsysp_font_green).performClick();
		c.findViewById(R.id.btn_clipsysp_queren).performClick();
		assertEquals(View.GONE, c.findViewById(R.id.flay_clipsysp_txt).getVisibility());
	}

	// 等ffmpeg做完, 打开播放页
	private Intent rendered(ClipSYSP c) {
		// Polls up to 1200 times at 50 ms, about a minute; each poll drains every intent started
		// since the last one and returns the first that targets UserVedioPlay.
		for (int i = 0; i < 1200; i++) {
			Jobs.idle(50);
			for (Intent next = Jobs.started(c); next != null; next = Jobs.started(c)) {
				if (next.getComponent().getClassName().equals(UserVedioPlay.class.getName())) {
					return next;
				}
			}
			// Fails at once with the dialog text if the page reports a failure, instead of waiting
			// out the full minute.
			assertFalse(message(), message().startsWith("处理装饰失败"));
		}
		throw new AssertionError("ffmpeg没有做完");
	}

	// 做好的视频: 播放页的参数(同HKyyxcinfo/H5dhwebmain)
	private Bundle made(String cjid, String price, boolean flag, int fs) {
		// c_in_type is "4" only when c_in_fs is 3.
		Bundle b = Jobs.bundle("c_go_sppath", app.VIDEO_TEMP_PATH, "c_go_spfile", "test01_made.mp4", "c_go_sptype", "1",
				"c_in_cjid", cjid, "c_in_type", fs == 3 ? "4" : "", "c_in_title", "新年快乐", "c_in_price", price, "c_in_fs", fs);
		b.putBoolean("c_in_flag", flag);
		return b;
	}

	// 替身服务器上的视频下载到手机
	private String video(String dir, String name) throws Exception {
		String path = app.getFileURI(app.c_cur_video_domain + name, dir, name);
		meta(path);
		return path;
	}

	// 手机的解码器读出的视频信息(本机ffprobe读)
	private void meta(String path) {
		// For example, "320,480" splits into a width and a height.
		String[] wh = probe(path, "v:0", "stream=width,height").split(",");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh[0]);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh[1]);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
		// Duration in whole milliseconds; for example, 2.5 s becomes "2500".
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
				"" + (int) (Double.parseDouble(probe(path, "v:0", "format=duration")) * 1000));
	}

	// ffprobe读出的值(逗号分开)
	private static String probe(String path, String stream, String entries) {
		// csv=p=0 prints only the values, comma-separated and without the section name, and only
		// the first line is kept.
		return run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", entries, "-of", "csv=p=0", path).trim().split("\n")[0];
	}

	// 第1秒的画面(rgb24)
	private static byte[] frame(String path) {
		// Seeks to one second and writes a single raw rgb24 frame to stdout, three bytes per
		// pixel.
		return run("ffmpeg", "-v", "error", "-ss", "1", "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
				.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static int differ(byte[] a, byte[] b) {
		int n = 0;
		// Compares only the common length, counting bytes that differ by more than 60.
		for (int i = 0; i < Math.min(a.length, b.length); i++) {
			if (Math.abs((a[i] & 255) - (b[i] & 255)) > 60) {
				n++;
			}
		}
		return n;
	}

	private static String run(String... cmd) {
		try {
			Process p = new ProcessBuilder(cmd).start();
			// ISO-8859-1 maps each byte to one char and back unchanged, so binary output such as
			// frames survives the String and the getBytes call in frame.
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
			// Reading stdout fully before waitFor keeps a full pipe from stalling the process.
			p.waitFor();
			return out;
		} catch (Exception e) {
			// Wraps checked errors, such as a missing ffmpeg, so the test fails with the cause.
			throw new RuntimeException(e);
		}
	}

	// 文字图片里最不透明的一点的颜色
	private static int ink(Bitmap b) {
		int best = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				// Starts from alpha 0; the strict > keeps the first pixel found with the highest
				// alpha.
				if (Color.alpha(b.getPixel(x, y)) > Color.alpha(best)) {
					best = b.getPixel(x, y);
				}
			}
		}
		return best;
	}

	// 点对话框的确定(按钮的消息在主线程里处理)
	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's message is handled on the main thread, hence the idle.
		Jobs.idle(10);
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when no dialog has been shown or it has no message, so startsWith and equals
		// never see null.
		return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}

	// 服务器记下的一行(最后一次)
	private static java.util.Map<String, String> row(String table, String id) throws Exception {
		java.util.Map<String, String> m = new java.util.HashMap<String, String>();
		// Each log line is a URL-encoded key=value&... record; later lines replace earlier
		// matches, so the last record for the id wins, and an unknown id gives an empty map.
		for (String line : Files.readAllLines(new File(Jobs.c_data, table + ".log").toPath())) {
			java.util.Map<String, String> r = new java.util.HashMap<String, String>();
			for (String kv : line.split("&")) {
				// A limit of 2 keeps any '=' inside a value.
				String[] p = kv.split("=", 2);
				r.put(java.net.URLDecoder.decode(p[0], "UTF-8"), java.net.URLDecoder.decode(p.length > 1 ? p[1] : "", "UTF-8"));
			}
			if (id.equals(r.get("c_id"))) {
				m = r;
			}
		}
		return m;
	}
}
