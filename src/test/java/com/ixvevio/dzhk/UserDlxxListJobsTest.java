package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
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

// 我的下级会员: 列表(翻页、没有时提示), 邀请好友, 发送帐号, 把请柬转让给下级会员, 转让记录
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class UserDlxxListJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		// The settings read from the server are loaded before any screen opens, because the screen
		// reads them.
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
		app.c_pub_cur_user = "agent01";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 下级会员分页显示; 邀请好友打开网页; 发送帐号经微信发给会员
	@Test
	public void subMembersPageInviteAndSendAccount() throws Exception {
		StringBuilder log = new StringBuilder();
		for (int i = 10; i < 30; i++) {
			log.append("c_uid=sub" + i + "&name=sub" + i + "&c_tjuser=agent01&c_isclub=1\n");
		}
		Files.write(new File(Jobs.c_data, "users.log").toPath(), log.toString().getBytes());
		UserDlxxList a = Jobs.open(UserDlxxList.class, members(0, ""));
		ListView list = a.findViewById(R.id.lview_usermonerylist);
		// The first page holds 20 rows. Scrolling with first visible 15, 5 visible and 20 in total
		// reports the end of the list, which loads a second page and brings the count to 22.
		Jobs.waitFor(() -> list.getAdapter().getCount() == 20);
		assertEquals("上面显示的是您的客户或下线会员", Jobs.text(a, R.id.txt_usermonerylist_txlhint));
		// Row views are built straight from the adapter with no recycled view, so each call gives
		// a fresh row to inspect.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("下级会员", ((TextView) row.findViewById(R.id.txt_listmainview_title)).getText().toString());
		assertEquals("会员帐号：member01", ((TextView) row.findViewById(R.id.txt_listmainview_content)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.txt_listmainview_show).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.txt_listmainview_bm).getVisibility());
		shadowOf(list).getOnScrollListener().onScroll(list, 15, 5, 20);
		Jobs.waitFor(() -> list.getAdapter().getCount() == 22);

		a.findViewById(R.id.btn_usermonerylist_rwmx).performClick();
		Intent web = Jobs.started(a);
		assertEquals(WebShow.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("c_cur_url").startsWith(app.c_pub_webdomain_m + "/mpmob/zfjl.asp?c_app=a"));

		// With the share flag unset, confirming the send opens nothing. After c_pub_wxfxfs_flag is
		// set to "1", the same click starts a share intent aimed at the WeChat image share
		// component, with the account line as text.
		row.findViewById(R.id.txt_listmainview_bm).performClick(); // 微信分享(没装微信: 什么也不打开)
		yes();
		assertNull(Jobs.started(a));
		app.c_pub_wxfxfs_flag = "1";
		row.findViewById(R.id.txt_listmainview_bm).performClick();
		yes();
		Intent send = Jobs.started(a);
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("会员帐号：member01"));
	}

	// 转让请柬给下级会员: 相册归会员所有, 按钮收起, 返回时告诉调用页; 转让记录里有这次转让
	@Test
	public void invitationTransferredToSubMember() throws Exception {
		// One album row owned by agent01 is written before the screen opens. After the transfer,
		// the file must end with the same row rewritten to member01.
		Files.write(new File(Jobs.c_data, "albums.log").toPath(), "c_id=7001&c_uid=agent01&c_hlid=1&c_sort=1&c_title=abc&c_showurl=abc7001\n".getBytes());
		UserDlxxList a = Jobs.open(UserDlxxList.class, members(1, "7001"));
		ListView list = a.findViewById(R.id.lview_usermonerylist);
		// In transfer mode the button text changes to the transfer records label, and each row
		// shows the transfer action.
		Jobs.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("转让记录", Jobs.text(a, R.id.btn_usermonerylist_rwmx));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("请柬转让", ((TextView) row.findViewById(R.id.txt_listmainview_show)).getText().toString());
		row.findViewById(R.id.txt_listmainview_show).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("《婚礼请柬》转让给 member01"));
		yes();
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("操作成功！"));
		// Extra idling after the success toast lets the list refresh so the transferred row's
		// button is hidden.
		Jobs.idle(50);
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.txt_listmainview_show).getVisibility());
		assertTrue(Files.readString(new File(Jobs.c_data, "albums.log").toPath()).endsWith("c_uid=member01&c_hlid=1&c_sort=1&c_title=abc&c_showurl=abc7001\n"));

		a.findViewById(R.id.btn_usermonerylist_rwmx).performClick();
		Intent records = Jobs.started(a);
		assertEquals(UserDLZRList.class.getName(), records.getComponent().getClassName());
		UserDLZRList r = Robolectric.buildActivity(UserDLZRList.class, records).setup().get();
		ListView rows = r.findViewById(R.id.lview_usermonerylist);
		Jobs.waitFor(() -> rows.getAdapter().getCount() == 1);
		// The return button reports RESULT_OK to the caller and finishes the screen.
		a.findViewById(R.id.img_usermonerylist_return).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	// 没有下级会员时提示; 服务器连不上时转让失败
	@Test
	public void noMembersAndTransferWithoutServer() {
		// test01 is used as an account whose list comes back empty, so the no-data panel becomes
		// visible.
		app.c_pub_cur_user = "test01";
		UserDlxxList none = Jobs.open(UserDlxxList.class, members(0, ""));
		Jobs.waitFor(() -> none.findViewById(R.id.flay_usermonerylist_nodata).getVisibility() == View.VISIBLE);

		app.c_pub_cur_user = "agent01";
		UserDlxxList a = Jobs.open(UserDlxxList.class, members(1, "7001"));
		ListView list = a.findViewById(R.id.lview_usermonerylist);
		Jobs.waitFor(() -> list.getAdapter().getCount() == 2);
		// The server is stopped after the list has loaded, so only the transfer request fails. The
		// failure toast appears and the row keeps its transfer button.
		StandInServer.stop();
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_listmainview_show).performClick();
		yes();
		Jobs.waitFor(() -> "操作失败！网络不给力，无法联接服务器！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.txt_listmainview_show).getVisibility());
	}

	// 调用页传来的参数: c_go_lb 1为转让请柬(c_go_atid 模板编号, c_go_cjid 相册编号)
	private static Bundle members(int lb, String cjid) {
		// For lb 1, type and atid are "1" and the title is 婚礼请柬; for any other lb they are empty
		// strings. cjid is passed through as given.
		return Jobs.bundle("c_go_lb", lb, "c_go_type", lb == 1 ? "1" : "", "c_go_atid", lb == 1 ? "1" : "", "c_go_cjid", cjid,
				"c_go_title", lb == 1 ? "婚礼请柬" : "");
	}

	private static void yes() {
		// This always confirms the most recent dialog, so it must be called right after the click
		// that opens the dialog meant.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle(10);
	}
}
