package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.ixvevio.dzhk.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// 选择地区: 列表来自服务器, 点选后写入 Text 的 city_name / city_info(代码@$@名称), 返回 RESULT_OK
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class citylistTest {

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void pickedRegionIsAnswered() throws Exception {
		StandInServer.start(0);
		pubapplication app = (pubapplication) RuntimeEnvironment.getApplication();
		app.c_cur_user_domain = "http://127.0.0.1:" + StandInServer.port();
		citylist activity = Robolectric.buildActivity(citylist.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lview_citylist);
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		int tmp_row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("北京".equals(list.getAdapter().getItem(i))) {
				tmp_row = i;
			}
		}
		list.performItemClick(list.getAdapter().getView(tmp_row, null, list), tmp_row, 0);
		SharedPreferences preferences = activity.getSharedPreferences("Text", Activity.MODE_PRIVATE);
		assertEquals("北京", preferences.getString("city_name", null));
		assertEquals("110000@$@北京", preferences.getString("city_info", null));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
