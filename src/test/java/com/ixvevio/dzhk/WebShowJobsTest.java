/*
 * Robolectric tests for WebShow, the in-app web page screen. Each test opens it with extras like
 * those its callers pass, then feeds URLs to the WebView's client by hand and calls the JavaScript
 * interface, chrome client and download listener directly. The checks cover the URL loaded, the
 * intents started, toasts, dialogs, the result code and whether the screen finishes. setUp reads
 * the server's settings into the app before any page opens, and tearDown stops the server. Helpers
 * fill in what the test WebView lacks: a real view size for screenshots, and a registered output
 * stream that receives the first image written to the media store.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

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

// 网页(WebShow): 打开服务器页面, 页面链接转到登录/资料/反馈/支付, 关注收藏, 链接分享, 截图分享, JS接口, 下载, 返回
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class WebShowJobsTest {
	private pubapplication app;
	/**
	 * wm is the mobile web domain; lc is the help page with an fs= action still to be filled in,
	 * so lc plus "two_cz" gives ".../help/wyx_lchelp.asp?fs=two_cz".
	 */
	private String wm, lc;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		// 首页读取的服务器配置(会员价格、分享方式、下载开关)
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
		wm = app.c_pub_webdomain_m;
		lc = wm + "/help/wyx_lchelp.asp?fs=";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// Dzhkmain / UserLogin / hlsydly 的 callopenweb 参数
	private WebShow open(String url) {
		// c_zoom 0 and c_share 0 with empty share fields give a plain page with no share target of
		// its own.
		return Jobs.open(WebShow.class, Jobs.bundle("c_zoom", 0, "c_share", 0, "c_cur_url", url, "c_share_url", "", "c_share_name", "",
				"c_share_text", ""));
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.web_wv1);
	}

	// 在页面里点一个链接: WebView 先交给 WebViewClient
	private static boolean click(Activity a, String url) {
		// A true result follows the WebViewClient contract: WebShow handled the link itself
		// instead of letting the WebView load it.
		return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
	}

	// Robolectric 的 WebView 把 setFrame 交给空的内核, 大小总是 0x0: 像手机上一样给它页面区域的大小
	static void size(WebView w) {
		// Lets pending work on the main looper run for 100 ms before the parent's size is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View tmp_area = (View) w.getParent();
		// With mLeft and mTop left at 0, View.getWidth() and getHeight() return mRight and
		// mBottom, so these two fields give the WebView its parent's size.
		ReflectionHelpers.setField(View.class, w, "mRight", tmp_area.getWidth());
		ReflectionHelpers.setField(View.class, w, "mBottom", tmp_area.getHeight());
	}

	// 相册(MediaStore)在测试环境中没有, 用一个流接住存入的第一张图片
	private static ByteArrayOutputStream album(Activity a) {
		ByteArrayOutputStream tmp_out = new ByteArrayOutputStream();
		// The returned stream is later decoded with BitmapFactory to check the width of the
		// picture that was saved.
		shadowOf(a.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), tmp_out);
		return tmp_out;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String enc(String s) throws Exception {
		// Form-encodes with UTF-8, so Chinese titles and full URLs can be placed inside a query
		// value.
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void opensServerPageElseIllegalPageOrNetworkDialog() throws Exception {
		// 登录页"隐私政策": 不是WiFi时加 i_istp=1(不显示大图)
		String url = wm + app.c_wyx_help_ystk + "?c_app=a" + app.getString(R.string.name_lm);
		WebShow a = open(url);
		// The parameter is joined with & because the URL already has a query part.
		assertEquals(url + "&i_istp=1", shadowOf(web(a)).getLastLoadedUrl());
		// Fetches the page directly to show that the server really serves its text, since the test
		// WebView renders nothing.
		assertTrue(pubfunc.getContent(url, "utf-8", 6).contains("我们只收集提供服务所需的信息"));
		assertTrue(a.findViewById(R.id.lay_webshow_top).isShown());
		// 小程序说明页只有关闭键
		a = open(wm + app.c_wyx_help_xcssm + "?c_title=t");
		assertTrue(!a.findViewById(R.id.lay_webshow_top).isShown());
		a.findViewById(R.id.flay_webshow_exit).performClick();
		assertTrue(a.isFinishing());
		// 不是本程序的域名
		a = open("http://www.example.org/a.html");
		// A foreign domain is never loaded; the page shows local HTML through loadDataWithBaseURL
		// that contains the error text.
		assertTrue(shadowOf(web(a)).getLastLoadDataWithBaseURL().data.contains("非法域名访问"));
		// 没有网络
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a = open(url);
		assertEquals("网络连接不可用，是否进行设置？", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void pageLinksOpenProfileLoginAndFeedback() {
		app.c_pub_cur_user = "test01";
		app.c_pub_cur_name = "测试用户";
		WebShow a = open(wm + "/mpmob/zfjl.asp");
		// Both the member index link and the four_grzl action must start UserUpdate with the
		// current user id and name and c_lb 1.
		for (String url : new String[] { wm + "/mpgl/index.asp", lc + "four_grzl" }) {
			assertTrue(click(a, url));
			Intent i = Jobs.started(a);
			assertEquals(UserUpdate.class.getName(), i.getComponent().getClassName());
			assertEquals("test01", i.getStringExtra("c_userno"));
			assertEquals("测试用户", i.getStringExtra("c_username"));
			assertEquals(1, i.getIntExtra("c_lb", 0));
		}
		click(a, wm + "/register/");
		assertEquals(UserLogin.class.getName(), Jobs.started(a).getComponent().getClassName());
		// The feedback link is passed on whole as c_go_url, query included.
		click(a, wm + "/mpmob/yjfk.asp?fs=go_app&c_id=5");
		Intent i = Jobs.started(a);
		assertEquals(UserYjfk.class.getName(), i.getComponent().getClassName());
		assertEquals(wm + "/mpmob/yjfk.asp?fs=go_app&c_id=5", i.getStringExtra("c_go_url"));
	}

	@Test
	public void payLinksOpenBillingWhichAnswersUnpaid() {
		WebShow a = open(wm + "/help/hyfw.asp");
		// 链接 -> 支付种类, 编号, 价格, 数量, 标题
		String[][] cases = {
				{ lc + "two_cz", "0", "0", "200", "", "" },
				{ wm + "/user/payuser.asp?c_app=1", "8", "1", "98", "", "" },
				{ wm + "/user/payuser.asp?c_app=1&c_lm=29&c_zs=12", "8", "1", "38", "", "" },
				{ wm + "/user/payuser.asp?c_app=1&c_lm=35&c_price=12&c_title=%e7%9b%b8%e5%86%8c&c_glid=7&c_num=2", "14", "7", "12", "2", "相册" },
				{ wm + "/user/payuser.asp?c_app=hzdl", "19", "0", "498", "", "" },
				{ wm + "/user/payuser.asp?c_app=zpcy&c_glid=7&c_price=19.6&c_title=%e5%86%b2%e5%8d%b0", "14", "7", "20", "1", "冲印" },
				{ wm + "/user/payuser.asp?c_app=gswmp", "0", "0", "198", "", app.getString(R.string.txt_kt_qymp) } };
		// Kept outside the loop so the last case's intent can start the billing screen below.
		Intent i = null;
		for (String[] c : cases) {
			assertTrue(c[0], click(a, c[0]));
			i = Jobs.started(a);
			assertEquals(c[0], UserAdDZ.class.getName(), i.getComponent().getClassName());
			assertEquals(c[0], Integer.parseInt(c[1]), i.getIntExtra("c_go_lb", -1));
			assertEquals(c[0], c[2], i.getStringExtra("c_go_grade"));
			assertEquals(c[0], c[3], i.getStringExtra("c_go_price"));
			assertEquals(c[0], c[4], i.getStringExtra("c_go_num"));
			assertEquals(c[0], c[5], i.getStringExtra("c_go_title"));
		}
		// 计费替身: 确认支付也按未支付返回
		UserAdDZ pay = Robolectric.buildActivity(UserAdDZ.class, i).setup().get();
		pay.findViewById(R.id.btn_useraddz_pay).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		// VIP 会员不用再开通: 提示后关闭
		app.c_pub_cur_uservip = "1";
		assertTrue(click(a, wm + "/user/payuser.asp?c_app=1"));
		assertEquals("您已经是VIP会员了，不需要再升级了。", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void closeFlagsOfVipLink() {
		String url = wm + "/user/payuser.asp?c_app=1";
		// c_go_isclose 1: 打开支付后关闭网页; 2: 只有带 c_zs 的链接才去支付, 否则关闭
		WebShow a = Jobs.open(WebShow.class, Jobs.bundle("c_zoom", 0, "c_share", 0, "c_cur_url", wm + "/help/hyfw.asp", "c_go_isclose", "1"));
		click(a, url);
		assertEquals(UserAdDZ.class.getName(), Jobs.started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		a = Jobs.open(WebShow.class, Jobs.bundle("c_zoom", 0, "c_share", 0, "c_cur_url", wm + "/help/hyfw.asp", "c_go_isclose", "2"));
		// With flag 2, the c_zs value is passed on as c_go_hyqx and the page stays open; without
		// c_zs nothing is started and the page finishes.
		click(a, url + "&c_zs=12");
		assertEquals("12", Jobs.started(a).getStringExtra("c_go_hyqx"));
		assertTrue(!a.isFinishing());
		click(a, url);
		assertEquals(null, Jobs.started(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void alipayReturnPagesAndExitButton() {
		WebShow a = open(wm + "/user/payuser.asp?c_app=1&c_zs=1");
		// The return_url page counts as a paid order: success toast, RESULT_OK and finish;
		// merchant_url below gives the failure toast and also finishes.
		assertTrue(click(a, wm + "/payment/alipay/return_url.asp?out_trade_no=1"));
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		a = open(wm + "/user/payuser.asp?c_app=1&c_zs=1");
		click(a, wm + "/payment/alipay/merchant_url.asp");
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// 会员中心的页面: 右上角变成"退出"
		a = open(wm + "/help/hyfw.asp");
		// The member centre link is loaded in the WebView itself, and the top-right text becomes
		// the exit label, whose click finishes the screen.
		assertTrue(click(a, wm + "/user/index.asp"));
		assertEquals(wm + "/user/index.asp", shadowOf(web(a)).getLastLoadedUrl());
		assertEquals("退出", Jobs.text(a, R.id.txt_webshow_share));
		a.findViewById(R.id.ray_webshow_share).performClick();
		assertTrue(a.isFinishing());
		// 邀请页加载完也是"退出"
		a = open(wm + app.c_wyx_mpmob_zfjl);
		// The test WebView fires no page callbacks, so onPageFinished is called by hand with the
		// URL it last recorded.
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), shadowOf(web(a)).getLastLoadedUrl());
		assertEquals("退出", Jobs.text(a, R.id.txt_webshow_share));
	}

	@Test
	public void followAndCollectCardsOnServer() throws Exception {
		// The follow link carries the member id, encoded name, sex and picture; with no user it
		// must first send the user to UserLogin.
		String url = lc + "wyx_mpsc&c_hyuid=vip01&c_hyname=" + enc("会员用户") + "&c_hysex=1&c_hypic=0";
		WebShow a = open(wm + "/mp/vip01");
		// 没登录先登录
		assertTrue(click(a, url));
		assertEquals(UserLogin.class.getName(), Jobs.started(a).getComponent().getClassName());
		app.c_pub_cur_user = "test01";
		click(a, url);
		Jobs.waitFor(() -> "关注收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// favs.log must show what was posted: the current user, c_lb=2 and the followed member id.
		String tmp_fav = new String(Files.readAllBytes(new File(Jobs.c_data, "favs.log").toPath()), "utf-8");
		assertTrue(tmp_fav, tmp_fav.contains("c_uid=test01") && tmp_fav.contains("c_lb=2") && tmp_fav.contains("c_hyuid=vip01"));
		// 服务器没有这个会员
		app.c_pub_cur_user = "nobody9";
		click(a, lc + "bk_gz&c_hyuid=vip01");
		Jobs.waitFor(() -> "关注收藏失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareLinkToBrowserWeixinOrMore() throws Exception {
		app.c_pub_cur_user = "test01";
		WebShow a = open(wm + "/down/tg.asp");
		String tmp_url = wm + "/v/abc";
		// The share dialog's item 2 opens the given c_url with ACTION_VIEW; item 0 and item 3 are
		// checked below against apps that are not installed.
		click(a, lc + "to_share&c_title=" + enc("我的相册") + "&c_url=" + enc(tmp_url));
		assertEquals(a.getString(R.string.send_share), shadowOf(dialog()).getTitle().toString());
		shadowOf(dialog()).clickOnItem(2);
		Intent i = Jobs.started(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(tmp_url, i.getDataString());
		// 默认分享本程序的下载页
		click(a, lc + "to_share");
		shadowOf(dialog()).clickOnItem(2);
		// With no c_url, the shared address is c_cur_down_domain plus c_web_tmp_url plus c_user
		// and the "a" plus name_lm app parameter.
		assertEquals(app.c_cur_down_domain + app.c_web_tmp_url + "?c_user=test01&c_app=a" + app.getString(R.string.name_lm),
				Jobs.started(a).getDataString());
		// 没有安装微信
		click(a, lc + "to_share");
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("您还没有安装微信，无法分享！", ShadowToast.getTextOfLatestToast());
		// 更多分享: 友盟面板, 选中的平台没有安装
		click(a, lc + "to_share");
		shadowOf(dialog()).clickOnItem(3);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("分享失败！您手机上可能没有安装，无法分享。", ShadowToast.getTextOfLatestToast());
		// 带分享键的页面(ListmainCJ 的参数, 没有另给分享地址): 分享当前页面
		WebShow b = Jobs.open(WebShow.class, Jobs.bundle("c_zoom", 0, "c_share", 1, "c_cur_url", wm + "/wenzhang/list.asp"));
		b.findViewById(R.id.ray_webshow_share).performClick();
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(wm + "/wenzhang/list.asp?i_istp=1", Jobs.started(b).getDataString());
	}

	@Test
	public void screenshotSharedOrSavedToAlbum() {
		WebShow a = open(wm + app.c_wyx_mpmob_qjewm + "?c_title=t&c_url=u");
		assertEquals("截图分享", Jobs.text(a, R.id.txt_webshow_share));
		assertTrue(a.findViewById(R.id.ray_webshow_share).isShown());
		a.findViewById(R.id.ray_webshow_share).performClick();
		// The size is set after the share dialog opens but before item 3 is clicked, so the
		// screenshot has the WebView's width, which is checked on the decoded album image.
		size(web(a));
		ByteArrayOutputStream tmp_album = album(a);
		shadowOf(dialog()).clickOnItem(3);
		assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
		assertEquals(web(a).getWidth(), BitmapFactory.decodeByteArray(tmp_album.toByteArray(), 0, tmp_album.size()).getWidth());
		// The positive button must start the expected timeline share component with the screenshot
		// attached as EXTRA_STREAM.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle(0);
		Intent i = Jobs.started(a);
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", i.getComponent().getClassName());
		assertTrue(i.getParcelableExtra(Intent.EXTRA_STREAM) != null);
		// 页面里的截图分享链接
		click(a, lc + "to_screenfx");
		// The to_screenfx link must open the same four-item screenshot dialog.
		assertEquals(4, dialog().getListView().getAdapter().getCount());
	}

	@Test
	public void jsInterfaceAlertAndDownloads() throws Exception {
		WebShow a = open(wm + "/mpmob/qwtp.asp");
		// 页面调用 window.web_client.downloadPic(图片, 1)
		String tmp_pic = wm + "/files/pic/web_200x200.jpg";
		ByteArrayOutputStream tmp_album = album(a);
		((WebShow.JavaScriptObject) shadowOf(web(a)).getJavascriptInterface("web_client")).downloadPic(tmp_pic, 1);
		assertEquals(tmp_pic, app.c_cur_web_imgurl);
		Jobs.waitFor(() -> "图片已保存到相册！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, BitmapFactory.decodeByteArray(tmp_album.toByteArray(), 0, tmp_album.size()).getWidth());
		// alert("ZCM:...") 复制注册码
		shadowOf(web(a)).getWebChromeClient().onJsAlert(web(a), wm, "ZCM:AB12CD", new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		}));
		assertEquals("注册码已复制到剪切板中", shadowOf(dialog()).getTitle().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle(0);
		assertEquals("AB12CD", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// 下载链接只在服务器打开下载(c_adcoop 含 2)时交给浏览器
		app.c_cur_adcoop = "1";
		shadowOf(web(a)).getDownloadListener().onDownloadStart(wm + "/down/a.apk", "", "", "", 1);
		assertEquals(null, Jobs.started(a));
		app.c_cur_adcoop = "1,2";
		shadowOf(web(a)).getDownloadListener().onDownloadStart(wm + "/down/a.apk", "", "", "", 1);
		assertEquals(wm + "/down/a.apk", Jobs.started(a).getDataString());
	}

	@Test
	public void otherLinksAndBackKey() {
		WebShow a = open(wm + "/help/hyfw.asp");
		// tel: links are never dialled; a message dialog is shown instead.
		click(a, "tel:10086");
		assertEquals("对不起，为了防止打扰用户，暂时无法直接拔打电话，谢谢。", shadowOf(dialog()).getMessage().toString());
		click(a, lc + "to_browser&c_url=http://www.example.org/");
		assertEquals("http://www.example.org/", Jobs.started(a).getDataString());
		click(a, app.updatehttp + "app.apk");
		assertEquals(app.updatehttp + "app.apk", Jobs.started(a).getDataString());
		// 应用市场评价后照样打开页面
		click(a, lc + "hp_market");
		assertEquals("market://details?id=" + app.getPackageName(), Jobs.started(a).getDataString());
		assertEquals(lc + "hp_market", shadowOf(web(a)).getLastLoadedUrl());
		click(a, lc + "wx_goxcx&cid=abc");
		assertEquals("对不起，您手机上没有安装微信！", ShadowToast.getTextOfLatestToast());
		click(a, app.qywx_kf_url);
		assertEquals("您的手机还没有安装微信，无法联系客服！", ShadowToast.getTextOfLatestToast());
		// 加载出错: 没有上一页就关闭
		shadowOf(web(a)).getWebViewClient().onReceivedError(web(a), -2, "", wm + "/x.asp");
		assertEquals("加载错误，请重新打开！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		a = open(wm + "/help/hyfw.asp");
		// 返回键: 有上一页先后退, 否则关闭
		shadowOf(web(a)).setCanGoBack(true);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
		assertTrue(!a.isFinishing());
		shadowOf(web(a)).setCanGoBack(false);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
