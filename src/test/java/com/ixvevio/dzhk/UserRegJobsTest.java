package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvevio.dzhk.host.KeyStoreStandIn;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 注册: 按登录页的参数打开, 帐号检测, 地区从 citylist 选, 服务条款, 手机验证码, 代理添加下线, 成功后 RESULT_OK
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class UserRegJobsTest {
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

	// 登录页的注册键打开注册页(同样的参数)
	private UserReg open() {
		UserLogin a = Jobs.open(UserLogin.class, null);
		Jobs.waitFor(() -> a.findViewById(R.id.btn_register).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.btn_register).performClick();
		// Jobs.started returns the intent the login page just launched, and building UserReg from
		// it reproduces a real launch.
		return Robolectric.buildActivity(UserReg.class, Jobs.started(a)).setup().get();
	}

	private void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void form(UserReg a, String user, String pass, String qrpass) {
		fill(a, R.id.txt_reg_user, user);
		fill(a, R.id.txt_reg_pass, pass);
		fill(a, R.id.txt_reg_qrpass, qrpass);
		fill(a, R.id.txt_reg_name, "新会员");
		((CheckBox) a.findViewById(R.id.chk_userreg_tk)).setChecked(true);
	}

	// 地区键打开 citylist, 选中北京后带回地区代码和名称
	private void region(UserReg a) {
		a.findViewById(R.id.txt_reg_areaname).performClick();
		Intent tmp_city = Jobs.started(a);
		assertEquals(citylist.class.getName(), tmp_city.getComponent().getClassName());
		// citylist is expected to be opened with c_go_lb 0.
		assertEquals(0, tmp_city.getIntExtra("c_go_lb", -1));
		citylist c = Robolectric.buildActivity(citylist.class, tmp_city).setup().get();
		ListView list = (ListView) c.findViewById(R.id.lview_citylist);
		// The city list fills asynchronously, so the loop below must not run before the adapter
		// has rows.
		Jobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("北京".equals(list.getAdapter().getItem(i))) {
				// The row is clicked through performItemClick, which runs the same item listener
				// that a tap would.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
			}
		}
		// The result is delivered with citylist's result code and no data intent. The area name
		// and code that follow show that UserReg gets the region without result extras.
		shadowOf(a).receiveResult(tmp_city, shadowOf(c).getResultCode(), null);
		assertEquals("北京", Jobs.text(a, R.id.txt_reg_areaname));
		assertEquals("110000", Jobs.text(a, R.id.txt_reg_area));
	}

	/**
	 * This throws if users.log does not exist, so it is only called after a registration has
	 * reached the server.
	 */
	private String users() throws Exception {
		return new String(Files.readAllBytes(new File(Jobs.c_data, "users.log").toPath()), StandardCharsets.UTF_8);
	}

	// 填好资料、选好地区后注册: 服务器有新会员, 本机以新会员登录并记住帐号, 返回 RESULT_OK
	@Test
	public void registerWithRegionFromCitylist() throws Exception {
		UserReg a = open();
		a.findViewById(R.id.txt_userreg_tk).performClick();
		// The terms link opens a page whose URL ends with the name_lm resource appended to
		// c_app=a.
		assertTrue(Jobs.started(a).getStringExtra("c_cur_url").endsWith("/help/fwtk.asp?c_app=a" + a.getString(R.string.name_lm)));
		form(a, "newuser1", "abc123", "abc123");
		region(a);
		a.findViewById(R.id.ray_userreg_save).performClick();
		// The availability hint is checked right after the click, before the screen finishes.
		assertEquals("恭喜您，该会员帐号可以注册！", Jobs.text(a, R.id.txt_reg_userhint));
		Jobs.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("会员注册成功！您可以去创建宝宝相册了！", ShadowToast.getTextOfLatestToast());
		assertEquals("newuser1", app.c_pub_cur_user);
		// The remembered login is stored as user and password joined by @^@.
		assertEquals("newuser1@^@abc123", app.ReadSQLUserLogin(0));
		assertTrue(users().contains("c_uid=newuser1&"));
		assertTrue(users().contains("areano=110000"));
	}

	// 没有同意条款、没有地区、帐号已被注册、两次密码不同、帐号太短: 都不注册
	@Test
	public void formRulesStopRegistration() throws Exception {
		UserReg a = open();
		form(a, "test01", "abc123", "abc123");
		((CheckBox) a.findViewById(R.id.chk_userreg_tk)).setChecked(false);
		a.findViewById(R.id.ray_userreg_save).performClick();
		assertEquals("请先阅读并同意服务条款！", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.chk_userreg_tk)).setChecked(true);
		a.findViewById(R.id.ray_userreg_save).performClick();
		assertEquals("对不起，请选择所属地区！", ShadowToast.getTextOfLatestToast());
		region(a);
		a.findViewById(R.id.ray_userreg_save).performClick();
		// test01 already exists on the server, so this sets the hint and shows a toast.
		assertEquals("该会员号别人已注册，请重新输入！", Jobs.text(a, R.id.txt_reg_userhint));
		assertEquals("对不起，请重新输入会员号！", ShadowToast.getTextOfLatestToast());
		form(a, "newuser2", "abc123", "abc124");
		a.findViewById(R.id.ray_userreg_save).performClick();
		assertEquals("对不起，请输入您的确认密码有误！", ShadowToast.getTextOfLatestToast());
		// nu2 has three characters, below the minimum of 4.
		form(a, "nu2", "abc123", "abc123");
		a.findViewById(R.id.ray_userreg_save).performClick();
		assertEquals("会员帐号的长度只能为4-20位！", Jobs.text(a, R.id.txt_reg_userhint));
		// Idling after the last failure confirms no registration went through late: the screen is
		// still open and nobody is logged in.
		Jobs.idle(100);
		assertTrue(!a.isFinishing() && app.c_pub_cur_user.length() == 0);
	}

	// 服务器要求手机号时: 发送验证码(网页请求带上验证码), 输错不注册, 输对后注册并存下手机号
	@Test
	public void mobileCodeRequiredWhenServerAsks() throws Exception {
		// With c_reg_mobflag set to 2 in the server's config, the mobile verification panel is
		// shown.
		Files.write(new File(Jobs.c_data, "config.log").toPath(), "c_key=c_reg_mobflag&c_value=2\n".getBytes(StandardCharsets.UTF_8));
		UserReg a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_userreg_mobyz).getVisibility());
		form(a, "newuser3", "abc123", "abc123");
		region(a);
		a.findViewById(R.id.btn_userreg_mobyz).performClick();
		// The code button checks for an 11-digit number before sending anything.
		assertEquals("请先输入11位的手机号码！", ShadowToast.getTextOfLatestToast());
		fill(a, R.id.txt_reg_mob, "13900000003");
		a.findViewById(R.id.btn_userreg_mobyz).performClick();
		// The button switches to a countdown label starting at 15.
		assertEquals("已发送(15)", Jobs.text(a, R.id.btn_userreg_mobyz));
		// 网页请求由 WebView 发出, 宿主里不加载, 由测试照样请求一次
		String tmp_url = shadowOf((WebView) a.findViewById(R.id.web_userreg_wv)).getLastLoadedUrl();
		assertTrue(tmp_url.contains("c_lb=9&c_uid=newuser3&"));
		assertEquals("1", pubfunc.getContent(tmp_url, "utf-8", 6));
		// The code is the digits of the c_yzid parameter in the URL that was loaded.
		String tmp_code = tmp_url.replaceAll(".*c_yzid=(\\d+)&.*", "$1");
		// This chooses a wrong code that is sure to differ: 111111 when the real code is 000000,
		// otherwise 000000.
		fill(a, R.id.txt_userreg_mobyz, "000000".equals(tmp_code) ? "111111" : "000000");
		a.findViewById(R.id.ray_userreg_save).performClick();
		assertEquals("对不起，您的手机验证码输入有误！", ShadowToast.getTextOfLatestToast());
		fill(a, R.id.txt_userreg_mobyz, tmp_code);
		a.findViewById(R.id.ray_userreg_save).performClick();
		Jobs.waitFor(a::isFinishing);
		assertTrue(users().contains("c_mob=13900000003"));
	}

	// 代理添加下线: 不用填密码和推荐人, 默认密码 222222, 成功后提示已是下线, 代理仍是当前用户
	@Test
	public void agentAddsSubMember() throws Exception {
		app.c_pub_cur_user = "agent01";
		app.c_pub_cur_area = "110000";
		app.c_pub_cur_areaname = "北京";
		// Type 2 with agent01 as the agent hides the password panel and fills the referrer field
		// with the agent.
		UserReg a = Jobs.open(UserReg.class, Jobs.bundle("c_in_type", "2", "c_in_dluser", "agent01"));
		assertEquals(View.GONE, a.findViewById(R.id.lay_reg_pass).getVisibility());
		assertEquals("agent01", Jobs.text(a, R.id.txt_reg_tjuser));
		fill(a, R.id.txt_reg_user, "agentsub1");
		fill(a, R.id.txt_reg_name, "下线一");
		((CheckBox) a.findViewById(R.id.chk_userreg_tk)).setChecked(true);
		a.findViewById(R.id.ray_userreg_save).performClick();
		// Success shows a dialog rather than finishing at once. The screen closes only after the
		// dialog's positive button.
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog tmp_ok = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(tmp_ok).getMessage().toString().contains("agentsub1已经是您的下线"));
		tmp_ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(a::isFinishing);
		assertEquals("agent01", app.c_pub_cur_user);
		assertTrue(users().contains("c_tjuser=agent01"));
		// The stored password is compared as its lowercase MD5 hash.
		assertTrue(users().contains("c_pass=" + com.ixvevio.dzhk.tools.MD5.lowMD5("222222")));
	}
}
