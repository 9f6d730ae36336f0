/*
 * Shows a waiting message while the WeChat SDK delivers a payment result, then records that result
 * in pubapplication.c_cur_wxpay_flag and closes. Pay responses map errCode 0 to 5 and -2 to 6. Any
 * other code, or any other response type, leaves 7. Requests are accepted but not acted on. Other
 * code reads the flag to learn how the payment ended.
 */
package com.ixvevio.dzhk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ixvevio.dzhk.R;
import com.ixvevio.dzhk.pubapplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wexin_api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxpay_result);
        wexin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Dispatches to onReq or onResp, which may finish the activity.
        wexin_api.handleIntent(getIntent(), this);
        TextView txt_wxpay_result = (TextView) findViewById(R.id.txt_wxpay_result);
        txt_wxpay_result.setText("正在调用微信支付，请稍等...");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on the latest intent before it is handed to the SDK.
        setIntent(intent);
        wexin_api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ((pubapplication) getApplication()).c_cur_wxpay_flag = 7;
        // Example: a pay response with errCode -2 sets the flag to 6, and errCode -1 keeps 7.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                ((pubapplication) getApplication()).c_cur_wxpay_flag = 5;
            } else if (resp.errCode == -2) {
                ((pubapplication) getApplication()).c_cur_wxpay_flag = 6;
            } else {
                ((pubapplication) getApplication()).c_cur_wxpay_flag = 7;
            }
        }
        WXPayEntryActivity.this.finish();
    }
}
