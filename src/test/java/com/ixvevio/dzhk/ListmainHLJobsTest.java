/*
 * Robolectric tests that drive the ListmainHL template grid against the server that Jobs.server
 * starts, checking titles, prices, visibility and the intents each click starts. Each test opens
 * the screen through open, waits with titles until the grid adapter holds the expected row count,
 * then presses rows or buttons or calls the grid's scroll listener directly. setUp passes the
 * server's settings into the application and signs in as junit21 before any screen opens. tearDown
 * stops the server after every test.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 请柬贺卡模板(Hlqjmain.jumphkhl 的参数): 分类、子类、标签、关键词、分页、打开模板、照片冲印、我的贺卡、请柬app推荐、底部导航、下拉刷新
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListmainHLJobsTest {
	/**
	 * Application returned by Jobs.server; tests change its user and cache fields directly to set
	 * up each case.
	 */
	private pubapplication app;
	private String c_base;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		// The settings read from the server are handed straight to readwebauyousetdatatoxml, and
		// this happens before any screen is opened.
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
		app.c_pub_cur_user = "junit21";
		// Read once per test; expected URLs are built by appending a path to it.
		c_base = app.c_pub_webdomain_m;
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// Hlqjmain.jumphkhl(tmp_dl, tmp_xl)
	private ListmainHL open(String tag, String xl) {
		// Every extra except the tag and subcategory is fixed (type "1", empty search tag, flag
		// 1), so the screen opens on category tag with subcategory xl.
		return Jobs.open(ListmainHL.class, Jobs.bundle("c_in_type", "1", "c_in_tag", tag, "c_in_soutag", "", "c_in_xl", xl, "c_in_flag", 1));
	}

	private GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.lview_listmainhl);
	}

	// 等列表变成 count 行, 返回各行标题
	private List<String> titles(Activity a, int count) {
		GridView list = grid(a);
		// Rows arrive after the screen opens, so this blocks until the adapter holds exactly count
		// rows, not at least count.
		Jobs.waitFor(() -> list.getAdapter().getCount() == count);
		Jobs.idle(100);
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item must be a ListViewModel; the list keeps adapter order, which
			// indexOf later relies on to pick a row.
			t.add(((ListViewModel) list.getAdapter().getItem(i)).list_model_title);
		}
		return t;
	}

	private View row(Activity a, int i) {
		GridView list = grid(a);
		// Each call asks the adapter for a new row view with no recycled view, so two calls for
		// the same index give separate views.
		return list.getAdapter().getView(i, null, list);
	}

	// 节日贺卡: 20个一页, 显示价格, 滚到底读第二页; 点图片在 HKMBShow 打开模板
	@Test
	public void browseCardsPagesAndOpensTemplate() {
		ListmainHL a = open("4", "");
		assertEquals("节日贺卡", Jobs.text(a, R.id.txt_listmainhl_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_listmainhl_sort_d).getVisibility());
		// The card is found by title instead of assuming a position on the first page.
		int i = titles(a, 20).indexOf("春节贺卡1");
		assertEquals("￥6", ((TextView) row(a, i).findViewById(R.id.txt_listmainviewhkcj_price)).getText().toString());
		row(a, i).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		Intent e = Jobs.started(a);
		assertEquals(HKMBShow.class.getName(), e.getComponent().getClassName());
		assertEquals(c_base + "/v/U4MMB8C37E33DEFD", e.getStringExtra("c_cur_url"));
		assertEquals("1001", e.getStringExtra("c_go_hlid"));
		assertEquals("5000", e.getStringExtra("c_go_cjid"));
		assertEquals("6", e.getStringExtra("c_go_price"));
		assertEquals(2, e.getIntExtra("c_go_edit", 0));
		// First visible 10 with 10 visible of 20 total puts the last item on screen (10 + 10 =
		// 20), which is expected to load the second page and grow the list from 20 to 25 rows.
		shadowOf(grid(a)).getOnScrollListener().onScroll(grid(a), 10, 10, 20);
		assertTrue(titles(a, 25).contains("Happy New Year"));
	}

	// 顶部分类和子类: 婚礼请柬 -> 西式; 返回回到分类栏
	@Test
	public void sortAndSubCategoryButtons() {
		ListmainHL a = open("4", "");
		// The first page must finish loading before the category button is pressed.
		titles(a, 20);
		a.findViewById(R.id.btn_listmainhl_a).performClick();
		assertEquals("婚礼请柬", Jobs.text(a, R.id.txt_listmainhl_title));
		assertEquals(3, titles(a, 3).size());
		a.findViewById(R.id.btn_listmainhl_a_b).performClick();
		assertEquals("[西式婚礼请柬]", titles(a, 1).toString());
		a.findViewById(R.id.btn_listmainhl_a_return).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_listmainhl_sort_dl).getVisibility());
	}

	// 标签选择(SelectHLTag 经 SelectTagText 回传): 按标签列; 搜索按钮按关键词列
	@Test
	public void tagPickerAndKeywordSearch() {
		ListmainHL a = open("4", "");
		titles(a, 20);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ray_listmainhl_sou).getVisibility());
		a.findViewById(R.id.ray_listmainhl_sou).performClick();
		Intent pick = Jobs.started(a);
		assertEquals(SelectHLTag.class.getName(), pick.getComponent().getClassName());
		assertEquals("0", pick.getStringExtra("c_go_lb"));
		assertEquals(1, pick.getIntExtra("c_go_num", 0));
		// The answer goes into the SelectTagText preferences before receiveResult delivers a
		// result with null data, so the screen can only get the tag from those preferences; type
		// "2" marks a tag.
		a.getSharedPreferences("SelectTagText", Context.MODE_PRIVATE).edit().putString("tag_type", "2").putString("tag_text", "春节").commit();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("标签：春节", Jobs.text(a, R.id.edt_listmainhl_key));
		assertEquals("[春节贺卡1, 春节贺卡2, 春节贺卡3]", titles(a, 3).toString());
		((EditText) a.findViewById(R.id.edt_listmainhl_key)).setText("生日");
		// A typed keyword plus the search button replaces the tag filter.
		a.findViewById(R.id.btn_listmainhl_search).performClick();
		assertEquals("[生日贺卡1, 生日贺卡2, 生日贺卡3]", titles(a, 3).toString());
	}

	// 创意定制: 首格为照片冲印(打开网页), "我的定制"打开 sort 6 的我的列表
	@Test
	public void photoPrintEntryAndMyCards() {
		ListmainHL a = open("6", "");
		assertEquals("创意定制", Jobs.text(a, R.id.txt_listmainhl_title));
		// Sort 6 is expected to show exactly three entries with the photo-print entry first, which
		// row 0 below relies on.
		assertEquals("[个性环保照片冲印, 定制台历, 定制T恤]", titles(a, 3).toString());
		row(a, 0).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		Intent web = Jobs.started(a);
		assertEquals(WebShow.class.getName(), web.getComponent().getClassName());
		// The URL joins the name_lm string resource and the current user, so changing the user in
		// setUp changes this expectation too.
		assertEquals(c_base + "/moban/dzsm/tpcysm.php?c_sort=5&c_app=a" + a.getString(R.string.name_lm) + "&user=junit21", web.getStringExtra("c_cur_url"));
		assertEquals("我的定制", Jobs.text(a, R.id.txt_listmainhl_add));
		a.findViewById(R.id.ray_listmainhl_add).performClick();
		Intent my = Jobs.started(a);
		assertEquals(ListmainCJMy.class.getName(), my.getComponent().getClassName());
		assertEquals("6", my.getStringExtra("c_in_sort"));
		assertEquals("junit21", my.getStringExtra("c_in_user"));
	}

	// 滚过第3格出现请柬app推荐, 没装时去下载页; 关掉后不再出现
	@Test
	public void appNoticeBarOffersDownload() {
		ListmainHL a = open("4", "");
		titles(a, 20);
		View notice = a.findViewById(R.id.flay_listmainhl_notice);
		// First visible 4 with 6 visible is past the third cell, so the notice bar is expected to
		// show.
		shadowOf(grid(a)).getOnScrollListener().onScroll(grid(a), 4, 6, 20);
		assertEquals(View.VISIBLE, notice.getVisibility());
		notice.performClick();
		// After the positive button, the started intent is expected to be a VIEW of the download
		// page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle(10);
		Intent v = Jobs.started(a);
		assertEquals(Intent.ACTION_VIEW, v.getAction());
		assertEquals(c_base + "/down/dzqj.asp", v.getDataString());
		// Once the close icon is pressed, a later scroll past the third cell leaves the bar GONE.
		a.findViewById(R.id.img_listmainhl_noticedel).performClick();
		shadowOf(grid(a)).getOnScrollListener().onScroll(grid(a), 5, 6, 20);
		assertEquals(View.GONE, notice.getVisibility());
	}

	// 底部导航: 创意定制重开本页(onNewIntent 重新读取), 首页、视频、会员
	@Test
	public void footerTabs() {
		ListmainHL a = open("4", "");
		titles(a, 20);
		a.findViewById(R.id.lay_listmainhl_foot_cy).performClick();
		Intent cy = Jobs.started(a);
		assertEquals(ListmainHL.class.getName(), cy.getComponent().getClassName());
		assertEquals("6", cy.getStringExtra("c_in_tag"));
		// The started intent is fed back into onNewIntent by hand so the same activity instance
		// reloads with tag 6.
		a.onNewIntent(cy);
		assertEquals("创意定制", Jobs.text(a, R.id.txt_listmainhl_title));
		assertEquals("个性环保照片冲印", titles(a, 3).get(0));
		a.findViewById(R.id.lay_listmainhl_foot_main).performClick();
		assertEquals(Hlqjmain.class.getName(), Jobs.started(a).getComponent().getClassName());
		a.findViewById(R.id.lay_listmainhl_foot_sp).performClick();
		assertEquals(ListmainDZSP.class.getName(), Jobs.started(a).getComponent().getClassName());
		a.findViewById(R.id.lay_listmainhl_foot_my).performClick();
		assertEquals(UserMain.class.getName(), Jobs.started(a).getComponent().getClassName());
	}

	// 第一页用程序里的缓存; 下拉刷新清掉缓存重新读取
	@Test
	public void pullRefreshReloadsPastCache() {
		// An empty cached first page (date_count 0) is put in the application before opening, so
		// the screen first shows the no-data view.
		app.c_cur_tmp_webhkxml = "<root><date_count>0</date_count></root>";
		ListmainHL a = open("4", "");
		Jobs.idle(200);
		assertEquals(View.VISIBLE, a.findViewById(R.id.flay_listmainhl_nodata).getVisibility());
		// onSnapToTop is the pull-to-refresh entry: the header switches to the loading note and
		// the reload fills 20 rows from the server instead of the cache.
		a.onSnapToTop();
		assertEquals(a.getString(R.string.note_pull_loading), Jobs.text(a, R.id.pull_note));
		titles(a, 20);
		assertEquals(View.GONE, a.findViewById(R.id.flay_listmainhl_nodata).getVisibility());
		// 刷新头1秒后收回
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(a.getString(R.string.note_pull_down), Jobs.text(a, R.id.pull_note));
	}

	// 场景地址很短的模板也列出并能打开; 空搜索提示; 未登录转登录; 没有网络只提示; 连按两次返回退出
	@Test
	public void shortSceneUrlEmptySearchLoginNetworkAndBack() throws Exception {
		// The server is stopped, its cards.log rewritten and restarted on the same port, so c_base
		// stays valid while the server serves the extra card.
		int port = StandInServer.port();
		StandInServer.stop();
		// One record in subcategory 49 whose scene URL is only four characters; the test expects
		// it listed and opened as c_base + "/v/U4AB".
		Files.write(new File(Jobs.c_data, "cards.log").toPath(), ("c_id=1901&c_sort=4&c_xl=49&c_type=2&c_sceneid=5901&c_sceneurl=U4AB&c_title=短码贺卡"
				+ "&c_pic=0&c_price=0&c_dzcount=0&c_formset=0&c_addset=0&c_xcsset=0&c_smurl=0&c_dzurl=0&c_isglid=0&c_ptnum=0&c_cynum=0"
				+ "&c_tag=圣诞&c_pagew=320&c_pageh=486&c_iszx=0&c_lana=1\n").getBytes("utf-8"));
		StandInServer.start(port);
		// Subcategory 49 is expected to give three rows, one of them the added card.
		ListmainHL a = open("4", "49");
		List<String> t = titles(a, 3);
		assertTrue(t.contains("短码贺卡"));
		row(a, t.indexOf("短码贺卡")).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		assertEquals(c_base + "/v/U4AB", Jobs.started(a).getStringExtra("c_cur_url"));

		((EditText) a.findViewById(R.id.edt_listmainhl_key)).setText("");
		a.findViewById(R.id.btn_listmainhl_search).performClick();
		Jobs.idle(10);
		assertEquals("对不起，请先输入要检索的关健词！", ShadowToast.getTextOfLatestToast());

		// The first back press only shows the quit toast; a second press soon after finishes the
		// activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Jobs.idle(10);
		assertEquals(a.getString(R.string.quit_message), ShadowToast.getTextOfLatestToast());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		// With no signed-in user the screen starts UserLogin and finishes as it opens.
		app.c_pub_cur_user = "";
		ListmainHL b = open("4", "");
		assertEquals(UserLogin.class.getName(), Jobs.started(b).getComponent().getClassName());
		assertTrue(b.isFinishing());

		app.c_pub_cur_user = "junit21";
		// With no active network, opening c only shows the network toast and leaves its grid
		// empty.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListmainHL c = open("1", "");
		Jobs.idle(10);
		assertEquals(a.getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid(c).getAdapter().getCount());
	}
}
