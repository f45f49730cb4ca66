/*
 * Shows the shop web page in a DSBridge web view and lets that page drive login, payment and
 * closing through JsApiBridge. initData sets up the view, exposes the bridge and loads the stored
 * shop URL with needBack and version parameters appended. The page's pay call is parsed into a pay
 * type and a data object, and handlePay then starts either a PayTask on a worker thread or a
 * WxShare payment request. Payment outcomes come back as com.jaldano.paystatus broadcasts.
 * PayStatusReceiver, registered in bindViews and unregistered in onDestroy, catches them and
 * passes each to the page's onPayStatus handler.
 */
package com.jaldano.adulttoy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.speech.utils.LogUtil;
import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.LoginActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.WxPayBean;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.WxShare;

import java.util.Map;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class BaseWebViewFragment extends BaseFragment {
    @BindView(R.id.ds_webview)
    DWebView mWebView;
    @BindView(R.id.top_left_image)
    ImageView topLeftImage;
    @BindView(R.id.top_title)
    TextView topTitle;

    /**
     * Kept in a field so onDestroy can unregister the same instance that bindViews registered.
     */
    private PayStatusReceiver payStatusReceiver;

    private final int payResultWhat = 101;
    /**
     * pay_type values the web page sends in its pay message; any other value makes handlePay do
     * nothing.
     */
    private final int alipayType = 1;
    private final int wechatPayType = 2;

    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };


    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_base_webview, null);
    }

    @Override
    public void bindViews(View view) {
        // 注册广播
        registerPayReceiver();
        // Fills mWebView, topLeftImage and topTitle through BaseWebViewFragment_ViewBinding;
        // BaseFragment calls this before initData, which uses all three.
        ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
        topLeftImage.setVisibility(View.GONE);
        topTitle.setText(getString(R.string.shop));

        // Web contents debugging is switched on only when the application info carries the
        // debuggable flag.
        DWebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);

        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // add js interface
        mWebView.addJavascriptObject(new JsApiBridge(), null); // namespace 为null

        // The stored path must not carry its own query string, because '?' is always appended; the
        // result reads <shopUrlPath>?needBack=0&version=<versionName>.
        String url = PreferenceStore.getInstance(getActivity()).getString("shopUrlPath");
        url += "?needBack=0";
        url += "&version=";
        url += BaseApplication.getInstance().getVersionName();
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button walks back through web history first and only leaves the screen
        // when there is no earlier page.
        int id = item.getItemId();

        //返回键
        if (id == android.R.id.home) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 通知webview fronted支付状态
     */
    private void notifyPayStatus(final int payStatus) {
        Logger.logDebug("notifyWebPayStatus--" + payStatus);
        // Calls the page's JavaScript handler onPayStatus with the status as its only argument;
        // the page's return value is ignored.
        mWebView.callHandler("onPayStatus", new Object[]{payStatus}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object o) {
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void startAlipayPay(final String orderInfo) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread and hands its
        // result map to payHandler, with what set to payResultWhat.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.i("msp", result.toString());

                Message msg = new Message();
                msg.what = payResultWhat;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 到登录页面
     */
    private void navigateToLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * 支付 (web中有商品的处理流程)
     *
     * @param payType
     * @param rdata   支付相关信息
     */
    private void handlePay(int payType, JSONObject rdata) {
        // Type 1 needs only orderInfo; type 2 copies six fields into a WxPayBean. A key absent
        // from rdata reaches the payment call as null.
        if (alipayType == payType) {
            // 支付宝：返回的是支付宝的orderInfo
            String orderInfo = rdata.getString("orderInfo");
            startAlipayPay(orderInfo);

        } else if (wechatPayType == payType) {
            // 微信：返回从微信获取的参数
            WxPayBean wxPayBean = new WxPayBean();
            wxPayBean.setTimeStamp(rdata.getString("timeStamp"));
            wxPayBean.setAppId(rdata.getString("appId"));
            wxPayBean.setSign(rdata.getString("sign"));
            wxPayBean.setPartnerId(rdata.getString("partnerId"));
            wxPayBean.setPrepayId(rdata.getString("prepayId"));
            wxPayBean.setNonceStr(rdata.getString("nonceStr"));

            WxShare.sendPayRequest(getActivity(), wxPayBean);
        }
    }


    /**
     * Register broadcast to receive pay status notices
     */
    private void registerPayReceiver() {
        payStatusReceiver = new PayStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaldano.paystatus");

        getActivity().getApplication()
                .registerReceiver(payStatusReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unregisterReceiver(payStatusReceiver);
    }

    private class PayStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jaldano.paystatus".equals(intent.getAction())) {
                // A broadcast without a payStatus extra is reported to the page as status 0.
                int payStatus = intent.getIntExtra("payStatus", 0);

                notifyPayStatus(payStatus);
            }
        }
    }

    /**
     * Registered with a null namespace, so the page calls these methods by their bare names; each
     * returns a string, or null, to the caller.
     */
    public class JsApiBridge {

        private final String tag = "JsApi";

        public JsApiBridge() {
        }

        // -- js api --
        @JavascriptInterface
        public String getAccessToken(Object msg) {
            Log.d(tag, "getAccessToken, msg = " + msg);
            String res = null;
            //判断是否登录
            if ("-1".equals(msg)) {
                // Only the string "-1" matches, not a numeric -1; it opens LoginActivity and
                // returns null instead of credentials.
                navigateToLogin();
                return res;
            }

            try {
                org.json.JSONObject object = new org.json.JSONObject();

                // Builds user_id, access_token, phone and expires_in from the stored userId and
                // session; any failure is logged and null is returned.
                long current = PreferenceStore.getInstance(getActivity()).getLong("userId");
                object.put("user_id", current);
                object.put("access_token", PreferenceStore.getInstance(getActivity()).getString("session"));
                object.put("phone", "");
                object.put("expires_in", "1878189769000");

                res = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

        @JavascriptInterface
        public String pay(Object msg) {
            Log.d(tag, "pay, msg = " + msg);
            String res = null;
            // Expects JSON such as {"pay_type":1,"data":{"orderInfo":...}}. A missing pay_type
            // reads as 0 and a missing data object skips payment, so both are ignored. The result
            // is always null.
            if (msg == null) {
                return res;
            }

            try {
                String data = msg.toString();
                JSONObject object = JSON.parseObject(data);

                int payType = object.getIntValue("pay_type");
                JSONObject rdata = object.getJSONObject("data");

                if (rdata != null) {
                    handlePay(payType, rdata);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

        @JavascriptInterface
        public String close(Object msg) {
            Log.d(tag, "close, msg = " + msg);
            String res = null;
            // Finishes the whole host activity, not just this fragment.
            getActivity().finish();
            return res;
        }
    }

}
