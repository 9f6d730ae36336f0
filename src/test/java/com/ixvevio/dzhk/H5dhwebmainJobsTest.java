/*
 * Robolectric tests for H5dhwebmain, which loads an HTML animation template, fills it with
 * pictures, captions, music and GIF decorations, and records it into a video. fromList reaches it
 * as a user would, through the make button in ListmainDZSP; withPictures then returns two album
 * picks through the static Bimp.tempSelectBitmap list. The Robolectric WebView runs no page, so
 * page() reads the last HTML passed to loadDataWithBaseURL and copies its title into the shadow.
 * Child screens (H5dheditlist, UserMBSel, ClipPicture) are built for real, and their result code
 * is handed back with receiveResult on the intent that started them. The video test runs the
 * host's ffmpeg binary to make a recording file.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.dzhk.photo.activity.AlbumSelPhoto;
import com.ixvevio.dzhk.photo.util.Bimp;
import com.ixvevio.dzhk.photo.util.ImageItem;
import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.ScreenService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// H5动画做视频(H5dhwebmain): 模板页放入相册图片和音乐, 编辑图片文字, 选音乐/GIF装饰, 设置动画, 录屏后用 ffmpeg 合成视频
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class H5dhwebmainJobsTest {
	private pubapplication app;
	/**
	 * wm is the web domain that template, picture and music URLs start with; p1 and p2 are 300x400
	 * picture files.
	 */
	private String wm, p1, p2;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		app.c_pub_cur_user = "test01";
		wm = app.c_pub_webdomain_m;
		p1 = pic("h5a.jpg");
		p2 = pic("h5b.jpg");
		// 测试环境里的音乐文件都当作3秒长, 可以播放
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// 系统接上录屏服务
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenService.class),
				Robolectric.setupService(ScreenService.class).onBind(null));
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private String pic(String name) {
		String tmp_path = app.PIC_TEMP_PATH + name;
		app.Bitmaptofile(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888), tmp_path, 80);
		return tmp_path;
	}

	// 视频模板列表(ListmainDZSP)点"去定制"打开的页面
	private ActivityController<H5dhwebmain> fromList(String title) {
		ListmainDZSP l = Jobs.open(ListmainDZSP.class, Jobs.bundle("c_in_type", "", "c_in_value", "", "c_in_flag", 0));
		GridView g = (GridView) l.findViewById(R.id.lview_listmaindzsp);
		Jobs.waitFor(() -> g.getAdapter().getCount() > 0);
		// Clicks the make button of each cell whose hint text equals the title; the intent the
		// list screen started is then used to build H5dhwebmain.
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			if (((TextView) v.findViewById(R.id.txt_listmainviewdzsp_hint)).getText().toString().equals(title)) {
				v.findViewById(R.id.txt_listmainviewdzsp_mydz).performClick();
			}
		}
		ActivityController<H5dhwebmain> c = Robolectric.buildActivity(H5dhwebmain.class, Jobs.started(l)).setup();
		Jobs.idle(50);
		return c;
	}

	// 相册动画: 相册里选两张图片后回到页面
	private ActivityController<H5dhwebmain> withPictures() {
		ActivityController<H5dhwebmain> c = fromList("相册动画");
		Intent i = Jobs.started(c.get());
		assertEquals(AlbumSelPhoto.class.getName(), i.getComponent().getClassName());
		// The album animation template opens the album with a limit of 50 pictures.
		assertEquals(50, i.getIntExtra("c_num", 0));
		for (String p : new String[] { p1, p2 }) {
			ImageItem tmp_item = new ImageItem();
			tmp_item.setImagePath(p);
			Bimp.tempSelectBitmap.add(tmp_item);
		}
		// Running pause through resume lets the page read the two picks as it would on returning
		// from the album.
		c.pause().stop().restart().start().resume();
		return c;
	}

	// 有存储卡用程序的外部目录, 否则用内部目录(同 H5dhwebmain)
	private String vdir() {
		// Expected file paths are built from this directory, so they match wherever the activity
		// wrote.
		return app.gethasSdcard() ? app.VIDEO_TEMP_PATH : app.VIDEO_TEMP_PATH_MOB;
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.coop_webeditmain_wv);
	}

	// 当前显示的页面; Robolectric 的 WebView 不执行页面: 像手机上一样让 getTitle 得到页面的<title>
	private static String page(Activity a) {
		String tmp_data = shadowOf(web(a)).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web(a)).getLastLoadDataWithBaseURL().data;
		// With no <title> in the HTML the title is empty; otherwise it is the text between <title>
		// and </title>.
		String tmp_title = tmp_data.indexOf("<title>") < 0 ? "" : tmp_data.substring(tmp_data.indexOf("<title>") + 7, tmp_data.indexOf("</title>"));
		// The title is stored in the shadow's originalUrl field.
		ReflectionHelpers.setField(shadowOf(web(a)), "originalUrl", tmp_title);
		return tmp_data;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	// 编辑页确认后把结果交回; 模板方式的第1项用默认图片, 文字填在第2项
	private static void edit(Activity a, Intent i, String caption) {
		H5dheditlist e = Robolectric.buildActivity(H5dheditlist.class, i).setup().get();
		ListView l = (ListView) e.findViewById(R.id.lview_h5dheditlist);
		Jobs.waitFor(() -> l.getAdapter().getCount() > 0);
		View r = l.getAdapter().getView(0, null, l);
		// In mode 2 the first item only takes its default picture and the caption goes into the
		// second item; in other modes the caption goes into the first row.
		if (i.getIntExtra("c_cur_clfs", 0) == 2) {
			r.findViewById(R.id.btn_listmaindzspbmmxview_mrpic).performClick();
			r = l.getAdapter().getView(1, null, l);
		}
		((EditText) r.findViewById(R.id.edt_listmaindzspbmmxview_txt)).setText(caption);
		e.findViewById(R.id.ray_h5dheditlist_qr).performClick();
		// Handing the editor's result code back on the same intent lets H5dhwebmain treat it as
		// the answer to its edit request.
		shadowOf(a).receiveResult(i, shadowOf(e).getResultCode(), null);
	}

	@Test
	public void albumPicturesAndMusicShownOnTemplatePage() {
		ActivityController<H5dhwebmain> c = withPictures();
		H5dhwebmain a = c.get();
		String tmp_page = page(a);
		assertTrue(tmp_page.startsWith("<!DOCTYPE html>"));
		// The first built page has compact variable text such as "var cur_dhlx=1;"; pages rebuilt
		// after edits use the spaced form seen in later tests, so each assertion matches its own
		// form.
		assertTrue(tmp_page.contains("<script type=\"text/javascript\">var cur_dhlx=1;var cur_ydsd=2;"));
		// Each picture becomes an li holding the image and a caption span, blank (a full-width
		// space) until edited.
		assertTrue(tmp_page.contains("<li><img src=\"" + p1 + "\"><span class=\"container_text\">　</span></li><li><img src=\"" + p2 + "\">"));
		assertEquals("5秒　视频总长：10秒", Jobs.text(a, R.id.edt_frameh5dhset_ms));
		// 模板的背景音乐下载到视频目录后播放
		String tmp_mp3 = wm + "/files/media/pywj/bg1.mp3";
		assertEquals("bg1.mp3", Jobs.text(a, R.id.txt_frameh5dhset_mp3_hint));
		// The template's music is saved in vdir() under the MD5 of its URL plus .mp3, and the path
		// is kept in app.c_cur_web_imgurl.
		assertEquals(vdir() + MD5.getMD5(tmp_mp3) + ".mp3", app.c_cur_web_imgurl);
		assertTrue(new File(app.c_cur_web_imgurl).length() > 0);
		// 返回: 关闭, 删除临时音乐
		a.findViewById(R.id.img_h5dhwebmain_back).performClick();
		assertTrue(a.isFinishing());
		// Destroying the screen deletes the downloaded music file, as checked on the next line.
		c.destroy();
		assertTrue(!new File(app.c_cur_web_imgurl).exists());
	}

	@Test
	public void editorCaptionsShownOnPage() {
		H5dhwebmain a = withPictures().get();
		page(a);
		a.findViewById(R.id.ray_h5dhwebmain_dhcd_a).performClick();
		Intent i = Jobs.started(a);
		assertEquals(H5dheditlist.class.getName(), i.getComponent().getClassName());
		// The editor gets the comma-joined picture paths and the same limit of 50 used for the
		// album.
		assertEquals(p1 + "," + p2, i.getStringExtra("c_cur_arrpic"));
		assertEquals(50, i.getIntExtra("c_cur_pnum", 0));
		edit(a, i, "宝宝满月");
		String tmp_page = page(a);
		// After editing, the whole script header is rewritten, including timing and page size
		// values.
		assertTrue(tmp_page.contains("var cur_dhlx = 1;var cur_ydsd = 2;var cur_kssj = 500;var cur_jgsj = 5;var cur_mwidth = 320;var cur_mheight = 480;"));
		assertTrue(tmp_page.contains("<li><img src=\"" + p1 + "\"><span class=\"container_text\">宝宝满月</span></li>"));
	}

	@Test
	public void templateSlotsFromEditorShownOnPage() {
		// 节日祝福动画(pic_list): 先打开编辑页填服务器模板的项
		H5dhwebmain a = fromList("节日祝福动画").get();
		Intent i = Jobs.started(a);
		assertEquals(H5dheditlist.class.getName(), i.getComponent().getClassName());
		// A template with a pic_list setting opens the editor by itself in mode 2, for template id
		// 2004.
		assertEquals(2, i.getIntExtra("c_cur_clfs", 0));
		assertEquals("2004", i.getStringExtra("c_cur_xspid"));
		page(a);
		edit(a, i, "元宵快乐");
		String tmp_page = page(a);
		// The item's default picture URL and the caption typed in the editor both appear in the
		// rebuilt page.
		assertTrue(tmp_page.contains("<img src=\"" + wm + "/files/pic/slotdef2004_0_300x300.png\">"));
		assertTrue(tmp_page.contains("<p>元宵快乐</p>"));
	}

	@Test
	public void musicAndGifDecorationChosen() {
		H5dhwebmain a = withPictures().get();
		page(a);
		a.findViewById(R.id.ray_h5dhwebmain_dhcd_b).performClick();
		assertEquals("选择音乐", shadowOf(dialog()).getTitle().toString());
		shadowOf(dialog()).clickOnItem(2);
		Intent i = Jobs.started(a);
		assertEquals(6, i.getIntExtra("c_go_lb", 0));
		// Music item 2 opens a screen with c_go_lb 6, and c_go_lysc carries "10", the same figure
		// as the 10-second total shown for two pictures.
		assertEquals("10", i.getStringExtra("c_go_lysc"));
		// 背景音乐库
		a.findViewById(R.id.ray_h5dhwebmain_dhcd_b).performClick();
		shadowOf(dialog()).clickOnItem(1);
		i = Jobs.started(a);
		// Item 1 opens UserMBSel with c_go_lb 9, listing background music.
		assertEquals(9, i.getIntExtra("c_go_lb", 0));
		UserMBSel m = Robolectric.buildActivity(UserMBSel.class, i).setup().get();
		GridView g = (GridView) m.findViewById(R.id.gview_usermbsel);
		Jobs.waitFor(() -> g.getAdapter().getCount() > 0);
		g.getAdapter().getView(0, null, g).performClick();
		// Clicking a cell stores the chosen URL in app.c_cur_web_imgurl before the result is
		// handed back; after that the field holds the downloaded file, whose size is checked
		// below.
		String tmp_url = app.c_cur_web_imgurl;
		shadowOf(a).receiveResult(i, shadowOf(m).getResultCode(), null);
		// The music hint shows the file name after the last "/" of the chosen URL.
		assertEquals(tmp_url.substring(tmp_url.lastIndexOf("/") + 1), Jobs.text(a, R.id.txt_frameh5dhset_mp3_hint));
		assertTrue(new File(app.c_cur_web_imgurl).length() > 0);
		// GIF 装饰
		a.findViewById(R.id.ray_h5dhwebmain_dhcd_c).performClick();
		i = Jobs.started(a);
		// The GIF button opens UserMBSel with c_go_lb 8, and the chosen GIF URL is read back from
		// qjzs_pic.
		assertEquals(8, i.getIntExtra("c_go_lb", 0));
		m = Robolectric.buildActivity(UserMBSel.class, i).setup().get();
		GridView g8 = (GridView) m.findViewById(R.id.gview_usermbsel);
		Jobs.waitFor(() -> g8.getAdapter().getCount() > 0);
		g8.getAdapter().getView(0, null, g8).performClick();
		String tmp_gif = app.getSharedPreferences("tmp_create_qjmbzs", 0).getString("qjzs_pic", "");
		shadowOf(a).receiveResult(i, shadowOf(m).getResultCode(), null);
		// The GIF is saved in the picture directory under the MD5 of its URL, keeping the URL's
		// extension.
		String tmp_loc = (app.gethasSdcard() ? app.PIC_TEMP_PATH : app.PIC_TEMP_PATH_MOB) + MD5.getMD5(tmp_gif) + tmp_gif.substring(tmp_gif.lastIndexOf("."));
		assertTrue(new File(tmp_loc).length() > 0);
		// cur_gifurl is a JSON list placed in single quotes with escaped double quotes, and the
		// GIF's width, height, top and left all start at 0.
		assertTrue(page(a).contains("var cur_gifurl='[{\\\"url\\\":\\\"" + tmp_loc + "\\\",\\\"w\\\":0,\\\"h\\\":0,\\\"t\\\":0,\\\"l\\\":0}]';"));
	}

	@Test
	public void settingsPanelChangesAnimation() {
		H5dhwebmain a = withPictures().get();
		page(a);
		View tmp_set = a.findViewById(R.id.btn_frameh5dhset_queren);
		// 没有相机权限(读取视频尺寸)不能设置
		a.findViewById(R.id.ray_h5dhwebmain_set).performClick();
		// Request code 1012 answered with a denial shows the no-permission dialog and leaves the
		// panel closed.
		a.onRequestPermissionsResult(1012, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("对不起，没有权限是无法执行该功能。", shadowOf(dialog()).getMessage().toString());
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		a.findViewById(R.id.ray_h5dhwebmain_set).performClick();
		assertTrue(tmp_set.isShown());
		a.findViewById(R.id.edt_frameh5dhset_ps).performClick();
		assertEquals(3, dialog().getListView().getAdapter().getCount());// 模板页头的 渐显/左移/放大
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("左移", Jobs.text(a, R.id.edt_frameh5dhset_ps));
		a.findViewById(R.id.edt_frameh5dhset_ms).performClick();
		shadowOf(dialog()).clickOnItem(0);
		a.findViewById(R.id.edt_frameh5dhset_ksms).performClick();
		shadowOf(dialog()).clickOnItem(2);
		// Choosing start item 2 and interval item 0 changes the label to 3 seconds per picture and
		// an 8-second total.
		assertEquals("3秒　视频总长：8秒", Jobs.text(a, R.id.edt_frameh5dhset_ms));
		a.findViewById(R.id.edt_frameh5dhset_cc).performClick();
		shadowOf(dialog()).clickOnItem(0);// 屏幕完整大小
		android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics();
		// The full-screen size item is shown as the display's width x height in pixels.
		assertEquals(dm.widthPixels + "x" + dm.heightPixels, Jobs.text(a, R.id.edt_frameh5dhset_cc));
		a.findViewById(R.id.edt_frameh5dhset_dx).performClick();
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("高清", Jobs.text(a, R.id.edt_frameh5dhset_dx));
		tmp_set.performClick();
		assertTrue(!tmp_set.isShown());
		// Choosing item 1 (左移) writes cur_dhlx = 2, and the 3-second interval is written as
		// cur_jgsj = 3.
		assertTrue(page(a).contains("var cur_dhlx = 2;var cur_ydsd = 2;var cur_kssj = 500;var cur_jgsj = 3;"));
	}

	@Test
	public void generateVideoRecordsScreenThenFfmpegAddsMusic() throws Exception {
		H5dhwebmain a = withPictures().get();
		page(a);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		WebShowJobsTest.size(web(a));
		a.findViewById(R.id.ray_h5dhwebmain_sc).performClick();
		// 系统的录屏授权, 允许后从头播放页面并录屏
		Intent i = Jobs.started(a);
		// Allowing the screen-capture request starts the making, which the hint label then
		// announces.
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent());
		assertEquals("正在制作(不要操作手机)：", Jobs.text(a, R.id.txt_h5dhwebmain_lphint));
		page(a);
		// onPageStarted is called by hand because the WebView loads nothing; the screen's
		// recording start comes from this callback.
		shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), "about:blank", null);
		Jobs.idle(0);
		// Robolectric 没有录屏(MediaProjection): 提示不能录制
		assertEquals("对不起，不能进行录制(可能你的手机不支持录制功能)!", shadowOf(dialog()).getMessage().toString());
		// 录屏得到的视频(用本机 ffmpeg 做一段屏幕大小的视频)交给 ffmpeg 裁剪并配上音乐
		String tmp_dir = vdir();
		// The file name the activity chose for its recording is read from its private field.
		String tmp_rec = tmp_dir + ReflectionHelpers.getField(a, "c_tmp_locvediofile");
		int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
		// ffmpeg's lavfi source makes a 2-second red yuv420p video at screen size, so the next
		// step has a real file to work on; exit code 0 means it was written.
		assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=red:s=" + w + "x" + h + ":d=2",
				"-pix_fmt", "yuv420p", tmp_rec).inheritIO().start().waitFor());
		// The metadata shadow cannot read the file, so its 2000 ms duration is registered for the
		// path.
		ShadowMediaMetadataRetriever.addMetadata(tmp_rec, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The private step that cuts the recording and adds the music is called directly, since no
		// recording was made.
		ReflectionHelpers.callInstanceMethod(a, "lpffmpegmp4mp3");
		// That step runs off the main thread, so the test waits until it starts the player screen.
		Jobs.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent play = Jobs.started(a);
		assertEquals(UserVedioPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(tmp_dir, play.getStringExtra("c_go_sppath"));
		assertEquals("2003", play.getStringExtra("c_in_cjid"));
		assertEquals("4", play.getStringExtra("c_in_type"));
		assertEquals(3, play.getIntExtra("c_in_fs", 0));
		assertTrue(new File(tmp_dir + play.getStringExtra("c_go_spfile")).length() > 0);
		// The raw recording is deleted once the final video exists in the same directory.
		assertTrue(!new File(tmp_rec).exists());
	}

	@Test
	public void missingPicturesOrTemplateStopped() {
		H5dhwebmain a = fromList("相册动画").get();
		a.findViewById(R.id.ray_h5dhwebmain_sc).performClick();
		// Asking for a video with no pictures added is refused with a dialog.
		assertEquals("对不起，请先添加编辑图片内容才能生成。", shadowOf(dialog()).getMessage().toString());
		// 模板页下载不到
		Intent i = new Intent(a.getIntent()).putExtra("c_go_mburl", wm + "/files/h5/none.html");
		ActivityController<H5dhwebmain> c = Robolectric.buildActivity(H5dhwebmain.class, i).setup();
		// A template URL that cannot be downloaded shows a network toast and closes the screen
		// during setup.
		assertEquals("对不起，数据加载失败！请查看是否有连接网络。", ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
		c.destroy();
		// 没有模板地址: 打开时就关闭
		ActivityController<H5dhwebmain> e = Robolectric.buildActivity(H5dhwebmain.class, new Intent(a.getIntent()).putExtra("c_go_mburl", "")).create();
		assertTrue(e.get().isFinishing());
		e.destroy();
	}
}
