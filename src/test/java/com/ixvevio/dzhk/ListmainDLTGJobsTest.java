/*
 * Tests the agent promotion screen ListmainDLTG for user agent01 against the local server. setUp
 * clears the cached list XML, so a test reads from the server unless it sets its own cache. Tests
 * cover paging to the end without duplicates, the picture viewer and video playback, and
 * forwarding pictures with a QR code overlay. They also cover saving videos, pull refresh from a
 * cached empty list, the banner URL, the workbench page and the redirect to login. row() finds a
 * cell by its record id.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.VideoView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

// 代理推广: 推广内容列表(翻页、下拉刷新), 看大图, 顶部横幅, 图片加二维码转发朋友圈, 视频存相册, 工作台
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListmainDLTGJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
		app.c_pub_cur_user = "agent01";
		// An empty cached list means the screen reads from the server instead of showing cached
		// rows.
		app.c_cur_tmp_webcyxml = "";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 第1页20条, 滑到底读第2页(不重复), 读完不再读
	@Test
	public void feedPagesOnToTheEnd() throws Exception {
		StringBuilder log = new StringBuilder();
		// Seeds 20 records, ids 6110 to 6129, dated the 10th to the 29th, with one picture each.
		// URL-encoding the title keeps it from breaking the &-joined line.
		for (int i = 10; i < 30; i++) {
			log.append("c_id=61" + i + "&c_uid=admin&c_type=1&c_sort=1&c_title=" + URLEncoder.encode("推广" + i, "UTF-8") + "&c_vurl=0"
					+ "&c_pic1=@/files/pic/p61" + i + "_400x400.jpg&c_pic2=0&c_pic3=0&c_pic4=0&c_pic5=0&c_pic6=0&c_pic7=0&c_pic8=0&c_pic9=0"
					+ "&c_tpset1=0&c_tpset2=0&c_tpset3=0&c_tpset4=0&c_tpset5=0&c_tpset6=0&c_tpset7=0&c_tpset8=0&c_tpset9=0&c_date=2024-03-" + i + "\n");
		}
		Files.write(new File(Jobs.c_data, "promo.log").toPath(), log.toString().getBytes());
		ListmainDLTG a = Jobs.open(ListmainDLTG.class, null);
		ListView list = a.findViewById(R.id.lview_listmaindltg);
		Jobs.waitFor(() -> list.getAdapter().getCount() == 20);
		// The record with the latest date and highest id, 推广29, leads the list.
		assertEquals("推广29", ((ListViewModel) list.getAdapter().getItem(0)).list_model_title);
		// First 15, 5 visible and 20 in total puts the end on screen, so the footer shows while
		// page 2 loads.
		shadowOf(list).getOnScrollListener().onScroll(list, 15, 5, 20);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlay_listmaindltg_footer).getVisibility());
		Jobs.waitFor(() -> list.getAdapter().getCount() > 20);
		Jobs.idle(200);
		HashSet<String> ids = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((ListViewModel) list.getAdapter().getItem(i)).list_model_id);
		}
		// 23 rows with 23 distinct ids show that page 2 added no duplicates, and the footer hides
		// when the read ends.
		assertEquals(23, list.getAdapter().getCount());
		assertEquals(23, ids.size());
		assertEquals(View.GONE, a.findViewById(R.id.rlay_listmaindltg_footer).getVisibility());
		// Scrolling to the end again after the last page leaves the footer hidden, so no further
		// read starts.
		shadowOf(list).getOnScrollListener().onScroll(list, 20, 3, 23);
		assertEquals(View.GONE, a.findViewById(R.id.rlay_listmaindltg_footer).getVisibility());
	}

	// 点第2张图看大图; 顶部横幅和视频帖播放视频
	@Test
	public void picturesOpenViewerAndVideosPlay() {
		ListmainDLTG a = Jobs.open(ListmainDLTG.class, null);
		ListView list = a.findViewById(R.id.lview_listmaindltg);
		// Without seeding, the server's own promo data gives three rows.
		Jobs.waitFor(() -> list.getAdapter().getCount() == 3);
		View pics = row(list, "6001");
		// Record 6001 has three pictures, so the second picture row stays GONE.
		assertEquals(View.GONE, pics.findViewById(R.id.lay_dltglistview_pic_b).getVisibility());
		pics.findViewById(R.id.img_dltglistview_pic2).performClick();
		Intent show = Jobs.started(a);
		assertEquals(PhotoViewPage.class.getName(), show.getComponent().getClassName());
		// The second picture opens the viewer at index 1 with all three full URLs and the post
		// text.
		assertEquals(1, show.getIntExtra("c_item", -1));
		String base = app.c_pub_webdomain_m + "/files/pic/promo6001_";
		assertArrayEquals(new String[] { base + "1_400x400.jpg", base + "2_400x400.jpg", base + "3_400x400.jpg" }, show.getStringArrayExtra("c_array_pic"));
		assertEquals("新年贺卡上线，转发赚佣金", show.getStringExtra("c_text"));

		View top = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, top.findViewById(R.id.img_dltglistview_playbtn).getVisibility());
		// The banner plays c_cur_tz_azurl_f in the in-page VideoView and shows the close control.
		// That control is clicked before the next video.
		top.findViewById(R.id.img_dltglistview_top).performClick();
		VideoView video = a.findViewById(R.id.vdo_viewshow);
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_frameviewshow).getVisibility());
		assertEquals(app.c_cur_tz_azurl_f, shadowOf(video).getVideoPath());
		a.findViewById(R.id.txt_no_frameviewshow).performClick();
		row(list, "6002").findViewById(R.id.img_dltglistview_pic1).performClick();
		// A video post plays its own media file in the same VideoView.
		assertEquals(app.c_pub_webdomain_m + "/files/media/promo6002.mp4", shadowOf(video).getVideoPath());
	}

	// 转发图片: 下载图片, 第1张合上自己的二维码, 发到朋友圈; 转发视频: 存到相册
	@Test
	public void forwardPicturesWithQrCodeAndSaveVideo() {
		ListmainDLTG a = Jobs.open(ListmainDLTG.class, null);
		ListView list = a.findViewById(R.id.lview_listmaindltg);
		Jobs.waitFor(() -> list.getAdapter().getCount() == 3);
		row(list, "6001").findViewById(R.id.txt_dltglistview_zf).performClick();
		// Pictures are downloaded before sharing, so the test waits until the share activity is
		// queued; peek leaves it for started() to take.
		Jobs.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent share = Jobs.started(a);
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("新年贺卡上线，转发赚佣金", share.getStringExtra("Kdescription"));
		ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(3, files.size());
		Bitmap first = BitmapFactory.decodeFile(files.get(0).getPath());
		// Only the first image carries the code: inside its area, pixel (300,300) differs from the
		// corner (10,10), while in the second image both match.
		assertTrue(first.getPixel(300, 300) != first.getPixel(10, 10)); // 二维码在(260,260)起120x120
		Bitmap second = BitmapFactory.decodeFile(files.get(1).getPath());
		assertEquals(second.getPixel(10, 10), second.getPixel(300, 300));

		row(list, "6002").findViewById(R.id.txt_dltglistview_zf).performClick();
		// A video post is saved to PUB_DCIM_PATH instead of shared. The size check rules out an
		// empty file.
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "保存成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		File[] saved = new File(app.PUB_DCIM_PATH).listFiles((d, n) -> n.endsWith(".mp4"));
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 1000);
	}

	// 缓存的列表先显示, 下拉刷新重读; 横幅打开网页; 工作台; 未登录先登录
	@Test
	public void refreshBannerWorkbenchAndLogin() {
		// The cached empty list shows first without a server read, so the adapter stays empty
		// until the refresh.
		app.c_cur_tmp_webcyxml = "<root><date_count>0</date_count></root>";
		ListmainDLTG a = Jobs.open(ListmainDLTG.class, null);
		ListView list = a.findViewById(R.id.lview_listmaindltg);
		Jobs.idle(200);
		assertEquals(0, list.getAdapter().getCount());
		a.onSnapToTop();
		Jobs.waitFor(() -> list.getAdapter().getCount() == 3);
		// Runs tasks posted up to two seconds ahead, so the refresh time label is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Jobs.text(a, R.id.refresh_time).length() > 0);

		app.c_cur_tz_flag_f = "4"; // 横幅: 本程序的网页, 需登录, 带上程序名和用户
		app.c_cur_tz_azurl_f = app.c_pub_webdomain_m + "/adcoop/ym.asp?login=yes&c_app=xxx&user=";
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_dltglistview_top).performClick();
		// The xxx after c_app is replaced by a plus name_lm, and user= gets the current user,
		// agent01.
		assertEquals(app.c_pub_webdomain_m + "/adcoop/ym.asp?login=yes&c_app=a" + a.getString(R.string.name_lm) + "&user=agent01",
				Jobs.started(a).getStringExtra("c_cur_url"));
		a.findViewById(R.id.ray_listmaindltg_menu).performClick();
		Intent web = Jobs.started(a);
		assertEquals(WebShow.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("c_cur_url").startsWith(app.c_pub_webdomain_m + "/help/hhrz.asp?c_app=a"));

		// With no user the screen launches UserLogin and finishes itself.
		app.c_pub_cur_user = "";
		ListmainDLTG b = Jobs.open(ListmainDLTG.class, null);
		assertEquals(UserLogin.class.getName(), Jobs.started(b).getComponent().getClassName());
		assertTrue(b.isFinishing());
	}

	// 列表里某条推广的一行
	private static View row(ListView list, String id) {
		// Builds the cell for the record with this id and fails the test if the loaded list has
		// none.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ListViewModel) list.getAdapter().getItem(i)).list_model_id.equals(id)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("没有 " + id);
	}
}
