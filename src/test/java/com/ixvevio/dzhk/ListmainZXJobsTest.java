/*
 * A Robolectric test for the ListmainZX member-template screen, run against the server from
 * Jobs.server with junit41 signed in. It opens the screen with c_in_zx "1", waits for three rows,
 * opens the first template before and after setting the VIP flag to compare the price passed on,
 * then checks the my-cards button and the return icon.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// 会员请柬专区(没有调用者, 按它读取的参数打开): 会员模板、会员等级免费、我的贺卡
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListmainZXJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
		app.c_pub_cur_user = "junit41";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 只列会员模板(c_zx), 标"VIP专享"; 非会员带价格打开, VIP 打开时价格为0
	@Test
	public void memberTemplatesFreeForVip() {
		// c_in_zx "1" limits the list to member templates; the other extras are the ones the
		// ListmainHL tests pass.
		ListmainZX a = Jobs.open(ListmainZX.class, Jobs.bundle("c_in_type", "1", "c_in_tag", "", "c_in_xl", "", "c_in_flag", 1, "c_in_zx", "1"));
		assertEquals("会员请柬专区", Jobs.text(a, R.id.txt_listmainhl_title));
		assertEquals(View.GONE, a.findViewById(R.id.bottom_listmainhl_bar).getVisibility());
		GridView list = (GridView) a.findViewById(R.id.lview_listmainhl);
		Jobs.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("中式婚礼请柬", ((TextView) row.findViewById(R.id.txt_listmainviewhkcj_name)).getText().toString());
		assertEquals("VIP专享", ((TextView) row.findViewById(R.id.txt_listmainviewhkcj_price)).getText().toString());
		row.findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		Intent e = Jobs.started(a);
		assertEquals(HKMBShow.class.getName(), e.getComponent().getClassName());
		assertEquals("1025", e.getStringExtra("c_go_hlid"));
		// A non-VIP user gets the listed price 9.9 passed on.
		assertEquals("9.9", e.getStringExtra("c_go_price"));
		// 测试自己把用户当作 VIP
		app.c_pub_cur_uservip = "1";
		// The same row view, built before the flag changed, is clicked again, so the price is
		// expected to be read at click time.
		row.findViewById(R.id.img_listmainviewhkcj_pic).performClick();
		assertEquals("0", Jobs.started(a).getStringExtra("c_go_price"));

		a.findViewById(R.id.ray_listmainhl_add).performClick();
		Intent my = Jobs.started(a);
		assertEquals(ListmainCJMy.class.getName(), my.getComponent().getClassName());
		// My-cards for this screen covers sorts 1 to 5 as one comma list.
		assertEquals("1,2,3,4,5", my.getStringExtra("c_in_sort"));
		a.findViewById(R.id.img_listmainhl_return).performClick();
		assertTrue(a.isFinishing());
	}
}
