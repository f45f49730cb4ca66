/*
 * One screen serves three forms, chosen by the modifyType extra: nickname change, password change
 * and feedback ("advice"). initView sets the title and top-right button for the mode, and initData
 * shows only the matching form and builds the two response callbacks. Each commit first validates
 * input locally, marking a bad field with a red line and a toast, then sends the session and the
 * form values through ApiClient. saveCallback serves the nickname and feedback requests, and
 * passwordCallback serves the password request. Focus and text listeners keep the password rows'
 * selection, line colour and eye icons in step with the input.
 */
package com.jaldano.adulttoy.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;

import java.util.HashMap;

/**
 * @Description:修改昵称
 */

public class NickModifyActivity extends BaseActivity implements View.OnFocusChangeListener {
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_right_txt)
    TextView topRightTxt;
    @BindView(R.id.nickname_linear)
    LinearLayout nicknameLinear;
    @BindView(R.id.nickname_edit)
    EditText nicknameEdit;
    @BindView(R.id.old_pwd_linear)
    LinearLayout oldPwdLinear;
    @BindView(R.id.old_pwd_edit)
    EditText oldPwdEdit;
    @BindView(R.id.forgot_pwd)
    TextView forgotPwdTv;
    @BindView(R.id.new_pwd_linear)
    LinearLayout newPwdLinear;
    @BindView(R.id.new_pwd_edit)
    EditText newPwdEdit;
    @BindView(R.id.again_pwd_linear)
    LinearLayout againPwdLinear;
    @BindView(R.id.again_new_pwd_edit)
    EditText againNewPwdEdit;
    @BindView(R.id.pwd_layout)
    LinearLayout pwdLayout;
    @BindView(R.id.advice_linear)
    LinearLayout adviceLinear;
    @BindView(R.id.advice_edit)
    EditText adviceEdit;
    @BindView(R.id.contact_edit)
    EditText contactEdit;

    @BindView(R.id.old_pwd_see)
    ImageView oldPwdSeeImage;
    @BindView(R.id.new_pwd_see)
    ImageView newPwdSeeImage;
    @BindView(R.id.again_new_pwd_see)
    ImageView againPwdSeeImage;

    /**
     * Read once in initView and compared with equals throughout, so the extra must be present. Any
     * value other than "nickname" or "password" gets the feedback title, while the forms and
     * submit match "advice" exactly.
     */
    private String modifyType;
    /**
     * Each flag tracks whether its password field currently shows plain text.
     * togglePasswordVisibility flips it together with the input type and the icon.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;
    private boolean againPwdVisible = false;
    private ResultListener saveCallback;
    private ResultListener passwordCallback;
    /**
     * Holds the trimmed nickname that was sent. saveCallback stores and returns this value, so it
     * must be set before changeNickname makes its request.
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_modify);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        modifyType = getIntent().getStringExtra("modifyType");
        // In nickname and password modes the top-right button is hidden, so those forms commit
        // through nickname_commit or pwd_commit.
        if(modifyType.equals("nickname")){
            topRightTxt.setText(modifyType.equals("advice") ? getString(R.string.commit) : getString(R.string.done));
            topTitle.setText(getString(R.string.modify_nickname));
            topRightTxt.setVisibility(View.GONE);
        }else if(modifyType.equals("password")){
            topRightTxt.setText(modifyType.equals("advice") ? getString(R.string.commit) : getString(R.string.done));
            // setFlags replaces every paint flag, so anti-aliasing is switched back on after the
            // underline flag is set.
            forgotPwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotPwdTv.getPaint().setAntiAlias(true);
            topTitle.setText(getString(R.string.account_safe));
            topRightTxt.setVisibility(View.GONE);
        }else{
            topTitle.setText(getString(R.string.suggestion_back));
            // Only the exact "advice" mode reads "commit" here; any other unmatched mode reads
            // "send".
            topRightTxt.setText(modifyType.equals("advice") ? getString(R.string.commit) : getString(R.string.send));
            topRightTxt.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        // At most one form is visible. A modifyType that matches none of the three strings hides
        // all of them.
        nicknameLinear.setVisibility(modifyType.equals("nickname") ? View.VISIBLE : View.GONE);
        pwdLayout.setVisibility(modifyType.equals("password") ? View.VISIBLE : View.GONE);
        adviceLinear.setVisibility(modifyType.equals("advice") ? View.VISIBLE : View.GONE);
        // Shared by changeNickname and sendAdvice. In nickname mode it saves the new name under
        // "nickName" in PreferenceStore and returns it to the caller as the "nickname" extra with
        // RESULT_OK. It then shows a toast, which is empty if neither branch matched, and closes
        // the screen.
        saveCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean baseDataBean) {
                String toastStr = "";
                if (modifyType.equals("nickname")) {
                    PreferenceStore.getInstance(NickModifyActivity.this).putString("nickName", nickname);
                    Intent intent=new Intent();
                    intent.putExtra("nickname",nickname);
                    setResult(RESULT_OK,intent);
                    toastStr = getString(R.string.modify_nickname_success);
                } else if (modifyType.equals("advice")) {
                    toastStr = getString(R.string.suggestion_feedback_success);
                }
                ToastUtils.getInstance().showToast(toastStr);
                finish();
            }
        };

        // On success it shows a toast and closes. On failure it shows the server message and keeps
        // the screen open; error code "00042" also marks the old-password line red.
        passwordCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean baseDataBean) {
                if (baseDataBean.isSucceed()) {
                    ToastUtils.getInstance().showToast(getString(R.string.modify_pwd_success));
                    finish();
                } else {
                    ToastUtils.getInstance().showToast(baseDataBean.getMsg());
                    // The error code is compared with equals on the returned value, so this branch
                    // expects getErrorCode to be non-null on failure.
                    if (baseDataBean.getErrorCode().equals("00042")) {
                        oldPwdLinear.setBackgroundResource(R.drawable.rect_red_bottom_line_shape);
                    }
                }
            }
        };

        // All three password fields share onFocusChange, which highlights only the row that gains
        // focus.
        oldPwdEdit.setOnFocusChangeListener(this);
        newPwdEdit.setOnFocusChangeListener(this);
        againNewPwdEdit.setOnFocusChangeListener(this);


        // Before each edit the row's line goes back to purple, clearing any red error mark. After
        // each edit the eye icon is shown only while the field has text.
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldPwdLinear.setBackgroundResource(R.drawable.rect_purple_bottom_line_shape);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                oldPwdSeeImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                newPwdLinear.setBackgroundResource(R.drawable.rect_purple_bottom_line_shape);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newPwdSeeImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        againNewPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                againPwdLinear.setBackgroundResource(R.drawable.rect_purple_bottom_line_shape);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                againPwdSeeImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Registered here rather than inline; it resets the nickname underline, which is a
        // compound drawable, not a background.
        nicknameEdit.addTextChangedListener(nicknameWatcher);
    }

    /**
     * nickname_commit and pwd_commit read their fields and commit directly. top_right_txt goes
     * through submit, which chooses the form by modifyType.
     */
    @OnClick({R.id.top_left_image, R.id.top_right_txt, R.id.nickname_commit,
            R.id.old_pwd_see, R.id.new_pwd_see, R.id.again_new_pwd_see, R.id.forgot_pwd,
            R.id.pwd_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_image:
                finish();
                break;
            case R.id.nickname_commit:
                // Stored in the field, not a local, because saveCallback reads it after the
                // request returns.
                nickname = nicknameEdit.getText().toString().trim();
                changeNickname(nickname);
                break;
            case R.id.top_right_txt:
                submit();
                break;

            case R.id.old_pwd_see:
            case R.id.new_pwd_see:
            case R.id.again_new_pwd_see:
                togglePasswordVisibility(view.getId());
                break;
            case R.id.forgot_pwd:
                openForgotPwd();
                break;
            case R.id.pwd_commit:
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                String againNewPwd = againNewPwdEdit.getText().toString().trim();
                changePassword(oldPwd, newPwd, againNewPwd);
                break;
        }
    }

    /**
     * The hidden state combines TYPE_CLASS_TEXT with the password variation, and the shown state
     * sets only the visible-password variation. After either switch the cursor is put back at the
     * end of the text.
     */
    private void togglePasswordVisibility(int ids) {
        switch (ids) {
            case R.id.old_pwd_see:
                if (oldPwdVisible) {
                    oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPwdSeeImage.setImageResource(R.mipmap.pwd_input_n);
                    oldPwdVisible = false;
                } else {
                    oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    oldPwdSeeImage.setImageResource(R.mipmap.pwd_input_see);
                    oldPwdVisible = true;
                }
                oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                break;
            case R.id.new_pwd_see:
                if (newPwdVisible) {
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPwdSeeImage.setImageResource(R.mipmap.pwd_input_n);
                    newPwdVisible = false;
                } else {
                    newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPwdSeeImage.setImageResource(R.mipmap.pwd_input_see);
                    newPwdVisible = true;
                }
                newPwdEdit.setSelection(newPwdEdit.getText().length());
                break;
            case R.id.again_new_pwd_see:
                if (againPwdVisible) {
                    againNewPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    againPwdSeeImage.setImageResource(R.mipmap.pwd_input_n);
                    againPwdVisible = false;
                } else {
                    againNewPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    againPwdSeeImage.setImageResource(R.mipmap.pwd_input_see);
                    againPwdVisible = true;
                }
                againNewPwdEdit.setSelection(againNewPwdEdit.getText().length());
                break;
        }

    }

    /**
     * Opens ForgotPwdActivity with isLogin false.
     */
    private void openForgotPwd() {
        Intent intent = new Intent(this, ForgotPwdActivity.class);
        intent.putExtra("isLogin", false);
        startActivity(intent);
    }

    /**
     * Reached from the top-right button. It reads the same trimmed fields as the direct commit
     * buttons and calls the same methods.
     */
    private void submit() {
        if (modifyType.equals("nickname")) {
            nickname = nicknameEdit.getText().toString().trim();
            changeNickname(nickname);
        } else if (modifyType.equals("password")) {
            String oldPwd = oldPwdEdit.getText().toString().trim();
            String newPwd = newPwdEdit.getText().toString().trim();
            String againNewPwd = againNewPwdEdit.getText().toString().trim();
            changePassword(oldPwd, newPwd, againNewPwd);
        } else if (modifyType.equals("advice")) {
            sendAdvice(adviceEdit.getText().toString().trim(), contactEdit.getText().toString().trim());
        }
    }

    /**
     * Feedback that is empty after trimming is rejected with a toast. The contact value may be
     * empty and is sent as it is.
     */
    private void sendAdvice(String advice, String contact) {
        if (TextUtils.isEmpty(advice)) {
            ToastUtils.getInstance().showToast(getString(R.string.suggestion_is_empty));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        params.put("opinion", advice);
        params.put("contact", contact);
        ApiClient.getInstance().reportOpinion(new ProgressSubscriber<BaseDataBean>(saveCallback, this), params);
    }

    /**
     * Checks run in order and stop at the first failure, each marking only its own row red: old
     * password present, new password passing CommonUtils.isValidPassword (empty gets its own
     * message), confirmation present, confirmation equal to the new password. Example: with a
     * valid new password and an empty confirmation, the third check stops the commit and only the
     * confirmation row turns red.
     */
    private void changePassword(String oldPwd, String newPwd, String againNewPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            oldPwdLinear.setBackgroundResource(R.drawable.rect_red_bottom_line_shape);
            ToastUtils.getInstance().showToast(getString(R.string.input_old_pwd));
            return;
        }
        if (!CommonUtils.isValidPassword(newPwd)) {
            newPwdLinear.setBackgroundResource(R.drawable.rect_red_bottom_line_shape);
            if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.getInstance().showToast(getString(R.string.please_input_new_password));
            } else {
                ToastUtils.getInstance().showToast(getString(R.string.pwd_incorrect));
            }
            return;
        }
        if (TextUtils.isEmpty(againNewPwd)) {
            againPwdLinear.setBackgroundResource(R.drawable.rect_red_bottom_line_shape);
            ToastUtils.getInstance().showToast(getString(R.string.please_input_new_password_again));
            return;
        }
        if (!newPwd.equals(againNewPwd)) {
            againPwdLinear.setBackgroundResource(R.drawable.rect_red_bottom_line_shape);
            ToastUtils.getInstance().showToast(getString(R.string.diff_pwd_in_twin_input));
            return;
        }

        // Only the old and new passwords are sent; the confirmation is checked on the device only.
        HashMap<String, String> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        params.put("password", oldPwd);
        params.put("newPassword", newPwd);
        ApiClient.getInstance().modifyPasswd(new ProgressSubscriber<BaseDataBean>(passwordCallback, this), params);
    }

    /**
     * An invalid name puts the red line drawable under the field and shows separate toasts for
     * empty and invalid input. setBounds is required because setCompoundDrawables draws a drawable
     * only within bounds it already has; here they are its minimum width and height.
     */
    private void changeNickname(String nickname) {
        if (!CommonUtils.isValidNickname(nickname)) {
            Drawable drawable = getResources().getDrawable(R.drawable.bottom_red_line_shape);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nicknameEdit.setCompoundDrawables(null, null, null, drawable);
            if(TextUtils.isEmpty(nickname)) {
                ToastUtils.getInstance().showToastRes(R.string.nickname_empty);
            }else{
                ToastUtils.getInstance().showToastRes(R.string.nickname_incorrect);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("nickName", nickname);
        params.put("session", PreferenceStore.getInstance(this).getString("session"));
        ApiClient.getInstance().updateUserInfo(new ProgressSubscriber<BaseDataBean>(saveCallback, this), params);

    }

    /**
     * Only gaining focus changes anything. When a field loses focus, the selection stays until the
     * next focused field sets it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.old_pwd_edit:
                if (hasFocus) {
                    oldPwdLinear.setSelected(true);
                    newPwdLinear.setSelected(false);
                    againPwdLinear.setSelected(false);
                }
                break;
            case R.id.new_pwd_edit:
                if (hasFocus) {
                    oldPwdLinear.setSelected(false);
                    newPwdLinear.setSelected(true);
                    againPwdLinear.setSelected(false);
                }
                break;
            case R.id.again_new_pwd_edit:
                if (hasFocus) {
                    oldPwdLinear.setSelected(false);
                    newPwdLinear.setSelected(false);
                    againPwdLinear.setSelected(true);
                }
                break;
        }
    }

    /**
     * Before each change the nickname underline goes back to purple, clearing the red mark that
     * changeNickname sets on invalid input.
     */
    private TextWatcher nicknameWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Drawable drawable = getResources().getDrawable(R.drawable.bottom_purple_line_shape);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nicknameEdit.setCompoundDrawables(null, null, null, drawable);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
