package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvevio.dzhk.host.KeyStoreStandIn;
import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 登录: 帐号密码登录, 记住帐号, 错误/封禁/注销的回答, 审核模式(JSON), 微信入口(没有安装微信), 微信返回后登录或注册, 注册入口
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class UserLoginJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		KeyStoreStandIn.install();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 打开登录页, 等配置读完(微信登录键按配置显示)
	private UserLogin open() {
		UserLogin a = Jobs.open(UserLogin.class, null);
		Jobs.waitFor(() -> a.findViewById(R.id.btn_wx_login).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * The agreement box is always ticked here; the test that checks the unticked case fills the
	 * fields by hand instead.
	 */
	static void login(UserLogin a, String user, String pass, boolean remember) {
		((EditText) a.findViewById(R.id.txt_login_user)).setText(user);
		((EditText) a.findViewById(R.id.txt_login_pass)).setText(pass);
		((CheckBox) a.findViewById(R.id.chk_userlogin_bc)).setChecked(remember);
		((CheckBox) a.findViewById(R.id.chk_userlogin_ckyhys)).setChecked(true);
		a.findViewById(R.id.btn_login).performClick();
	}

	// 登录失败时弹出的提示
	private String answer(UserLogin a, String user, String pass) {
		// The dialog and toast shown before the click are kept so that the wait below can tell
		// when a new one appears. The dialog wins when both change.
		AlertDialog tmp_old = ShadowAlertDialog.getLatestAlertDialog();
		String tmp_toast = ShadowToast.getTextOfLatestToast();
		login(a, user, pass, false);
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != tmp_old || ShadowToast.getTextOfLatestToast() != tmp_toast);
		assertFalse(a.isFinishing());
		return ShadowAlertDialog.getLatestAlertDialog() != tmp_old ? shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	private String text(Activity a, int id) {
		return Jobs.text(a, id);
	}

	private void log(String table, String line) throws Exception {
		// Files.write with no options truncates, so each call replaces the table's file with this
		// single line.
		Files.write(new File(Jobs.c_data, table + ".log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private String saved(String table) throws Exception {
		File f = new File(Jobs.c_data, table + ".log");
		// A missing file reads as an empty string rather than throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	// 帐号密码登录后记住帐号; 再打开时填好最近的帐号, 多个帐号可选, 也可清空记录
	@Test
	public void passwordLoginRemembersAccounts() {
		UserLogin a = open();
		login(a, "test01", "123456", true);
		// Success is detected by the screen finishing. The user's name and mobile number are then
		// read from the application fields the screen filled.
		Jobs.waitFor(a::isFinishing);
		assertEquals("test01", app.c_pub_cur_user);
		assertEquals("测试用户", app.c_pub_cur_name);
		assertEquals("13800000001", app.c_pub_cur_mob);
		// Clearing the current user lets the next login screen behave as for a logged-out user.
		app.c_pub_cur_user = "";
		UserLogin b = open();
		assertEquals("test01", text(b, R.id.txt_login_user));
		assertEquals("123456", text(b, R.id.txt_login_pass));
		assertTrue(((CheckBox) b.findViewById(R.id.chk_userlogin_bc)).isChecked());
		// vip01 is logged in with remember off, so its entry comes back later with an empty
		// password.
		login(b, "vip01", "123456", false);
		Jobs.waitFor(b::isFinishing);
		app.c_pub_cur_user = "";
		UserLogin c = open();
		assertEquals(View.VISIBLE, c.findViewById(R.id.btn_loginuser_more).getVisibility());
		c.findViewById(R.id.btn_loginuser_more).performClick();
		AlertDialog tmp_list = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] tmp_users = shadowOf(tmp_list).getItems();
		assertEquals(2, tmp_users.length);
		// The list order is not relied on: whichever index holds test01 is clicked first, and the
		// other index (1 minus it) is then vip01.
		int tmp_test01 = "test01".equals(tmp_users[0].toString()) ? 0 : 1;
		shadowOf(tmp_list).clickOnItem(tmp_test01);
		assertEquals("test01", text(c, R.id.txt_login_user));
		assertEquals("123456", text(c, R.id.txt_login_pass));
		shadowOf(tmp_list).clickOnItem(1 - tmp_test01);
		assertEquals("vip01", text(c, R.id.txt_login_user));
		assertEquals("", text(c, R.id.txt_login_pass));
		// The negative button clears the saved logins. ReadSQLUserLogin(0) then returns an empty
		// string, and the more-accounts button is hidden.
		tmp_list.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Jobs.idle(0);
		assertEquals("", app.ReadSQLUserLogin(0));
		assertEquals(View.GONE, c.findViewById(R.id.btn_loginuser_more).getVisibility());
	}

	// 没有同意协议不登录; 密码错误、没有帐号、封禁、注销各有提示; 审核模式走 JSON 的登录
	@Test
	public void loginAnswersTellWhyItFailed() throws Exception {
		// The line is written before the screen opens so that the server knows account gone01 when
		// the test logs in with it.
		log("users", "c_uid=gone01&c_pass=e10adc3949ba59abbe56e057f20f883e&c_state=9");
		UserLogin a = open();
		((EditText) a.findViewById(R.id.txt_login_user)).setText("test01");
		((EditText) a.findViewById(R.id.txt_login_pass)).setText("123456");
		// The agreement box is not ticked here, so the click only produces the agreement toast and
		// no request is sent.
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("请先阅读并打钩同意《用户协议和隐私政策》。", ShadowToast.getTextOfLatestToast());
		assertTrue(answer(a, "test01", "654321").startsWith("登录密码错误！"));
		assertEquals("对不起，会员登录失败！会员账号不存在。", answer(a, "nobody9", "123456"));
		assertTrue(answer(a, "banned01", "123456").contains("涉嫌发布非法信息"));
		assertEquals("登录失败，您的会员状态已注销！", answer(a, "gone01", "123456"));
		// Setting c_cur_sh_flag to "1" changes the answer for an unknown account to the
		// not-yet-registered text. The banned answer stays the same.
		app.c_cur_sh_flag = "1";
		assertTrue(answer(a, "banned01", "123456").contains("涉嫌发布非法信息"));
		assertEquals("登录失败！\n当前帐号是否还没有注册？", answer(a, "nobody9", "123456"));
		// A correct login with the flag still set must finish the screen and set the current user.
		login(a, "test01", "123456", false);
		Jobs.waitFor(a::isFinishing);
		assertEquals("test01", app.c_pub_cur_user);
	}

	// 协议和客服说明, 注册入口(注册成功后关闭登录页), 没有安装微信时的微信登录
	@Test
	public void entriesOnTheLoginPage() {
		UserLogin a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_register).getVisibility());
		a.findViewById(R.id.txt_userlogin_ckyhys).performClick();
		Intent tmp_web = Jobs.started(a);
		assertEquals(WebShow.class.getName(), tmp_web.getComponent().getClassName());
		// The agreement page URL ends with the app's name_lm string resource appended to c_app=a.
		assertTrue(tmp_web.getStringExtra("c_cur_url").endsWith("/help/ystk.asp?c_app=a" + a.getString(R.string.name_lm)));
		a.findViewById(R.id.txt_userlogin_nologin).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("dzhk_kefu"));
		a.findViewById(R.id.btn_wx_login).performClick();
		assertEquals("请先阅读并打钩同意《用户协议和隐私政策》。", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.chk_userlogin_ckyhys)).setChecked(true);
		// With the box ticked, the WeChat login reports that WeChat is not installed and leaves
		// c_cur_wyxreturn_flag at 0.
		a.findViewById(R.id.btn_wx_login).performClick();
		assertEquals("对不起，手机上没有安装微信，无法用微信登录！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, app.c_cur_wyxreturn_flag);
		a.findViewById(R.id.btn_register).performClick();
		Intent tmp_reg = Jobs.started(a);
		assertEquals(UserReg.class.getName(), tmp_reg.getComponent().getClassName());
		assertEquals("1", tmp_reg.getStringExtra("c_in_type"));
		assertEquals("", tmp_reg.getStringExtra("c_in_dluser"));
		// A cancelled registration keeps the login page open; only RESULT_OK closes it.
		shadowOf(a).receiveResult(tmp_reg, Activity.RESULT_CANCELED, null);
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(tmp_reg, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
	}

	// 微信授权返回: 已绑定的微信用户直接登录; 新的微信用户在注册框里设帐号后注册并登录
	@Test
	public void weChatReturnLogsInOrRegisters() throws Exception {
		log("users", "c_uid=wxuser1&c_pass=e10adc3949ba59abbe56e057f20f883e&name=微信老用户&c_unionid=union_old");
		// Setting the return flag together with openid and unionid before the screen opens makes
		// it act as if WeChat authorization had just returned. union_old matches wxuser1, so the
		// screen logs in without showing a form.
		app.c_cur_wyxreturn_flag = 1;
		app.c_tmp_login_openid = "open_old";
		app.c_tmp_login_unionid = "union_old";
		UserLogin a = Jobs.open(UserLogin.class, null);
		Jobs.waitFor(a::isFinishing);
		assertEquals("wxuser1", app.c_pub_cur_user);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		app.c_pub_cur_user = "";
		app.c_cur_wyxreturn_flag = 1;
		app.c_tmp_login_openid = "open_new";
		app.c_tmp_login_unionid = "union_new";
		UserLogin b = Jobs.open(UserLogin.class, null);
		View tmp_reg = b.findViewById(R.id.btn_framecoopreg_queren);
		// An unknown unionid opens the registration form with 微信用户 as the default name.
		Jobs.waitFor(tmp_reg::isShown);
		assertEquals("微信用户", text(b, R.id.edt_framecoopreg_name));
		((EditText) b.findViewById(R.id.edt_framecoopreg_user)).setText("test01");
		((CheckBox) b.findViewById(R.id.chk_framecoopreg_tk)).setChecked(true);
		tmp_reg.performClick();
		// test01 already exists, so the first attempt shows the user_userycz hint instead of
		// registering.
		Jobs.waitFor(() -> b.findViewById(R.id.lay_framecoopreg_userhint).isShown());
		assertTrue(text(b, R.id.txt_framecoopreg_userhint_error).startsWith(b.getString(R.string.user_userycz)));
		// Choosing the id option fills in the generated id shown on the form, and registering with
		// it links the new unionid.
		b.findViewById(R.id.rdo_framecoopreg_idsel).performClick();
		String tmp_id = text(b, R.id.edt_framecoopreg_user);
		assertEquals(text(b, R.id.txt_framecoopreg_userzcts_id), tmp_id);
		tmp_reg.performClick();
		Jobs.waitFor(b::isFinishing);
		assertEquals("微信登录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(tmp_id, app.c_pub_cur_user);
		assertTrue(saved("users").contains("c_uid=" + tmp_id + "&"));
		assertTrue(saved("users").contains("c_unionid=union_new"));

		// 服务器设为微信用户自动注册时: 不弹注册框, 用随机帐号注册
		app.c_pub_cur_user = "";
		// When c_cur_login_wxzc is "1", no form is shown. The generated account is u followed by
		// nine digits.
		app.c_cur_login_wxzc = "1";
		app.c_cur_wyxreturn_flag = 1;
		app.c_tmp_login_openid = "open_auto";
		app.c_tmp_login_unionid = "union_auto";
		UserLogin c = Jobs.open(UserLogin.class, null);
		Jobs.waitFor(c::isFinishing);
		assertTrue(app.c_pub_cur_user.matches("u\\d{9}"));
		assertTrue(saved("users").contains("c_unionid=union_auto"));
	}
}
