/*
 * Tests the card list HkMbList under Robolectric, opened with the extras the home screen passes.
 * The tests cover the holiday strip, the category buttons, paging on scroll, pull-to-refresh over
 * a cached first page, the tag picker leading to search, card clicks and the bottom tabs. Each
 * test opens the list through open or Jobs.open and then waits in cards until the grid holds an
 * exact number of cards with the loading footer hidden, so assertions never run against a
 * half-loaded page. Card rows and strip buttons are built fresh from the adapters and clicked
 * directly. Server data comes from the server behind Jobs.server() and from log files some tests
 * write before opening a screen, and tearDown stops StandInServer after each test.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tagview.TagListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// 贺卡列表(HkMbList): 按首页传来的类别/子类/节日浏览, 分页, 下拉刷新, 标签选择转搜索, 打开贺卡, 底部导航
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class HkMbListJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		// Jobs.server() gives the application; the next line loads the server settings the list
		// reads, such as the tag table and menu switches, before any screen opens.
		app = Jobs.server();
		// 程序启动时读取的服务器配置(标签表、栏目开关、海报/礼品菜单等)
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// Dzhkmain.jumphkhl 的参数
	private static Intent intent(String tag, String xl, String soutag) {
		// The tag value picks the category the tests use: "4" lists holiday cards, "6" gifts and
		// "1" my cards. c_in_type is always "1" and c_in_flag is put as an int.
		return new Intent(RuntimeEnvironment.getApplication(), HkMbList.class).putExtras(Jobs.bundle("c_in_type", "1", "c_in_tag", tag, "c_in_soutag", soutag,
				"c_in_xl", xl, "c_in_flag", 1));
	}

	/**
	 * Returns only after exactly count cards have loaded.
	 */
	private HkMbList open(String tag, String xl, int count) {
		HkMbList a = Jobs.open(HkMbList.class, intent(tag, xl, "").getExtras());
		cards(a, count);
		return a;
	}

	private static GridView cards(Activity a, int count) {
		GridView g = (GridView) a.findViewById(R.id.lview_pubhklist);
		// Waits until the adapter holds count cards and the loading footer is hidden; for count 0
		// it also needs the no-data panel, so an empty list still loading does not pass.
		Jobs.waitFor(() -> g.getAdapter().getCount() == count && !a.findViewById(R.id.rlay_pubhklist_footer).isShown()
				&& (count > 0 || a.findViewById(R.id.flay_pubhklist_nodata).isShown()));
		// Further idling lets any late page arrive, so the assertion after it catches a list that
		// keeps growing past count.
		Jobs.idle(50);
		assertEquals(count, g.getAdapter().getCount());
		return g;
	}

	// 卡片的图片(点击打开)
	private static View card(Activity a, int pos) {
		GridView g = (GridView) a.findViewById(R.id.lview_pubhklist);
		// A null convertView makes the adapter build a new row with its listeners set, so clicks
		// on the returned view reach the list's handlers.
		return g.getAdapter().getView(pos, null, g);
	}

	private static String title(Activity a, int pos) {
		return ((TextView) card(a, pos).findViewById(R.id.txt_listmainviewhkcj_name)).getText().toString();
	}

	// 横条(节日条或第二行)里按名字点一项
	private static void strip(Activity a, int id, String name) {
		GridView g = (GridView) a.findViewById(id);
		// Looks through the strip's buttons by label and clicks the first match; a missing label
		// fails with the name as the message.
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			Button b = (Button) g.getAdapter().getView(i, null, g).findViewById(R.id.btn_sorttxtlistview);
			if (b.getText().toString().equals(name)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError(name);
	}

	private static String started(Activity a) {
		// Class name of the activity most recently started by a.
		return Jobs.started(a).getComponent().getClassName();
	}

	@Test
	public void holidayCardsFromHomeOpenCard() {
		// 首页底部"贺卡"/日历"更多": jumphkhl("4","","")
		HkMbList a = open("4", "", 20);
		// Tag "4" shows the holiday title and the holiday strip.
		assertEquals(app.getString(R.string.dhlm_hk), Jobs.text(a, R.id.txt_pubhklist_title));
		assertTrue(a.findViewById(R.id.hlay_pubhklist_sort).isShown());
		assertEquals("春节贺卡1", title(a, 0));
		card(a, 0).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		Intent i = Jobs.started(a);
		assertEquals(HKMBShow.class.getName(), i.getComponent().getClassName());
		// Opening a card passes a URL made of c_cur_mbzs_domain, "/v/" and the card's scene code,
		// with its id, subcategory and c_go_edit 2.
		assertEquals(app.c_cur_mbzs_domain + "/v/U4MMB8C37E33DEFD", i.getStringExtra("c_cur_url"));
		assertEquals("1001", i.getStringExtra("c_go_hlid"));
		assertEquals("41", i.getStringExtra("c_go_xl"));
		assertEquals(2, i.getIntExtra("c_go_edit", 0));
	}

	@Test
	public void scrollingToTheEndLoadsNextPage() {
		HkMbList a = open("4", "", 20);
		GridView g = cards(a, 20);
		// First visible 0, 20 visible, 20 total: the last card is on screen, so the next page is
		// requested.
		shadowOf(g).getOnScrollListener().onScroll(g, 0, 20, 20);
		cards(a, 25); // 第2页5张(语言不限), 不满20张即到底
		assertEquals("Happy Ne...", title(a, 24)); // 3列时标题留8个字
		// Scrolling to the end of the 25 cards loads nothing more: the short second page marked
		// the end, so the footer stays gone.
		shadowOf(g).getOnScrollListener().onScroll(g, 20, 20, 25);
		assertEquals(View.GONE, a.findViewById(R.id.rlay_pubhklist_footer).getVisibility());
	}

	@Test
	public void holidayStripPicksTagSubcategoryAndSecondRow() throws Exception {
		// Appends one card record to cards.log in the server data directory before the list opens,
		// giving subcategory 43 a card tagged 母亲.
		Files.write(new File(Jobs.c_data, "cards.log").toPath(), ("c_id=1100&c_sort=4&c_xl=43&c_type=2&c_sceneid=5100&c_sceneurl=U4MMAB12CD34EF56"
				+ "&c_title=给妈妈的生日卡&c_pic=@/files/pic/card1100_316x480.jpg&c_price=0&c_dzcount=0&c_formset=0&c_addset=0&c_xcsset=0&c_smurl=0"
				+ "&c_dzurl=0&c_isglid=0&c_ptnum=0&c_cynum=0&c_tag=母亲&c_pagew=320&c_pageh=486&c_iszx=0&c_lana=1\n").getBytes("utf-8"));
		HkMbList a = open("4", "", 20);
		strip(a, R.id.gview_pubhklist_sort, "春节"); // 文字编号: 按标签
		cards(a, 3);
		strip(a, R.id.gview_pubhklist_sort, "生日"); // 本类的数字编号: 子类43, 显示第二行
		cards(a, 4);
		// Choosing a numbered subcategory also shows the second-row strip of tags for it.
		assertTrue(a.findViewById(R.id.hlay_pubhklist_twolb).isShown());
		// The second row filters subcategory 43 by tag; only the appended card has tag 母亲.
		strip(a, R.id.gview_pubhklist_twolb, "母亲");
		cards(a, 1);
		assertEquals("给妈妈的生日卡", title(a, 0));
		// No card has tag 老师, so the list empties and the no-data panel shows.
		strip(a, R.id.gview_pubhklist_twolb, "老师");
		cards(a, 0);
		assertTrue(a.findViewById(R.id.flay_pubhklist_nodata).isShown());
	}

	@Test
	public void categoryAndSubcategoryButtons() {
		HkMbList a = open("4", "", 20);
		// Button a switches to the wedding category and shows its own sub-bar.
		a.findViewById(R.id.btn_pubhklist_a).performClick();
		cards(a, 3);
		assertEquals(app.getString(R.string.dhlm_hl), Jobs.text(a, R.id.txt_pubhklist_title));
		assertTrue(a.findViewById(R.id.lay_pubhklist_sort_a).isShown());
		// The sub-button narrows the wedding cards to one.
		a.findViewById(R.id.btn_pubhklist_a_b).performClick();
		cards(a, 1);
		assertEquals("西式婚礼请柬", title(a, 0));
		// Return brings back the top-level bar, and "all" reloads the full first page of 20.
		a.findViewById(R.id.btn_pubhklist_a_return).performClick();
		assertTrue(a.findViewById(R.id.lay_pubhklist_sort_dl).isShown());
		a.findViewById(R.id.btn_pubhklist_all).performClick();
		cards(a, 20);
		// 首页通知的链接 lm=bbxc&lmid=21: 子类21连同51一起
		HkMbList b = Jobs.open(HkMbList.class, intent("2", "21", "").getExtras());
		// Subcategory 21 yields one card here and opens with sub-bar b showing.
		cards(b, 1);
		assertTrue(b.findViewById(R.id.lay_pubhklist_sort_b).isShown());
	}

	@Test
	public void tagPickerOpensSearchResults() {
		HkMbList a = open("4", "", 20);
		a.findViewById(R.id.ray_pubhklist_sou).performClick();
		// The search button starts SelectHLTag for a result with c_go_lb "0".
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("0", pick.getStringExtra("c_go_lb"));
		SelectHLTag s = Robolectric.buildActivity(SelectHLTag.class, pick).setup().get();
		TagListView jr = (TagListView) s.findViewById(R.id.tagview_selecthltag_jr);
		jr.getChildAt(0).performClick(); // 配置的节日标签第一个: 春节
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// The result carries no data, so HkMbList must take the chosen tag from state that
		// SelectHLTag left, then start HKSoulb.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		Intent sou = Jobs.started(a);
		assertEquals(HKSoulb.class.getName(), sou.getComponent().getClassName());
		assertEquals("春节", sou.getStringExtra("c_in_tag"));
		HKSoulb h = Robolectric.buildActivity(HKSoulb.class, sou).setup().get();
		GridView g = (GridView) h.findViewById(R.id.lview_hksoulb);
		// HKSoulb loads four 春节 cards and shows the tag as its title.
		Jobs.waitFor(() -> g.getAdapter().getCount() == 4);
		assertEquals("春节", Jobs.text(h, R.id.txt_hksoulb_title));
		// 输入的关键词: 按关键词搜索
		a.findViewById(R.id.ray_pubhklist_sou).performClick();
		s = Robolectric.buildActivity(SelectHLTag.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		((android.widget.EditText) s.findViewById(R.id.edt_selecthltag_key)).setText("宝宝");
		s.findViewById(R.id.btn_selecthltag_search).performClick();
		// The earlier pick intent is answered again, and the typed word reaches HkMbList without
		// any result data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		sou = Jobs.started(a);
		// A keyword search sends c_in_soukey and an empty c_in_tag.
		assertEquals("宝宝", sou.getStringExtra("c_in_soukey"));
		assertEquals("", sou.getStringExtra("c_in_tag"));
	}

	@Test
	public void giftsListOpensItsGuidePageAndReturns() {
		// 首页通知链接 lm=cydz: 礼品定制, 第一格是说明网页
		HkMbList a = open("6", "", 3);
		// Tag "6" puts a guide cell titled nav_zpcy first and hides the bottom bar.
		assertEquals(app.getString(R.string.nav_zpcy), title(a, 0));
		assertTrue(!a.findViewById(R.id.bottom_pubhklist_bar).isShown());
		card(a, 0).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		Intent i = Jobs.started(a);
		assertEquals(WebShow.class.getName(), i.getComponent().getClassName());
		// The guide cell opens WebShow on the gift guide page with c_sort=5.
		assertTrue(i.getStringExtra("c_cur_url").contains("/moban/dzsm/tpcysm.php?c_sort=5"));
		strip(a, R.id.gview_pubhklist_sort, "台历");
		cards(a, 1);
		// Here one back press finishes the list, unlike the two presses the holiday list needs.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void reviewModeListsPostersInOneColumn() {
		// With c_cur_sh_flag "1" the list shows only the poster, in one column, and hides the
		// poster tab.
		app.c_cur_sh_flag = "1";
		HkMbList a = open("4", "", 1);
		assertEquals(1, ((GridView) a.findViewById(R.id.lview_pubhklist)).getNumColumns());
		assertTrue(!a.findViewById(R.id.lay_pubhklist_foot_hb).isShown());
		assertEquals("生日海报", title(a, 0));
		card(a, 0).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		Intent i = Jobs.started(a);
		assertEquals(HKHBView.class.getName(), i.getComponent().getClassName());
		// The poster opens HKHBView with c_in_num 3 and its own id.
		assertEquals(3, i.getIntExtra("c_in_num", 0));
		assertEquals("1037", i.getStringExtra("c_in_hlid"));
	}

	@Test
	public void promotionBadgeTellsPriceOrOpensMembership() {
		// 服务器配置的会员活动(当天专享价)
		app.c_cur_hyhdr_flag = "1";
		app.c_cur_hyhdr_ishy = "1";
		app.c_cur_hyhdr_price = "1";
		HkMbList a = open("4", "", 20);
		View badge = card(a, 0).findViewById(R.id.fLay_listmainviewhkcj_xcs);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// With no user logged in, the badge shows a toast with the price from c_cur_hyhdr_price.
		badge.performClick();
		assertEquals("该贺卡当天享受专享优惠活动，会员解锁只需1元即可", ShadowToast.getTextOfLatestToast());
		// Once logged in, the badge opens the membership page in WebShow instead.
		app.c_pub_cur_user = "test01";
		badge.performClick();
		Intent i = Jobs.started(a);
		assertEquals(WebShow.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("c_cur_url").contains(app.c_wyx_help_hyfw + "?c_fs=1&c_dj=2&c_grade=0&c_app=a"));
	}

	@Test
	public void myCardsTopicsAndFooterTabs() {
		// Tag "1" lists three cards and shows the add button, the topic link and the bottom tabs.
		HkMbList a = open("1", "", 3);
		// While logged out, add leads to UserLogin.
		a.findViewById(R.id.ray_pubhklist_add).performClick();
		assertEquals(UserLogin.class.getName(), started(a));
		a.findViewById(R.id.img_pubhklist_ztmore).performClick();
		Intent i = Jobs.started(a);
		assertEquals(HkZtlist.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("c_in_sort"));
		// The poster tab opens HkQyList limited to subcategories 807 and 817.
		a.findViewById(R.id.lay_pubhklist_foot_hb).performClick();
		i = Jobs.started(a);
		assertEquals(HkQyList.class.getName(), i.getComponent().getClassName());
		assertEquals("807,817", i.getStringExtra("c_in_xl"));
		a.findViewById(R.id.lay_pubhklist_foot_sp).performClick();
		assertEquals(ListmainDZSP.class.getName(), started(a));
		a.findViewById(R.id.lay_pubhklist_foot_main).performClick();
		assertEquals(Dzhkmain.class.getName(), started(a));
		// After login the my tab opens UserMain, and add opens ListmainCJMy with sorts
		// 1,2,3,4,5,7.
		app.c_pub_cur_user = "test01";
		a.findViewById(R.id.lay_pubhklist_foot_my).performClick();
		assertEquals(UserMain.class.getName(), started(a));
		a.findViewById(R.id.ray_pubhklist_add).performClick();
		i = Jobs.started(a);
		assertEquals(ListmainCJMy.class.getName(), i.getComponent().getClassName());
		assertEquals("1,2,3,4,5,7", i.getStringExtra("c_in_sort"));
	}

	@Test
	public void footerCardsTabReloadsRunningList() {
		// Built with a controller so that newIntent can be delivered to this same instance later.
		ActivityController<HkMbList> c = Robolectric.buildActivity(HkMbList.class, intent("1", "", "")).setup();
		HkMbList a = c.get();
		cards(a, 3);
		// The cards tab starts HkMbList again with tag "4".
		a.findViewById(R.id.lay_pubhklist_foot_hl).performClick();
		Intent i = Jobs.started(a);
		assertEquals("4", i.getStringExtra("c_in_tag"));
		c.newIntent(i); // 同一页面移到前面
		// The running list reloads to the 20 holiday cards and changes its title.
		cards(a, 20);
		assertEquals(app.getString(R.string.dhlm_hk), Jobs.text(a, R.id.txt_pubhklist_title));
	}

	@Test
	public void firstPageIsCachedAndPullRefreshReadsAgain() {
		// 先前缓存的第1页(只有1张)
		app.c_cur_tmp_webhkxml = app.readwebhlqjdata_xorj("46", "", "", "4", "0", "", "", "", "", "", "", "0", "", "1", "1", "1");
		// The cached page is shown first, so only one card appears without a fetch.
		HkMbList a = open("4", "", 1);
		// onSnapToTop acts as a pull-refresh and fetches the full first page of 20.
		a.onSnapToTop();
		cards(a, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // 1秒后收起下拉头
		assertTrue(Jobs.text(a, R.id.refresh_time).length() > 0);
		// The cache now holds the fresh page instead of the old single card.
		assertTrue(app.c_cur_tmp_webhkxml.contains("<date_count>20</date_count>"));
	}

	@Test
	public void backTwiceQuitsAndOfflineShowsMessage() throws Exception {
		HkMbList a = open("4", "", 20);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press shows the quit toast and keeps the screen open.
		assertEquals(app.getString(R.string.quit_message), ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
		// 2秒内没再按就重新计时, 每次都是
		for (int i = 0; i < 2; i++) {
			// Waiting 2.5 s passes the 2 s window, so each of these presses counts as a first
			// press again.
			Thread.sleep(2500);
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(!a.isFinishing());
		}
		// A press right after another one finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// With no active network, a newly opened list shows net_message and stays empty.
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		HkMbList b = Jobs.open(HkMbList.class, intent("4", "", "").getExtras());
		assertEquals(app.getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) b.findViewById(R.id.lview_pubhklist)).getAdapter().getCount());
	}
}
