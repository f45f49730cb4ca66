package com.jaldano.adulttoy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.a.a.a.b.a_2;
import com.a.a.a.b.b_2;
import com.a.a.a.f.c;
import com.a.a.a.f.d;
import com.a.a.a.f.f;
import com.jaldano.adulttoy.base.Logger2;
import com.jaldano.adulttoy.util.ToastUtils;

public class WXPayEntryActivity extends Activity implements d {

    private c api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("=====", "WXPayEntryActivity OnCreate()");

        api = f.a(this, "YOUR_WECHAT_APP_ID");
        api.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.a(intent, this);
    }

    @Override
    public void a(b_2 resp) {
        String result = "onPayFinish, errCode = " + resp.a;
        Logger2.logDebug(result);
        Intent intent = new Intent();
        if (resp.a() == 5) {

            if (resp.a == 0) {
                ToastUtils.getInstance().showToast("支付成功!");
                intent.putExtra("payStatus", 1);
            } else if (resp.a == -1) {
                Logger2.logDebug("支付失败!!!");
                intent.putExtra("payStatus", 2);
            } else if (resp.a == -2) {
                intent.putExtra("payStatus", 3);
                Logger2.logDebug("支付取消!!!");
            }
        }
        intent.setAction("com.jaldano.paystatus");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void a(a_2 req) {

    }
}
