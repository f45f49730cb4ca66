/*
 * This start screen offers five actions: email login, registration, a WeChat login request, a
 * Facebook login, and opening the agreement document. The Facebook path runs from the button to
 * LoginManager, then through onActivityResult into callbackManager and the registered callback.
 * From there it goes to a Graph "me" request, the backend faceBookLogin call, loginCallback, and
 * finally saveLoginInfo. saveLoginInfo persists the account, updates AppConfig, opens MainActivity
 * and finishes. initData must run before any click, because onActivityResult and the Facebook
 * callback both depend on callbackManager. A RESULT_OK from the login or registration screen also
 * finishes this screen.
 */
package com.jaldano.adulttoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.AppConfig;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.callback.SimpleSubscriber;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.WxShare;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartLoginActivity extends BaseActivity {

    @BindView(R.id.agree_protocol)
    TextView agreeProtocolTv;

    @BindView(R.id.wx_start_login_image)
    ImageView wxLoginImage;

    @BindView(R.id.fb_start_login_image)
    ImageView fbLoginImage;

    /**
     * These request codes are matched in onActivityResult; only these two values, combined with
     * RESULT_OK, finish this screen.
     */
    private final int loginRequestCode = 1;
    private final int registRequestCode = 2;

    /**
     * Created in initData. It forwards activity results to the Facebook SDK, so it must exist
     * before onActivityResult can run.
     */
    private CallbackManager callbackManager;
    /**
     * Constructing it starts tracking immediately; its callback only logs, and onDestroy stops it.
     */
    private ProfileTracker profileTracker;

    /**
     * This is the last step of the Facebook path: the backend's login response goes straight to
     * saveLoginInfo.
     */
    private ResultListener<LoginInfoBean> loginCallback = new ResultListener<LoginInfoBean>() {
        @Override
        public void onResult(LoginInfoBean result) {
            saveLoginInfo(result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_login);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // The WeChat button is shown only for a Chinese locale; elsewhere GONE also removes its
        // space from the layout.
        wxLoginImage.setVisibility(
            CommonUtils.isChineseLocale(this) ? View.VISIBLE : View.GONE);

        // Underlines the last four characters of the trimmed text; for example, a 20-character
        // text gets a span over indices 16 to 20. The text must have at least four characters, or
        // setSpan throws. Because the span is built on the trimmed copy, any surrounding spaces
        // from the layout text are dropped.
        String agreeProtocol = agreeProtocolTv.getText().toString().trim();
        SpannableString spannableString = new SpannableString(agreeProtocol);
        spannableString.setSpan(new UnderlineSpan(),
            agreeProtocol.length() - 4,
            agreeProtocol.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        agreeProtocolTv.setText(spannableString);
    }

    @Override
    protected void initData() {
        callbackManager = CallbackManager.Factory.create();
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                Logger.logDebug("Facebook 登录");
            }
        };

        // Registered once per activity instance. onSuccess passes the access token on to the Graph
        // request, while cancel and error are only logged.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    fetchFacebookUserInfo(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    Logger.logDebug("facebook Login onCancel********************");
                }

                @Override
                public void onError(FacebookException error) {
                    Logger.logDebug("facebook Login onError:"+error.toString());
                }
            });
    }

    /**
     * Writes each field of the login response to preferences under its own key. getUserId must
     * hold a decimal number: otherwise Long.parseLong throws NumberFormatException and none of the
     * later writes, navigation or finish run.
     */
    private void saveLoginInfo(LoginInfoBean loginInfoBean) {
        PreferenceStore.getInstance(this).putLong(
            "userId",
            Long.parseLong(loginInfoBean.getUserId()));
        PreferenceStore.getInstance(this).putString(
            "nickName",
            loginInfoBean.getNickName());
        PreferenceStore.getInstance(this).putInt(
            "sex",
            loginInfoBean.getSex());
        PreferenceStore.getInstance(this).putString(
            "session",
            loginInfoBean.getSession());
        PreferenceStore.getInstance(this).putString(
            "headPic",
            loginInfoBean.getHeadPic());
        PreferenceStore.getInstance(this).putLong(
            "loginTime",
            loginInfoBean.getLastLoginTime());
        PreferenceStore.getInstance(this).putString(
            "email",
            loginInfoBean.getEmail());
        PreferenceStore.getInstance(this).putString(
            "inviteCode",
            loginInfoBean.getInviteCode());

        PreferenceStore.getInstance(this).putString(
            "AppDownloadUrl",
            loginInfoBean.getAppDownloadUrl());
        PreferenceStore.getInstance(this).putString(
            "shopUrlPath",
            loginInfoBean.getShopUrlPath());

        PreferenceStore.getInstance(this).putString(
            "appId",
            loginInfoBean.getAppId());
        PreferenceStore.getInstance(this).putString(
            "appKey",
            loginInfoBean.getAppKey());
        PreferenceStore.getInstance(this).putString(
            "appSecret",
            loginInfoBean.getAppSecret());

        // The credentials also go into static AppConfig fields, and initAppConfig is called only
        // after all three are assigned.
        AppConfig.appId = loginInfoBean.getAppId();
        AppConfig.appKey = loginInfoBean.getAppKey();
        AppConfig.appSecret = loginInfoBean.getAppSecret();

        BaseApplication.getInstance().initAppConfig();

        // MainActivity is launched before finish. setResult(RESULT_OK) reaches a caller only if it
        // started this screen for a result.
        startActivityForResult(new Intent(this, MainActivity.class), 2);

        setResult(RESULT_OK);
        finish();
    }

    @OnClick({
        R.id.regist_start_btn,
        R.id.login_start_btn,
        R.id.qq_start_login_image,
        R.id.wx_start_login_image,
        R.id.fb_start_login_image,
        R.id.agree_protocol})
    public void onClick(View v) {
        // Every id listed in @OnClick reaches this switch, but qq_start_login_image has no case,
        // so its click does nothing.
        switch (v.getId()) {
            case R.id.regist_start_btn:
                openLoginOrRegist(registRequestCode);
                break;

            case R.id.login_start_btn:
                openLoginOrRegist(loginRequestCode);
                break;

            case R.id.wx_start_login_image:
                WxShare.sendLoginRequest(this);
                break;

            case R.id.fb_start_login_image:
                loginWithFacebook();
                break;

            // Tapping the underlined agreement text opens PdfViewActivity; as the last case, it
            // needs no break.
            case R.id.agree_protocol:
                startActivity(new Intent(this, PdfViewActivity.class));
        }
    }

    /**
     * Picks LoginActivity for loginRequestCode and RegistActivity for any other value. Both are
     * started under loginRequestCode, so their results arrive in onActivityResult with request
     * code 1.
     */
    private void openLoginOrRegist(int requestCode) {
        Intent intent = requestCode == loginRequestCode ?
            new Intent(this, LoginActivity.class) : new Intent(this, RegistActivity.class);

        startActivityForResult(intent, loginRequestCode);
    }

    private void loginWithFacebook() {
        // Asks only for public_profile. The outcome comes back through onActivityResult and
        // callbackManager to the callback registered in initData.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug("StartLogin onActivityResult resultCode:"+resultCode);
        // Every result goes to callbackManager first so the Facebook SDK can handle its own login
        // result. The finish check below applies only to codes 1 and 2 with RESULT_OK.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && (requestCode ==loginRequestCode || requestCode == registRequestCode)){
            finish();
        }
    }

    /**
     * Logs each granted permission, then asynchronously requests the user's Graph "me" data. On
     * success, the id, name and picture URL are sent to the backend as a Facebook login.
     */
    private void fetchFacebookUserInfo(AccessToken accessToken) {
        for (String str : accessToken.getPermissions()) {
            Log.d("Logg-------", "permission:"+str);
        }
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            // Sent as headPic unchanged whenever the response has no picture.data.url.
            private String headPicUrl = "111";

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Logger.logDebug("facebook login-----"+ " fetchUserInfo onCompleted"+object.toString());
                try {
                    // A Graph error is logged and nothing else happens. Otherwise the connection
                    // must also report HTTP 200 before any field is read.
                    if (response.getError() != null) {
                        Logger.logDebug("facebook login-----"+
                            " fetchUserInfo getError:"+response.getError().getErrorMessage());
                    } else if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getString throws JSONException when id or name is absent; the catch
                        // below logs it, and no backend call is made.
                        String fbUserId = object.getString("id");
                        String fbUserName = object.getString("name");
                        if (object.has("picture")) {
                            JSONObject picObject = object.getJSONObject("picture").getJSONObject("data");
                            if (picObject.has("url")) {
                                headPicUrl = picObject.getString("url");
                            }
                        }

                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("openId", fbUserId);
                        parameters.put("nickName", fbUserName);
                        parameters.put("headPic", headPicUrl);
                        // sex is always sent as "1"; the gender field requested below is never
                        // read.
                        parameters.put("sex", "1");

                        // The backend reply passes through SimpleSubscriber to loginCallback,
                        // which stores it and moves on to MainActivity.
                        ApiClient.getInstance().faceBookLogin(
                            new SimpleSubscriber<LoginInfoBean>(loginCallback), parameters);
                    }
                } catch (Exception e) {
                    Logger.logDebug("facebook login-----"+
                        " fetchUserInfo Exception :"+e.getMessage());
                }
            }
        });

        Bundle parameters = new Bundle();
        // These are the fields requested from the Graph API; only id, name and the nested
        // picture.data.url are used above.
        parameters.putString("fields", "id,name,picture,gender,link");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker that began tracking when it was constructed in initData.
        profileTracker.stopTracking();
    }
}
