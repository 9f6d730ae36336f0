/*
 * Robolectric tests of the launch screen hlsydly under pubapplication. setUp takes the application
 * from Jobs.server() and tearDown stops StandInServer, so each test gets the same start and end.
 * The first test leaves consent unset and walks the service-agreement link and the refuse dialog.
 * The second lets one launch pass through the guide into Dzhkmain so a config with a splash
 * picture is loaded, then opens the screen again and follows the picture's detail link. The third
 * stores a logged-in user and waits out the delay to home; agreed sets the consent flag first for
 * the last two.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixvevio.dzhk.server.StandInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

// 启动页: 不同意隐私政策的路径, 协议网页, 配置的启动图片(详情打开它的地址), 已登录用户的启动图后进首页
// (同意→引导页→首页已由 HomeStartTest 验证)
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class hlsydlyJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		// The tests read this application's fields (c_pub_webdomain_m, c_pub_cur_user) and call
		// its database methods through it.
		app = Jobs.server();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 协议链接打开网页; 不同意: 先问, "再想想"回到隐私层, "不同意并退出"退出程序
	@Test
	public void refusingConsentAsksThenExits() {
		hlsydly a = Jobs.open(hlsydly.class, null);
		a.findViewById(R.id.txt_frameyszcshow_fwxy).performClick();
		Intent next = Jobs.started(a);
		assertEquals(WebShow.class.getName(), next.getComponent().getClassName());
		// The agreement address is the mobile web domain plus /help/fwtk.asp with c_app set to "a"
		// followed by the app's name_lm string.
		assertEquals(app.c_pub_webdomain_m + "/help/fwtk.asp?c_app=a" + a.getString(R.string.name_lm), next.getStringExtra("c_cur_url"));
		View overlay = a.findViewById(R.id.txt_frameyszcshow_yes);
		a.findViewById(R.id.txt_frameyszcshow_no).performClick();
		// While the refuse dialog is up, the overlay (checked through its agree button) is hidden.
		assertFalse(overlay.isShown());
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button keeps the user on the consent step: after the looper runs, the
		// overlay shows again.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Jobs.idle(0);
		assertTrue(overlay.isShown());
		a.findViewById(R.id.txt_frameyszcshow_no).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle(0);
		assertTrue(a.isFinishing());
		// Refusing never writes user_one, so it stays at its default 0, and no next screen is
		// started.
		assertEquals(0, a.getSharedPreferences("user_yszc", 0).getInt("user_one", 0));
		assertEquals(null, Jobs.started(a));
	}

	// 首次启动时首页读的配置带启动图片(c_qdy_pic): 下次启动显示图片、详情和跳过; 点详情进首页, 首页在网页里打开那个地址
	@Test
	public void configuredSplashPictureOpensItsTarget() throws Exception {
		agreed();
		Robolectric.buildActivity(Dzhkmain.class, StartApp.throughGuide(Jobs.open(hlsydly.class, null))).setup();
		// Polls until UpdateSQLVersion with all-empty arguments returns a non-empty string, taken
		// here as the config from the first launch having been stored.
		Jobs.waitFor(() -> app.UpdateSQLVersion("", "", "", "", "", "", "").length() > 0);
		String target = app.c_pub_webdomain_m + "/help/hyfw.asp";
		hlsydly a = Jobs.open(hlsydly.class, null);
		assertTrue(a.findViewById(R.id.hlsydlymain_img).isShown());
		assertTrue(a.findViewById(R.id.hlsydly_more).isShown());
		assertTrue(a.findViewById(R.id.hlsydly_skip).isShown());
		a.findViewById(R.id.hlsydly_more).performClick();
		Intent next = Jobs.started(a);
		assertEquals(Dzhkmain.class.getName(), next.getComponent().getClassName());
		// c_in_type "1" with the address in c_in_value is what makes Dzhkmain open that address in
		// WebShow, as the last assertions check.
		assertEquals("1", next.getStringExtra("c_in_type"));
		assertEquals(target, next.getStringExtra("c_in_value"));
		assertTrue(a.isFinishing());
		Dzhkmain home = Robolectric.buildActivity(Dzhkmain.class, next).setup().get();
		next = Jobs.started(home);
		assertEquals(WebShow.class.getName(), next.getComponent().getClassName());
		assertEquals(target, next.getStringExtra("c_cur_url"));
	}

	// 已登录、没有启动图片: 不显示引导页, 2 秒后进首页
	@Test
	public void loggedInUserGoesHomeAfterTwoSeconds() {
		agreed();
		// checktablecolumn runs before test01 is stored through the 40-argument UpdateSQLUser.
		app.checktablecolumn();
		app.UpdateSQLUser("test01", "13800000001", "", "测试用户", "", "", "", "女", "", "", "", "", "", "", 1, 1, "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "0", "0", "", "", "", "");
		hlsydly a = Jobs.open(hlsydly.class, null);
		assertFalse(a.findViewById(R.id.whatsnew_viewpager).isShown());
		assertFalse(a.findViewById(R.id.hlsydly_more).isShown());
		// Right after opening nothing has been started; the move to home only appears once the
		// main looper is advanced two seconds.
		assertEquals(null, Jobs.started(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = Jobs.started(a);
		assertEquals(Dzhkmain.class.getName(), next.getComponent().getClassName());
		// An empty c_in_type is a plain start of home; c_pub_cur_user shows test01 was taken as
		// logged in.
		assertEquals("", next.getStringExtra("c_in_type"));
		assertEquals("test01", app.c_pub_cur_user);
	}

	/**
	 * commit writes synchronously, so the flag is in place before the screen is opened and reads
	 * it.
	 */
	private void agreed() {
		app.getSharedPreferences("user_yszc", 0).edit().putInt("user_one", 1).commit();
	}
}
