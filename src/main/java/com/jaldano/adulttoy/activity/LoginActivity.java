/*
 * Runs the sign-in screen. It offers a password login against the app's API, a Facebook login that
 * fetches the user's profile through the Graph API and then logs into the same backend, and a
 * locale-gated entry that calls WxShare. The password and Facebook paths both end in
 * saveLoginInfo, which stores the returned session fields in PreferenceStore, copies the app
 * credentials into AppConfig, opens MainActivity and finishes with RESULT_OK; loginType records
 * which of the two paths was taken. initView must run before initData, because ButterKnife binding
 * fills the views that the watchers and listeners use. Two text watchers enable the login button
 * only while both fields hold acceptable input, and a successful register or forgot-password
 * screen closes this one as a success.
 */
package com.jaldano.adulttoy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.callback.SimpleSubscriber;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.AppConfig;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.util.WxShare;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;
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

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.login_email_edit)
    EditText emailEdit;
    @BindView(R.id.login_pwd_edit)
    EditText passwordEdit;
    @BindView(R.id.password_linear)
    LinearLayout passwordLinear;
    @BindView(R.id.account_linear)
    LinearLayout accountLinear;
    @BindView(R.id.see_pwd_image)
    ImageView seePwdImage;
    @BindView(R.id.fb_start_login_image)
    ImageView fbLoginImage;
    @BindView(R.id.wx_start_login_image)
    ImageView wxLoginImage;
    @BindView(R.id.agree_protocol)
    TextView agreeProtocolTv;
    @BindView(R.id.login_btn)
    Button loginBtn;

    /**
     * Trimmed email and password, captured on each login() call and read only inside that call.
     */
    private String account;
    private String password;
    /**
     * Request codes that onActivityResult matches to tell a finished registration (101) from a
     * finished password reset (102).
     */
    private final int registRequestCode = 101;
    private final int forgotPwdRequestCode = 102;
    private Context context;
    /**
     * Whether the password is currently shown as plain text; starts false and flips each time
     * togglePwdVisible runs.
     */
    private boolean pwdVisible = false;
    /**
     * Receives forwarded activity results in onActivityResult so that LoginManager can deliver the
     * Facebook login outcome to the callback registered in initData.
     */
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    /**
     * Completion handler for the Facebook backend login; it stores the session like the password
     * path but records loginType 3 instead of 1.
     */
    private ResultListener<LoginInfoBean> loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, whose ButterKnife.bind looks the views up
        // in this layout.
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Dialog shown when the screen is opened with isOtherLogin set. The cancel and confirm buttons
     * both only dismiss it, so the user stays on the login form.
     */
    private void showErrorDialog() {
        NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_sure_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        ((TextView) holder.getView(R.id.title)).setText(getString(R.string.account_error));
                        ((TextView) holder.getView(R.id.message)).setText(getString(R.string.login_other_phone));
                        holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setMargin(60)
                .show(getSupportFragmentManager());
    }

    @Override
    protected void initView() {
        context = this;
        // Binding has to come first: the lines below use the bound fields, and the click listeners
        // it attaches are what setClickable(false) later overrides.
        ButterKnife.bind(this);
        // The WxShare login entry is shown only in a Chinese locale; goForgotPwd applies the same
        // check.
        wxLoginImage.setVisibility(CommonUtils.isChineseLocale(this) ? View.VISIBLE : View.GONE);
        String agreeStr = agreeProtocolTv.getText().toString().trim();
        SpannableString spannableString = new SpannableString(agreeStr);
        // Underlines the last four characters of the trimmed agreement text; for a 20-character
        // string the span covers indices 16 to 20. Trimming first keeps trailing spaces from being
        // counted, and a text shorter than four characters would make setSpan throw.
        spannableString.setSpan(new UnderlineSpan(), agreeStr.length() - 4, agreeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreeProtocolTv.setText(spannableString);
        // Attaching a click listener makes a view clickable, so after binding the button is
        // disabled explicitly until the watchers see valid input.
        loginBtn.setClickable(false);
    }

    @Override
    protected void initData() {
        // The extra is read with a false default, so an intent without isOtherLogin skips the
        // dialog.
        if (getIntent().getBooleanExtra("isOtherLogin", false)) {
            showErrorDialog();
        }
        loginCallback = new ResultListener<LoginInfoBean>() {
            @Override
            public void onResult(LoginInfoBean loginResult) {
                saveLoginInfo(loginResult);
                // This runs after saveLoginInfo has already called finish(); finish only schedules
                // the close, so the write still happens.
                PreferenceStore.getInstance(LoginActivity.this).putInt("loginType", 3);
            }
        };
        emailEdit.addTextChangedListener(emailWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        // The callback manager must exist before registration and before any Facebook result comes
        // back through onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                Logger.logDebug("Facebook 登录成功-----" + accessToken.getToken());
                // The token alone is not sent to the backend; the Graph profile fetched next
                // supplies the id, name and picture that the backend call needs.
                fetchFacebookUser(accessToken);
            }

            @Override
            public void onCancel() {
                Logger.logDebug("Facebook onCancel-----");
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.logDebug("Facebook onError-----：" + exception.toString());
            }
        });
        // A ProfileTracker starts listening when it is constructed; onDestroy stops it.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                Logger.logDebug("Facebook 登录");
            }
        };
    }

    /**
     * Persists every field of the login response, then mirrors the app id, key and secret into
     * AppConfig before initAppConfig runs, so that it reads the new values. Long.parseLong throws
     * NumberFormatException if userId is null or not numeric, and that happens before anything
     * else is stored. Ends by opening MainActivity and finishing with RESULT_OK, so callers that
     * write loginType afterwards do so while the activity is finishing.
     */
    private void saveLoginInfo(LoginInfoBean loginResult) {
        PreferenceStore.getInstance(context).putLong("userId", Long.parseLong(loginResult.getUserId()));
        PreferenceStore.getInstance(context).putString("nickName", loginResult.getNickName());
        PreferenceStore.getInstance(context).putInt("sex", loginResult.getSex());
        PreferenceStore.getInstance(context).putString("session", loginResult.getSession());
        PreferenceStore.getInstance(context).putString("headPic", loginResult.getHeadPic());
        PreferenceStore.getInstance(context).putLong("loginTime", loginResult.getLastLoginTime());
        PreferenceStore.getInstance(context).putString("email", loginResult.getEmail());
        PreferenceStore.getInstance(context).putString("inviteCode", loginResult.getInviteCode());
        PreferenceStore.getInstance(context).putString("AppDownloadUrl", loginResult.getAppDownloadUrl());
        PreferenceStore.getInstance(context).putString("shopUrlPath", loginResult.getShopUrlPath());
        PreferenceStore.getInstance(context).putString("appId", loginResult.getAppId());
        PreferenceStore.getInstance(context).putString("appKey", loginResult.getAppKey());
        PreferenceStore.getInstance(context).putString("appSecret", loginResult.getAppSecret());

        AppConfig.appId = loginResult.getAppId();
        AppConfig.appKey = loginResult.getAppKey();
        AppConfig.appSecret = loginResult.getAppSecret();
        BaseApplication.getInstance().initAppConfig();
        startActivity(new Intent(this, MainActivity.class));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Dispatches clicks from the views wired in the generated binding, which filters rapid repeats
     * before calling here.
     */
    @OnClick({R.id.left_back_image, R.id.fb_start_login_image, R.id.wx_start_login_image
            , R.id.regist_new, R.id.see_pwd_image, R.id.forgot_pwd, R.id.qq_start_login_image
            , R.id.agree_protocol, R.id.login_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_image:
                finish();
                break;
            case R.id.wx_start_login_image:
                WxShare.sendLoginRequest(this);
                break;
            case R.id.fb_start_login_image:
                fbLogin();
                break;
            case R.id.regist_new:
                goRegist();
                break;
            case R.id.forgot_pwd:
                goForgotPwd();
                break;
            case R.id.see_pwd_image:
                togglePwdVisible(view.getId());
                break;
            case R.id.agree_protocol:
                startActivity(new Intent(this, PdfViewActivity.class));
                break;
            case R.id.login_btn:
                login();
                break;
        }
    }

    /**
     * Password reset is launched for a result only in a Chinese locale; other locales get a toast
     * and stay on this screen.
     */
    private void goForgotPwd() {
        if (CommonUtils.isChineseLocale(this)) {
            startActivityForResult(new Intent(this, ForgotPwdActivity.class), forgotPwdRequestCode);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.not_work_tips));
        }
    }

    /**
     * Switches the password field between masked and plain text. Hiding uses the text class with
     * the password variation, and showing sets the visible-password variation.
     */
    private void togglePwdVisible(int id) {
        if (id == R.id.see_pwd_image) {
            if (pwdVisible) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                seePwdImage.setImageResource(R.mipmap.pwd_input_n);
                pwdVisible = false;
            } else {
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                seePwdImage.setImageResource(R.mipmap.pwd_input_see);
                pwdVisible = true;
            }
            // 切换后将EditText光标置于末尾
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }


    /**
     * Registration is started for a result so that onActivityResult can close this screen when it
     * succeeds.
     */
    private void goRegist() {
        startActivityForResult(new Intent(this, RegistActivity.class), registRequestCode);
    }


    /**
     * Validates the trimmed fields, then posts accountNo and password to the API. An empty field
     * gets a toast and a red outline and stops the call; the matching watcher's beforeTextChanged
     * resets the outline on the next edit. A password made only of spaces counts as empty here.
     */
    private void login() {
        account = emailEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.getInstance().showToast(getString(R.string.email_can_not_empty));
            accountLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.getInstance().showToast(getString(R.string.pwd_can_not_empty));
            passwordLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
            return;
        }
        // The loading dialog is closed on either terminal event, onCompleted or onError, and one
        // of them ends each RxJava subscription.
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("accountNo", account);
        params.put("password", password);
        ApiClient.getInstance().login(new Subscriber<LoginInfoBean>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                // Timeouts and refused connections get the generic network message; any other
                // failure shows the exception's own message.
                if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                    ToastUtils.getInstance().showToast(getString(R.string.network_error));
                } else {
                    ToastUtils.getInstance().showToast(e.getMessage());
                }
            }

            @Override
            public void onNext(LoginInfoBean loginResult) {
                // onNext delivers the parsed response before onCompleted; the password path
                // records loginType 1.
                handleLoginSuccess(loginResult);
            }

            public void handleLoginSuccess(LoginInfoBean loginResult) {
                saveLoginInfo(loginResult);
                PreferenceStore.getInstance(LoginActivity.this).putInt("loginType", 1);
            }
        }, params);
    }


    private void fbLogin() {
        // Requests only public_profile; the result arrives through callbackManager and the
        // callback registered in initData.
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile"));
    }

    private void fetchFacebookUser(AccessToken accessToken) {

        // Logs each granted permission, for debugging only.
        for (String s : accessToken.getPermissions()) {
            Log.d("Logg-------", "permission:" + s);
        }
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            // Sent as headPic when the Graph response carries no picture URL.
            private String headPicUrl = "111";

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Logger.logDebug("facebook login----- fetchUserInfo onCompleted" + object.toString());
                try {
                    // A Graph error is only logged; the user stays on this screen with no message.
                    if (response.getError() != null) {
                        Logger.logDebug("facebook login----- fetchUserInfo getError:" + response.getError().getErrorMessage());
                    } else if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getString throws JSONException when id or name is missing; the catch
                        // below logs it and no backend login is made.
                        String openId = object.getString("id");
                        String name = object.getString("name");
                        if (object.has("picture")) {
                            // The picture URL is nested under picture.data.url and is read only
                            // when both levels are present.
                            JSONObject pictureData = object.getJSONObject("picture").getJSONObject("data");
                            if (pictureData.has("url")) {
                                headPicUrl = pictureData.getString("url");
                            }
                        }
                        HashMap<String, String> pars = new HashMap<>();
                        pars.put("openId", openId);
                        pars.put("nickName", name);
                        pars.put("headPic", headPicUrl);
                        // sex is always sent as the fixed value 1, whatever the profile holds.
                        pars.put("sex", "1");
                        // The backend result reaches loginCallback, which saves the session and
                        // records loginType 3.
                        ApiClient.getInstance().faceBookLogin(new SimpleSubscriber<>(loginCallback), pars);
                    }
                } catch (Exception e) {
                    Logger.logDebug("facebook login----- fetchUserInfo Exception :" + e.getMessage());
                }
            }
        });

        Bundle parameters = new Bundle();
        // Lists the profile fields the request asks the Graph API to return.
        parameters.putString("fields", "id,name,picture,gender,link");
        request.setParameters(parameters);
        // Runs the request in the background; this method returns before onCompleted runs.
        request.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded first so the Facebook SDK can pick out its own login result;
        // the checks below act only on this screen's request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // A registration that returns RESULT_OK or 1 counts as a login, so this screen closes with
        // RESULT_OK for its own caller.
        if (requestCode == registRequestCode && (resultCode == RESULT_OK || resultCode == 1)) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == forgotPwdRequestCode && (resultCode == RESULT_OK || resultCode == 1)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // profileTracker is created in initData, so this call relies on initData having run.
        profileTracker.stopTracking();
    }


    /**
     * Clears the red outline before every account edit. Login is enabled once the account has text
     * and the trimmed password has at least 6 characters, as the password watcher asks.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before each change, so a red outline set by login() disappears as soon as the
            // user edits the account.
            accountLinear.setBackgroundResource(R.drawable.circle_frame_shape);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwd = passwordEdit.getText().toString().trim();
            // Selected state and clickability are set from the same condition, so the button looks
            // enabled exactly when it responds to clicks.
            loginBtn.setSelected(s.length() > 0 && pwd.length() >= 6);
            loginBtn.setClickable(s.length() > 0 && pwd.length() >= 6);
        }
    };

    /**
     * Clears the password outline before each edit and shows the visibility toggle only while the
     * field has text. It enables login when the account is non-empty, but it compares the raw
     * length, so six spaces pass here even though login() trims them to empty.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            passwordLinear.setBackgroundResource(R.drawable.circle_frame_shape);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            seePwdImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            String userName = emailEdit.getText().toString().trim();
            loginBtn.setSelected(s.length() >= 6 && !TextUtils.isEmpty(userName));
            loginBtn.setClickable(s.length() >= 6 && !TextUtils.isEmpty(userName));
        }
    };
}
