/*
 * Runs a two-step email change. Step one loads an image captcha and stores its token; submitEmail
 * checks the new address and the typed captcha, then posts them with the session to
 * applyModifyEmail. If that succeeds, verifyCallback swaps to the second panel. There,
 * submitEmailCode posts the emailed code with the address kept from step one, and finishCallback
 * saves the email, returns RESULT_OK and closes. Each failed check outlines its field container in
 * red, and the text watchers restore the normal frame as soon as the user edits. The back arrow
 * returns from step two to step one instead of closing.
 */
package com.jaldano.adulttoy.activity;

import android.os.Bundle;
import android.text.Editable;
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

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.bean.AuthCodeBean;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class ModifyEmailActivity extends BaseActivity {

    @BindView(R.id.top_title)
    TextView mTopTitle;
    @BindView(R.id.modify_email2_email)
    EditText modifyEmail2;
    @BindView(R.id.modify_email2_sms)
    EditText modifyEmail2Sms;
    @BindView(R.id.modify_email1_linear)
    LinearLayout modifyEmail1Linear;
    @BindView(R.id.modify_email2_linear)
    LinearLayout modifyEmail2Linear;
    @BindView(R.id.modify_mobile_linear)
    LinearLayout modifyEmailLinear;
    @BindView(R.id.modify_code_linear)
    LinearLayout modifyCodeLinear;
    @BindView(R.id.modify_sms_linear)
    LinearLayout modifySmsLinear;
    @BindView(R.id.modify_email_input_code)
    EditText imageCodeEdit;
    @BindView(R.id.modify_email_auth_code)
    ImageView authCodeImage;

    private ResultListener authCodeCallback;
    private ResultListener verifyCallback;
    private ResultListener finishCallback;
    /**
     * Overwritten by every captcha response and sent with the typed captcha; it is null until the
     * first response arrives.
     */
    private String token;
    /**
     * Set in submitEmail and reused in submitEmailCode, so step two sends the address that passed
     * validation in step one.
     */
    private String email;
    /**
     * Decides whether the back arrow returns to step one or closes the screen.
     */
    private boolean isSecondStep = false; // 是否到验证邮验证码环节


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_email);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mTopTitle.setText(R.string.bind_mobile);
    }

    @Override
    protected void initData() {

        authCodeCallback = new ResultListener<AuthCodeBean>() {
            @Override
            public void onResult(AuthCodeBean result) {
                // The token and the decoded base64 image are taken from the same response, so the
                // image shown always pairs with the token sent.
                token = result.getToken();
                String codePic = result.getVerifyCode();
                ImageLoader.loadBitmap(ModifyEmailActivity.this, authCodeImage, CommonUtils.decodeBase64Payload(codePic));
            }
        };

        verifyCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean result) {
                if (result.isSucceed()) {
                    modifyEmail1Linear.setVisibility(View.GONE);
                    modifyEmail2Linear.setVisibility(View.VISIBLE);
                    isSecondStep = true;
                } else {
                    // Only these three codes outline the captcha container in red; any other
                    // failure just shows the server message.
                    if (result.getErrorCode().equals("00050")
                            || result.getErrorCode().equals("00056")
                            || result.getErrorCode().equals("00021")) {
                        modifyCodeLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
                    }
                    ToastUtils.getInstance().showToast(result.getMsg());
                }
            }
        };

        finishCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean result) {
                ToastUtils.getInstance().showToast(getString(R.string.modify_pwd_success));
                // Stores the trimmed text currently in the email field under "email".
                PreferenceStore.getInstance(ModifyEmailActivity.this).putString("email", modifyEmail2.getText().toString().trim());
                // RESULT_OK lets the launching screen tell a completed change from a cancelled
                // one.
                setResult(RESULT_OK);
                finish();
            }
        };

        // Runs after the three callbacks are assigned, since the ProgressSubscriber captures
        // authCodeCallback when it is built.
        requestAuthCode();

        modifyEmail2.addTextChangedListener(emailWatcher);
        imageCodeEdit.addTextChangedListener(codeWatcher);
        modifyEmail2Sms.addTextChangedListener(smsWatcher);
    }

    @OnClick({R.id.top_left_image, R.id.modify_email_next, R.id.modify_email_finish, R.id.modify_email_auth_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_email_auth_code:
                requestAuthCode();
                break;
            case R.id.modify_email_next:
                submitEmail();
                break;
            case R.id.modify_email_finish:
                submitEmailCode();
                break;
            case R.id.top_left_image:
                // In step two, back hides the code panel and shows step one again. The token and
                // entered text are kept, so the user can resubmit.
                if (isSecondStep) {
                    modifyEmail1Linear.setVisibility(View.VISIBLE);
                    modifyEmail2Linear.setVisibility(View.GONE);
                    isSecondStep = false;
                } else {
                    finish();
                }
                break;
        }
    }

    private void submitEmailCode() {
        String code = modifyEmail2Sms.getText().toString().trim();
        // An empty code outlines the code container and shows a toast; no request is sent.
        if (TextUtils.isEmpty(code)) {
            modifySmsLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
            ToastUtils.getInstance().showToast(getString(R.string.code_00018));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("session", PreferenceStore.getInstance(this).getString("session"));
        map.put("email", email);
        map.put("emailCode", code);
        ApiClient.getInstance().conFirmModifyEmail(new ProgressSubscriber<BaseDataBean>(finishCallback, this), map);
    }

    private void submitEmail() {
        email = modifyEmail2.getText().toString().trim();
        // Both empty and malformed addresses get the red outline, but each gets its own toast.
        if (!CommonUtils.isValidEmail(email)) {
            modifyEmailLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
            if (TextUtils.isEmpty(email)) {
                ToastUtils.getInstance().showToast(getString(R.string.email_can_not_empty));
            } else {
                ToastUtils.getInstance().showToast(getString(R.string.email_incorrect));
            }
            return;
        }
        // An empty captcha only outlines its container, with no toast, and stops the request.
        if (TextUtils.isEmpty(imageCodeEdit.getText().toString().trim())) {
            modifyCodeLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("session", PreferenceStore.getInstance(this).getString("session"));
        map.put("email", email);
        map.put("token", token);
        map.put("verifyCode", imageCodeEdit.getText().toString().trim());
        ApiClient.getInstance().applyModifyEmail(new ProgressSubscriber<BaseDataBean>(verifyCallback, this), map);
    }

    /**
     * The reset runs in beforeTextChanged, so any edit, including a deletion, clears the red
     * outline before the new text shows.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            modifyEmailLinear.setBackgroundResource(R.drawable.circle_frame_shape);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            modifyCodeLinear.setBackgroundResource(R.drawable.circle_frame_shape);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher smsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            modifySmsLinear.setBackgroundResource(R.drawable.circle_frame_shape);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void requestAuthCode() {
        // Sends no parameters. Used on start and when the captcha image is tapped, and each reply
        // replaces both the image and the token.
        ApiClient.getInstance().getCodeImage(new ProgressSubscriber<AuthCodeBean>(authCodeCallback, this), null);
    }
}
