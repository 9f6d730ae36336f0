/*
 * Checks the order list ListmainDZXSPBM against three orders seeded in setUp: row text for each
 * pay and made state, reload after an order is saved, reopening unfinished orders, watching,
 * sharing and deleting. Payment state follows from whether payments.log has a row for the order
 * id, so 5001 is unpaid while 5002 and 5003 are paid. open() waits both for the expected row count
 * and for the loading overlay to hide before returning.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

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

// 我的定制视频(ListmainDZXSPBM): 订单列表、观看、分享、删除、回到未完成的定制
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListmainDZXSPBMJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		app.c_pub_cur_user = "test01";
		// 订单: 5001 未支付未制作, 5002 已支付已制作, 5003 已支付待合成; 支付记录由测试写入
		String tmp_o = "&c_uid=test01&c_linkid=2001&c_adtxt=视频：生日祝福视频&c_yjprice=10&c_type=2&c_zzfs=2&c_date=2024-01-0";
		Files.write(new File(Jobs.c_data, "orders.log").toPath(), ("c_id=5001" + tmp_o + "1&c_url=&c_flag=0\n"
				+ "c_id=5002" + tmp_o + "2&c_url=@/files/media/sp2001.mp4&c_flag=1\n"
				+ "c_id=5003" + tmp_o + "3&c_url=&c_flag=0\n").getBytes("utf-8"));
		Files.write(new File(Jobs.c_data, "payments.log").toPath(), ("c_bmid=5002&c_uid=test01&c_price=10\n"
				+ "c_bmid=5003&c_uid=test01&c_price=10\n").getBytes("utf-8"));
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// ListmainDZSP "我的定制" 的参数
	private ListmainDZXSPBM open(String type, String user, int rows) {
		// Returns only after exactly rows items are listed and the loading text is hidden, so an
		// empty list also counts as loaded.
		ListmainDZXSPBM a = Jobs.open(ListmainDZXSPBM.class, Jobs.bundle("c_in_type", type, "c_in_user", user));
		ListView l = (ListView) a.findViewById(R.id.lview_usermonerylist);
		Jobs.waitFor(() -> l.getAdapter().getCount() == rows && !a.findViewById(R.id.txt_loadshow_background).isShown());
		return a;
	}

	private static ListView list(ListmainDZXSPBM a) {
		return (ListView) a.findViewById(R.id.lview_usermonerylist);
	}

	// 列表最新在前: 0=5003, 1=5002, 2=5001
	private static View row(ListmainDZXSPBM a, int i) {
		// Builds a fresh detached view for the position, reflecting the adapter's current data.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	private static String txt(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsOrdersWithPayState() {
		ListmainDZXSPBM a = open("1", "test01", 3);
		assertEquals("我的定制视频", Jobs.text(a, R.id.txt_usermonerylist_title));
		assertEquals("￥10(已支付) ", txt(row(a, 0), R.id.txt_listmainview_date));
		// A paid order without a video offers "合成" to render.
		assertEquals("合成", txt(row(a, 0), R.id.txt_listmainview_show));
		// A made order offers download.
		assertEquals("下载", txt(row(a, 1), R.id.txt_listmainview_bm));
		assertEquals("￥10(未支付) ", txt(row(a, 2), R.id.txt_listmainview_date));
		assertEquals("定制", txt(row(a, 2), R.id.txt_listmainview_show));
		// 企业定制只列已制作的; 没有订单时显示提示
		assertEquals(1, list(open("2", "test01", 1)).getAdapter().getCount());
		// agent01 owns no orders, so the empty-state panel and its help button show.
		ListmainDZXSPBM none = open("1", "agent01", 0);
		Jobs.waitFor(() -> none.findViewById(R.id.flay_usermonerylist_nodata).isShown());
		none.findViewById(R.id.btn_usermonerylist_rwmx).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("一、先下载某个小视频"));
	}

	// 定制页提交或保存后(c_cur_tmp_zfshow_flag)回到列表时重新读取
	@Test
	public void reloadsOnReturnAfterOrderSaved() throws Exception {
		// A controller is used so the test can drive pause and resume directly.
		ActivityController<ListmainDZXSPBM> c = Robolectric.buildActivity(ListmainDZXSPBM.class,
				new Intent(app, ListmainDZXSPBM.class).putExtras(Jobs.bundle("c_in_type", "1", "c_in_user", "test01"))).setup();
		Jobs.waitFor(() -> list(c.get()).getAdapter().getCount() == 3);
		Map<String, String> m = new HashMap<String, String>();
		m.put("c_lb", "33");
		m.put("c_uid", "test01");
		m.put("c_linkid", "2005");
		m.put("c_adtxt", "视频：宝宝成长视频");
		m.put("c_yjprice", "0");
		m.put("c_downurl", "");
		m.put("c_zzfs", "2");
		m.put("c_type", "2");
		// Adds a fourth order through lb 33 without going through the screen.
		pubfunc.sendPostRequest(app.c_pub_webdomain_m + app.c_save_pubdata_m_url, m, "utf-8", 6);
		// Without c_cur_tmp_zfshow_flag, resuming does not reload, so the list stays at 3.
		c.pause().resume();
		Jobs.idle(100);
		assertEquals(3, list(c.get()).getAdapter().getCount());
		app.c_cur_tmp_zfshow_flag = true;
		c.pause().resume();
		// With the flag set, resuming reloads to 4 rows and resets the flag.
		Jobs.waitFor(() -> list(c.get()).getAdapter().getCount() == 4);
		assertTrue(!app.c_cur_tmp_zfshow_flag);
	}

	@Test
	public void reopensUnfinishedOrders() {
		ListmainDZXSPBM a = open("1", "test01", 3);
		// Row 2 is unpaid order 5001, so the customisation screen opens with payflag 0.
		row(a, 2).findViewById(R.id.txt_listmainview_show).performClick();
		Intent i = Jobs.started(a);
		assertEquals(ListmainDZSPBMMX.class.getName(), i.getComponent().getClassName());
		assertEquals("5001", i.getStringExtra("c_go_bmid"));
		assertEquals("2001", i.getStringExtra("c_go_xspid"));
		assertEquals("2", i.getStringExtra("c_go_mbzzfs"));
		assertEquals(0, i.getIntExtra("c_go_payflag", -1));
		row(a, 0).findViewById(R.id.txt_listmainview_show).performClick();
		// Row 0 is paid order 5003, so it reopens with payflag 1.
		assertEquals(1, Jobs.started(a).getIntExtra("c_go_payflag", -1));
	}

	@Test
	public void watchesMadeVideoOnPageOrInPlayer() {
		// With value "1", clicking a made order opens its share page in WebShow; with "0" it plays
		// inside the screen.
		app.c_cur_sy_isspdzfx = "1";
		ListmainDZXSPBM a = open("1", "test01", 3);
		list(a).performItemClick(row(a, 1), 1, 1);
		Intent i = Jobs.started(a);
		assertEquals(WebShow.class.getName(), i.getComponent().getClassName());
		// The page URL combines order id, user and the app name string:
		// /spdz/info_5002_test01~a<name_lm>.html.
		assertEquals(app.c_pub_webdomain_m + "/spdz/info_5002_test01~a" + a.getString(R.string.name_lm) + ".html", i.getStringExtra("c_cur_url"));
		app.c_cur_sy_isspdzfx = "0";
		list(a).performItemClick(row(a, 1), 1, 1);
		assertTrue(a.findViewById(R.id.vdo_viewshow).isShown());
		assertTrue(a.findViewById(R.id.btn_frameviewshow_share).isShown());
		// 没有视频的订单不能观看
		a.findViewById(R.id.btn_frameviewshow_queren).performClick();
		// Order 5001 has an empty c_url, so clicking it shows no player.
		list(a).performItemClick(row(a, 2), 2, 2);
		assertTrue(!a.findViewById(R.id.vdo_viewshow).isShown());
	}

	@Test
	public void sharesDownloadedVideoToMoments() {
		app.c_cur_sy_isspdzfx = "0";
		app.c_cur_jf_iszzfw = "1";
		ListmainDZXSPBM a = open("1", "test01", 3);
		list(a).performItemClick(row(a, 1), 1, 1);
		a.findViewById(R.id.btn_frameviewshow_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Item 1 of the share dialog needs a local copy, so nothing starts before the video is
		// downloaded.
		assertEquals(null, Jobs.started(a));// 还没有下载
		// 下载到手机后, 朋友圈进入压缩转发
		row(a, 1).findViewById(R.id.txt_listmainview_bm).performClick();
		list(a).performItemClick(row(a, 1), 1, 1);
		a.findViewById(R.id.btn_frameviewshow_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent i = Jobs.started(a);
		// After the download, SPYSCL gets the local file path, which must be non-empty.
		assertEquals(SPYSCL.class.getName(), i.getComponent().getClassName());
		assertTrue(new File(i.getStringExtra("c_go_url")).length() > 0);
		// 微信方式分享: 本机没有微信
		app.c_cur_sy_isspdzfx = "2";
		list(a).performItemClick(row(a, 1), 1, 1);
		a.findViewById(R.id.btn_frameviewshow_share).performClick();
		// With value "2", item 0 shares through WeChat, which is not installed, so only the toast
		// appears.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("您还没有安装微信，无法分享！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesOnlyUnpaidEmptyOrder() {
		ListmainDZXSPBM a = open("1", "test01", 3);
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), row(a, 1), 1, 1);
		// Made or paid orders cannot be deleted.
		assertEquals("对不起，已经定制的或已支付的小视频，不能删除！", ShadowToast.getTextOfLatestToast());
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), row(a, 2), 2, 2);
		// Item 0 of the dialog deletes unpaid empty order 5001, leaving two rows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Jobs.waitFor(() -> list(a).getAdapter().getCount() == 2);
		assertEquals("恭喜，操作成功！", ShadowToast.getTextOfLatestToast());
	}
}
