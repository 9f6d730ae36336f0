/*
 * Robolectric tests for the Hlqjmain home screen, run against StandInServer, with config.log and
 * users.log seeded as query-string lines. start() launches the page with the entry extras that
 * list pages pass, and open() also waits until the startup config has been read. Tests then tap
 * tiles, footers or the notice picture and check the started intent, or set application fields
 * directly to steer the routing. Because taps read fields such as c_pub_cur_user and
 * c_cur_tz_flag_c at click time, a test can log in or change the notice target between taps
 * without restarting the page.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

// 旧首页: 图块和页脚打开列表, 通知图片的去向, 配置(更新提示、补手机号), 用户附属数据(通告、注销), 按参数跳转, 未完成视频提示, 按两次返回退出
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class HlqjmainJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		// Starts a fresh server and application for each test; tearDown stops it.
		app = Jobs.server();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 按 ListmainHL/ListmainDZSP 页脚"首页"的参数打开
	private ActivityController<Hlqjmain> start(String type, String value) {
		Intent intent = new Intent(app, Hlqjmain.class);
		intent.putExtras(Jobs.bundle("c_in_type", type, "c_in_value", value));
		// Uses the same flag the list pages use when they return to the home page.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ActivityController<Hlqjmain> c = Robolectric.buildActivity(Hlqjmain.class, intent).setup();
		// setup() runs the full lifecycle; the short idle lets the first background loads start.
		Jobs.idle(50);
		return c;
	}

	// 配置读完(通知图片的去向已设)
	private Hlqjmain open() {
		Hlqjmain a = start("", "").get();
		// The default config sets the notice flag to "1"; until it is set, tile and notice routing
		// would use unloaded values.
		Jobs.waitFor(() -> app.c_cur_tz_flag_c.equals("1"));
		return a;
	}

	private Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return Jobs.started(a);
	}

	private void config(String key, String value) throws Exception {
		// Appended config lines override the server's defaults for the keys the home page reads at
		// startup.
		Files.write(new File(Jobs.c_data, "config.log").toPath(), ("c_key=" + key + "&c_value=" + value + "\n").getBytes(StandardCharsets.UTF_8),
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	private String dialog() {
		// Throws if no dialog has been shown, so callers wait for one first.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// 没登录时图块去登录; 登录后各图块按小类打开列表, 页脚打开视频、我的、创意列表
	@Test
	public void tilesAndFootersOpenLists() {
		Hlqjmain a = open();
		assertTrue(Jobs.text(a, R.id.txt_hlqjmain_hkhint).length() > 0);
		// With no user logged in, both the tile and the "my" footer go to login.
		assertEquals(UserLogin.class.getName(), click(a, R.id.img_hlqjmain_hl_sr).getComponent().getClassName());
		assertEquals(UserLogin.class.getName(), click(a, R.id.lay_hlqjmain_foot_my).getComponent().getClassName());
		app.c_pub_cur_user = "test01";
		Intent tmp_list = click(a, R.id.img_hlqjmain_hl_sr);
		assertEquals(ListmainHL.class.getName(), tmp_list.getComponent().getClassName());
		assertEquals("1", tmp_list.getStringExtra("c_in_type"));
		// The birthday tile opens the greeting list with type "1", tag "4" and subclass "43";
		// other tiles differ only in c_in_xl, such as "49" or "" below.
		assertEquals("4", tmp_list.getStringExtra("c_in_tag"));
		assertEquals("43", tmp_list.getStringExtra("c_in_xl"));
		assertEquals(1, tmp_list.getIntExtra("c_in_flag", 0));
		assertEquals("49", click(a, R.id.img_hlqjmain_hl_f).getStringExtra("c_in_xl"));
		assertEquals("", click(a, R.id.img_hlqjmain_dzhk).getStringExtra("c_in_xl"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_hlqjmain_foot_cy).getVisibility());
		assertEquals("6", click(a, R.id.lay_hlqjmain_foot_cy).getStringExtra("c_in_tag"));
		Intent tmp_sp = click(a, R.id.lay_hlqjmain_foot_sp);
		assertEquals(ListmainDZSP.class.getName(), tmp_sp.getComponent().getClassName());
		// The video footer opens ListmainDZSP with flag 0, while the tiles pass flag 1.
		assertEquals(0, tmp_sp.getIntExtra("c_in_flag", -1));
		assertEquals(UserMain.class.getName(), click(a, R.id.lay_hlqjmain_foot_my).getComponent().getClassName());
	}

	// 通知图片: 服务器配置打开活动网页; 其它去向: 站内栏目、要登录的网页、外部浏览器、没有活动
	@Test
	public void noticePictureRoutes() {
		Hlqjmain a = open();
		Intent tmp_web = click(a, R.id.img_hlqjmain_tzpic);
		assertEquals(WebShow.class.getName(), tmp_web.getComponent().getClassName());
		assertEquals(app.c_pub_webdomain_m + "/help/hyfw.asp", tmp_web.getStringExtra("c_cur_url"));
		// Flag 7 routes to an in-app column parsed from the query-style azurl: lm selects the
		// list, lmid becomes c_in_xl and tag becomes the search tag.
		app.c_cur_tz_flag_c = "7";
		app.c_cur_tz_azurl_c = "lm=yqh&lmid=12&tag=春节";
		Intent tmp_hl = click(a, R.id.img_hlqjmain_tzpic);
		assertEquals(ListmainHL.class.getName(), tmp_hl.getComponent().getClassName());
		assertEquals("3", tmp_hl.getStringExtra("c_in_tag"));
		assertEquals("12", tmp_hl.getStringExtra("c_in_xl"));
		assertEquals("春节", tmp_hl.getStringExtra("c_in_soutag"));
		app.c_cur_tz_azurl_c = "lm=dzsp&lmid=5";
		// lm=dzsp instead passes lmid as c_in_type.
		assertEquals("5", click(a, R.id.img_hlqjmain_tzpic).getStringExtra("c_in_type"));
		app.c_cur_tz_flag_c = "4";
		app.c_cur_tz_azurl_c = app.c_pub_webdomain_m + "/help/hhrz.asp?login=yes&c_app=xxx&c_uid=";
		assertEquals(UserLogin.class.getName(), click(a, R.id.img_hlqjmain_tzpic).getComponent().getClassName());
		app.c_pub_cur_user = "test01";
		// Flag 4 with login=yes needs a user; the page then rewrites c_app to "a" plus the name_lm
		// string and appends the user id after c_uid=.
		assertEquals(app.c_pub_webdomain_m + "/help/hhrz.asp?login=yes&c_app=a" + a.getString(R.string.name_lm) + "&c_uid=test01",
				click(a, R.id.img_hlqjmain_tzpic).getStringExtra("c_cur_url"));
		app.c_cur_tz_flag_c = "2";
		Intent tmp_view = click(a, R.id.img_hlqjmain_tzpic);
		// Flag 2 hands the URL to an external browser with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, tmp_view.getAction());
		app.c_cur_tz_flag_c = "1";
		// Flag 1 with azurl "0" means there is no current event, so nothing starts and a toast is
		// shown.
		app.c_cur_tz_azurl_c = "0";
		a.findViewById(R.id.img_hlqjmain_tzpic).performClick();
		assertEquals("暂时没有最新活动内容，不能打开！", ShadowToast.getTextOfLatestToast());
	}

	// 服务器有新版本时提示更新; 要求手机号而用户没有时盖上补手机号的图, 点图去修改资料
	@Test
	public void startupConfigPromptsUpdateAndMobile() throws Exception {
		// A server version of 9.9.9 makes the page prompt for an update.
		config("c_lastver", "9.9.9");
		// Mobile flag 3 makes the page require a phone number; test01 has none, so the overlay
		// picture is shown.
		config("c_reg_mobflag", "3");
		app.c_pub_cur_user = "test01";
		ActivityController<Hlqjmain> c = start("", "");
		Hlqjmain a = c.get();
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("新版本已发布，请更新。", dialog());
		// 下载失败再提示: 收下载广播的只有一个, 关闭页面后没有
		Intent tmp_down = new Intent("android.intent.action.auyoubaikedown").setPackage(app.getPackageName());
		app.sendBroadcast(new Intent(tmp_down).putExtra("c_send_sort", "1").putExtra("c_send_text", "新版本已发布，请更新。"));
		Jobs.idle(0);
		// The page registers exactly one receiver for the download action while it is alive;
		// c.destroy() below must unregister it, leaving zero.
		assertEquals(1, shadowOf(app).getReceiversForIntent(tmp_down).size());
		View tmp_pic = a.findViewById(R.id.img_frameimgeshow);
		assertTrue(tmp_pic.isShown());
		Intent tmp_update = click(a, R.id.img_frameimgeshow);
		assertEquals(UserUpdate.class.getName(), tmp_update.getComponent().getClassName());
		assertEquals("test01", tmp_update.getStringExtra("c_userno"));
		// The overlay opens profile editing for the current user with c_lb 1.
		assertEquals(1, tmp_update.getIntExtra("c_lb", 0));
		a.findViewById(R.id.img_close_frameimge).performClick();
		assertFalse(tmp_pic.isShown());
		c.destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(tmp_down).size());
	}

	// 每次回到首页读用户附属数据: 有给本用户的通告时弹出; 帐号已注销时退出登录
	@Test
	public void userDataOnResumeShowsNoticeOrLogsOut() throws Exception {
		// The notice goes only to users named in the comma-separated list; test01 is the second
		// entry.
		config("c_tzlist", "a1,test01,b2");
		config("c_tztext", "请查看新活动");
		Files.write(new File(Jobs.c_data, "users.log").toPath(),
				"c_uid=gone01&c_pass=e10adc3949ba59abbe56e057f20f883e&c_state=9\n".getBytes(StandardCharsets.UTF_8));
		app.c_pub_cur_user = "test01";
		ActivityController<Hlqjmain> c = start("", "");
		// The user data arrives in the background; the notice is checked on the next resume, which
		// is why pause().resume() follows.
		Jobs.waitFor(() -> app.c_cur_tz_userlist.equals("a1,test01,b2"));
		c.pause().resume();
		assertEquals("请查看新活动", dialog());
		assertEquals("通告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		app.c_pub_cur_user = "gone01";
		c.pause().resume();
		// Logout clears c_pub_cur_user to an empty string, possibly some time after the resume.
		Jobs.waitFor(() -> app.c_pub_cur_user.length() == 0);
	}

	// 按传入参数直接打开: 用户中心的页面、带用户号的网页
	@Test
	public void startExtrasJumpToScreens() {
		// Type "3" names a user-center page by value; the page starts it immediately on launch.
		Hlqjmain a = start("3", "usercard").get();
		assertEquals(UserCard.class.getName(), Jobs.started(a).getComponent().getClassName());
		Intent tmp_cyq = Jobs.started(start("3", "listmaincyq").get());
		assertEquals(ListmainCYQ.class.getName(), tmp_cyq.getComponent().getClassName());
		assertEquals("1", tmp_cyq.getStringExtra("c_in_type"));
		app.c_pub_cur_user = "test01";
		// Type "2" opens a web page, appending the current user id when the URL ends with c_uid=.
		Intent tmp_web = Jobs.started(start("2", app.c_pub_webdomain_m + "/help/hyfw.asp?c_uid=").get());
		assertEquals(WebShow.class.getName(), tmp_web.getComponent().getClassName());
		assertEquals(app.c_pub_webdomain_m + "/help/hyfw.asp?c_uid=test01", tmp_web.getStringExtra("c_cur_url"));
	}

	// 有未完成的视频时 2 秒后提示, 继续去我的贺卡; 连按两次返回键退出程序
	@Test
	public void unfinishedVideoPromptAndBackTwiceExits() {
		// A pending video job (type 1, job 1005) makes the page ask whether to continue it.
		app.getSharedPreferences("tmp_create_mp4", 0).edit().putString("crea_type", "1").putString("crea_cjjd", "1005").commit();
		app.c_pub_cur_user = "test01";
		Hlqjmain a = open();
		// The prompt is posted with a 2-second delay, so the main looper is advanced by exactly
		// that amount.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog tmp_ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("之前生成mp4视频还没完成，是否继续去生成视频？", shadowOf(tmp_ask).getMessage().toString());
		tmp_ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle(0);
		Intent tmp_my = Jobs.started(a);
		assertEquals(ListmainCJMy.class.getName(), tmp_my.getComponent().getClassName());
		// Continuing opens the user's own greeting list across sorts 1 to 5.
		assertEquals("1,2,3,4,5", tmp_my.getStringExtra("c_in_sort"));
		assertEquals("test01", tmp_my.getStringExtra("c_in_user"));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.quit_message), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The first back press only shows the quit toast; a second press soon after finishes the
		// page and kills the process.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
