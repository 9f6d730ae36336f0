/*
 * Runs a first start end to end against the local server from Jobs.server. The consent screen
 * hlsydly shows its yes button, and accepting stores user_one=1 in the user_yszc preferences.
 * StartApp.throughGuide then yields the intent for Dzhkmain. After that home screen is set up, the
 * test polls until the application's notice fields hold the server's values and the holiday grid
 * has items.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ixvevio.dzhk.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// 启动: 第一次先问隐私政策, 同意后经引导页进首页, 首页显示服务器的配置和最近节日
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class HomeStartTest {
	@After
	public void tearDown() {
		// Stops the server started by Jobs.server so it does not outlive this test.
		StandInServer.stop();
	}

	@Test
	public void firstStartAsksConsentThenHomeShowsServerConfig() throws Exception {
		pubapplication app = Jobs.server();
		hlsydly a = Jobs.open(hlsydly.class, null);
		View yes = a.findViewById(R.id.txt_frameyszcshow_yes);
		assertTrue(yes.isShown());
		yes.performClick();
		assertEquals(1, a.getSharedPreferences("user_yszc", 0).getInt("user_one", 0));
		Intent next = StartApp.throughGuide(a);
		assertEquals(Dzhkmain.class.getName(), next.getComponent().getClassName());
		Dzhkmain home = Robolectric.buildActivity(Dzhkmain.class, next).setup().get();
		// The config arrives after setup, so the test polls instead of asserting at once. Only the
		// path suffix is checked because the host part is the rewritten local address.
		Jobs.waitFor(() -> app.c_cur_tz_pic_c.endsWith("/files/pic/notice_c_720x200.jpg"));
		assertEquals("1", app.c_cur_tz_flag_c);
		assertTrue(((GridView) home.findViewById(R.id.gview_dzhkmain_hkyf)).getAdapter().getCount() > 0);
	}
}
