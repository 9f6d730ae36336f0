/*
 * Checks the row buttons of ListMasterAdapter through three list screens that use it: HKZfydz text
 * rows, ListmainDZXSPBM video order rows and UserDLZRList transfer rows. Where a test needs its
 * own data, it seeds server tables by writing .log files into the data directory. Each test opens
 * the screen with the extras its caller would pass and builds the wanted row through the adapter.
 * It then clicks a button and checks the alert, the clipboard, the launched intent or the records
 * log the server wrote.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

// 列表行(ListMasterAdapter): 段子行的复制/分享/打开贺卡, 定制视频订单行的下载/合成/定制/付费, 转让记录行打开网页; 都经用它的列表页打开
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListMasterAdapterJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		// Loads the server config into the application the way the home screen does, so the list
		// screens see the same settings as after a real start.
		app.readwebauyousetdatatoxml(app.readwebauyousetdata()); // 首页启动时读的配置
		// The seeded orders and transfers below carry this same user id in c_uid.
		app.c_pub_cur_user = "test01";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Overwrites the server table file with the given lines rather than appending. Each line is
	 * one record of &-joined key=value pairs.
	 */
	private void log(String table, String lines) throws Exception {
		Files.write(new File(Jobs.c_data, table + ".log").toPath(), lines.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns the server's log for a table, or empty text if the server has not written it, so
	 * contains checks just fail.
	 */
	private String data(String table) throws Exception {
		File f = new File(Jobs.c_data, table + ".log");
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	// 列表页里编号为 id 的那一行
	private View row(Activity a, ListMasterAdapter adapter, String id) {
		// The three screens share the list id lview_usermonerylist. The row is a fresh view from
		// getView with no recycled view, so it can be clicked without being laid out.
		ListView list = (ListView) a.findViewById(R.id.lview_usermonerylist);
		// Waits for the first page from the server before searching, since the adapter starts
		// empty.
		Jobs.waitFor(() -> adapter.getCount() > 0);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (id.equals(((ListViewModel) adapter.getItem(i)).list_model_id)) {
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + id);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent click(Activity a, View row, int id) {
		row.findViewById(id).performClick();
		// Returns the next started intent, or null if the click launched nothing. A launch of an
		// undeclared activity of this app fails inside Jobs.started.
		return Jobs.started(a);
	}

	// 祝福语列表(首页的打开参数): 复制到剪切板, 分享(系统分享并记一次), 有关联贺卡的打开贺卡海报, 没有的打开文字配图
	@Test
	public void textRowsCopyShareAndOpen() throws Exception {
		HKZfydz a = Jobs.open(HKZfydz.class, Jobs.bundle("c_go_fs", 1, "c_go_sort", "2,7", "c_go_xl", "", "c_go_title", "祝福语", "c_go_tag", ""));
		View r1 = row(a, a.adapter, "1");
		assertEquals("新年快乐，万事如意！", text(r1, R.id.txt_listmainviewdz_title));
		assertEquals("祝福", text(r1, R.id.txt_listmainviewdz_sort));
		// Row 1 has no linked card and shows the tstb frame; row 2 below has a link, hides that
		// frame and opens a card instead.
		assertEquals(View.VISIBLE, r1.findViewById(R.id.fLay_listmainviewdz_tstb).getVisibility());
		r1.findViewById(R.id.txt_listmainviewdz_fz).performClick();
		ClipboardManager tmp_clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("新年快乐，万事如意！", tmp_clip.getPrimaryClip().getItemAt(0).getText().toString());
		// Copy confirms with an alert whose message begins with this text.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("内容已复制到剪切板中"));
		Intent tmp_share = click(a, r1, R.id.txt_listmainviewdz_ct);
		assertEquals(Intent.ACTION_CHOOSER, tmp_share.getAction());
		assertEquals("新年快乐，万事如意！", ((Intent) tmp_share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// Sharing is logged on the server as a records line with c_lb=29 and the row id. Matching
		// c_rid=1& with the trailing & keeps ids such as 10 from matching.
		assertTrue(data("records").contains("c_lb=29"));
		assertTrue(data("records").contains("c_rid=1&"));
		Intent tmp_pic = click(a, r1, R.id.txt_listmainviewdz_jt);
		assertEquals(HKpiczfy.class.getName(), tmp_pic.getComponent().getClassName());
		// Without a linked card, the row's text goes to the text-picture screen as c_go_text.
		assertEquals("新年快乐，万事如意！", tmp_pic.getStringExtra("c_go_text"));
		View r2 = row(a, a.adapter, "2");
		assertEquals(View.GONE, r2.findViewById(R.id.fLay_listmainviewdz_tstb).getVisibility());
		Intent tmp_card = click(a, r2, R.id.txt_listmainviewdz_jt);
		assertEquals(HKHBView.class.getName(), tmp_card.getComponent().getClassName());
		assertEquals("1001", tmp_card.getStringExtra("c_in_linkid"));
		assertEquals(4, tmp_card.getIntExtra("c_in_fs", 0));
		assertEquals("8", tmp_card.getStringExtra("c_in_sort"));
		assertEquals("0", tmp_card.getStringExtra("c_in_flag"));
		assertEquals("祝你生日快乐，天天开心！", tmp_card.getStringExtra("c_in_loctext"));
	}

	// 我的定制视频(视频首页"我"的参数): 未支付的去定制, 已支付的去合成, 其它种类未支付的去付款, 做好的可下载, 出错的显示原因
	@Test
	public void videoOrderRowsButtons() throws Exception {
		// Fields shared by all seeded orders. Each order below varies only c_id, c_type, c_flag
		// and its extra fields.
		String tmp_order = "c_uid=test01&c_linkid=2001&c_adtxt=生日视频&c_yjprice=10&c_zzfs=1&c_date=2026-01-02 10:00:00";
		// Orders 3001 and 3002 are type 2 and unpaid, 3003 is type 2 and finished with a media
		// URL, 3004 is type 1, and 3005 is type 4 with a reason in c_dzyy.
		log("orders", "c_id=3001&" + tmp_order + "&c_type=2&c_flag=0\n" + "c_id=3002&" + tmp_order + "&c_type=2&c_flag=0\n"
				+ "c_id=3003&" + tmp_order + "&c_type=2&c_flag=1&c_url=@/files/media/order3003.mp4\n" + "c_id=3004&" + tmp_order + "&c_type=1&c_flag=0\n"
				+ "c_id=3005&" + tmp_order + "&c_type=4&c_flag=0&c_dzyy=照片不清楚\n");
		// A payment for 3002 makes that row show as paid and changes its button from 定制 to 合成.
		log("payments", "c_bmid=3002&c_uid=test01&c_price=10\n");
		ListmainDZXSPBM a = Jobs.open(ListmainDZXSPBM.class, Jobs.bundle("c_in_type", "1", "c_in_user", "test01"));
		View r1 = row(a, a.adapter, "3001");
		// The line is the c_yjprice value, the paid state taken from the payments table, and a
		// trailing space.
		assertEquals("￥10(未支付) ", text(r1, R.id.txt_listmainview_date));
		assertEquals("定制", text(r1, R.id.txt_listmainview_show));
		Intent tmp_make = click(a, r1, R.id.txt_listmainview_show);
		assertEquals(ListmainDZSPBMMX.class.getName(), tmp_make.getComponent().getClassName());
		assertEquals("3001", tmp_make.getStringExtra("c_go_bmid"));
		assertEquals("2001", tmp_make.getStringExtra("c_go_xspid"));
		// c_go_payflag tells the next screen whether the order is paid: 0 here and 1 for 3002
		// below.
		assertEquals(0, tmp_make.getIntExtra("c_go_payflag", -1));
		View r2 = row(a, a.adapter, "3002");
		assertEquals("￥10(已支付) ", text(r2, R.id.txt_listmainview_date));
		assertEquals("合成", text(r2, R.id.txt_listmainview_show));
		assertEquals(1, click(a, r2, R.id.txt_listmainview_show).getIntExtra("c_go_payflag", -1));
		// An unpaid type 1 order goes to UserAdDZ with lb 10, the order id as c_go_grade and the
		// order price.
		Intent tmp_pay = click(a, row(a, a.adapter, "3004"), R.id.txt_listmainview_show);
		assertEquals(UserAdDZ.class.getName(), tmp_pay.getComponent().getClassName());
		assertEquals(10, tmp_pay.getIntExtra("c_go_lb", 0));
		assertEquals("3004", tmp_pay.getStringExtra("c_go_grade"));
		assertEquals("10", tmp_pay.getStringExtra("c_go_price"));
		View r5 = row(a, a.adapter, "3005");
		// Order 3005 gets no action button; its reason fills the content line instead.
		assertEquals(View.GONE, r5.findViewById(R.id.txt_listmainview_show).getVisibility());
		assertEquals("照片不清楚", text(r5, R.id.txt_listmainview_content));
		View r3 = row(a, a.adapter, "3003");
		assertEquals("下载", text(r3, R.id.txt_listmainview_bm));
		assertEquals(View.VISIBLE, r3.findViewById(R.id.txt_listmainview_bm).getVisibility());
		// Download is offered only on the finished order. Clicking it confirms with an alert and
		// logs a records line with c_lb=32 for that order.
		r3.findViewById(R.id.txt_listmainview_bm).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("小视频已下载到您的手机上"));
		assertTrue(data("records").contains("c_lb=32"));
		assertTrue(data("records").contains("c_rid=3003&"));
	}

	// 转让记录(代理下线列表打开的参数): 点记录打开转出的相册网页
	@Test
	public void transferRowOpensAlbumPage() throws Exception {
		// Album 2101 belongs to member01, and transfer 1 from test01 points at it through c_cjid.
		log("albums", "c_id=2101&c_uid=member01&c_hlid=1025&c_type=2&c_sort=1&c_title=我们的婚礼&c_showurl=U8T2101\n");
		log("transfers", "c_id=1&c_uid=test01&c_touid=member01&c_hlid=1025&c_cjid=2101&c_title=我们的婚礼&c_type=2&c_date=2026-01-02 10:00:00\n");
		UserDLZRList a = Jobs.open(UserDLZRList.class, Jobs.bundle("c_go_lm", "", "c_go_lmid", ""));
		View r = row(a, a.adapter, "1");
		// The title joins the receiving user and the album title.
		assertEquals("转给：member01 → 我们的婚礼", text(r, R.id.txt_listmainview_title));
		Intent tmp_web = click(a, r, R.id.Lay_listmainview_text);
		assertEquals(WebShow.class.getName(), tmp_web.getComponent().getClassName());
		// The page text at the opened URL, read with pubfunc.getContent, must contain the album
		// title.
		assertTrue(pubfunc.getContent(tmp_web.getStringExtra("c_cur_url"), "utf-8", 6).contains("我们的婚礼"));
	}
}
