/*
 * Tests the promo page list ListmainCJ, opened with type 1 and a tag, and the page picker
 * ListmainCJPage, opened with the extras HKMBShow passes. Both share one grid layout. titles()
 * waits for an exact count, idles once more and returns the titles in order, and row() builds one
 * cell. Tests cover browsing, the mine/all switch, membership prompts and an admin saving a
 * template on the server. They also cover pull refresh after reseeding the server, and picking a
 * page whose answer goes into the Hlcj_Page preferences.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

// 动态宣传页(ListmainCJ)和添加页面(ListmainCJPage, HKMBShow 的参数)
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListmainCJJobsTest {
	private pubapplication app;
	/**
	 * Server base URL after Jobs.server rewrote it, used to build expected URLs.
	 */
	private String c_base;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
		// A logged-in user. The membership test first expects this user to be sent to payment,
		// then sets the VIP flag itself.
		app.c_pub_cur_user = "junit31";
		c_base = app.c_pub_webdomain_m;
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private ListmainCJ openCJ(String tag) {
		return Jobs.open(ListmainCJ.class, Jobs.bundle("c_in_type", "1", "c_in_tag", tag));
	}

	// HKMBShow 添加页面按钮的参数
	private ListmainCJPage openPage(String type, String yycjid) {
		// Scene 1001 in 1002 is fixed; only the type and the existing scene id vary, and the id
		// selects which page set the server returns.
		return Jobs.open(ListmainCJPage.class, Jobs.bundle("c_go_hlid", "1002", "c_go_type", type, "c_go_cjid", "1001", "c_go_yycjid", yycjid));
	}

	private GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.lview_listmaincj);
	}

	private List<String> titles(Activity a, int count) {
		GridView list = grid(a);
		Jobs.waitFor(() -> list.getAdapter().getCount() == count);
		// One more round lets work posted after the count settles finish before the titles are
		// read.
		Jobs.idle(100);
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			t.add(((ListViewModel) list.getAdapter().getItem(i)).list_model_title);
		}
		return t;
	}

	private View row(Activity a, int i) {
		return grid(a).getAdapter().getView(i, null, grid(a));
	}

	private String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// 全部宣传页, 点图片在 WebShow 打开(可分享)
	@Test
	public void browsePromoPagesAndView() {
		ListmainCJ a = openCJ("");
		// With no tag the sort bar stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.lay_listmaincj_sort).getVisibility());
		assertEquals(5, titles(a, 5).size());
		row(a, 0).findViewById(R.id.img_listmainviewcj_pic).performClick();
		Intent w = Jobs.started(a);
		assertEquals(WebShow.class.getName(), w.getComponent().getClassName());
		// The viewer gets the base URL plus /v/ and the page id 7001, and c_share 1.
		assertEquals(c_base + "/v/7001", w.getStringExtra("c_cur_url"));
		assertEquals(1, w.getIntExtra("c_share", 0));
	}

	// 按标签(招聘): "我的"列自己的(还没有), "全部"列该标签的
	@Test
	public void tagListMineAndAll() {
		ListmainCJ a = openCJ("42");
		assertEquals("人员招聘", Jobs.text(a, R.id.txt_listmaincj_title));
		assertEquals("[招聘启事]", titles(a, 1).toString());
		// Button a lists the user's own pages for this tag. The user has none, so the no-data
		// frame appears and the adapter empties.
		a.findViewById(R.id.btn_listmaincj_a).performClick();
		Jobs.waitFor(() -> a.findViewById(R.id.flay_listmaincj_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, grid(a).getAdapter().getCount());
		a.findViewById(R.id.btn_listmaincj_b).performClick();
		assertEquals("[招聘启事]", titles(a, 1).toString());
	}

	// 自己制作: 非会员去开通(UserAdDZ, 个人会员价); 会员提示用电脑制作
	@Test
	public void createOwnNeedsMembership() {
		ListmainCJ a = openCJ("44");
		titles(a, 1);
		a.findViewById(R.id.ray_listmaincj_add).performClick();
		// Confirming the prompt opens UserAdDZ with lb 8, grade 1 and price 98.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle(10);
		Intent pay = Jobs.started(a);
		assertEquals(UserAdDZ.class.getName(), pay.getComponent().getClassName());
		assertEquals(8, pay.getIntExtra("c_go_lb", 0));
		assertEquals("1", pay.getStringExtra("c_go_grade"));
		assertEquals("98", pay.getStringExtra("c_go_price"));
		// 测试自己把用户当作 VIP
		app.c_pub_cur_uservip = "1";
		// With the VIP flag set, the same button shows a dialog naming the user's account instead
		// of opening payment.
		a.findViewById(R.id.ray_listmaincj_add).performClick();
		assertTrue(dialogText().startsWith("您已是VIP会员，请用你的会员帐号：junit31"));
	}

	// 管理员从登录页登录, 把婚礼宣传页存为自己的模板(服务器存 lb 43), 再存提示已创建, "我的"里列出
	@Test
	public void adminSavesPageAsTemplate() throws Exception {
		app.c_pub_cur_user = "";
		UserLogin l = Jobs.open(UserLogin.class, null);
		// Logs in through the real login screen with the illegal_cuser resource and 123456. The
		// screen finishes when done and the server's answer sets admin03.
		UserLoginJobsTest.login(l, app.getString(R.string.illegal_cuser), "123456", false);
		Jobs.waitFor(l::isFinishing);
		assertEquals("admin03", app.c_pub_cur_user);
		ListmainCJ a = openCJ("28");
		assertEquals("[婚礼请柬H5]", titles(a, 1).toString());
		// The add-template button shows on this unsaved page for the admin; after saving, the page
		// under 'mine' hides it.
		View add = row(a, 0).findViewById(R.id.btn_listmainviewcj_addmb);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		Jobs.waitFor(() -> "创建成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The cjsaves log is URL-decoded and wrapped in &, so each key=value matches whole:
		// &c_lb=43& cannot match c_lb=430.
		String saved = "&" + URLDecoder.decode(new String(Files.readAllBytes(new File(Jobs.c_data, "cjsaves.log").toPath()), StandardCharsets.UTF_8), "utf-8").trim() + "&";
		assertTrue(saved, saved.contains("&c_lb=43&") && saved.contains("&c_uid=admin03&") && saved.contains("&c_title=婚礼请柬H5&"));
		// A second click finds the saved copy and only toasts that it already exists.
		add.performClick();
		Jobs.waitFor(() -> "已创建！请不要重复创建。".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.btn_listmaincj_a).performClick();
		assertEquals("[婚礼请柬H5]", titles(a, 1).toString());
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.btn_listmainviewcj_addmb).getVisibility());
	}

	// 看过全部宣传页后再进招聘(42)只列招聘的; 服务器有了新页, 下拉刷新重新读取
	@Test
	public void taggedListAfterGeneralListAndPullRefresh() throws Exception {
		ListmainCJ all = openCJ("");
		// Loads the untagged list first, so the tagged screen must not show its five pages.
		titles(all, 5);
		ListmainCJ a = openCJ("42");
		assertEquals("[招聘启事]", titles(a, 1).toString());
		// Writes one new page tagged 42 into wcjpages. The restart on the same port makes the
		// server read it while the app's URL fields stay valid.
		Files.write(new File(Jobs.c_data, "wcjpages.log").toPath(), "c_id=7009&c_cjid=8009&c_type=1&c_tag=42&c_name=新招聘&c_pic=0&c_cjtj=0&c_count=0\n".getBytes(StandardCharsets.UTF_8));
		int port = StandInServer.port();
		StandInServer.stop();
		StandInServer.start(port);
		// Calling onSnapToTop directly starts the refresh. The note switches to the loading text
		// at once, then the list rereads and holds both pages.
		a.onSnapToTop();
		assertEquals(a.getString(R.string.note_pull_loading), Jobs.text(a, R.id.pull_note));
		assertEquals("[招聘启事, 新招聘]", titles(a, 2).toString());
	}

	// 添加页面(类型2): 已有的页提示不能重复; 选第2页确认后经 Hlcj_Page 交回(页面 id)
	@Test
	public void pickPageAnswersThroughPrefs() {
		ListmainCJPage a = openPage("2", "5001");
		assertEquals("添加页面", Jobs.text(a, R.id.txt_listmaincj_title));
		assertEquals("[封面, 第2页, 第3页, 第4页]", titles(a, 4).toString());
		// Cell 0 is a page the scene already has, so the picker refuses it with a dialog.
		row(a, 0).findViewById(R.id.img_listmainviewcj_pic).performClick();
		assertEquals("该页不能重复！", dialogText());
		row(a, 1).findViewById(R.id.img_listmainviewcj_pic).performClick();
		Jobs.idle(10);
		assertEquals("请确认要添加该页(第2页)吗？", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle(10);
		SharedPreferences p = a.getSharedPreferences("Hlcj_Page", Context.MODE_PRIVATE);
		// For type 2 the answer is the chosen page's id, 6 for 第2页 of scene 5001, with its picture
		// URL and flag 1. The screen then finishes with RESULT_OK.
		assertEquals("6", p.getString("page_num", ""));
		assertEquals(c_base + "/files/pic/page5001_2_160x240.jpg", p.getString("page_pic", ""));
		assertEquals("1", p.getString("page_flag", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	// 其它类型读 lb 47, 交回页码; 没有页面时显示"暂时没有页面"
	@Test
	public void pickPageOtherTypeAndEmptyScene() {
		ListmainCJPage a = openPage("1", "5000");
		titles(a, 4);
		row(a, 2).findViewById(R.id.img_listmainviewcj_pic).performClick();
		Jobs.idle(10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idle(10);
		// For type 1 the answer is the page number, so cell 2 gives 3.
		assertEquals("3", a.getSharedPreferences("Hlcj_Page", Context.MODE_PRIVATE).getString("page_num", ""));
		// Clearing the cached page XML forces a fresh read, and for scene 5999 the server returns
		// no pages.
		app.c_cur_tmp_webcjpagexml = "";
		ListmainCJPage b = openPage("1", "5999");
		Jobs.waitFor(() -> b.findViewById(R.id.flay_listmaincj_nodata).getVisibility() == View.VISIBLE);
		assertEquals("暂时没有页面", Jobs.text(b, R.id.txt_listmaincj_nodata));
	}
}
