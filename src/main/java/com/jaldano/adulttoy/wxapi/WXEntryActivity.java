/*
 * Receives the WeChat SDK's callbacks for login and sharing. Every incoming intent, the first and
 * any later one, goes to IWXAPI.handleIntent, which calls back onReq or onResp on this activity. A
 * successful login response carries a code, which is sent to the server through ApiClient.wxLogin.
 * The returned login info is saved to PreferenceStore and AppConfig, the app config is initialised
 * again, the activity stack is cleared and MainActivity is started. Failed or cancelled logins,
 * and every response of another type, just close this screen.
 */
package com.jaldano.adulttoy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.activity.MainActivity;
import com.jaldano.adulttoy.base.ActivityStack;
import com.jaldano.adulttoy.base.AppConfig;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.callback.SimpleSubscriber;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * onResp compares each response's type with this value; every other type goes down the sharing
     * branch.
     */
    private int requestType = ConstantsAPI.COMMAND_SENDAUTH;//请求类型（登录）


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api must exist before handleIntent runs; onNewIntent also relies on it having been
        // created here.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("WXEntryActivity", "onNewIntent");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Replaces the activity's intent so that getIntent returns the newest one after
        // onNewIntent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("WXEntryActivity", "onReq");
    }


    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == requestType) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // On success a login response is a SendAuth.Resp. Its code goes to
                    // loginWithCode, and the screen stays open until the login result arrives.
                    String code = ((com.tencent.mm.opensdk.modelmsg.SendAuth.Resp) resp).code;
                    loginWithCode(code);
                    break;
                // Cancelled, denied and failed logins all close the screen without storing
                // anything.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            Logger.logDebug("------------微信分享回调------------");
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    break;
                default:
                    break;
            }
            // Share responses close the screen whatever their error code.
            finish();
        }
    }

    /**
     * Receives the server's login info through SimpleSubscriber; login type 2 is written only
     * after saveLoginInfo has stored the rest.
     */
    private ResultListener<LoginInfoBean> loginCallback = new ResultListener<LoginInfoBean>() {

        @Override
        public void onResult(LoginInfoBean result) {
            saveLoginInfo(result);
            //如果获取到登录信息，则将登录类型保存
            PreferenceStore.getInstance(WXEntryActivity.this).putInt("loginType", 2);
        }
    };

    //登录成功后，保存登录信息
    private void saveLoginInfo(LoginInfoBean loginInfoBean) {
        // Long.parseLong throws NumberFormatException when the user id is null or not numeric, and
        // this happens before any other value is stored.
        PreferenceStore.getInstance(this).putLong("userId", Long.parseLong(loginInfoBean.getUserId()));
        PreferenceStore.getInstance(this).putString("nickName", loginInfoBean.getNickName());
        PreferenceStore.getInstance(this).putInt("sex", loginInfoBean.getSex());
        PreferenceStore.getInstance(this).putString("session", loginInfoBean.getSession());
        PreferenceStore.getInstance(this).putString("headPic", loginInfoBean.getHeadPic());
        PreferenceStore.getInstance(this).putLong("loginTime", loginInfoBean.getLastLoginTime());
        PreferenceStore.getInstance(this).putString("email", loginInfoBean.getEmail());
        PreferenceStore.getInstance(this).putString("inviteCode", loginInfoBean.getInviteCode());
        PreferenceStore.getInstance(this).putString("AppDownloadUrl", loginInfoBean.getAppDownloadUrl());
        PreferenceStore.getInstance(this).putString("shopUrlPath", loginInfoBean.getShopUrlPath());
        PreferenceStore.getInstance(this).putString("appId", loginInfoBean.getAppId());
        PreferenceStore.getInstance(this).putString("appKey", loginInfoBean.getAppKey());
        PreferenceStore.getInstance(this).putString("appSecret", loginInfoBean.getAppSecret());

        // The credentials are also copied into AppConfig's static fields, so the running process
        // has them without reading preferences; this is done before initAppConfig is called.
        AppConfig.appId = loginInfoBean.getAppId();
        AppConfig.appKey = loginInfoBean.getAppKey();
        AppConfig.appSecret = loginInfoBean.getAppSecret();

        BaseApplication.getInstance().initAppConfig();


        //登录成功
        setResult(RESULT_OK);

        // The stacked activities are removed and this one finishes first, and then MainActivity is
        // started from this activity's context.
        ActivityStack.removeAllActivities();
        finish();
        //跳转到首页
        startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
    }


    private void loginWithCode(String code) {
        // The code is the only request parameter, and the reply is delivered to loginCallback.
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        ApiClient.getInstance().wxLogin(new SimpleSubscriber<>(loginCallback), params);
    }


}
