/*
 * Exercises the template grid ListmainDZSP: each test opens it with the extras ListmainHL passes
 * and waits for the grid to fill. It then checks category filtering, paging on scroll,
 * pull-to-refresh, preview playback and the intents it fires toward the customisation, H5,
 * order-list and footer screens. grid() also serves as the wait for the first load, and cell()
 * finds a template by its title text. App fields such as the user, VIP and discount flags are set
 * before open() so the screen reads them while loading.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// 定制视频模板列表(ListmainDZSP): 分类浏览、分页、刷新、预览、去定制、我的定制、底部导航、退出
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListmainDZSPJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		app.c_pub_cur_user = "test01";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// ListmainHL 底部"定制视频"的参数
	private ListmainDZSP open(String type) {
		// An empty c_in_type lists all categories; calling grid() means callers get a screen whose
		// first page has already loaded.
		ListmainDZSP a = Jobs.open(ListmainDZSP.class, Jobs.bundle("c_in_type", type, "c_in_value", "", "c_in_flag", 0));
		grid(a);
		return a;
	}

	private GridView grid(Activity a) {
		GridView g = (GridView) a.findViewById(R.id.lview_listmaindzsp);
		// Waits only for a non-empty adapter, so it cannot by itself prove that a reload has
		// happened; tests that need that wait for a specific count.
		Jobs.waitFor(() -> g.getAdapter().getCount() > 0);
		return g;
	}

	/**
	 * Inflates a fresh view for each position and compares the title exactly; if none matches, it
	 * throws AssertionError carrying the title.
	 */
	private View cell(Activity a, String title) {
		GridView g = grid(a);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			if (txt(v, R.id.txt_listmainviewdzsp_hint).equals(title)) {
				return v;
			}
		}
		throw new AssertionError(title);
	}

	private static String txt(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTemplatesByCategory() {
		ListmainDZSP a = open("");
		GridView g = grid(a);
		// All five templates in the server data show with no category chosen.
		assertEquals(5, g.getAdapter().getCount());
		View v = cell(a, "生日祝福视频");
		assertEquals("￥10", txt(v, R.id.txt_listmainviewdzsp_xj));
		assertEquals(" 精品推荐 ", txt(v, R.id.txt_listmainviewdzsp_tjtj));
		assertEquals("免费", txt(cell(a, "宝宝成长视频"), R.id.txt_listmainviewdzsp_xj));
		a.findViewById(R.id.btn_listmaindzsp_k).performClick();// 21
		// The category button filters the grid down to one template.
		Jobs.waitFor(() -> g.getAdapter().getCount() == 1);
		assertEquals(" 限时特价 ", txt(cell(a, "婚礼快剪(人工制作)"), R.id.txt_listmainviewdzsp_tjtj));
		// Hlqjmain 的 c_in_type 12 直接选中婚礼视频
		assertEquals(1, grid(open("12")).getAdapter().getCount());
	}

	@Test
	public void pagesOnScrollAndPullRefreshReloads() throws Exception {
		StringBuilder tmp_rows = new StringBuilder();
		for (int i = 0; i < 25; i++) {
			tmp_rows.append("c_id=" + (3000 + i) + "&c_type=2&c_sort=16&c_title=明星" + i + "&c_pic=0&c_url=@/files/media/s.mp4&c_mburl=0&c_spcmd=0"
					+ "&c_spcmdi=0&c_pycmd=0&c_yjprice=0&c_xjprice=0&c_cmdprice=0&c_dzcount=0&c_spbb=1&c_iszx=0&c_flag=1&c_time=0:03&c_sptj=0\n");
		}
		// Replaces videos.log so these 25 generated templates are the only rows.
		Files.write(new File(Jobs.c_data, "videos.log").toPath(), tmp_rows.toString().getBytes("utf-8"));
		ListmainDZSP a = open("");
		GridView g = grid(a);
		// The first page holds 20 items.
		assertEquals(20, g.getAdapter().getCount());
		// Reports a scroll whose visible range reaches the last item (first 0, 20 visible, 20
		// total), which makes the screen append the next page.
		shadowOf(g).getOnScrollListener().onScroll(g, 0, 20, 20);
		Jobs.waitFor(() -> g.getAdapter().getCount() == 30);
		// 全部列表用缓存; 下拉刷新清缓存后重新读取第1页
		app.c_cur_tmp_webdzspxml = "<x><date_count>0</date_count></x>";
		a.onSnapToTop();
		Jobs.waitFor(() -> g.getAdapter().getCount() == 20 && app.c_cur_tmp_webdzspxml.contains("<lists>"));
	}

	@Test
	public void previewCountsViewThenCustomises() throws Exception {
		ListmainDZSP a = open("");
		cell(a, "生日祝福视频").findViewById(R.id.img_listmainviewdzsp_play).performClick();
		View show = a.findViewById(R.id.vdo_viewshow);
		assertTrue(show.isShown());
		// Opening the preview sends a view-count request, which shows up as counts.log.
		Jobs.waitFor(() -> new File(Jobs.c_data, "counts.log").exists());
		// 返回键只关掉播放
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!show.isShown() && !a.isFinishing());
		cell(a, "生日祝福视频").findViewById(R.id.img_listmainviewdzsp_play).performClick();
		// Confirming in the preview closes it and opens the customisation screen with the
		// template's extras.
		a.findViewById(R.id.btn_frameviewshow_queren).performClick();
		assertTrue(!show.isShown());
		Intent i = Jobs.started(a);
		assertEquals(ListmainDZSPBMMX.class.getName(), i.getComponent().getClassName());
		assertEquals("2001", i.getStringExtra("c_go_xspid"));
		assertEquals("2", i.getStringExtra("c_go_mbzzfs"));
		assertTrue(i.getStringExtra("c_go_mburl").endsWith("/files/media/mb2001.mp4"));
		assertTrue(i.getStringExtra("c_go_mbcmd").startsWith("-y -i @inmp4@"));
		assertEquals("10", i.getStringExtra("c_go_price"));
		// 定制完成(RESULT_OK) 转到我的定制视频
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		Intent my = Jobs.started(a);
		assertEquals(ListmainDZXSPBM.class.getName(), my.getComponent().getClassName());
		assertEquals("test01", my.getStringExtra("c_in_user"));
	}

	@Test
	public void customisesH5AndMemberPrices() {
		// 会员服务开启时 VIP(测试代码设定)的 MP4 模板免费, 人工制作按折扣
		app.c_cur_dhcd_flag = "|a|hyfw|";
		// With a 0.8 discount the manual price of 68 becomes 68 × 0.8 = 54.4, passed on as "54".
		app.c_cur_cjcj_qjzk = "0.8";
		app.c_pub_cur_uservip = "1";
		ListmainDZSP a = open("");
		assertEquals("￥10(会员免费)", txt(cell(a, "生日祝福视频"), R.id.txt_listmainviewdzsp_xj));
		assertEquals("￥68(会员8折)", txt(cell(a, "婚礼快剪(人工制作)"), R.id.txt_listmainviewdzsp_xj));
		cell(a, "生日祝福视频").findViewById(R.id.txt_listmainviewdzsp_mydz).performClick();
		// VIP members get MP4 templates for price "0".
		assertEquals("0", Jobs.started(a).getStringExtra("c_go_price"));
		cell(a, "婚礼快剪(人工制作)").findViewById(R.id.txt_listmainviewdzsp_mydz).performClick();
		Intent i = Jobs.started(a);
		assertEquals("54", i.getStringExtra("c_go_price"));
		assertEquals("1", i.getStringExtra("c_go_mbzzfs"));
		cell(a, "相册动画").findViewById(R.id.txt_listmainviewdzsp_mydz).performClick();
		i = Jobs.started(a);
		// An H5 template opens H5dhwebmain with its page URL, picture setting, music and script
		// config instead of the customisation screen.
		assertEquals(H5dhwebmain.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("c_go_mburl").endsWith("/files/h5/h5dh1.html"));
		assertEquals("p_5@pic_all", i.getStringExtra("c_go_mbpicset"));
		assertTrue(i.getStringExtra("c_go_mbmp3").endsWith("/pywj/bg1.mp3"));
		assertTrue(i.getStringExtra("c_go_mbjsset").startsWith("var cur_dhlx=1;"));
	}

	@Test
	public void myVideosFooterAndExit() {
		ListmainDZSP a = open("");
		a.findViewById(R.id.ray_listmaindzsp_my).performClick();
		Intent i = Jobs.started(a);
		assertEquals(ListmainDZXSPBM.class.getName(), i.getComponent().getClassName());
		// The "my" button opens the order list with c_in_type "1".
		assertEquals("1", i.getStringExtra("c_in_type"));
		a.findViewById(R.id.lay_listmaindzsp_foot_main).performClick();
		assertEquals(Hlqjmain.class.getName(), Jobs.started(a).getComponent().getClassName());
		a.findViewById(R.id.lay_listmaindzsp_foot_hl).performClick();
		i = Jobs.started(a);
		assertEquals(ListmainHL.class.getName(), i.getComponent().getClassName());
		assertEquals("4", i.getStringExtra("c_in_tag"));
		a.findViewById(R.id.lay_listmaindzsp_foot_my).performClick();
		assertEquals(UserMain.class.getName(), Jobs.started(a).getComponent().getClassName());
		// With no user, the footer item needing a login redirects to UserLogin.
		app.c_pub_cur_user = "";
		a.findViewById(R.id.lay_listmaindzsp_foot_cy).performClick();
		assertEquals(UserLogin.class.getName(), Jobs.started(a).getComponent().getClassName());
		// 连按两次返回退出
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press does not finish the screen; only a second press does.
		assertTrue(!a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
