/*
 * Robolectric tests that drive the Dzhkmain home screen against a local server started by
 * Jobs.server(). Rows appended by data() before the screen opens become the server's config and
 * user data. Most tests open the screen through home(), which waits until the configuration has
 * loaded and then drops the activity starts recorded during startup. Each test then clicks a view
 * with click() or clicked() and checks the class and extras of the Intent that click started.
 * Between clicks, tests write fields of the shared application object directly (user, flags, URLs)
 * to switch which branch the screen takes. tearDown stops the server and clears the install-link
 * property so that the next test starts without either.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 首页: 服务器配置(通知图片及其去向、升级提示、条款弹窗、手机号提示), 节日条和月份图标, 功能图标, 底部菜单, 深度链接, 用户数据刷新
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class DzhkmainJobsTest {
	/**
	 * Application object returned by Jobs.server(); its public fields are both read in assertions
	 * and written to steer the screen.
	 */
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
	}

	@After
	public void tearDown() {
		// Set only by installLinkKeepsReferrerAndRegisters; if it were left in place, every later
		// home screen would process the install link again.
		System.clearProperty("umeng.ulink.install");
		StandInServer.stop();
	}

	// 通知图片: 显示配置的图片; 标识 1 打开网页, 7 按 lm= 转到程序里的栏目, 没有地址时提示; 同时读入造势标签
	@Test
	public void noticePictureOpensByItsFlag() {
		Dzhkmain a = home();
		ImageView pic = a.findViewById(R.id.img_dzhkmain_tzpic);
		// The clicks below use the configured URL and tag, which arrive asynchronously, so the
		// test waits for both the picture and the tag string before clicking.
		Jobs.waitFor(() -> pic.getDrawable() != null && app.c_wcj_sortmenu_soutag.startsWith("春节贺卡_春节|"));
		Intent next = click(a, R.id.img_dzhkmain_tzpic);
		assertEquals(WebShow.class.getName(), next.getComponent().getClassName());
		assertEquals(app.c_cur_tz_azurl_c, next.getStringExtra("c_cur_url"));
		assertTrue(next.getStringExtra("c_cur_url").endsWith("/help/hyfw.asp"));
		// With flag 7 the lm parameter picks the screen: for lm=dzhk, lmid=43 becomes c_in_xl "43"
		// and tag=生日 becomes c_in_soutag, with c_in_tag fixed at "4".
		app.c_cur_tz_flag_c = "7";
		app.c_cur_tz_azurl_c = app.c_pub_webdomain_m + "/a?lm=dzhk&lmid=43&tag=生日";
		next = click(a, R.id.img_dzhkmain_tzpic);
		assertEquals(HkMbList.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("c_in_tag"));
		assertEquals("43", next.getStringExtra("c_in_xl"));
		assertEquals("生日", next.getStringExtra("c_in_soutag"));
		// This URL has no domain yet still routes to UserMonery, so routing depends on the lm
		// value rather than on the host.
		app.c_cur_tz_azurl_c = "?lm=qbzx";
		assertEquals(UserMonery.class.getName(), click(a, R.id.img_dzhkmain_tzpic).getComponent().getClassName());
		app.c_cur_tz_azurl_c = "";
		// click() returns whatever Jobs.started reports; with an empty URL nothing starts, and a
		// toast is shown instead.
		assertNull(click(a, R.id.img_dzhkmain_tzpic));
		assertEquals("暂时没有最新活动内容，不能打开！", ShadowToast.getTextOfLatestToast());
	}

	// 有新版本时按升级方式提示: 4 = 升级 / 取消(取消即退出)
	@Test
	public void updateDialogOffersDownloadOrExit() throws Exception {
		// Both rows are written before home() so they are already in place when the server first
		// reads the config table.
		data("config", "c_key=c_lastver&c_value=9.9.9");
		data("config", "c_key=c_updatemode&c_value=4");
		Dzhkmain a = home();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("新版本已发布，请更新。", shadowOf(d).getMessage().toString());
		// The configured value 4 is expected to surface in the application as "2"; this assertion
		// pins that mapping.
		assertEquals("2", app.c_pub_App_updatemode);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Jobs.idle(0) runs the work posted by the button click before the started activity is
		// checked.
		Jobs.idle(0);
		Intent next = Jobs.started(a);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(app.c_pub_webdomain_m + "/down/dzhk.apk", next.getDataString());
		// The same dialog object is clicked again; the negative button is expected to finish the
		// home activity rather than only close the dialog.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Jobs.idle(0);
		assertTrue(a.isFinishing());
	}

	// 条款弹窗(配置 2): 不同意即退出; 同意后记住, 以后不再弹出
	@Test
	public void termsPopupUntilAgreedOnce() {
		Dzhkmain a = home();
		WebView web = a.findViewById(R.id.wv_framewebview);
		assertTrue(web.isShown());
		// The terms URL is the configured base plus c_app made of "a" and name_lm, followed by an
		// empty c_uid because no user is logged in.
		assertEquals(app.c_cur_tytk_url + "?c_app=a" + a.getString(R.string.name_lm) + "&c_uid=", shadowOf(web).getLastLoadedUrl());
		assertEquals("不同意", Jobs.text(a, R.id.btn_framewebview_quxiao));
		a.findViewById(R.id.btn_framewebview_quxiao).performClick();
		assertTrue(a.isFinishing());
		// Resetting to 0 makes the next home() wait for a fresh config load instead of returning
		// at once on the value 1 left by the previous screen.
		app.c_cur_auyouset = 0;
		Dzhkmain b = home();
		b.findViewById(R.id.btn_framewebview_queren).performClick();
		assertFalse(b.findViewById(R.id.wv_framewebview).isShown());
		// Agreement is stored as "1" under tytk_falg_a in the pub_tytk preferences, so the third
		// home screen must keep the popup hidden.
		assertEquals("1", b.getSharedPreferences("pub_tytk", 0).getString("tytk_falg_a", "0"));
		app.c_cur_auyouset = 0;
		assertFalse(home().findViewById(R.id.wv_framewebview).isShown());
	}

	// 注册要求手机号(3)而用户没有手机号时提示填写; 通知(配置 4)只有"确认关闭", 关一次后不再显示
	@Test
	public void phonePromptAndOneTimeNotice() throws Exception {
		data("config", "c_key=c_reg_mobflag&c_value=3");
		data("config", "c_key=c_tytk_flag&c_value=4");
		app.c_pub_cur_user = "test01";
		app.c_pub_cur_name = "测试用户";
		Dzhkmain a = home();
		// The user has a name but no mobile number in the server data, so with c_reg_mobflag 3 the
		// prompt image is shown.
		assertTrue(a.findViewById(R.id.img_frameimgeshow).isShown());
		Intent next = click(a, R.id.img_frameimgeshow);
		assertEquals(UserUpdate.class.getName(), next.getComponent().getClassName());
		assertEquals("test01", next.getStringExtra("c_userno"));
		// The prompt opens UserUpdate for the current user with the int extra c_lb set to 1.
		assertEquals(1, next.getIntExtra("c_lb", 0));
		assertEquals("确认关闭", Jobs.text(a, R.id.btn_framewebview_queren));
		assertFalse(a.findViewById(R.id.btn_framewebview_quxiao).isShown());
		a.findViewById(R.id.btn_framewebview_queren).performClick();
		// The one-time notice uses its own key, tytk_falg_b, separate from the key used for terms
		// agreement.
		assertEquals("1", a.getSharedPreferences("pub_tytk", 0).getString("tytk_falg_b", "0"));
	}

	// 最近节日: 2+8 个节日和"更多节日"; 点节日按节日名查找, 点"更多节日"打开贺卡列表
	@Test
	public void holidayStripOpensSearch() {
		Dzhkmain a = home();
		GridView grid = a.findViewById(R.id.gview_dzhkmain_hkyf);
		// 11 cells: 2 + 8 holidays plus the "更多节日" cell, which sits at index 10.
		Jobs.waitFor(() -> grid.getAdapter().getCount() == 11);
		View first = grid.getAdapter().getView(0, null, grid);
		String name = ((TextView) first.findViewById(R.id.txt_listmainviewdatecal_name)).getText().toString();
		// The click goes to the cont layout inside the row view built by the adapter, not to the
		// grid cell itself.
		first.findViewById(R.id.lay_listmainviewdatecal_cont).performClick();
		Intent next = Jobs.started(a);
		assertEquals(HKSoulb.class.getName(), next.getComponent().getClassName());
		// The search tag is the name with every 节 removed, for example "中秋节" gives "中秋", while
		// c_in_showtag keeps the full name.
		assertEquals(name.replace("节", ""), next.getStringExtra("c_in_tag"));
		assertEquals(name, next.getStringExtra("c_in_showtag"));
		assertEquals(4, next.getIntExtra("c_in_fs", 0));
		grid.getAdapter().getView(10, null, grid).findViewById(R.id.lay_listmainviewdatecal_cont).performClick();
		next = Jobs.started(a);
		assertEquals(HkMbList.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("c_in_tag"));
	}

	// 12 个月份图标: 按月份(当月按日期)的节日词查找
	@Test
	public void monthIconsSearchTheirFestival() {
		Dzhkmain a = home();
		int[] ids = {R.id.img_dzhkmain_hl_a, R.id.img_dzhkmain_hl_b, R.id.img_dzhkmain_hl_c, R.id.img_dzhkmain_hl_d,
				R.id.img_dzhkmain_hl_e, R.id.img_dzhkmain_hl_f, R.id.img_dzhkmain_hl_g, R.id.img_dzhkmain_hl_h,
				R.id.img_dzhkmain_hl_i, R.id.img_dzhkmain_hl_j, R.id.img_dzhkmain_hl_k, R.id.img_dzhkmain_hl_l};
		String[] tags = {"一月", "春节", "妇女", "清明", "母亲", "父亲", "七月", "七夕", "教师", "国庆", "感恩", "圣诞"};
		// Calendar.MONTH is 0-based, matching index i; for the current month the tag is taken from
		// the date, so only tag/showtag equality is checked for it.
		int month = Calendar.getInstance().get(Calendar.MONTH);
		for (int i = 0; i < 12; i++) {
			Intent next = click(a, ids[i]);
			assertEquals(HKSoulb.class.getName(), next.getComponent().getClassName());
			assertEquals(1, next.getIntExtra("c_in_fs", 0));
			assertEquals(next.getStringExtra("c_in_tag"), next.getStringExtra("c_in_showtag"));
			if (i != month) {
				assertEquals(tags[i], next.getStringExtra("c_in_tag"));
			}
		}
	}

	// 生日、红包、相册、祝福语、表情符号、表情包图标; 审核模式(c_sh_flag 1)下生日、相册、表情符号去别的页面
	@Test
	public void featureIconsOpenTheirLists() throws Exception {
		Dzhkmain a = home();
		Intent next = click(a, R.id.img_dzhkmain_hl_sr);
		// Class name and extra are joined with "/" so one assertion covers both.
		assertEquals(HkMbList.class.getName() + "/43", next.getComponent().getClassName() + "/" + next.getStringExtra("c_in_xl"));
		// All three red-packet icons are expected to open the same list with the same c_in_xl.
		for (int id : new int[] {R.id.img_dzhkmain_hl_hb, R.id.img_dzhkmain_hl_hb_b, R.id.img_dzhkmain_hl_hb_c}) {
			next = click(a, id);
			assertEquals(HkQyList.class.getName() + "/807,817", next.getComponent().getClassName() + "/" + next.getStringExtra("c_in_xl"));
		}
		assertEquals(HKxyxclb.class.getName() + "/3", clicked(a, R.id.img_dzhkmain_hl_dgxc, "c_in_xl"));
		assertEquals(HKZfydz.class.getName() + "/2,7", clicked(a, R.id.img_dzhkmain_hl_zfy, "c_go_sort"));
		assertEquals(HKwapyq.class.getName(), click(a, R.id.img_dzhkmain_hl_bqfh).getComponent().getClassName());
		assertEquals(ListmainBQB.class.getName() + "/901", clicked(a, R.id.img_dzhkmain_hl_bqb, "c_in_xl"));
		// Review mode "1" switches birthday, album and emoji icons to other screens; the birthday
		// list is then built from that Intent and must show exactly one poster.
		app.c_cur_sh_flag = "1";
		next = click(a, R.id.img_dzhkmain_hl_sr);
		assertEquals(HkQyList.class.getName() + "/835", next.getComponent().getClassName() + "/" + next.getStringExtra("c_in_xl"));
		GridView posters = HkScreensTest.grid(Robolectric.buildActivity(HkQyList.class, next).setup().get());
		assertEquals("1/生日快乐海报", posters.getAdapter().getCount() + "/" + HkScreensTest.rowtext(posters, 0));
		assertEquals(2, click(a, R.id.img_dzhkmain_hl_dgxc).getIntExtra("c_in_fs", 0));
		// In review mode the emoji icon requires a login first; once a user is set, it opens
		// WAaisc with c_go_lb 1.
		assertEquals(UserLogin.class.getName(), click(a, R.id.img_dzhkmain_hl_bqfh).getComponent().getClassName());
		app.c_pub_cur_user = "test01";
		assertEquals(WAaisc.class.getName() + "/1", clicked(a, R.id.img_dzhkmain_hl_bqfh, "c_go_lb"));
	}

	// 底部菜单: 好礼、红包(配置的分类)、商品、我的(未登录先登录)
	@Test
	public void bottomTabsOpenTheirScreens() {
		Dzhkmain a = home();
		// clicked() reads the extra with Bundle.get, so int and String extras both print as plain
		// text after "/".
		assertEquals(HkMbList.class.getName() + "/4", clicked(a, R.id.lay_dzhkmain_foot_hl, "c_in_tag"));
		assertEquals(HkQyList.class.getName() + "/807,817", clicked(a, R.id.lay_dzhkmain_foot_hb, "c_in_xl"));
		assertEquals(1, click(a, R.id.lay_dzhkmain_foot_sp).getIntExtra("c_in_fs", 0));
		assertEquals(UserLogin.class.getName(), click(a, R.id.lay_dzhkmain_foot_my).getComponent().getClassName());
		app.c_pub_cur_user = "test01";
		assertEquals(UserMain.class.getName(), click(a, R.id.lay_dzhkmain_foot_my).getComponent().getClassName());
	}

	// 深度链接: c_lb=1 按分类查找; 程序已打开时再来 c_lb=10 取出那张贺卡打开
	@Test
	public void deepLinksOpenSearchAndCard() {
		// The first deep link arrives in the launch Intent; c_sousort=4 is expected as c_in_sort
		// "4", with c_in_fs 2 for this entry path.
		ActivityController<Dzhkmain> c = Robolectric.buildActivity(Dzhkmain.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/open?c_lb=1&c_soutag=春节&c_sousort=4"), app, Dzhkmain.class));
		Dzhkmain a = c.setup().get();
		Intent next = Jobs.started(a);
		assertEquals(HKSoulb.class.getName(), next.getComponent().getClassName());
		assertEquals("春节", next.getStringExtra("c_in_tag"));
		assertEquals("4", next.getStringExtra("c_in_sort"));
		assertEquals(2, next.getIntExtra("c_in_fs", 0));
		// newIntent delivers the second link to the already running activity instead of building a
		// new screen.
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/open?c_lb=10&c_souid=1003")));
		assertEquals("正在打开请柬，请稍等...", ShadowToast.getTextOfLatestToast());
		// The card lookup is asynchronous, so the test waits until a start is recorded before
		// taking it.
		Jobs.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent card = Jobs.started(a);
		assertEquals(HKMBShow.class.getName(), card.getComponent().getClassName());
		assertEquals("1003", card.getStringExtra("c_go_hlid"));
		// The card's URL is expected to be c_cur_mbzs_domain plus the short path the server data
		// holds for card 1003.
		assertEquals(app.c_cur_mbzs_domain + "/v/U4MMAA68C75C4A77", card.getStringExtra("c_cur_url"));
		WebView page = Robolectric.buildActivity(HKMBShow.class, card).setup().get().findViewById(R.id.coop_webeditmain_wv);
		assertEquals(card.getStringExtra("c_cur_url"), shadowOf(page).getLastLoadedUrl());
		// Fetching the loaded URL from the server must return the card page titled 生日贺卡1.
		assertTrue(pubfunc.getContent(shadowOf(page).getLastLoadedUrl(), "utf-8", 6).contains("<h3>生日贺卡1</h3>"));
	}

	// 安装来源链接: 记住推荐人, 并用链接里的会员号注册登录
	@Test
	public void installLinkKeepsReferrerAndRegisters() throws Exception {
		// The property must be set before home() because the install link is read while the screen
		// starts.
		System.setProperty("umeng.ulink.install", "https://link.example/i?c_tjuser=Test01&c_zchy=NewUser7");
		Dzhkmain a = home();
		// Both the referrer Test01 and the member NewUser7 are stored and used in lower case.
		assertEquals("test01", a.getSharedPreferences("app_umeng_ulink", 0).getString("c_umeng_tjuser", ""));
		assertTrue(a.getSharedPreferences("app_umeng_ulink", 0).getBoolean("c_umeng_getparams", false));
		Jobs.waitFor(() -> app.c_pub_cur_user.equals("newuser7"));
		// users.log on the server side records the registration, including the uid and the
		// referrer.
		String users = new String(Files.readAllBytes(new File(Jobs.c_data, "users.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(users, users.contains("c_uid=newuser7") && users.contains("c_tjuser=test01"));
	}

	// 回到首页时刷新用户数据("18"); 账号已注销的用户被退出
	@Test
	public void userDataRefreshOnResume() throws Exception {
		// junit01 has a balance of 12.5; junit02 has c_state=9, the case in which the user is
		// expected to be logged out.
		data("users", "c_id=9001&c_uid=junit01&c_xjcount=12.5");
		data("users", "c_id=9002&c_uid=junit02&c_state=9");
		app.c_pub_cur_user = "junit01";
		ActivityController<Dzhkmain> c = Robolectric.buildActivity(Dzhkmain.class, new Intent(app, Dzhkmain.class)).setup();
		Jobs.waitFor(() -> app.c_cur_useradset == 1);
		assertEquals("12.5", app.c_pub_userxj_count);
		// Reset before switching users so that the resume below performs the refresh again.
		app.c_cur_useradset = 0;
		app.c_pub_cur_user = "junit02";
		// Pausing and resuming the same controller triggers the refresh with junit02, which should
		// clear c_pub_cur_user.
		c.pause().resume();
		Jobs.waitFor(() -> app.c_pub_cur_user.length() == 0);
	}

	// 没有网络: 提示, 配置留到下次回到首页时再读
	@Test
	public void noNetworkReadsConfigOnNextResume() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network info is kept so that it can be restored once the offline start has
		// been checked.
		NetworkInfo info = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<Dzhkmain> c = Robolectric.buildActivity(Dzhkmain.class, new Intent(app, Dzhkmain.class)).setup();
		assertEquals(app.getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
		// c_cur_auyouset stays 0 while offline, which shows that config was not read.
		assertEquals(0, app.c_cur_auyouset);
		shadowOf(cm).setActiveNetworkInfo(info);
		c.pause().resume();
		// home() is not used because the controller is needed for resume; the test waits for the
		// notice picture that the config load sets.
		Jobs.waitFor(() -> app.c_cur_tz_pic_c.length() > 0);
		assertEquals(1, app.c_cur_auyouset);
	}

	// 带参数打开首页: 1 在网页里打开地址, 3 打开个人中心的页面
	@Test
	public void incomingExtrasOpenTheirPage() {
		// Jobs.bundle builds the extras from alternating key/value arguments.
		Dzhkmain a = Jobs.open(Dzhkmain.class, Jobs.bundle("c_in_type", "1", "c_in_value", app.c_pub_webdomain_m + "/help/hyfw.asp"));
		Intent next = Jobs.started(a);
		assertEquals(WebShow.class.getName(), next.getComponent().getClassName());
		assertEquals(app.c_pub_webdomain_m + "/help/hyfw.asp", next.getStringExtra("c_cur_url"));
		a = Jobs.open(Dzhkmain.class, Jobs.bundle("c_in_type", "3", "c_in_value", "usermonery"));
		assertEquals(UserMonery.class.getName(), Jobs.started(a).getComponent().getClassName());
	}

	private Dzhkmain home() {
		// Clearing the picture first means the wait below passes only after this screen has
		// reloaded config, not on a value left by an earlier screen.
		app.c_cur_tz_pic_c = "";
		Dzhkmain a = Jobs.open(Dzhkmain.class, Jobs.bundle("c_in_type", "", "c_in_value", ""));
		Jobs.waitFor(() -> app.c_cur_auyouset == 1 && app.c_cur_tz_pic_c.length() > 0);
		Jobs.idle(50);
		// Starts made during startup are discarded so that click() sees only the activity started
		// by its own click.
		shadowOf(a).clearNextStartedActivities();
		return a;
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return Jobs.started(a);
	}

	private static String clicked(Activity a, int id, String key) {
		Intent next = click(a, id);
		Bundle b = next.getExtras();
		return next.getComponent().getClassName() + "/" + b.get(key);
	}

	// 服务器数据目录里加一行(服务器第一次读这张表时读入)
	private static void data(String table, String line) throws Exception {
		// CREATE with APPEND lets several rows for one table build up in a single file.
		Files.write(new File(Jobs.c_data, table + ".log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
