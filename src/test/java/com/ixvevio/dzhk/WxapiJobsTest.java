/*
 * Robolectric tests for the WeChat callback activities. Each test builds the intent the WeChat app
 * would send: an SDK request or response written into a Bundle, plus message metadata and a
 * checksum extra. It then starts the activity with Robolectric and checks finishing, toasts and
 * the app fields the callbacks fill. setUp uses reflection to swap pubfunc's static OkHttp client
 * for one whose interceptor records every requested URL and answers with c_wx_answer, or throws an
 * IOException while that is null. tearDown puts the old client back and clears
 * pubapplication.weixin_bundle so these statics do not carry over into later tests.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevio.dzhk.wxapi.GetWXActivity;
import com.ixvevio.dzhk.wxapi.WXEntryActivity;
import com.ixvevio.dzhk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// 微信回调页: 授权登录的 code 换取 openid/unionid/token, 拒绝和出错的提示; 微信发来的请求交给 GetWXActivity; 支付结果
// 微信(另一个程序)发来的 intent 按 SDK 的格式做出; 微信服务器 api.weixin.qq.com 由测试里的拦截器代答
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class WxapiJobsTest {
	private pubapplication app;
	private Field c_client;
	private Object c_old;
	/**
	 * JUnit makes a new instance for each test, so this list and c_wx_answer start out empty and
	 * null in every test.
	 */
	private final List<String> c_urls = new ArrayList<String>();
	private String c_wx_answer;

	@Before
	public void setUp() throws Exception {
		app = (pubapplication) RuntimeEnvironment.getApplication();
		// The field is private and static, so it is made accessible and read and written with a
		// null target.
		c_client = pubfunc.class.getDeclaredField("c_pub_okhttp");
		c_client.setAccessible(true);
		c_old = c_client.get(null);
		c_client.set(null, new OkHttpClient.Builder().addInterceptor(chain -> {
			c_urls.add(chain.request().url().toString());
			// The IOException message reaches the user: authRefusedOrFailing expects it at the end
			// of the failure toast.
			if (c_wx_answer == null) {
				throw new IOException("api.weixin.qq.com unreachable");
			}
			// Builds a bare 200 response around the prepared JSON; the request is attached because
			// OkHttp's Response.Builder requires one.
			return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
					.body(ResponseBody.create(MediaType.parse("application/json"), c_wx_answer)).build();
		}).build());
	}

	@After
	public void tearDown() throws Exception {
		// Puts the saved client back so later tests in the same process use the real one.
		c_client.set(null, c_old);
		pubapplication.weixin_bundle = null;
	}

	// 登录页发起的授权(c_cur_wyxreturn_flag 1): 用 code 取 token, 存下 openid、unionid 给登录页
	@Test
	public void authCodeFetchesToken() {
		// Flag 1 marks the authorization as started from the login page; only then is the code
		// exchanged for a token.
		app.c_cur_wyxreturn_flag = 1;
		c_wx_answer = "{\"access_token\":\"TOKEN9\",\"expires_in\":7200,\"openid\":\"OPEN9\",\"unionid\":\"UNION9\",\"scope\":\"snsapi_userinfo\"}";
		Activity a = auth(0, "CODE9");
		Jobs.waitFor(a::isFinishing);
		// The first recorded request must be the token endpoint with the code and grant_type
		// authorization_code.
		assertTrue(c_urls.get(0), c_urls.get(0).startsWith("https://api.weixin.qq.com/sns/oauth2/access_token?appid="));
		assertTrue(c_urls.get(0).contains("&code=CODE9&grant_type=authorization_code"));
		assertEquals("OPEN9", app.c_tmp_login_openid);
		assertEquals("UNION9", app.c_tmp_login_unionid);
		assertEquals("UNION9", app.c_pub_cur_wxunionid);
		assertEquals("TOKEN9", app.c_tmp_login_token);
	}

	// 用户拒绝; 微信服务器连不上; 回复里没有 unionid; 不是登录发起的授权不取 token
	@Test
	public void authRefusedOrFailing() {
		app.c_cur_wyxreturn_flag = 1;
		// A denied authorization must finish at once with the refusal toast and make no request.
		Activity a = auth(BaseResp.ErrCode.ERR_AUTH_DENIED, "");
		assertTrue(a.isFinishing());
		assertEquals("您拒绝或取消授权，无法用微信登录。", ShadowToast.getTextOfLatestToast());
		a = auth(0, "CODE1");
		Jobs.waitFor(a::isFinishing);
		assertEquals("微信授权获取数据失败！错误：api.weixin.qq.com unreachable", ShadowToast.getTextOfLatestToast());
		// A reply without unionid must give the read-failure toast and leave c_tmp_login_unionid
		// as "".
		c_wx_answer = "{\"access_token\":\"T\",\"openid\":\"O\"}";
		a = auth(0, "CODE2");
		Jobs.waitFor(a::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信授权读取数据失败："));
		assertEquals("", app.c_tmp_login_unionid);
		// With flag 0 no token is requested, so the count is 2: one request each for CODE1 and
		// CODE2, and none for the denied case or CODE3.
		app.c_cur_wyxreturn_flag = 0;
		assertTrue(auth(0, "CODE3").isFinishing());
		assertEquals(2, c_urls.size());
	}

	// 微信向程序要内容: 转给 GetWXActivity, 它把请求留给分享页面后关闭
	@Test
	public void getMessageFromWeixinKeptForSharing() {
		GetMessageFromWX.Req req = new GetMessageFromWX.Req();
		req.transaction = "T42";
		Bundle b = new Bundle();
		req.toBundle(b);
		// WXEntryActivity must pass the request on to GetWXActivity and finish; GetWXActivity then
		// stores the bundle in pubapplication.weixin_bundle, from which the transaction "T42" is
		// read back.
		Activity a = Robolectric.buildActivity(WXEntryActivity.class, fromWx(WXEntryActivity.class, b)).setup().get();
		Intent next = Jobs.started(a);
		assertEquals(GetWXActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		Activity g = Robolectric.buildActivity(GetWXActivity.class, next).setup().get();
		assertTrue(g.isFinishing());
		assertEquals("T42", new GetMessageFromWX.Req(pubapplication.weixin_bundle).transaction);
	}

	// 微信支付结果: 成功 5, 取消 6, 失败 7
	@Test
	public void payResultKept() {
		// Each row maps an SDK errCode to the expected c_cur_wxpay_flag: 0 gives 5, user cancel
		// gives 6, and a general error gives 7.
		int[][] cases = {{0, 5}, {BaseResp.ErrCode.ERR_USER_CANCEL, 6}, {BaseResp.ErrCode.ERR_COMM, 7}};
		for (int[] c : cases) {
			PayResp resp = new PayResp();
			resp.errCode = c[0];
			Bundle b = new Bundle();
			resp.toBundle(b);
			Activity a = Robolectric.buildActivity(WXPayEntryActivity.class, fromWx(WXPayEntryActivity.class, b)).setup().get();
			assertTrue(a.isFinishing());
			assertEquals(c[1], app.c_cur_wxpay_flag);
		}
	}

	/**
	 * Builds an SDK auth response with the given error code and code, and starts WXEntryActivity
	 * with it through fromWx.
	 */
	private Activity auth(int err, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = err;
		resp.code = code;
		Bundle b = new Bundle();
		resp.toBundle(b);
		return Robolectric.buildActivity(WXEntryActivity.class, fromWx(WXEntryActivity.class, b)).setup().get();
	}

	// 微信发回的 intent: 令牌、内容、校验和, 再加上回复本身
	private Intent fromWx(Class<?> c, Bundle b) {
		String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
		int sdk = 0x27000D00;
		Intent i = new Intent(app, c);
		i.putExtras(b);
		i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		i.putExtra("_mmessage_content", content);
		i.putExtra("_mmessage_sdkVersion", sdk);
		i.putExtra("_mmessage_appPackage", "com.tencent.mm");
		// The last extra is computed from the same content, SDK version and package values placed
		// above, so changing any of them means changing it in both places.
		i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
		return i;
	}
}
