/*
 * Receives WeChat payment results and broadcasts them within the app. The SDK routes the launching
 * intent, and any later one, to onResp. onResp maps the error code to a payStatus extra, sends the
 * action "com.jaldano.paystatus" limited to this package, and then closes the screen.
 */
package com.jaldano.adulttoy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.util.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("=====", "WXPayEntryActivity OnCreate()");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "onPayFinish, errCode = " + resp.errCode;
        Logger.logDebug(result);
        Intent intent = new Intent();
        // Only responses of type 5 get a payStatus; others are still broadcast, but without the
        // extra.
        if (resp.getType() == 5) {

            // The codes map this way: 0 gives payStatus 1 with a toast, -1 gives 2, and -2 gives
            // 3. Any other code leaves the extra unset.
            if (resp.errCode == 0) {
                ToastUtils.getInstance().showToast("支付成功!");
                intent.putExtra("payStatus", 1);
            } else if (resp.errCode == -1) {
                Logger.logDebug("支付失败!!!");
                intent.putExtra("payStatus", 2);
            } else if (resp.errCode == -2) {
                intent.putExtra("payStatus", 3);
                Logger.logDebug("支付取消!!!");
            }
        }
        intent.setAction("com.jaldano.paystatus");
        // Limiting the broadcast to this package means only this app's receivers can get it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
