package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.MD5;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// 个人中心、资料/密码、意见反馈、钱包、现金流水、转让记录、名片: 每个页面按调用者的参数打开, 数据来自替身服务器
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class UserScreensTest {
	private File c_data;
	private String c_base;
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		c_data = Files.createTempDirectory("server-data").toFile();
		// The data folder is set before any server starts, so every test starts with no saved
		// rows.
		System.setProperty("dzhk.server.data", c_data.getPath());
		app = (pubapplication) RuntimeEnvironment.getApplication();
		app.c_pub_cur_user = "junit10";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 个人中心: 显示用户名和级别, 钱包入口打开钱包
	@Test
	public void userMainShowsUserAndOpensWallet() {
		app.c_pub_cur_name = "测试用户";
		// A level of "0" is shown as 普通会员.
		app.c_pub_cur_uservip = "0";
		Activity a = Robolectric.buildActivity(UserMain.class).setup().get();
		assertEquals("测试用户", text(a, R.id.txt_usermain_name));
		assertEquals("普通会员", text(a, R.id.txt_usermain_vip));
		a.findViewById(R.id.lay_usermain_qb).performClick();
		assertEquals(UserMonery.class.getName(), Jobs.started(a).getComponent().getClassName());
	}

	// 资料(c_lb 1)和密码(c_lb 2)保存到服务器, 再登录读回
	@Test
	public void userUpdateSavesProfileAndPassword() throws Exception {
		server();
		// junit10 is registered with password abc123, which the login URLs below rely on.
		register("junit10", "");
		Bundle b = new Bundle();
		b.putString("c_userno", "junit10");
		b.putString("c_username", "单元测试");
		b.putString("c_userpic", "");
		b.putString("c_rsgy", "");
		// c_lb 1 edits the profile. The same bundle is reused with c_lb 2 for the password form.
		b.putInt("c_lb", 1);
		Activity a = open(UserUpdate.class, b);
		((EditText) a.findViewById(R.id.edt_userupdate_name)).setText("新名字");
		((EditText) a.findViewById(R.id.edt_userupdate_mob)).setText("13800000000");
		a.findViewById(R.id.btn_userupdate_save).performClick();
		waitFor(a::isFinishing);
		assertEquals("新名字", app.c_pub_cur_name);
		// The saved name is confirmed by reading the user back from the server with the old
		// password.
		assertTrue(pubfunc.getContent(login("abc123"), "utf-8", 6).contains("<name>新名字</name>"));
		b.putInt("c_lb", 2);
		a = open(UserUpdate.class, b);
		((EditText) a.findViewById(R.id.edt_userupdate_oldpass)).setText("abc123");
		((EditText) a.findViewById(R.id.edt_userupdate_newpass)).setText("xyz789");
		((EditText) a.findViewById(R.id.edt_userupdate_newpass2)).setText("xyz789");
		a.findViewById(R.id.btn_userupdate_save).performClick();
		waitFor(a::isFinishing);
		// After the change, the new password logs in with error 0.
		assertTrue(pubfunc.getContent(login("xyz789"), "utf-8", 6).contains("<error>0</error>"));
	}

	// 意见反馈(表情包页面的参数): 提交后服务器记下内容
	@Test
	public void userYjfkPostsFeedback() throws Exception {
		server();
		Bundle b = new Bundle();
		b.putString("c_go_txt", "我在使用《表情包》时发现有需求反馈，内容如下：");
		b.putInt("c_go_lm", 0);
		b.putString("c_go_url", "");
		Activity a = open(UserYjfk.class, b);
		EditText edt = (EditText) a.findViewById(R.id.edt_useryjfk_text);
		assertEquals("我在使用《表情包》时发现有需求反馈，内容如下：", edt.getText().toString());
		edt.append("缺少春节表情");
		a.findViewById(R.id.btn_useryjfk_save).performClick();
		waitFor(a::isFinishing);
		// The server stores the feedback URL-encoded, so it is decoded before the text is
		// searched.
		String tmp_log = URLDecoder.decode(new String(Files.readAllBytes(new File(c_data, "feedback.log").toPath()), StandardCharsets.UTF_8), "UTF-8");
		assertTrue(tmp_log.contains("内容如下：缺少春节表情"));
	}

	// 钱包: 余额来自服务器, 充值转到支付页面
	@Test
	public void userMoneryShowsBalanceAndTopsUp() throws Exception {
		// The row is written before the server starts so that the balance 12.5 is there on first
		// load.
		log("users", "c_id=9010&c_uid=junit10&c_name=t&c_xjcount=12.5");
		server();
		Activity a = Robolectric.buildActivity(UserMonery.class).setup().get();
		waitFor(() -> text(a, R.id.txt_usermonery_xj).length() > 0);
		assertEquals("￥12.5", text(a, R.id.txt_usermonery_xj));
		((EditText) a.findViewById(R.id.edt_usermonery_price)).setText("50");
		a.findViewById(R.id.btn_usermonery_cz).performClick();
		Intent tmp_pay = Jobs.started(a);
		assertEquals(UserAdDZ.class.getName(), tmp_pay.getComponent().getClassName());
		assertEquals(0, tmp_pay.getIntExtra("c_go_lb", -1));
		// Top-up opens UserAdDZ with c_go_lb 0 and the amount passed as the string "50".
		assertEquals("50", tmp_pay.getStringExtra("c_go_price"));
	}

	// 现金流水(相册小程序订单的参数 lm 35): 只列出该栏目的记录
	@Test
	public void userMoneryListShowsColumnRecords() throws Exception {
		// Two records are written, but only the first has c_lm 35 and c_lmid 88, so the list
		// filtered by those holds one row.
		log("cashflow", "c_id=1&c_uid=junit10&c_lb=2&c_title=委托复制模板&c_monery=15&c_date=2026-01-02&c_lm=35&c_lmid=88&c_flag=1");
		log("cashflow", "c_id=2&c_uid=junit10&c_lb=1&c_title=余额充值&c_monery=50&c_date=2026-01-01&c_lm=0&c_lmid=0&c_flag=1");
		server();
		Bundle b = new Bundle();
		b.putString("c_go_lm", "35");
		b.putString("c_go_lmid", "88");
		ListView list = rows(open(UserMoneryList.class, b));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(" - ￥15 ", rowtext(list, R.id.txt_listmainview_date));
	}

	// 转让记录: 列出 UserDlxxList 转让(lb 47)给下级会员的请柬
	@Test
	public void userDLZRListShowsTransfers() throws Exception {
		server();
		register("junit11", "junit10");
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", "47");
		map.put("c_uid", "junit10");
		map.put("c_touid", "junit11");
		map.put("c_title", "我们的婚礼");
		// The transfer record is posted directly with c_lb 47, and the server answers "1" when it
		// is saved.
		assertEquals("1", pubfunc.sendPostRequest(c_base + "/pub/savepubdata.asp", map, "utf-8", 6));
		Bundle b = new Bundle();
		b.putString("c_go_lm", "");
		b.putString("c_go_lmid", "");
		ListView list = rows(open(UserDLZRList.class, b));
		assertEquals("转给：junit11 → 我们的婚礼", rowtext(list, R.id.txt_listmainview_title));
	}

	// 名片: 保存后开通微名片, 再打开时读回
	@Test
	public void userCardSavesAndReadsBack() throws Exception {
		server();
		register("junit10", "");
		Activity a = Robolectric.buildActivity(UserCard.class).setup().get();
		// Six rounds of about 50 ms let the card's initial load finish before the fields are
		// typed.
		idle(300);
		((EditText) a.findViewById(R.id.edt_usercard_compname)).setText("示例公司");
		((EditText) a.findViewById(R.id.edt_usercard_mob)).setText("13800000000");
		a.findViewById(R.id.btn_usercard_save).performClick();
		waitFor(a::isFinishing);
		// Saving the card sets c_pub_cur_ismp to "1". A new UserCard screen then shows the saved
		// company name.
		assertEquals("1", app.c_pub_cur_ismp);
		Activity a2 = Robolectric.buildActivity(UserCard.class).setup().get();
		waitFor(() -> text(a2, R.id.edt_usercard_compname).length() > 0);
		assertEquals("示例公司", text(a2, R.id.edt_usercard_compname));
	}

	private void server() throws Exception {
		StandInServer.start(0);
		c_base = "http://127.0.0.1:" + StandInServer.port();
		app.c_cur_user_domain = c_base;
		app.c_pub_webdomain_m = c_base;
	}

	private void register(String user, String tjuser) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_uid", user);
		map.put("c_pass", "abc123");
		map.put("c_name", "单元测试");
		map.put("c_tjuser", tjuser);
		map.put("c_type", "1");
		// The registration endpoint answers "0" on success.
		assertEquals("0", pubfunc.sendPostRequest(c_base + "/app/userreg.asp", map, "utf-8", 6));
	}

	private String login(String pass) {
		// The password is sent as its lowercase MD5 hash, as the login request uses.
		return c_base + "/pub/readpubxml.asp?c_lb=0&c_sort=1&c_uid=junit10&c_pass=" + MD5.lowMD5(pass);
	}

	// 服务器启动前写入一行数据(服务器的数据文件格式)
	private void log(String table, String line) throws Exception {
		// CREATE with APPEND lets several calls add rows to one table file.
		Files.write(new File(c_data, table + ".log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	private static Activity open(Class<? extends Activity> c, Bundle b) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// All the given extras are copied into the intent, so the screen sees them as a caller
		// would send them.
		i.putExtras(b);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static ListView rows(Activity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.lview_usermonerylist);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	private static String rowtext(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle(int ms) throws Exception {
		// The wait is done in 50 ms steps, so ms/50 rounds are made and any remainder is dropped:
		// idle(300) makes 6 rounds, and anything under 50 makes none.
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// This waits at most 100 rounds of about 50 ms, roughly five seconds, and then asserts, so
		// a condition that never becomes true fails the test instead of hanging.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue(done.getAsBoolean());
	}
}
