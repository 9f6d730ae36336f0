/*
 * Robolectric tests for the wedding-invitation album screens, driven through the real activities
 * against StandInServer, which stores records as query-string lines in .log files under
 * Jobs.c_data. Each test starts a fresh server in setUp, and tearDown stops it. A test seeds
 * albums.log with album(), opens the HKMBShow editor with editor(), and reaches the create,
 * settings or send page with from(). It then checks toasts, dialogs, started intents and the lines
 * the server wrote back. Saves, loads and page fetches run off the main thread, so the tests poll
 * with Jobs.waitFor or drain the looper with Jobs.idle before asserting.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.util.ReflectionHelpers;

// 请柬相册: 从贺卡模板创建(地图定位), 设置(翻页效果、自动播放、付费选项), 删除, 发送(分享各项、二维码、解锁付费、委托复制、换分享图)
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class HlqjAddJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		// Jobs.server() starts the server and returns the application, so every field set below
		// lives on the same instance the activities read.
		app = Jobs.server();
		// Loads the site settings into the application before any activity runs, because the pages
		// build their URLs from fields such as c_pub_webdomain_m.
		app.readwebauyousetdatatoxml(app.readwebauyousetdata()); // 首页启动时读的配置
		// Logs in as test01 for every test; album() and the asserted URLs assume this user id.
		app.c_pub_cur_user = "test01";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private String data(String table) throws Exception {
		// Reads the whole log for a table, or returns an empty string when the server has not
		// written it yet, so contains() checks simply fail instead of throwing.
		File f = new File(Jobs.c_data, table + ".log");
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	// 用户已建的相册(HlqjAdd 保存到服务器的那种)
	private void album(String id, String price, String more) throws Exception {
		// Appends rather than overwrites, so several albums can be seeded and a later save shows
		// up as a newer line; `more` must start with "&" to stay a valid query string.
		Files.write(new File(Jobs.c_data, "albums.log").toPath(), ("c_id=" + id + "&c_uid=test01&c_hlid=1025&c_type=2&c_sort=1&c_title=我们的婚礼"
				+ "&c_showurl=U8T" + id + "&c_yjprice=" + price + more + "\n").getBytes(StandardCharsets.UTF_8),
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	// 相册编辑页(HKMBShow), 按"我的贺卡"列表打开时的参数; payflag 1 = 已解锁
	private HKMBShow editor(String id, String price, int payflag) {
		// Extras match an album opened from the user's own list: c_go_cjid is the album id,
		// c_go_edit is 1 (edit mode) and the URL is the album's /v/U8T<id> page; price "0" makes
		// it free.
		Bundle b = Jobs.bundle("c_cur_url", app.c_pub_webdomain_m + "/v/U8T" + id, "c_go_hlid", "1025", "c_go_type", "2", "c_go_sort", "1",
				"c_go_xl", "", "c_go_cjid", id, "c_go_yycjid", "5025", "c_go_title", "我们的婚礼", "c_go_desc", "",
				"c_go_pic", app.c_pub_webdomain_m + "/files/pic/card1025_316x480.jpg", "c_go_price", price, "c_go_payflag", payflag,
				"c_go_flag", "0", "c_go_form", "姓名,电话", "c_go_add", "1", "c_go_xcs", "1", "c_go_smurl", "", "c_go_dzurl", "", "c_go_edit", 1);
		return Jobs.open(HKMBShow.class, b);
	}

	// 编辑页上的按键打开的页面
	private <T extends Activity> T from(HKMBShow h, int id, Class<T> c) {
		// The click must start exactly one activity; Jobs.started reads the intent it launched and
		// the assert fails if it is the wrong screen.
		h.findViewById(id).performClick();
		Intent intent = Jobs.started(h);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// Builds the target with the captured intent so it sees the same extras, then idles
		// briefly so its first background load can finish.
		T a = Robolectric.buildActivity(c, intent).setup().get();
		Jobs.idle(50);
		return a;
	}

	private void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// 贺卡模板"马上制作": 填婚礼信息, 先到地图标注位置, 保存后服务器有相册, 打开相册编辑页; 同一模板当天不能重复创建
	@Test
	public void createAlbumFromTemplateWithMapPoint() throws Exception {
		// Template extras differ from editor(): c_go_edit is 2, c_go_cjid is the template id 5025
		// and c_go_yycjid is empty.
		Bundle b = Jobs.bundle("c_cur_url", app.c_pub_webdomain_m + "/v/U4MM82B8A3434904", "c_go_hlid", "1025", "c_go_type", "2",
				"c_go_sort", "1", "c_go_xl", "11", "c_go_cjid", "5025", "c_go_yycjid", "", "c_go_title", "中式婚礼请柬", "c_go_desc", "",
				"c_go_pic", app.c_pub_webdomain_m + "/files/pic/card1025_316x480.jpg", "c_go_price", "9.9", "c_go_payflag", 0, "c_go_flag", "0",
				"c_go_form", "姓名,电话", "c_go_add", "1", "c_go_xcs", "1", "c_go_smurl", "", "c_go_dzurl", "", "c_go_edit", 2);
		HKMBShow h = Jobs.open(HKMBShow.class, b);
		HlqjAdd a = from(h, R.id.btn_hkmbshow_zz, HlqjAdd.class);
		assertEquals("新郎姓名：", Jobs.text(a, R.id.txt_hlqjadd_xrhint));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_hlqjadd_xn).getVisibility());
		// Saving with every field empty must stop at the first check and show the "enter content"
		// toast.
		a.findViewById(R.id.ray_hlqjadd_save).performClick();
		assertEquals("请先输入信息内容！", ShadowToast.getTextOfLatestToast());
		fill(a, R.id.edt_hlqjadd_xr, "张三");
		fill(a, R.id.edt_hlqjadd_xn, "李四");
		fill(a, R.id.txt_hlqjadd_date, "2026-10-01 12:00");
		fill(a, R.id.edt_hlqjadd_hldz, "海口宾馆");
		fill(a, R.id.edt_hlqjadd_hladd, "海口市龙华路1号");
		// With the text filled but no map point chosen, save shows the toast and also launches the
		// map page for the typed address.
		a.findViewById(R.id.ray_hlqjadd_save).performClick();
		assertEquals("请先指定地址的地图位置！", ShadowToast.getTextOfLatestToast());
		Intent tmp_map = Jobs.started(a);
		assertEquals(HYmapset.class.getName(), tmp_map.getComponent().getClassName());
		assertEquals("海口市龙华路1号", tmp_map.getStringExtra("c_keyname"));
		// c_fs 2 is the mode the create page uses when it asks for a map point.
		assertEquals(2, tmp_map.getIntExtra("c_fs", 0));
		// 地图页: 长按标注后网页标题是"经度,纬度_名称"(宿主的 WebView 不跑网页, 由测试设上), 确定后带回位置
		HYmapset m = Robolectric.buildActivity(HYmapset.class, tmp_map).setup().get();
		// The shadow's originalUrl is what the map page reads as the WebView URL, so setting it
		// here feeds in the marked point "110.35,20.02_海口宾馆".
		ReflectionHelpers.setField(shadowOf((WebView) m.findViewById(R.id.web_hymapset_show)), "originalUrl", "110.35,20.02_海口宾馆");
		m.findViewById(R.id.ray_hymapset_save).performClick();
		// The positive button confirms the chosen point; the map page then finishes with
		// RESULT_OK.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle(0);
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		// The result is delivered with null data, yet the next save succeeds, so the create page
		// gets the point without relying on the returned intent.
		shadowOf(a).receiveResult(tmp_map, Activity.RESULT_OK, null);
		a.findViewById(R.id.ray_hlqjadd_save).performClick();
		// Saving posts to the server in the background; the page finishes only after the server
		// answers.
		Jobs.waitFor(a::isFinishing);
		assertEquals("创建成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent tmp_edit = Jobs.started(a);
		assertEquals(HKMBShow.class.getName(), tmp_edit.getComponent().getClassName());
		// After creation the editor reopens in edit mode (1), and the template id 5025 moves into
		// c_go_yycjid while c_go_cjid becomes the new album's id.
		assertEquals(1, tmp_edit.getIntExtra("c_go_edit", -1));
		assertEquals("5025", tmp_edit.getStringExtra("c_go_yycjid"));
		// Fetches the rendered album page; the bride's and groom's names appear joined by one
		// space.
		String tmp_page = pubfunc.getContent(tmp_edit.getStringExtra("c_cur_url"), "utf-8", 6);
		assertTrue(tmp_page.contains("张三 李四"));
		assertTrue(tmp_page.contains("海口宾馆"));
		assertTrue(data("albums").contains("c_id=" + tmp_edit.getStringExtra("c_go_cjid") + "&"));
		// The point is stored URL-encoded, with the comma as %2C.
		assertTrue(data("albums").contains("wc_map=110.35%2C20.02"));

		// A second create from the same template on the same day, reusing the earlier map result,
		// must be refused with a toast while the page stays open.
		HlqjAdd a2 = from(Jobs.open(HKMBShow.class, b), R.id.btn_hkmbshow_zz, HlqjAdd.class);
		fill(a2, R.id.edt_hlqjadd_xr, "张三");
		fill(a2, R.id.txt_hlqjadd_date, "2026-10-01 12:00");
		fill(a2, R.id.edt_hlqjadd_hladd, "海口市龙华路1号");
		shadowOf(a2).receiveResult(tmp_map, Activity.RESULT_OK, null);
		a2.findViewById(R.id.ray_hlqjadd_save).performClick();
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("对不起，该请柬相册今天已经创建"));
		assertFalse(a2.isFinishing());
	}

	// 设置: 显示服务器存的设置和打开次数, 改翻页效果并开微信授权后保存, 其它设置不变; 再打开显示新设置; 付费选项要先解锁
	@Test
	public void albumSettingsLoadSaveAndPayGate() throws Exception {
		// Seeded settings: c_sxg=6 is shown as 3D page turn, c_ssl=10 as 10 seconds, c_sbf=1 as
		// autoplay on, and c_hnum=3 as the open count.
		album("2001", "9.9", "&c_sxg=6&c_swy=0&c_sbf=1&c_ssl=10&c_hnum=3&c_wxf=0");
		HKMBShow h = editor("2001", "9.9", 0);
		HlqjMore a = from(h, R.id.btn_hkmbshow_set, HlqjMore.class);
		// Settings load asynchronously, so the test waits until the page-turn label has been
		// filled from the server.
		Jobs.waitFor(() -> Jobs.text(a, R.id.txt_hlqjmore_fyxg).equals("立体翻页 >"));
		assertEquals("10秒(自动播放时有效) >", Jobs.text(a, R.id.txt_hlqjmore_fysl));
		assertEquals("共打开了 3 次", Jobs.text(a, R.id.txt_hlqjmore_fwrs));
		assertTrue(((CheckBox) a.findViewById(R.id.chk_hlqjmore_zdbf)).isChecked());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_hlqjmore_wxzt).getVisibility());
		// Toggling this paid option on a locked album (payflag 0) leaves it unchecked and opens
		// the payment page instead.
		a.findViewById(R.id.chk_hlqjmore_isqw).performClick();
		assertFalse(((CheckBox) a.findViewById(R.id.chk_hlqjmore_isqw)).isChecked());
		Intent tmp_pay = Jobs.started(a);
		assertEquals(UserAdDZ.class.getName(), tmp_pay.getComponent().getClassName());
		// Payment type 11 unlocks the album; c_go_grade carries the album id and c_go_price its
		// price.
		assertEquals(11, tmp_pay.getIntExtra("c_go_lb", 0));
		assertEquals("2001", tmp_pay.getStringExtra("c_go_grade"));
		assertEquals("9.9", tmp_pay.getStringExtra("c_go_price"));
		// A cancelled payment leaves the album locked, so the next tap opens payment again instead
		// of checking the box.
		shadowOf(a).receiveResult(tmp_pay, Activity.RESULT_CANCELED, null);
		a.findViewById(R.id.chk_hlqjmore_isqw).performClick();
		assertEquals(UserAdDZ.class.getName(), Jobs.started(a).getComponent().getClassName());
		a.findViewById(R.id.lay_hlqjmore_fyxg).performClick();
		// Choosing item 1 in the page-turn list shows "左右翻页", which is saved as c_sxg=4.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("左右翻页 >", Jobs.text(a, R.id.txt_hlqjmore_fyxg));
		a.findViewById(R.id.chk_hlqjmore_wxzt).performClick();
		// Turning on WeChat authorization shows an explanatory dialog; the dialog is never
		// dismissed, yet the save below stores c_wxf=1.
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("开启设置后"));
		a.findViewById(R.id.btn_hlqjmore_save).performClick();
		Jobs.waitFor(a::isFinishing);
		// A successful save finishes with result code 1, not Activity.RESULT_OK (-1).
		assertEquals(1, shadowOf(a).getResultCode());
		String tmp_saved = data("albums");
		// Saving appends a new album line, so only the text from the last record for 2001 is
		// checked.
		tmp_saved = tmp_saved.substring(tmp_saved.lastIndexOf("c_id=2001&"));
		// Only the page-turn effect and the WeChat flag change; autoplay, speed and the other
		// setting keep their seeded values.
		for (String kv : new String[] { "c_sxg=4", "c_swy=0", "c_sbf=1", "c_ssl=10", "c_wxf=1" }) {
			assertTrue(kv, tmp_saved.contains(kv));
		}
		HlqjMore a2 = from(h, R.id.btn_hkmbshow_set, HlqjMore.class);
		// Reopening shows the newly saved effect, which proves the page reads the saved settings.
		Jobs.waitFor(() -> Jobs.text(a2, R.id.txt_hlqjmore_fyxg).equals("左右翻页 >"));
		((CheckBox) a2.findViewById(R.id.chk_hlqjmore_zdbf)).performClick();
		// With autoplay unchecked, the play-speed row refuses to open and shows a toast.
		a2.findViewById(R.id.lay_hlqjmore_fysl).performClick();
		assertEquals("请先设置自动播放才能设置，否则无效。", ShadowToast.getTextOfLatestToast());
	}

	// 删除: 确认后服务器删掉相册(网页也打不开了), 返回 RESULT_OK; 已解锁的相册还要再确认一次
	@Test
	public void deleteAlbumAfterConfirming() throws Exception {
		album("2002", "9.9", "");
		album("2003", "9.9", "");
		// A pending video job marker; deleting an album must clear it.
		app.getSharedPreferences("tmp_create_mp4", 0).edit().putString("crea_type", "1").commit();
		HlqjMore a = from(editor("2002", "9.9", 0), R.id.btn_hkmbshow_set, HlqjMore.class);
		a.findViewById(R.id.btn_hlqjmore_del).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Deletion removes crea_type from the tmp_create_mp4 preferences, so a deleted album
		// cannot be resumed as a video job.
		assertEquals(null, app.getSharedPreferences("tmp_create_mp4", 0).getString("crea_type", null));
		// The album's public page now answers with an error string instead of content.
		assertEquals("http_error_400", pubfunc.getContent(app.c_pub_webdomain_m + "/v/U8T2002", "utf-8", 6));
		HlqjMore b = from(editor("2003", "9.9", 1), R.id.btn_hkmbshow_set, HlqjMore.class);
		b.findViewById(R.id.btn_hlqjmore_del).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// For an unlocked album (payflag 1) the first confirm only leads to a second warning
		// dialog; the looper must run before it appears.
		Jobs.idle(0);
		AlertDialog tmp_warn = dialog();
		assertTrue(shadowOf(tmp_warn).getMessage().toString().startsWith("该请柬已经解锁"));
		tmp_warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(b::isFinishing);
		// The server records the deletion as an appended line with _del=1.
		assertTrue(data("albums").contains("c_id=2003&_del=1"));
	}

	private void share(HlqjSend a, int position) {
		GridView g = (GridView) a.findViewById(R.id.gview_hlqjsend_item);
		// Simulates a tap on a share grid cell; the position selects the channel and the id passed
		// equals the position.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	// 免费相册发送: 先请好评(暂不好评后继续), 二维码页; 微信没装、小程序、QQ 的提示; 短信、浏览器、复制链接; 改过的标题存到服务器
	@Test
	public void sendFreeAlbum() throws Exception {
		album("2004", "0", "");
		HlqjSend a = from(editor("2004", "0", 0), R.id.btn_hkmbshow_send, HlqjSend.class);
		assertEquals("我们结婚了！诚邀您的光临", Jobs.text(a, R.id.edt_hlqjsend_desc));
		// A free album (price "0") hides the unlock bar and the delegated-copy button.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ray_hlqjsend_js).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_hlqjsend_wtfz).getVisibility());
		fill(a, R.id.edt_hlqjsend_title, "");
		// Position 3 opens the QR page; with an empty title, the channel is refused with a dialog.
		share(a, 3);
		assertEquals("请先输入标题内容才能发送。", shadowOf(dialog()).getMessage().toString());
		fill(a, R.id.edt_hlqjsend_title, "张三李四的婚礼");
		share(a, 3);
		AlertDialog tmp_rate = dialog();
		assertEquals("吐槽一下", shadowOf(tmp_rate).getTitle().toString());
		// The negative button on the rating dialog continues to the QR page.
		tmp_rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Jobs.idle(0);
		String tmp_qr = Jobs.started(a).getStringExtra("c_cur_url");
		// The QR URL carries the URL-encoded title, and its c_url uses the /v.php?c= form of the
		// album link.
		assertTrue(tmp_qr.startsWith(app.c_pub_webdomain_m + "/mpmob/qjewm.asp?c_sort=1&c_uid=test01&c_title=" + java.net.URLEncoder.encode("张三李四的婚礼", "UTF-8") + "&"));
		assertTrue(tmp_qr.contains("&c_url=" + app.c_pub_webdomain_m + "/v.php?c=U8T2004&"));
		share(a, 0);
		assertEquals("您还没有安装微信，无法分享！", ShadowToast.getTextOfLatestToast());
		// The changed title is saved in the background; URLEncoder.encode declares a checked
		// exception, which the catch turns into a false poll result.
		Jobs.waitFor(() -> {
			try {
				return data("albums").contains("c_title=" + java.net.URLEncoder.encode("张三李四的婚礼", "UTF-8"));
			} catch (Exception e) {
				return false;
			}
		});
		// Positions 0 and 4 both need WeChat; without it installed, each shows the same toast.
		share(a, 4);
		assertEquals("您还没有安装微信，无法分享！", ShadowToast.getTextOfLatestToast());
		// Position 2 reports a share failure in this environment.
		share(a, 2);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		share(a, 5);
		// SMS text is the title, a space, the description, then "，查看网址：" and the album link.
		assertTrue(Jobs.started(a).getStringExtra("sms_body").startsWith("张三李四的婚礼 我们结婚了！诚邀您的光临，查看网址：" + app.c_pub_webdomain_m + "/v/U8T2004"));
		share(a, 6);
		// Position 6 opens the album link in a browser; position 7 puts the same link on the
		// clipboard.
		assertEquals(app.c_pub_webdomain_m + "/v/U8T2004", Jobs.started(a).getDataString());
		share(a, 7);
		ClipboardManager tmp_clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(app.c_pub_webdomain_m + "/v/U8T2004", tmp_clip.getPrimaryClip().getItemAt(0).getText().toString());
		a.findViewById(R.id.btn_hlqjsend_return).performClick();
		assertTrue(a.isFinishing());
		// Closing with the return button reports RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	// 收费相册: 没解锁时分享和解锁栏都去付费(替身答未支付, 仍锁着); 已解锁时可委托复制(半价×份数)、小程序说明和订单、换分享图
	@Test
	public void sendPaidAlbumPaymentAndCopies() throws Exception {
		album("2005", "9.9", "");
		HlqjSend a = from(editor("2005", "9.9", 0), R.id.btn_hkmbshow_send, HlqjSend.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ray_hlqjsend_js).getVisibility());
		// On a locked paid album, a share channel (position 1) opens payment type 11 instead of
		// sharing.
		share(a, 1);
		Intent tmp_pay = Jobs.started(a);
		assertEquals(UserAdDZ.class.getName(), tmp_pay.getComponent().getClassName());
		assertEquals(11, tmp_pay.getIntExtra("c_go_lb", 0));
		UserAdDZ p = Robolectric.buildActivity(UserAdDZ.class, tmp_pay).setup().get();
		// Finishing the payment page without paying passes its own result code back, and the
		// unlock bar stays visible because the album is still locked.
		p.finish();
		shadowOf(a).receiveResult(tmp_pay, shadowOf(p).getResultCode(), null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ray_hlqjsend_js).getVisibility());
		a.findViewById(R.id.ray_hlqjsend_js).performClick();
		assertEquals(UserAdDZ.class.getName(), Jobs.started(a).getComponent().getClassName());

		// The same album opened with payflag 1 counts as unlocked, so the unlock bar is hidden.
		HlqjSend b = from(editor("2005", "9.9", 1), R.id.btn_hkmbshow_send, HlqjSend.class);
		assertEquals(View.INVISIBLE, b.findViewById(R.id.ray_hlqjsend_js).getVisibility());
		b.findViewById(R.id.btn_hlqjsend_wtfz).performClick();
		// List item 2 means 3 copies; the price 14 is 3 × 4.95 (half of 9.9) = 14.85 with the
		// fraction dropped, and copy orders use payment type 13.
		shadowOf(dialog()).clickOnItem(2);
		Intent tmp_copy = Jobs.started(b);
		assertEquals(13, tmp_copy.getIntExtra("c_go_lb", 0));
		assertEquals("3", tmp_copy.getStringExtra("c_go_num"));
		assertEquals("14", tmp_copy.getStringExtra("c_go_price"));
		b.findViewById(R.id.btn_hlqjsend_xcs).performClick();
		assertTrue(Jobs.started(b).getStringExtra("c_cur_url").startsWith(app.c_pub_webdomain_m + "/help/xcssm.asp?c_sort=1&c_type=2&c_hlid=1025&c_cjid=2005&"));
		b.findViewById(R.id.btn_hlqjsend_xcskd).performClick();
		Intent tmp_orders = Jobs.started(b);
		assertEquals(UserMoneryList.class.getName(), tmp_orders.getComponent().getClassName());
		// Mini-program orders are listed under column 35, with the album id as lmid.
		assertEquals("35", tmp_orders.getStringExtra("c_go_lm"));
		assertEquals("2005", tmp_orders.getStringExtra("c_go_lmid"));
		// 换分享图: 选本机图片后进剪裁页, 剪好后显示
		File tmp_png = File.createTempFile("share", ".png");
		try (FileOutputStream out = new FileOutputStream(tmp_png)) {
			// A real 400×400 PNG is written so that decoding the picked file yields a bitmap.
			Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		b.findViewById(R.id.img_hlqjsend_pic).performClick();
		Intent tmp_pick = Jobs.started(b);
		assertEquals("android.intent.action.PICK", tmp_pick.getAction());
		// The picked image comes back as a file URI; the page then loads it into the application's
		// shared bitmap and starts the clip page at width 300.
		shadowOf(b).receiveResult(tmp_pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tmp_png)));
		Intent tmp_clip = Jobs.started(b);
		assertEquals(com.ixvevio.dzhk.tools.ClipPicture.class.getName(), tmp_clip.getComponent().getClassName());
		assertEquals(300, tmp_clip.getIntExtra("c_go_width", 0));
		assertTrue(app.c_pub_cur_main_bitmap != null);
		shadowOf(b).receiveResult(tmp_clip, Activity.RESULT_OK, null);
	}
}
