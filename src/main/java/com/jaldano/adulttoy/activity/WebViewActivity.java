/*
 * Shows the web page named by the "url" extra in a DWebView and exposes JsBridge methods to its
 * JavaScript for token lookup, payment and closing. A payment request from the page is routed by
 * pay_type, either to Alipay on a background thread or to WeChat Pay through WxShare. Broadcasts
 * with the "com.jaldano.paystatus" action reach PayStatusReceiver and are forwarded to the page's
 * onPayStatus handler. The receiver is registered in onCreate and unregistered in onDestroy. The
 * back key walks the page's history before leaving the screen.
 */
package com.jaldano.adulttoy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.WxPayBean;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.WxShare;

import java.util.Map;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.ds_webview)
    DWebView mWebView;

    public String url;
    private Handler handler;
    /**
     * Tags the Message that carries the Alipay result; the two type codes are compared with the
     * page's "pay_type" value.
     */
    private final int payMessageWhat = 101;
    private final int payTypeAlipay = 1;
    private final int payTypeWechat = 2;
    private PayStatusReceiver payReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Created with no Looper argument on the main thread, so the Alipay thread's sendMessage
        // is handled on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 支付宝支付结果在此不做处理
            }
        };
        registerPayReceiver();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        url =  getIntent().getStringExtra("url");
        // Remote debugging of the web content is on only when the app is built debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        final WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http content inside an https page is blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Registered with no namespace, so the page calls the bridge methods by their plain names.
        mWebView.addJavascriptObject(new JsBridge(),null);
        mWebView.loadUrl(url);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page's history first, and only when there is none does the
        // activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @OnClick({R.id.top_left_image})
    public void onClick(View view) {
        finish();
    }

    public class JsBridge {

        private final String tag = "JsApi";

        /**
         * If msg is "-1", the login screen opens and null is returned. Otherwise it returns JSON
         * with the stored user id, the session as access_token, an empty phone and a fixed
         * expires_in string, or null if building the JSON throws.
         */
        @JavascriptInterface
        public String getAccessToken(Object msg) {
            Log.d(tag, "getAccessToken, msg = " + msg);
            // The comparison is with a String, so a non-String argument never triggers login.
            if("-1".equals(msg)){
                openLogin();
                return null;
            }
            try {
                org.json.JSONObject result = new org.json.JSONObject();
                result.put("user_id", PreferenceStore.getInstance(WebViewActivity.this).getLong("userId"));
                result.put("access_token", PreferenceStore.getInstance(WebViewActivity.this).getString("session"));
                result.put("phone", "");
                result.put("expires_in", "1878189769000");
                return result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public String pay(Object msg) {
            Log.d(tag, "pay, msg = " + msg);
            if(msg == null) return null;
            try {
                com.alibaba.fastjson.JSONObject payInfo = JSON.parseObject(msg.toString());
                int payType = payInfo.getIntValue("pay_type");
                com.alibaba.fastjson.JSONObject dataJSON = payInfo.getJSONObject("data");
                if(dataJSON == null) return null;
                handlePay(payType,dataJSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public String close(Object msg) {
            Log.d(tag, "close, msg = " + msg);
            finish();
            return null;
        }
    }

    private void notifyPayStatus(int payStatus) {
        Logger.logDebug("notifyWebPayStatus--"+payStatus );
        // The status goes to the page's onPayStatus handler as its single argument, and the page's
        // return value is ignored.
        mWebView.callHandler("onPayStatus",new Object[]{payStatus}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object returnValue) {
            }
        });
    }

    /**
     * 调用支付宝支付
     * @param orderSign
     */
    private void startAlipay(final String orderSign) {
        // payV2 blocks until the payment finishes, so it runs on a new thread and hands its result
        // map to the main-thread handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WebViewActivity.this);
                Map<String, String> result = alipay.payV2(orderSign, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = payMessageWhat;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 调用微信支付
     * @param model
     */
    private void callWechatPay(WxPayBean model) {
        WxShare.sendPayRequest(this,model);
    }

    /**
     * 调用登录
     */
    private void openLogin() {
        Intent intent = new Intent(WebViewActivity.this,LoginActivity.class);
        startActivity(intent);
    }


    /**
     * 处理支付请求
     * @param payType
     * @param dataJSON
     */
    private void handlePay(int payType, com.alibaba.fastjson.JSONObject dataJSON) {
        // Only types 1 and 2 do anything, so any other pay_type is dropped without a reply.
        if(payTypeAlipay == payType) {
            String orderInfo = dataJSON.getString("orderInfo");
            startAlipay(orderInfo);
        }else if(payTypeWechat == payType){
            // Copies the six fields by name from the page's data object into the request bean.
            WxPayBean wxPayBean = new WxPayBean();
            wxPayBean.setTimeStamp(dataJSON.getString("timeStamp"));
            wxPayBean.setAppId(dataJSON.getString("appId"));
            wxPayBean.setSign(dataJSON.getString("sign"));
            wxPayBean.setPartnerId(dataJSON.getString("partnerId"));
            wxPayBean.setPrepayId(dataJSON.getString("prepayId"));
            wxPayBean.setNonceStr(dataJSON.getString("nonceStr"));
            callWechatPay(wxPayBean);
        }
    }

    /**
     * 注册支付结果的广播
     */
    private void registerPayReceiver() {
        payReceiver = new PayStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldano.paystatus");
        registerReceiver(payReceiver, intentFilter);
    }

    /**
     * 接收支付结果的广播类
     */
    private class PayStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jaldano.paystatus".equals(intent.getAction())) {
                // A broadcast without the extra reports status 0 to the page.
                int payStatus = intent.getIntExtra("payStatus", 0);
                notifyPayStatus(payStatus);
            }
        }
    }

}
