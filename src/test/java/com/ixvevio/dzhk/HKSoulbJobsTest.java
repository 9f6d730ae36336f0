/*
 * Robolectric tests for HKSoulb, the tag and keyword search grid, run against the card data of the
 * test server. Each test opens the screen with the extras a caller passes: c_in_fs 1 for a tag or
 * keyword, 2 for a deep link, 4 for a calendar day. cards() then waits until the grid holds the
 * expected count and the loading footer is gone, and, for zero, until the no-data view is shown.
 * Tabs, the tag strip and keyword buttons reload the grid, so each change is followed by another
 * cards() call before cells are tapped and the intents they start are checked.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 标签/关键词搜索结果(HKSoulb): 首页月份图标、深度链接、日历三种打开方式, 标签条, 分类, 关键词提示, 视频模板去制作, 分享
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class HKSoulbJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		// Server settings are read before each test because the screen's links and flags come from
		// them.
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
		// 首页读到的专题标签(Dzhkmain.webztmbdatatoxml 写的格式: 显示名_标签|)
		app.c_wcj_sortmenu_soutag = "春节贺卡_春节|元宵节_元宵|情人节_情人|母亲节_母亲|中秋节_中秋|生日祝福_生日|圣诞节_圣诞|";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// Dzhkmain.jumpqjsou(月份图标) / HkMbList 选标签后的参数
	private HKSoulb open(String tag, String soukey, int count) {
		// The tag serves as both search tag and shown tag, and the keyword also serves as the
		// title.
		return open(Jobs.bundle("c_in_tag", tag, "c_in_showtag", tag, "c_in_soukey", soukey, "c_in_type", "", "c_in_sort", "", "c_in_sortxl", "",
				"c_in_cynum", "", "c_in_title", soukey, "c_in_lana", "", "c_in_fs", 1), count);
	}

	private HKSoulb open(android.os.Bundle b, int count) {
		HKSoulb a = Jobs.open(HKSoulb.class, b);
		cards(a, count);
		return a;
	}

	private static GridView cards(Activity a, int count) {
		GridView g = (GridView) a.findViewById(R.id.lview_hksoulb);
		// Count alone is not enough: the footer must be hidden so paging has finished, and an
		// expected count of 0 must come with the no-data view.
		Jobs.waitFor(() -> g.getAdapter().getCount() == count && !a.findViewById(R.id.rlay_hksoulb_footer).isShown()
				&& (count > 0 || a.findViewById(R.id.flay_hksoulb_nodata).isShown()));
		Jobs.idle(50);
		// After a further idle the count is checked again, so a late load that changes the grid
		// fails the test.
		assertEquals(count, g.getAdapter().getCount());
		return g;
	}

	private static View cell(Activity a, int pos) {
		GridView g = (GridView) a.findViewById(R.id.lview_hksoulb);
		return g.getAdapter().getView(pos, null, g);
	}

	private static void tap(Activity a, int pos) {
		cell(a, pos).findViewById(R.id.img_listmainviewhkcj_pic).performClick();
	}

	private static String title(Activity a, int pos) {
		return ((TextView) cell(a, pos).findViewById(R.id.txt_listmainviewhkcj_name)).getText().toString();
	}

	/**
	 * Finds the button with this text in a sort or keyword grid and clicks it; if none matches,
	 * the test fails with the text as its message.
	 */
	private static void click(Activity a, int id, String name) {
		GridView g = (GridView) a.findViewById(id);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			Button b = (Button) g.getAdapter().getView(i, null, g).findViewById(R.id.btn_sorttxtlistview);
			if (b.getText().toString().equals(name)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void monthTagShowsCardsAndTagStrip() {
		HKSoulb a = open("春节", "", 4);
		assertEquals("春节", Jobs.text(a, R.id.txt_hksoulb_title));
		assertTrue(a.findViewById(R.id.hlay_hksoulb_sort).isShown());
		// Opening with 春节 puts that bare tag at the front of the strip list: "春节贺卡_春节|…" set in
		// setUp now starts with "春节|".
		assertTrue(app.c_wcj_sortmenu_soutag.startsWith("春节|")); // 本次标签记入标签条
		click(a, R.id.gview_hksoulb_sort, "元宵节");
		cards(a, 3);
		// The title shows the button's display name, not the bare tag.
		assertEquals("元宵节", Jobs.text(a, R.id.txt_hksoulb_title));
		tap(a, 0);
		Intent i = Jobs.started(a);
		assertEquals(HKMBShow.class.getName(), i.getComponent().getClassName());
		assertEquals("1002", i.getStringExtra("c_go_hlid"));
		// The card opens HKMBShow with its id and a show URL on the c_cur_mbzs_domain domain.
		assertEquals(app.c_cur_mbzs_domain + "/v/U4MMFBA9D88164F3", i.getStringExtra("c_cur_url"));
	}

	@Test
	public void tabsSwitchKindOfTheSameTag() {
		HKSoulb a = open("春节", "", 4);
		a.findViewById(R.id.txt_hksoulb_ztlb_b).performClick(); // 请柬贺卡
		cards(a, 3);
		a.findViewById(R.id.txt_hksoulb_ztlb_c).performClick(); // 海报
		cards(a, 1);
		assertEquals("新春红包海报", title(a, 0));
		a.findViewById(R.id.txt_hksoulb_ztlb_f).performClick(); // 礼品: 先放"一键生成动感相册"
		cards(a, 1);
		// The gift tab's fixed first card keeps the no-data view hidden even with no server
		// results.
		assertTrue(!a.findViewById(R.id.flay_hksoulb_nodata).isShown());
		tap(a, 0);
		assertEquals(HKxyxclb.class.getName(), Jobs.started(a).getComponent().getClassName());
		a.findViewById(R.id.txt_hksoulb_ztlb_a).performClick();
		cards(a, 4);
	}

	@Test
	public void keywordShowsHintAndPairsOfRelatedKeys() {
		HKSoulb a = open("", "宝宝", 2);
		assertEquals("下面是相关宝宝的搜索结果：", Jobs.text(a, R.id.txt_hksoulb_keyhint));
		// Keyword searches hide the tag strip and show the keyword hint instead.
		assertTrue(!a.findViewById(R.id.lay_hksoulb_sort).isShown());
		// Related keywords are offered as pairs joined with a full-width ＋.
		click(a, R.id.gview_hksoulb_key, "宝宝＋生日");
		cards(a, 1);
		assertEquals("宝宝周岁", title(a, 0));
		// 找不到时服务器换成含在关键词里的标签
		HKSoulb b = open("", "春节快乐", 4);
		// When a keyword has no results, the hint names the tag contained in it that was searched
		// instead.
		assertEquals("没有找到春节快乐，下面是春节的搜索结果：", Jobs.text(b, R.id.txt_hksoulb_keyhint));
	}

	@Test
	public void videoTemplateRowsGoToMake() throws Exception {
		app.c_pub_cur_user = "test01";
		HKSoulb a = open("祝福", "", 0);
		// The default tab has no cards for 祝福, so the no-data view shows before switching to the
		// video tab.
		assertTrue(a.findViewById(R.id.flay_hksoulb_nodata).isShown());
		a.findViewById(R.id.txt_hksoulb_ztlb_d).performClick();
		cards(a, 4); // 导入图片 + 2个模板 + 更多视频
		assertEquals("生日祝福视频", title(a, 1));
		tap(a, 1);
		Intent mp4 = Jobs.started(a);
		assertEquals(ListmainDZSPBMMX.class.getName(), mp4.getComponent().getClassName());
		assertEquals("2001", mp4.getStringExtra("c_go_xspid"));
		assertEquals(1, mp4.getIntExtra("c_go_sptype", 0));
		assertEquals("2", mp4.getStringExtra("c_go_mbzzfs"));
		assertEquals("10", mp4.getStringExtra("c_go_price"));
		// The duration is a long extra, so getLongExtra is needed to read it.
		assertEquals(3, mp4.getLongExtra("c_go_dura", 0));
		assertTrue(mp4.getStringExtra("c_go_mbcmd").startsWith("-y -i @inmp4@"));
		// Opening a template also records a count for its id on the server, logged in counts.log.
		assertTrue(new String(Files.readAllBytes(new File(Jobs.c_data, "counts.log").toPath())).contains("c_xspid=2001"));
		tap(a, 2);
		Intent h5 = Jobs.started(a);
		assertEquals(H5dhwebmain.class.getName(), h5.getComponent().getClassName());
		assertEquals("2004", h5.getStringExtra("c_go_xspid"));
		assertTrue(h5.getStringExtra("c_go_mburl").endsWith("/files/h5/h5dh2.html"));
		assertEquals("pic_list", h5.getStringExtra("c_go_mbpicset"));
		assertEquals("6", h5.getStringExtra("c_go_price"));
		// 制作完成(RESULT_OK)转到我的定制视频
		shadowOf(a).receiveResult(mp4, Activity.RESULT_OK, null);
		Intent my = Jobs.started(a);
		assertEquals(ListmainDZXSPBM.class.getName(), my.getComponent().getClassName());
		assertEquals("test01", my.getStringExtra("c_in_user"));
	}

	@Test
	public void firstTemplateRowPicksPicturesLastOpensMoreVideos() {
		HKSoulb a = open("祝福", "", 0);
		a.findViewById(R.id.txt_hksoulb_ztlb_d).performClick();
		cards(a, 4);
		tap(a, 0);
		Intent pick = Jobs.started(a);
		// Without membership the picker limit is c_cur_hyfy_mfnum; members get c_cur_hyfy_hynum,
		// checked in the next test.
		assertEquals(app.c_cur_hyfy_mfnum, pick.getIntExtra("c_num", 0));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
				new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"))));
		Intent make = Jobs.started(a);
		assertEquals(HKyyxcinfo.class.getName(), make.getComponent().getClassName());
		// The chosen paths become a JSON list of url/text pairs with empty text, passed to
		// HKyyxcinfo.
		assertEquals("[{\"url\":\"/sdcard/a.jpg\",\"text\":\"\"},{\"url\":\"/sdcard/b.jpg\",\"text\":\"\"}]", make.getStringExtra("c_go_piclist"));
		// The last cell of the video tab opens the full video template list.
		tap(a, 3);
		assertEquals(ListmainDZSP.class.getName(), Jobs.started(a).getComponent().getClassName());
	}

	@Test
	public void membersGetMemberTemplatesFreeAndMorePictures() {
		app.c_pub_cur_uservip = "1"; // 测试里设的会员
		HKSoulb a = open("婚礼", "", 3);
		a.findViewById(R.id.txt_hksoulb_ztlb_d).performClick();
		cards(a, 3);
		// For a member, the member-only template is free (price "0") and uses making mode "1".
		tap(a, 1); // 会员限定免费的人工制作模板
		Intent i = Jobs.started(a);
		assertEquals("2002", i.getStringExtra("c_go_xspid"));
		assertEquals("0", i.getStringExtra("c_go_price"));
		assertEquals("1", i.getStringExtra("c_go_mbzzfs"));
		tap(a, 0);
		assertEquals(app.c_cur_hyfy_hynum, Jobs.started(a).getIntExtra("c_num", 0));
	}

	@Test
	public void dynamicAlbumOpensPictureView() throws Exception {
		// Writes a dynamic-album card with tag 春节 to cards.log; the 春节 search then returns 5
		// cards, with this one at position 4.
		Files.write(new File(Jobs.c_data, "cards.log").toPath(), ("c_id=1101&c_sort=5&c_xl=51&c_type=5&c_sceneid=5101&c_sceneurl=0"
				+ "&c_title=春节动感相册&c_pic=@/files/pic/card1101_316x480.jpg&c_price=0&c_dzcount=0&c_formset=0&c_addset=0&c_xcsset=0&c_smurl=0"
				+ "&c_dzurl=0&c_isglid=dg01&c_ptnum=6&c_cynum=0&c_tag=春节&c_pagew=320&c_pageh=486&c_iszx=0&c_lana=1\n").getBytes("utf-8"));
		HKSoulb a = open("春节", "", 5);
		tap(a, 4);
		// This card starts its screen for a result, so it is read with
		// getNextStartedActivityForResult.
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(HKHBView.class.getName(), i.getComponent().getClassName());
		// c_in_num, c_in_linkid and c_in_hlid come from the record's c_ptnum 6, c_isglid dg01 and
		// c_id 1101.
		assertEquals(6, i.getIntExtra("c_in_num", 0));
		assertEquals("dg01", i.getStringExtra("c_in_linkid"));
		assertEquals("1101", i.getStringExtra("c_in_hlid"));
	}

	@Test
	public void calendarModeListsComingHolidays() {
		// Dzhkmain 日历条的一项: c_in_fs 4
		HKSoulb a = open(Jobs.bundle("c_in_tag", "中秋", "c_in_showtag", "中秋节", "c_in_soukey", "", "c_in_type", "", "c_in_sort", "",
				"c_in_sortxl", "", "c_in_cynum", "", "c_in_title", "", "c_in_lana", "", "c_in_fs", 4), 4);
		GridView g = (GridView) a.findViewById(R.id.gview_hksoulb_sort);
		Jobs.waitFor(() -> g.getAdapter().getCount() > 0);
		View day = g.getAdapter().getView(0, null, g);
		String name = ((TextView) day.findViewById(R.id.txt_listmainviewdatecal_name)).getText().toString();
		String num = ((TextView) day.findViewById(R.id.txt_listmainviewdatecal_num)).getText().toString();
		// A day cell shows 今 for today, or otherwise a whole number of days that is not negative.
		assertTrue(num, num.equals("今") || Integer.parseInt(num) >= 0);
		day.findViewById(R.id.lay_listmainviewdatecal_cont).performClick();
		// Choosing a day searches its name without 节, so 中秋节 gives the title 中秋.
		Jobs.waitFor(() -> Jobs.text(a, R.id.txt_hksoulb_title).equals(name.replace("节", "")));
	}

	@Test
	public void deepLinkSortPagesAndPullRefresh() {
		// 友盟深度链接 c_lb=1&c_sousort=4: c_in_fs 2, 无标签时不显示标签条
		HKSoulb a = open(Jobs.bundle("c_in_tag", "", "c_in_showtag", "", "c_in_soukey", "", "c_in_type", "", "c_in_sort", "4",
				"c_in_sortxl", "", "c_in_cynum", "", "c_in_title", "", "c_in_lana", "", "c_in_fs", 2), 20);
		assertTrue(!a.findViewById(R.id.lay_hksoulb_sort).isShown());
		GridView g = cards(a, 20);
		// Reporting 20 visible items out of 20 from position 0 means the end was reached, which
		// loads the next page for 24 in all.
		shadowOf(g).getOnScrollListener().onScroll(g, 0, 20, 20);
		cards(a, 24);
		// Snapping to the top reloads from the first page, back to 20 cards.
		a.onSnapToTop();
		cards(a, 20);
	}

	@Test
	public void shareByClipboardOrOtherApps() {
		HKSoulb a = open("春节", "", 4);
		a.findViewById(R.id.img_hksoulb_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Before the package installed below exists, share item 0 only shows a toast.
		assertEquals("您还没有安装微信，无法邀请好友！", ShadowToast.getTextOfLatestToast());
		// 装有微信, 服务器设定复制分享(c_wxfxfs_flag 2)
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wx);
		// With share mode "2", item 1 copies the topic text and link to the clipboard instead of
		// opening an app.
		app.c_pub_wxfxfs_flag = "2";
		a.findViewById(R.id.img_hksoulb_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		String clip = ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getText().toString();
		// The link is the download domain's topic page, carrying the app code and the tag.
		assertEquals("精美的春节专题\n\n" + app.c_cur_down_domain + "/zt/?c_app=a" + app.getString(R.string.name_lm) + "&c_tag=春节", clip);
		a.findViewById(R.id.img_hksoulb_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Item 2 opens the share panel; its item 1 targets an app that is not installed, so the
		// share fails with a toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 友盟面板: QQ, 没有安装
		assertEquals("分享失败！您手机上可能没有安装，无法分享。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myMoreAndReturnButtons() {
		HKSoulb a = open("春节", "", 4);
		a.findViewById(R.id.ray_hksoulb_my).performClick();
		// The "my" button sends a user who is not logged in to UserLogin.
		assertEquals(UserLogin.class.getName(), Jobs.started(a).getComponent().getClassName());
		a.findViewById(R.id.img_hksoulb_ztmore).performClick();
		Intent i = Jobs.started(a);
		assertEquals(HkZtlist.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("c_in_lm", 0));
		a.findViewById(R.id.img_hksoulb_return).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void reviewModeShowsPostersOnlyAndOfflineShowsMessage() {
		app.c_cur_sh_flag = "1";
		HKSoulb a = open("春节", "", 1);
		// With c_cur_sh_flag "1" only 1 card is listed, the grid has one column and the share
		// button is hidden.
		assertEquals(1, ((GridView) a.findViewById(R.id.lview_hksoulb)).getNumColumns());
		assertTrue(!a.findViewById(R.id.img_hksoulb_share).isShown());
		// With no active network, tapping a card only shows the app's net_message toast.
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		tap(a, 0);
		assertEquals(app.getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
	}
}
