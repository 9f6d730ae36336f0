/*
 * Receives WeChat SDK callbacks for login. handleIntent hands each intent to onReq or onResp.
 * Message requests go to GetWXActivity. A successful auth response, when the app flag
 * c_cur_wyxreturn_flag is 1, 2 or 7, has its code exchanged for a token over HTTP. Both HTTP
 * callbacks post message 40 to load_handler, which writes openid, unionid and access_token into
 * pubapplication fields or shows a toast, and then finishes the activity.
 */
package com.ixvevio.dzhk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvevio.dzhk.pubapplication;
import com.ixvevio.dzhk.pubfunc;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wexin_api;

    /**
     * Built without a Looper argument, so it runs on the thread that created the activity, and
     * messages from the HTTP callbacks are handled there.
     */
    private Handler load_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 40:
                    String msg_a = msg.getData().getString("msg_a");
                    String msg_b = msg.getData().getString("msg_b");
                    // The failure callback always sends an empty msg_b, so length alone tells the
                    // error path from a received body.
                    if (msg_b.length() > 0) {
                        try {
                            JSONObject json = new JSONObject(msg_b);
                            String openid = json.getString("openid");
                            String unionid = json.getString("unionid");
                            // getString throws if any of the three keys is missing. The fields are
                            // assigned only after all three are read, so a reply lacking, say,
                            // unionid changes nothing and only shows the error toast.
                            String access_token = json.getString("access_token");
                            ((pubapplication) getApplication()).c_tmp_login_openid = openid;
                            ((pubapplication) getApplication()).c_tmp_login_unionid = unionid;
                            ((pubapplication) getApplication()).c_pub_cur_wxopenid = openid;
                            ((pubapplication) getApplication()).c_pub_cur_wxunionid = unionid;
                            ((pubapplication) getApplication()).c_tmp_login_token = access_token;
                        } catch (JSONException e) {
                            ((pubapplication) getApplication()).showpubToast("微信授权读取数据失败：" + e.getMessage());
                        }
                    } else {
                        ((pubapplication) getApplication()).showpubToast(msg_a);
                    }
                    // Reached on both paths, so each posted message closes the activity.
                    WXEntryActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wexin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);//第一次打开，创建第三方api
        wexin_api.registerApp("YOUR_WECHAT_APP_ID");//注册
        try {
            Intent intent = getIntent();
            // Dispatches to onReq or onResp below. If this throws, only a toast is shown.
            wexin_api.handleIntent(intent, this);
        } catch (Exception e) {
            ((pubapplication) getApplication()).showpubToast("微信授权调起失败：" + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because goToGetMsg copies extras from getIntent().
        setIntent(intent);
        wexin_api.handleIntent(intent, this);//必须调用此句话
    }

    // 请求回调
    @Override
    public void onReq(BaseReq baseReq) {
        // Only get-message requests are forwarded. Every request type ends with finish().
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
        }
        finish();
    }

    // 结果回调
    @Override
    public void onResp(BaseResp baseResp) {
        // Any nonzero errCode, whether refused or cancelled, is treated as failure.
        if (baseResp.errCode != 0) {
            ((pubapplication) getApplication()).showpubToast("您拒绝或取消授权，无法用微信登录。", 4000);
            finish();
        } else {
            // Other flag values close the activity without exchanging the code.
            if (((pubapplication) getApplication()).c_cur_wyxreturn_flag == 1 || ((pubapplication) getApplication()).c_cur_wyxreturn_flag == 2
                    || ((pubapplication) getApplication()).c_cur_wyxreturn_flag == 7) {
                // Type 1 is treated as an auth response; the SendAuth.Resp cast below relies on
                // this check.
                if (baseResp.getType() == 1) {
                    // Builds the token-exchange URL from appid, secret, code and grant_type. With
                    // code abc it ends in &code=abc&grant_type=authorization_code.
                    String url_get_code = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID";
                    url_get_code += "&secret=" + "YOUR_WECHAT_APP_SECRET";
                    String code = ((SendAuth.Resp) baseResp).code;
                    url_get_code += "&code=" + code;
                    url_get_code += "&grant_type=authorization_code";

                    // Both callbacks post what=40 with the same two keys: the failure text goes in
                    // msg_a with msg_b empty, and the response body goes in msg_b with msg_a
                    // empty.
                    pubfunc.OkHttpUrlCallback getOkHttpcallback = new pubfunc.OkHttpUrlCallback() {
                        @Override
                        public String onFailure(IOException e) {
                            Message msg = new Message();
                            msg.what = 40;
                            Bundle b = new Bundle();
                            b.putString("msg_a", "微信授权获取数据失败！错误：" + e.getMessage());
                            b.putString("msg_b", "");
                            msg.setData(b);
                            load_handler.sendMessage(msg);
                            return null;
                        }

                        @Override
                        public String onResponse(final String response) {
                            Message msg = new Message();
                            msg.what = 40;
                            Bundle b = new Bundle();
                            b.putString("msg_a", "");
                            b.putString("msg_b", response);
                            msg.setData(b);
                            load_handler.sendMessage(msg);
                            return null;
                        }
                    };
                    // The activity stays open until load_handler handles the posted message and
                    // finishes it.
                    pubfunc.getOkHttpcallback(url_get_code, "utf-8", 6, getOkHttpcallback);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Copies every extra of the current intent to GetWXActivity, which puts them in
     * pubapplication.weixin_bundle.
     */
    private void goToGetMsg() {
        Intent intent = new Intent(this, GetWXActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
