/*
 * Robolectric tests for the FindView screen, run against the test server that Jobs.server starts
 * in setUp and tearDown stops. Each test first seeds server data, then opens the screen through
 * open(), which runs the app's own settings reader before launching FindView. Rows are then
 * clicked through click(), which returns the next started intent, or null when the click only
 * showed a toast or dialog. The first test checks where each clicked row goes under default
 * settings. The second adds config lines that hide rows, close a column and enable task-menu
 * items, then walks through the login, membership and task-menu prompts.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.MD5;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 发现页: 服务器配置的菜单标识决定显示哪些行, 每行打开的页面; 登录、VIP、合作任务菜单的判断
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class FindViewJobsTest {
	private pubapplication app;
	/**
	 * Value of the app string name_lm; expected URLs embed it right after c_app=a.
	 */
	private String lm;

	@Before
	public void setUp() throws Exception {
		// Jobs.server starts the server and hands back the application whose fields the tests set
		// directly.
		app = Jobs.server();
		lm = app.getString(R.string.name_lm);
		// test01 is logged in by default and appears in expected URLs, such as user=test01 in the
		// qwtp page address.
		app.c_pub_cur_user = "test01";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void rowsOpenTheirScreens() {
		FindView a = open();
		Intent next = click(a, R.id.lay_findview_cyht);
		// Class name and extra are joined with "/" so that one assertion checks both the target
		// screen and its c_in_type of 1.
		assertEquals(ListmainCYQ.class.getName() + "/1", next.getComponent().getClassName() + "/" + next.getStringExtra("c_in_type"));
		assertEquals(ListmainDZSP.class.getName(), click(a, R.id.lay_findview_gxdz).getComponent().getClassName());
		next = click(a, R.id.lay_findview_qwtp);
		assertEquals(WebShow.class.getName(), next.getComponent().getClassName());
		assertEquals(app.c_pub_webdomain_m + "/mpmob/qwtp.asp?c_app=a" + lm + "&user=test01", next.getStringExtra("c_cur_url"));
		next = click(a, R.id.lay_findview_wzsp);
		assertEquals(Listmain.class.getName() + "/13", next.getComponent().getClassName() + "/" + next.getStringExtra("c_in_wzsort"));
		assertEquals(ListmainHD.class.getName(), click(a, R.id.lay_findview_wshd).getComponent().getClassName());
		assertEquals(ListmainRW.class.getName(), click(a, R.id.lay_findview_zqrw).getComponent().getClassName());
		// Without a card record for test01 this row still opens UserCard, but it first shows the
		// toast checked on the next line.
		assertEquals(UserCard.class.getName(), click(a, R.id.lay_findview_wmphb).getComponent().getClassName());
		assertEquals("您还没有开通微名片！先进入名片信息编辑。", ShadowToast.getTextOfLatestToast());
		next = click(a, R.id.lay_findview_pyqhb);
		// getIntExtra falls back to 0, so a missing c_go_lb fails as 0 rather than passing;
		// without a card the row uses type 3.
		assertEquals(WxpyqAdd.class.getName() + "/3", next.getComponent().getClassName() + "/" + next.getIntExtra("c_go_lb", 0));
		next = click(a, R.id.img_findview_return);
		assertEquals(Hlqjmain.class.getName(), next.getComponent().getClassName());
		// The return button brings an existing Hlqjmain to the front with the reorder flag instead
		// of stacking a new one.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
	}

	// 行按标识隐藏; 未登录只提示; 关闭的栏目提示; 非 VIP 去开通页面; 合作任务菜单按开放的项打开; 开通名片后发名片红包
	@Test
	public void flagsLoginVipAndTaskMenu() throws Exception {
		// Each data() call appends one key/value line to config.log; with this menu flag value the
		// assertions expect qwtp, wzsp and wshd hidden and zqrw shown.
		data("config", "c_key=c_dhcd_flag&c_value=|hyfw|dz|xy|rw|hb|");
		// c_show_iscyq set to 0 is what makes the cyht row answer with the closed-column dialog
		// below.
		data("config", "c_key=c_show_iscyq&c_value=0");
		// With this c_adcoop value, task-menu item 1 opens a page and item 2 only shows a toast.
		data("config", "c_key=c_adcoop&c_value=24");
		Map<String, String> card = new HashMap<String, String>();
		card.put("c_model", "4");
		card.put("cuserno", "test01");
		card.put("ccompname", "测试公司");
		// Posting model 4 with a company name gives test01 a card record on the server, which
		// answers "1" on success; readwebuseraddata loads it later on.
		assertEquals("1", pubfunc.sendPostRequest(app.c_pub_webdomain_m + app.c_update_user_url, card, "utf-8", 6));
		// Logged out before opening, so the first cyht click is stopped at the login check.
		app.c_pub_cur_user = "";
		FindView a = open();
		assertFalse(a.findViewById(R.id.lay_findview_qwtp).isShown());
		assertFalse(a.findViewById(R.id.lay_findview_wzsp).isShown());
		assertFalse(a.findViewById(R.id.lay_findview_wshd).isShown());
		assertTrue(a.findViewById(R.id.lay_findview_zqrw).isShown());
		assertNull(click(a, R.id.lay_findview_cyht));
		assertEquals("请先登录注册！", ShadowToast.getTextOfLatestToast());
		// The user is set back without reopening the screen; the next click is judged against the
		// current user.
		app.c_pub_cur_user = "test01";
		assertNull(click(a, R.id.lay_findview_cyht));
		assertEquals("对不起，暂时关闭，不能使用！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(click(a, R.id.lay_findview_wsxy));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("对不起，必须开通普通会员才能查看！", shadowOf(d).getMessage());
		// Accepting the membership dialog opens the membership help page with grade 0 in its
		// query.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs the queued work from the button click before the started intent is read.
		Jobs.idle(0);
		assertTrue(Jobs.started(a).getStringExtra("c_cur_url").contains("/help/hyfw.asp?c_fs=1&c_dj=1&c_grade=0"));
		assertNull(click(a, R.id.lay_findview_zqrw));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Jobs.idle(0);
		// c_ac is the lower-case MD5 of a fixed prefix, the "a"+lm app code and the user id; the
		// test builds it the same way.
		assertEquals(app.c_pub_webdomain_m + "/adcoop/ym.asp?c_app=a" + lm + "&c_uid=test01&c_ac=" + MD5.lowMD5("wyx_youmilist_a" + lm + "test01"),
				Jobs.started(a).getStringExtra("c_cur_url"));
		// Clicked directly because the expected outcome is a menu dialog, not a started screen.
		a.findViewById(R.id.lay_findview_zqrw).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Jobs.idle(0);
		assertEquals("对不起，暂时不能使用！", ShadowToast.getTextOfLatestToast());
		// Loads test01's card data into the app; after that the card row opens WxpyqAdd with
		// c_go_lb 1, instead of the 3 seen without a card.
		app.readwebuseraddata("18", "test01");
		Intent next = click(a, R.id.lay_findview_wmphb);
		assertEquals(WxpyqAdd.class.getName() + "/1", next.getComponent().getClassName() + "/" + next.getIntExtra("c_go_lb", 0));
	}

	// 配置由程序的读取函数从服务器取得, 再打开发现页
	private FindView open() {
		// "@error@" is the reader's failure result; checking for it makes a failed server read
		// fail here rather than later as a wrong row.
		assertFalse(app.readwebauyousetdatatoxml(app.readwebauyousetdata()).equals("@error@"));
		return Jobs.open(FindView.class, null);
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return Jobs.started(a);
	}

	private static void data(String table, String line) throws Exception {
		// Appends the line plus a newline in UTF-8 to <table>.log under Jobs.c_data, creating the
		// file on first use, so repeated calls pile up lines.
		Files.write(new File(Jobs.c_data, table + ".log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
