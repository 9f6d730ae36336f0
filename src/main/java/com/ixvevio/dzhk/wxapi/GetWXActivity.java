/*
 * Takes the extras of an incoming intent, stores them in the shared static
 * pubapplication.weixin_bundle and closes at once. WXEntryActivity starts it with a copy of the
 * extras it received from WeChat, so whatever reads that static field afterwards sees the latest
 * bundle.
 */
package com.ixvevio.dzhk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevio.dzhk.R;
import com.ixvevio.dzhk.pubapplication;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class GetWXActivity extends Activity {
    private Bundle bundle;
    private IWXAPI weixin_api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // 第二：通过WXAPIFactory工厂，获取IWXAPI的实例
        weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        bundle = getIntent().getExtras();
        pubapplication.weixin_bundle = bundle;
        // Finishing right after storing the bundle means the layout is shown only briefly, if at
        // all.
        GetWXActivity.this.finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch replaces both the local and the shared bundle with the new extras, discarding
        // the earlier ones.
        bundle = intent.getExtras();
        pubapplication.weixin_bundle = bundle;
    }

    /**
     * Reads the transaction id out of the last stored bundle, so onCreate or onNewIntent must have
     * set it first.
     */
    private String getTransaction() {
        GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
        return req.transaction;
    }
}
