/*
 * Robolectric tests for three list screens (Listmain, ListmainMP, ListmainMy) whose rows come from
 * a StandInServer started on a free local port with a temporary data directory. setUp writes
 * articles.log there, points the server at it with the dzhk.server.data property, and points the
 * application's domains at the local address. Screens are opened directly or, through follow, from
 * the intent a caller started, and rows polls until the list is non-empty. card registers users
 * and saves their cards through the server before the screens that list them open.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// 文章、名片、受访单位列表: 由调用者打开, 行来自替身服务器
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListmainScreensTest {
	private String c_base;
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own temporary data directory.
		File tmp_data = Files.createTempDirectory("server-data").toFile();
		// 文章表: 分类13的文章、活动
		Files.write(new File(tmp_data, "articles.log").toPath(), ("c_id=97001&c_lb=1&c_sort=13&c_tag=0&c_title=junit文章&c_pic=0&c_uid=0&c_date=2099-01-01&c_kyjf=0&c_text=t\n"
				+ "c_id=97002&c_lb=2&c_sort=5&c_tag=0&c_title=junit活动&c_pic=0&c_uid=0&c_date=2099-01-01&c_kyjf=0&c_text=t\n").getBytes("utf-8"));
		// The property is set before start so the server reads this directory.
		System.setProperty("dzhk.server.data", tmp_data.getPath());
		// Port 0 lets the server take a free port, read back with port().
		StandInServer.start(0);
		c_base = "http://127.0.0.1:" + StandInServer.port();
		app = (pubapplication) RuntimeEnvironment.getApplication();
		// Both domains point at the local server so the screens' requests and the expected URLs
		// share one base.
		app.c_cur_user_domain = c_base;
		app.c_pub_webdomain_m = c_base;
		app.c_pub_cur_user = "junit12";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 发现页 wzsp: 分类13的文章, 点击在 WebShow 打开文章页
	@Test
	public void listmainShowsArticlesOfSort13() throws Exception {
		// Only the first article has c_sort=13; the second has sort 5 and must not appear.
		ListView list = rows(open(Listmain.class, extras("c_in_type", "", "c_in_value", "", "c_in_wzsort", "13")));
		List<String> titles = texts(list, R.id.txt_listmainview_title);
		assertTrue(titles.contains("junit文章") && !titles.contains("junit活动"));
		int i = titles.indexOf("junit文章");
		assertEquals("文章", texts(list, R.id.txt_listmainview_content).get(i));
		// A fresh row view is clicked, with the index passed as both position and id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		Intent tmp_web = Jobs.started((Activity) list.getContext());
		assertEquals(WebShow.class.getName(), tmp_web.getComponent().getClassName());
		assertEquals(c_base + "/wenzhang/show.asp?c_id=97001&user=junit12", tmp_web.getStringExtra("c_cur_url"));
	}

	// 首页 listmainxm: 会员保存的名片
	@Test
	public void listmainMPShowsCards() throws Exception {
		card("junit13", "示例公司");
		// Hlqjmain with type "3" and value "listmainxm" starts ListmainMP; follow builds that
		// screen from the started intent.
		ListView list = rows(follow(Jobs.open(Hlqjmain.class, Jobs.bundle("c_in_type", "3", "c_in_value", "listmainxm")), ListmainMP.class));
		int i = texts(list, R.id.txt_listmainview_title).indexOf("junit13名");
		assertTrue(texts(list, R.id.txt_listmainview_content).get(i).startsWith("示例公司"));
	}

	// 设置页 我的受访单位: 只有自己关注收藏的名片
	@Test
	public void listmainMyShowsFollowedCards() throws Exception {
		card("junit12", "");
		card("junit13", "示例公司");
		card("junit14", "其它公司");
		// Saves junit13's card for the current user junit12; the list below must then hold only
		// that card though junit12 and junit14 also exist.
		assertTrue(app.webusermpscdata("2", "junit13", "junit13名", "", ""));
		UserSet tmp_set = Jobs.open(UserSet.class, null);
		// 按钮隐藏着, 点击的处理仍在
		tmp_set.findViewById(R.id.btn_userset_myadd).performClick();
		List<String> titles = texts(rows(follow(tmp_set, ListmainMy.class)), R.id.txt_listmainview_title);
		assertEquals("[junit13名]", titles.toString());
	}

	// 注册会员并保存名片(UserCard 的 c_model 4)
	private void card(String user, String compname) {
		// The same map is reused: cleared after registration, then filled with profile fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_uid", user);
		map.put("c_pass", "abc123");
		map.put("c_name", user + "名");
		map.put("c_type", "1");
		// Registration must answer "0"; the profile update below must answer "1".
		assertEquals("0", pubfunc.sendPostRequest(c_base + "/app/userreg.asp", map, "utf-8", 6));
		// An empty company name only registers the user, with no saved card.
		if (compname.length() > 0) {
			map.clear();
			map.put("c_model", "4");
			map.put("cuserno", user);
			map.put("ccompname", compname);
			map.put("cadd", "北京");
			assertEquals("1", pubfunc.sendPostRequest(c_base + "/user/updateuser.asp", map, "utf-8", 6));
		}
	}

	private static Bundle extras(String... kv) {
		Bundle b = new Bundle();
		// Arguments are read as key/value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			b.putString(kv[i], kv[i + 1]);
		}
		return b;
	}

	private static Activity open(Class<? extends Activity> c, Bundle b) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		i.putExtras(b);
		// setup() runs create, start and resume, so the screen's list load has begun when this
		// returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	// 打开调用者点击后启动的页面
	private static Activity follow(Activity caller, Class<? extends Activity> c) {
		return Robolectric.buildActivity(c, Jobs.started(caller)).setup().get();
	}

	private static ListView rows(Activity a) throws Exception {
		// All three screens use the list id lview_usermonerylist.
		ListView list = (ListView) a.findViewById(R.id.lview_usermonerylist);
		// Up to 100 polls 50 ms apart, idling the main looper each time, about 5 seconds before
		// the assertion fails on an empty list.
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(list.getAdapter().getCount() > 0);
		return list;
	}

	private static List<String> texts(ListView list, int id) {
		List<String> tmp_list = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is freshly built by the adapter, so the text is what the adapter binds
			// for that position.
			tmp_list.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return tmp_list;
	}
}
