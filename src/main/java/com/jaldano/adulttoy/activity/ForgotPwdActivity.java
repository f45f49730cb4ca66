/*
 * Runs a three-step password reset by phone: step 1 takes a phone number and an image code, step 2
 * waits for an SMS code, and step 3 takes the new password twice. currentStep records the step and
 * decides which of forgot1Linear, secondStepLayout and forgot2Linear is visible, and goBack walks
 * it backwards. Each server call hands one of the ResultListener fields built in initData to
 * ApiClient, and its success listener advances the step or ends the screen. Values carried between
 * steps live in fields: token, phoneNo, smsCode and newPassword. A reset opened from login ends by
 * logging in with the new password and opening MainActivity.
 */
package com.jaldano.adulttoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.base.AppConfig;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.bean.AuthCodeBean;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.widget.SmsCodeView;

import java.util.HashMap;
import java.util.Map;

public class ForgotPwdActivity extends BaseActivity implements SmsCodeView.OnCodeFinishListener {
    /**
     * Each listener is assigned in initData, so the request methods rely on initData having run
     * first.
     */
    private ResultListener loginCallback, authCodeCallback, resetPwdCallback, verifyCodeCallback, smsVerifyCallback;
    @BindView(R.id.forgot_input_pwd)
    EditText forgotPwdEdit;
    @BindView(R.id.forgot_input_pwd_again)
    EditText forgotPwdAgainEdit;
    @BindView(R.id.forgot_pwd1_linear)
    LinearLayout forgot1Linear;
    @BindView(R.id.forgot_pwd2_linear)
    LinearLayout forgot2Linear;
    @BindView(R.id.forgot_pwd1_auth_code)
    ImageView authCodeImage;
    @BindView(R.id.forgot_pwd1_input_code)
    EditText inputAuthCodeEdit;
    @BindView(R.id.forgot_pwd1_email)
    EditText phoneEdit;
    @BindView(R.id.new_again_pwd_see)
    ImageView againPwdSeeImage;
    @BindView(R.id.new_pwd_see)
    ImageView newPwdSeeImage;
    @BindView(R.id.forgot_email_linear)
    LinearLayout phoneLinear;
    @BindView(R.id.forgot_code_linear)
    LinearLayout forgotCodeLinear;
    @BindView(R.id.register_second_layout)
    LinearLayout secondStepLayout;
    @BindView(R.id.sms_phone_tv)
    TextView secondPhoneTv;
    @BindView(R.id.sms_code_view)
    SmsCodeView inputSmsView;
    @BindView(R.id.sms_notice_tips)
    TextView smsNoticeTip;
    private boolean pwdVisible, againPwdVisible, isLogin;
    /**
     * token comes from the latest image-code response and goes with the SMS request. phoneNo is
     * read in step 1 and reused for SMS validation and the reset. smsCode is the code entered in
     * step 2, and newPassword is kept for the login after a reset.
     */
    private String token, newPassword, phoneNo, smsCode;
    /**
     * 1 is the phone and image-code form, 2 is SMS code entry, and 3 is new password entry.
     */
    private int currentStep = 1;//找回密码步骤
    /**
     * Only one countdown exists at a time: startCountDown cancels the old one and onDestroy
     * cancels the last one.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // Binding has to come first, because the visibility calls below use the bound fields; the
        // screen starts on step 1.
        ButterKnife.bind(this);
        forgot1Linear.setVisibility(View.VISIBLE);
        forgot2Linear.setVisibility(View.GONE);
        secondStepLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        inputSmsView.setOnCodeFinishListener(this);
        // A missing extra counts as true, so the reset ends in a login unless the caller passes
        // false.
        isLogin = getIntent().getBooleanExtra("isLogin", true);
        forgotPwdAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The show-password icon appears only while the field has text, and hides again
                // when the field is emptied.
                againPwdSeeImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        forgotPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newPwdSeeImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        authCodeCallback = new ResultListener<AuthCodeBean>() {
            @Override
            public void onResult(AuthCodeBean data) {
                // The new token replaces any earlier one, so the next SMS request sends the token
                // that belongs to the image now on screen.
                token = data.getToken();
                String verifyCode = data.getVerifyCode();
                // verifyCode is turned into image data by CommonUtils.decodeBase64Payload and
                // drawn into authCodeImage.
                ImageLoader.loadBitmap(ForgotPwdActivity.this, authCodeImage, CommonUtils.decodeBase64Payload(verifyCode));
            }
        };
        resetPwdCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                if (isLogin) {//如果是从登陆页来的，修改完密码，就设置为登录状态
                    Map<String, String> map = new HashMap<>();
                    map.put("accountNo", phoneNo);
                    map.put("password", newPassword);
                    ApiClient.getInstance().login(new ProgressSubscriber<>(loginCallback, ForgotPwdActivity.this), map);
                }
                // The toast shows on both paths; when isLogin is true the screen stays open until
                // loginCallback finishes it.
                ToastUtils.getInstance().showToast(getString(R.string.modify_pwd_success));
                if (!isLogin) finish();
            }
        };
        verifyCodeCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                // Runs when the SMS send succeeds: it shows the number the code went to, switches
                // to the SMS layout and starts the 60 s countdown.
                secondPhoneTv.setText(phoneNo);
                forgot1Linear.setVisibility(View.GONE);
                forgot2Linear.setVisibility(View.GONE);
                secondStepLayout.setVisibility(View.VISIBLE);
                currentStep = 2;
                startCountDown();
            }
        };
        loginCallback = new ResultListener<LoginInfoBean>() {
            @Override
            public void onResult(LoginInfoBean data) {//登录成功后，要保存些后续必要的信息
                // Long.parseLong throws NumberFormatException if the userId text is not a whole
                // number, and then none of the values below get saved.
                PreferenceStore.getInstance(ForgotPwdActivity.this).putLong("userId", Long.parseLong(data.getUserId()));
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("nickName", data.getNickName());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putInt("sex", data.getSex());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("session", data.getSession());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("headPic", data.getHeadPic());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putLong("loginTime", data.getLastLoginTime());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("email", data.getEmail());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("inviteCode", data.getInviteCode());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("AppDownloadUrl", data.getAppDownloadUrl());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("shopUrlPath", data.getShopUrlPath());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("appId", data.getAppId());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("appKey", data.getAppKey());
                PreferenceStore.getInstance(ForgotPwdActivity.this).putString("appSecret", data.getAppSecret());
                // The same credentials go both into preferences and into the static AppConfig
                // fields, and the fields are set before initAppConfig is called.
                AppConfig.appId = data.getAppId();
                AppConfig.appKey = data.getAppKey();
                AppConfig.appSecret = data.getAppSecret();
                BaseApplication.getInstance().initAppConfig();
                PreferenceStore.getInstance(ForgotPwdActivity.this).putInt("loginType", 1);//1：登录
                // The caller gets result code 1 only on this login path; after that, this screen
                // closes and MainActivity opens.
                setResult(1);
                finish();
                startActivity(new Intent(ForgotPwdActivity.this, MainActivity.class));
            }
        };
        smsVerifyCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                // Runs when the server accepts the SMS code, and moves to step 3, the new-password
                // form.
                forgot1Linear.setVisibility(View.GONE);
                secondStepLayout.setVisibility(View.GONE);
                forgot2Linear.setVisibility(View.VISIBLE);
                currentStep = 3;
            }
        };
        requestAuthCode();
        phoneEdit.addTextChangedListener(phoneWatcher);
        inputAuthCodeEdit.addTextChangedListener(codeWatcher);
    }

    private void requestAuthCode() {
        // No params are sent; the response reaches authCodeCallback, which replaces token and the
        // image.
        ApiClient.getInstance().getCodeImage(new ProgressSubscriber<>(authCodeCallback, this), null);
    }

    /**
     * Before each edit the phone row's border goes back to the normal frame, which clears the red
     * border requestSmsCode sets on empty input.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            phoneLinear.setBackgroundResource(R.drawable.circle_frame_shape);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Same border reset for the image-code row.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            forgotCodeLinear.setBackgroundResource(R.drawable.circle_frame_shape);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick({R.id.forgot_pwd1_auth_code, R.id.new_pwd_see, R.id.new_again_pwd_see, R.id.forgot_pwd1_next,
            R.id.forgot_pwd_finish, R.id.left_back_image, R.id.sms_notice_tips})
    public void onClick(View view) {
        // Both left_back_image and sms_notice_tips go through goBack, so what they do depends on
        // currentStep.
        switch (view.getId()) {
            case R.id.left_back_image:
                goBack();
                break;
            case R.id.forgot_pwd1_next:
                requestSmsCode();
                break;
            case R.id.forgot_pwd_finish:
                submitNewPassword();
                break;
            case R.id.new_again_pwd_see:
            case R.id.new_pwd_see:
                // Both eye icons share one handler, which uses the id to pick the field.
                togglePwdVisibility(view.getId());
                break;
            case R.id.forgot_pwd1_auth_code:
                requestAuthCode();
                break;
            case R.id.sms_notice_tips:
                goBack();
                break;
        }
    }

    private void togglePwdVisibility(int id) {
        switch (id) {
            case R.id.new_pwd_see:
                // Hiding sets the text class with the password variation; showing sets the
                // visible-password variation alone.
                if (pwdVisible) {
                    forgotPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPwdSeeImage.setImageResource(R.mipmap.pwd_input_n);
                    pwdVisible = false;
                } else {
                    forgotPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPwdSeeImage.setImageResource(R.mipmap.pwd_input_see);
                    pwdVisible = true;
                }
                // Moves the cursor back to the end after the input type changes; for example, with
                // 8 characters typed the selection becomes 8.
                forgotPwdEdit.setSelection(forgotPwdEdit.getText().length());
                break;
            case R.id.new_again_pwd_see:
                if (againPwdVisible) {
                    forgotPwdAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    againPwdSeeImage.setImageResource(R.mipmap.pwd_input_n);
                    againPwdVisible = false;
                } else {
                    forgotPwdAgainEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    againPwdSeeImage.setImageResource(R.mipmap.pwd_input_see);
                    againPwdVisible = true;
                }
                forgotPwdAgainEdit.setSelection(forgotPwdAgainEdit.getText().length());
                break;
        }
    }

    private void goBack() {
        // Step 1 leaves the screen. Steps 2 and 3 move back one step without a server call, and
        // any running countdown keeps going.
        if (currentStep == 1) {
            finish();
        } else if (currentStep == 2) {//返回第一步
            forgot1Linear.setVisibility(View.VISIBLE);
            forgot2Linear.setVisibility(View.GONE);
            secondStepLayout.setVisibility(View.GONE);
            currentStep = 1;
        } else if (currentStep == 3) {//返回第二步
            forgot1Linear.setVisibility(View.GONE);
            forgot2Linear.setVisibility(View.GONE);
            secondStepLayout.setVisibility(View.VISIBLE);
            currentStep = 2;
        }
    }

    private void requestSmsCode() {
        // An empty field stops the method before any request and turns its row red. The phone is
        // checked first, so when both are empty only the phone row turns red.
        CommonUtils.hideKeyboard(this);
        String authCode = inputAuthCodeEdit.getText().toString().trim();
        // phoneNo is stored even when validation fails; verifyCodeCallback later shows it on the
        // SMS screen.
        phoneNo = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNo)) {
            phoneLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
            ToastUtils.getInstance().showToast(getString(R.string.input_empty));
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            forgotCodeLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
            ToastUtils.getInstance().showToast(getString(R.string.input_code_in_image));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNo", phoneNo);
        params.put("token", token);
        params.put("type", "2");
        params.put("verifyCode", authCode);
        ApiClient.getInstance().getSmsCode(new ProgressSubscriber<>(verifyCodeCallback, this), params);
        // The params map already holds the current token, so refreshing the image here leaves the
        // request just sent unchanged and gives the next attempt a new token and image.
        requestAuthCode();//获取验证码
    }

    private void submitNewPassword() {
        // Both entries are trimmed, so leading and trailing spaces are not part of the password.
        // The checks run as empty, empty again, then mismatch, and stop at the first one that
        // fails.
        newPassword = forgotPwdEdit.getText().toString().trim();
        String againPassword = forgotPwdAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.getInstance().showToast(getString(R.string.input_pwd));
            return;
        }
        if (TextUtils.isEmpty(againPassword)) {
            ToastUtils.getInstance().showToast(getString(R.string.input_pwd_again));
            return;
        }
        if (!againPassword.equals(newPassword)) {
            ToastUtils.getInstance().showToast(getString(R.string.diff_pwd_in_twin_input));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNo", phoneNo);
        // smsCode is the value captured in onCodeFinish during step 2, so the reset reuses it
        // instead of asking again.
        params.put("smsCode", smsCode);
        params.put("newPassWord", newPassword);
        params.put("type", "1");
        ApiClient.getInstance().modifyPwdByPhone(new ProgressSubscriber<>(resetPwdCallback, this), params);
    }

    @Override
    public void onBackPressed() {
        // The system back button follows the same step-by-step route as the on-screen back image.
        goBack();
    }

    @Override
    public void onCodeFinish(String code) {
        // A code completed outside step 2 is ignored, so finishing SMS entry while another layout
        // shows sends nothing.
        if (currentStep == 2) {
            smsCode = code;
            HashMap<String, String> params = new HashMap<>();
            params.put("phoneNo", phoneNo);
            params.put("smsCode", code);
            params.put("type", "2");
            ApiClient.getInstance().validatorSmsCode(new ProgressSubscriber<>(smsVerifyCallback, this), params);
        }
    }

    private void startCountDown() {
        // Runs 60000 ms in 1000 ms ticks. The label shows whole seconds left, so 42500 ms left
        // shows 42. A countdown left from an earlier SMS is stopped first.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                smsNoticeTip.setText(String.format(getString(R.string.sms_code_tips), millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                // After 60 s the label asks for a new code. Tapping it runs goBack, which from
                // step 2 returns to step 1, where the SMS can be requested again.
                smsNoticeTip.setText(getString(R.string.retry_get_sms));
                smsNoticeTip.setClickable(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so onTick no longer writes to the label of a destroyed screen.
        if (timer != null) timer.cancel();
    }
}
