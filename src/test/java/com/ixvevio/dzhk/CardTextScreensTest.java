/*
 * Robolectric tests that open the card, text and red-packet screens with the extras their callers
 * send, then check what those screens show, start and write. Each test runs against a local
 * StandInServer on a free port, whose data directory is a new temp folder. Every domain field in
 * the app points at that server, so the screens' requests and the pubfunc calls in the assertions
 * share the same data. Work done in the background is awaited with waitFor, which also runs the
 * main looper.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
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
import org.robolectric.shadows.ShadowToast;

// 贺卡详情/相册编辑、红包查看、文字图片、祝福语、朋友圈文案、文案生成、发红包: 按调用者的参数打开, 数据来自替身服务器
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class CardTextScreensTest {
	private String c_base;
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		// A new temp directory for each test keeps one test's server data out of the next.
		File tmp_data = Files.createTempDirectory("server-data").toFile();
		// 测试用户 junit11, 服务器数据中现金余额 20
		Files.write(new File(tmp_data, "users.log").toPath(), "c_id=9011&c_uid=junit11&name=t&c_xjcount=20\n".getBytes("utf-8"));
		// Set before start so that the server reads users.log from this directory.
		System.setProperty("dzhk.server.data", tmp_data.getPath());
		// Port 0 lets the server take any free port; port() reports the one it got.
		StandInServer.start(0);
		c_base = "http://127.0.0.1:" + StandInServer.port();
		app = (pubapplication) RuntimeEnvironment.getApplication();
		// Every domain gets the same base URL, so each request the screens make lands on the local
		// server.
		app.c_cur_user_domain = c_base;
		app.c_pub_webdomain_m = c_base;
		app.c_cur_wcj_domain = c_base;
		app.c_cur_wzshow_domain = c_base;
		app.c_pub_cur_webmain_m = c_base;
		app.c_pub_cur_user = "junit11";
	}

	@After
	public void tearDown() {
		// Stopping here lets the next setUp start a new server with new data.
		StandInServer.stop();
	}

	// 贺卡(HkMbList 的参数)显示网页, 马上制作交给 HlqjAdd; 相册(HlqjAdd 的参数)添加 ListmainCJPage 选中的页面
	@Test
	public void hkmbShowOpensCardAndAddsAlbumPage() throws Exception {
		// With edit "2", card uses 5001 as c_go_cjid, and the make button passes that id on to
		// HlqjAdd as c_in_sceneid.
		Activity a = open(HKMBShow.class, card("2", "1002", c_base + "/v/U4MMFBA9D88164F3", "元宵贺卡1"));
		assertEquals("元宵贺卡1", text(a, R.id.txt_hkmbshow_title));
		assertEquals(c_base + "/v/U4MMFBA9D88164F3", shadowOf((WebView) a.findViewById(R.id.coop_webeditmain_wv)).getLastLoadedUrl());
		assertEquals(View.GONE, a.findViewById(R.id.btn_hkmbshow_send).getVisibility());
		a.findViewById(R.id.btn_hkmbshow_zz).performClick();
		Intent tmp_add = Jobs.started(a);
		assertEquals(HlqjAdd.class.getName(), tmp_add.getComponent().getClassName());
		assertEquals("5001", tmp_add.getStringExtra("c_in_sceneid"));

		// Creates the album on the server first so that the second screen has a real id; the id is
		// the post response minus its first three characters.
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", "42");
		map.put("c_uid", "junit11");
		map.put("c_hlid", "1002");
		map.put("c_title", "我们的相册");
		map.put("c_showurl", "U4TEST");
		String tmp_id = pubfunc.sendPostRequest(c_base + "/pub/savepubdata.asp", map, "utf-8", 6).substring(3);
		Bundle b = card("1", tmp_id, c_base + "/v/U4TEST", "我们的相册");
		b.putString("c_go_yycjid", "5001");
		a = open(HKMBShow.class, b);
		a.findViewById(R.id.btn_hkmbshow_addpage).performClick();
		Intent tmp_page = Jobs.started(a);
		assertEquals("5001", tmp_page.getStringExtra("c_go_yycjid"));
		// The activity reads the chosen page from these preferences when the result arrives, so
		// they must be written before receiveResult.
		a.getSharedPreferences("Hlcj_Page", Context.MODE_PRIVATE).edit().putString("page_num", "2")
				.putString("page_pic", c_base + "/files/pic/page2_320x486.jpg").putString("page_flag", "1").commit();
		shadowOf(a).receiveResult(tmp_page, Activity.RESULT_OK, null);
		waitFor(() -> "添加页面成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Checks the server's copy of the page rather than the screen, which proves the new page
		// was posted.
		assertTrue(pubfunc.getContent(c_base + "/v/U4TEST", "utf-8", 6).contains("/files/pic/page2_320x486.jpg"));
		a.findViewById(R.id.btn_hkmbshow_send).performClick();
		Intent tmp_send = Jobs.started(a);
		assertEquals(HlqjSend.class.getName(), tmp_send.getComponent().getClassName());
		assertEquals(tmp_id, tmp_send.getStringExtra("c_in_cjid"));
		// One page was added, and the send screen receives that count.
		assertEquals(1, tmp_send.getIntExtra("c_in_pnum", 0));
	}

	// 段子行的箭头(ListMasterAdapter 的参数): 读取关联贺卡的图片和标题, 下面显示文字
	@Test
	public void hkhbViewShowsLinkedCardWithText() throws Exception {
		Bundle b = new Bundle();
		b.putInt("c_in_fs", 4);
		b.putInt("c_in_num", 9);
		b.putInt("c_in_width", 320);
		b.putInt("c_in_height", 486);
		b.putString("c_in_linkid", "1036");
		// The screen reads each of these extras, so they are set to "" rather than left out.
		for (String key : new String[] { "c_in_hlid", "c_in_type", "c_in_xl", "c_in_piclist", "c_in_title", "c_in_pic", "c_in_tag",
				"c_in_locpic", "c_in_lochbid", "c_in_mrtxt" }) {
			b.putString(key, "");
		}
		b.putString("c_in_sort", "8");
		b.putString("c_in_price", "0");
		b.putString("c_in_flag", "0");
		b.putString("c_in_loctext", "新年快乐，万事如意！");
		Activity a = open(HKHBView.class, b);
		assertEquals("新年快乐，万事如意！", text(a, R.id.txt_hkhbview_text));
		LinearLayout tmp_pics = (LinearLayout) a.findViewById(R.id.lay_hkhbview_pic);
		waitFor(() -> tmp_pics.getChildCount() == 1);
		// The image view is tagged with the URL it loaded, which shows the picture came from card
		// 1036 on the server.
		assertEquals(c_base + "/files/pic/card1036_316x480.jpg", tmp_pics.getChildAt(0).getTag());
		// The title also comes from the server record, since no title extra was given.
		assertEquals("新春红包海报", text(a, R.id.txt_hkhbview_title));
	}

	// 段子行的箭头(没有关联贺卡): 文字写成图片, 保存到相册
	@Test
	public void hkpiczfyDrawsTextAndSaves() {
		Bundle b = new Bundle();
		b.putString("c_go_text", "祝您新年快乐，身体健康，万事如意，阖家幸福，财源广进！");
		Activity a = open(HKpiczfy.class, b);
		BitmapDrawable tmp_pic = (BitmapDrawable) ((ImageView) a.findViewById(R.id.img_hkpiczfy_pic)).getDrawable();
		assertNotNull(tmp_pic);
		// The text is drawn into a picture 720 pixels wide.
		assertEquals(720, tmp_pic.getBitmap().getWidth());
		// 相册(MediaStore)在测试环境中没有, 用一个流接住保存的图片
		ByteArrayOutputStream tmp_out = new ByteArrayOutputStream();
		// Robolectric has no real media store, so the output stream for image id 1 is sent to
		// tmp_out; the check below decodes what the screen wrote there.
		shadowOf(a.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), tmp_out);
		a.findViewById(R.id.btn_hkpiczfy_save).performClick();
		// Runs the save work posted to the main thread before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
		assertEquals(720, BitmapFactory.decodeByteArray(tmp_out.toByteArray(), 0, tmp_out.size()).getWidth());
	}

	// 首页祝福语(Dzhkmain 的参数): 种类 2,7 的段子按20条分页, 滚到底加载下一页
	@Test
	public void hkZfydzListsBlessingsByPage() throws Exception {
		Bundle b = new Bundle();
		b.putInt("c_go_fs", 1);
		b.putString("c_go_sort", "2,7");
		b.putString("c_go_xl", "");
		b.putString("c_go_title", "祝福语");
		b.putString("c_go_tag", "");
		Activity a = open(HKZfydz.class, b);
		assertEquals("祝福语", text(a, R.id.txt_usermonerylist_title));
		ListView list = (ListView) a.findViewById(R.id.lview_usermonerylist);
		// The first page holds 20 rows.
		waitFor(() -> list.getAdapter().getCount() == 20);
		assertEquals("祝福", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_listmainviewdz_sort)).getText().toString());
		// First visible row 10 plus 10 visible rows equals the 20 loaded, so the last row is on
		// screen, and the test expects that to load the next page.
		shadowOf(list).getOnScrollListener().onScroll(list, 10, 10, 20);
		waitFor(() -> list.getAdapter().getCount() > 20);
	}

	// 首页朋友圈文案(Dzhkmain 的参数): 列出 c_type 1 的文案, 点一行复制
	@Test
	public void hkwapyqListsMomentTextsAndCopies() throws Exception {
		Bundle b = new Bundle();
		b.putInt("c_in_fs", 1);
		for (String key : new String[] { "c_in_tag", "c_in_atag", "c_in_title", "c_in_glid" }) {
			b.putString(key, "");
		}
		Activity a = open(HKwapyq.class, b);
		assertEquals("朋友圈文案", text(a, R.id.txt_usermonerylist_title));
		ListView list = (ListView) a.findViewById(R.id.lview_usermonerylist);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// Comparing against the server's list proves the row text came from the c_type 1 query.
		String tmp_text = ((ListViewModel) list.getAdapter().getItem(0)).list_model_title;
		assertTrue(pubfunc.getContent(c_base + "/app/baikedata.asp?c_lb=29&c_type=1", "utf-8", 6).contains(tmp_text));
		shadowOf(list).performItemClick(0);
		assertEquals(tmp_text, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	// 审核模式文案生成(Dzhkmain 的参数): 输入关键词生成, 每条都含关键词, 不显示分享栏
	@Test
	public void waaiscGeneratesTextsForKeyword() throws Exception {
		Bundle b = new Bundle();
		b.putInt("c_go_fs", 2);
		b.putString("c_go_lb", "1");
		b.putString("c_go_tag", "");
		b.putString("c_go_txt", "");
		Activity a = open(WAaisc.class, b);
		((EditText) a.findViewById(R.id.edt_waaisc_txt)).setText("早安");
		a.findViewById(R.id.btn_waaisc_sc).performClick();
		ListView list = (ListView) a.findViewById(R.id.lview_waaisc);
		waitFor(() -> list.getAdapter().getCount() > 0);
		String tmp_xml = pubfunc.getContent(c_base + "/app/baikedata.asp?c_lb=29&c_type=1&c_soukey=" + URLEncoder.encode("早安", "utf-8"), "utf-8", 6);
		// One row for each lists element: splitting on "<lists>" gives one more piece than there
		// are matches, for example two elements give three pieces.
		assertEquals(tmp_xml.split("<lists>").length - 1, list.getAdapter().getCount());
		assertTrue(tmp_xml.contains(((ListViewModel) list.getAdapter().getItem(0)).list_model_title));
		// In this mode each row hides its bottom bar.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.Lay_listmainviewdz_bottom).getVisibility());
	}

	// 朋友圈红包(FindView 的参数): 余额不够时去充值; 够时提交, 服务器扣除余额后打开红包页分享
	@Test
	public void wxpyqAddPaysFromBalanceOrTopsUp() throws Exception {
		// A local balance of 3 is below the 5 entered next, so the first valid save goes to
		// top-up.
		app.c_pub_userxj_count = "3";
		Bundle b = new Bundle();
		b.putInt("c_go_lb", 3);
		Activity a = open(WxpyqAdd.class, b);
		assertEquals("朋友圈红包", text(a, R.id.txt_wxpyqadd_title));
		((EditText) a.findViewById(R.id.edt_wxpyqadd_title)).setText("新年红包");
		((EditText) a.findViewById(R.id.edt_wxpyqadd_monery)).setText(".");
		a.findViewById(R.id.btn_wxpyqadd_save).performClick();
		assertEquals("请先输入红包标题和金额！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edt_wxpyqadd_monery)).setText("5");
		a.findViewById(R.id.btn_wxpyqadd_save).performClick();
		Intent tmp_pay = Jobs.started(a);
		assertEquals(UserAdDZ.class.getName(), tmp_pay.getComponent().getClassName());
		// In the low-balance case the payment page receives c_go_lb 0.
		assertEquals(0, tmp_pay.getIntExtra("c_go_lb", -1));
		// Raises the local balance to 20 so the same 5 now fits.
		app.c_pub_userxj_count = "20";
		a.findViewById(R.id.btn_wxpyqadd_save).performClick();
		waitFor(a::isFinishing);
		// 20 minus 5, stored back as a float string, which is why the value is "15.0".
		assertEquals("15.0", app.c_pub_userxj_count);
		Intent tmp_web = Jobs.started(a);
		assertEquals(WebShow.class.getName(), tmp_web.getComponent().getClassName());
		assertTrue(pubfunc.getContent(tmp_web.getStringExtra("c_cur_url"), "utf-8", 6).contains("新年红包"));
		// The server-side balance matches, showing the deduction was posted and not only computed
		// locally.
		assertTrue(pubfunc.getContent(c_base + "/app/useraddata.asp?c_lb=18&c_uid=junit11", "utf-8", 6).contains("<c_xjcount>15"));
	}

	private Bundle card(String edit, String cjid, String url, String title) {
		Bundle b = new Bundle();
		b.putString("c_cur_url", url);
		b.putString("c_go_hlid", "1002");
		b.putString("c_go_type", "2");
		b.putString("c_go_sort", "4");
		b.putString("c_go_xl", "42");
		// Edit "2" forces 5001 whatever cjid is passed in.
		b.putString("c_go_cjid", edit.equals("2") ? "5001" : cjid);
		b.putString("c_go_yycjid", "");
		b.putString("c_go_title", title);
		b.putString("c_go_desc", "");
		b.putString("c_go_pic", c_base + "/files/pic/card1002_316x480.jpg");
		b.putString("c_go_price", "0");
		b.putInt("c_go_payflag", 0);
		b.putString("c_go_flag", "0");
		for (String key : new String[] { "c_go_form", "c_go_add", "c_go_xcs", "c_go_smurl", "c_go_dzurl" }) {
			b.putString(key, "");
		}
		// The same edit string also becomes the int c_go_edit the screen reads.
		b.putInt("c_go_edit", Integer.parseInt(edit));
		return b;
	}

	private static Activity open(Class<? extends Activity> c, Bundle b) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		i.putExtras(b);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views exist and its click handlers are set.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 100 times at 50 ms, about five seconds, idling the main looper between
		// checks so callbacks posted from background threads can run.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The final check makes a timeout fail here, rather than at a later and less clear
		// assertion.
		assertTrue(done.getAsBoolean());
	}
}
