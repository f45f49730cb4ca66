/*
 * Runs a three-step phone registration screen. Step one takes a phone number and an image captcha,
 * step two takes the SMS code, and step three takes an avatar, nickname, gender and password. Each
 * change of the step field also sets which of the three step layouts is visible; server callbacks
 * move the step forward and handleBack moves it back. Every request is wrapped in a
 * ProgressSubscriber that carries one of the ResultListener fields built in initData. A successful
 * registration immediately logs in with the same phone and password, and the login response is
 * saved to PreferenceStore and AppConfig before MainActivity opens.
 */
package com.jaldano.adulttoy.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.base.AppConfig;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.bean.AuthCodeBean;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.LoginInfoBean;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.BitmapUtils;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.widget.SmsCodeView;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户注册设置，手机注册，先获取验证码
 */

public class RegistActivity extends BaseActivity implements SmsCodeView.OnCodeFinishListener
{

    /**
     * The three step containers; every step change shows one of them and hides the other two,
     * matching the step field.
     */
    @BindView(R.id.register_first_layout)
    LinearLayout firstStepLayout;
    @BindView(R.id.register_second_layout)
    LinearLayout secondStepLayout;
    @BindView(R.id.register_third_layout)
    LinearLayout thirdStepLayout;

    @BindView(R.id.regist_mobile_edit)
    EditText mobileRegistEdit;
    @BindView(R.id.regist_auth_code_edit)
    EditText authRegistCodeEdit;
    @BindView(R.id.sms_phone_tv)
    TextView secondPhoneTv;
    /**
     * Reports a fully typed SMS code to onCodeFinish on this activity, once initData registers the
     * listener.
     */
    @BindView(R.id.sms_code_view)
    SmsCodeView inputSmsView;          //第二步输入短信验证码
    @BindView(R.id.regist_auth_code_image)
    ImageView authCodeImage;          //验证码图片
    @BindView(R.id.choose_head_tv)
    TextView chooseHeadTv;          //头像选择按钮
    @BindView(R.id.regist_head_image)
    ImageView registHeadView;                                 //头像更新

    @BindView(R.id.regist_nickname_edit)
    EditText nicknameEdit;
    /**
     * Must be checked, or submitPhoneStep sends no SMS request and shows the under-18 toast
     * instead.
     */
    @BindView(R.id.age_checkbox)
    CheckBox ageCheckbox;
    @BindView(R.id.regist_pwd_edit)
    EditText registPwdEdit;   //输入新密码
    @BindView(R.id.gender_radio_group)
    RadioGroup mGenderGroup;
    /**
     * Shows the SMS countdown. When the countdown ends it becomes clickable, and a tap goes
     * through onClick to handleBack.
     */
    @BindView(R.id.sms_notice_tips)
    TextView smsNoticeTip;
    @BindView(R.id.see_pwd_image)
    ImageView seePwdImage;
    @BindView(R.id.regist_mobile_linear)
    LinearLayout mobileLinear;
    @BindView(R.id.regist_code_linear)
    LinearLayout codeLinear;
    @BindView(R.id.regist_pwd_linear)
    LinearLayout passwordLinear;

    /**
     * Set only by the crop result in onActivityResult; submitRegistration refuses to send while it
     * is empty.
     */
    private String headPicPath;                                       //上传图像路径
    /**
     * Captured in submitPhoneStep and reused by SMS validation, registration and the follow-up
     * login.
     */
    private String phoneNumber;                                       //手机号
    /**
     * "1" for the man button, "2" for any other checked button; the default matches the button
     * checked in initView.
     */
    private String gender = "1";
    /**
     * Token paired with the captcha image currently shown; each refreshAuthCode response replaces
     * it, and submitPhoneStep sends it with the typed captcha.
     */
    private String verifyToken;

    /**
     * Visible registration step, 1 to 3; handleBack and onCodeFinish branch on it.
     */
    private int step = 1;
    private boolean passwordVisible = false;

    /**
     * These listeners are null until initData assigns them, so every request goes out only after
     * initData has run.
     */
    private ResultListener phoneCheckCallback;
    private ResultListener smsVerifyCallback;
    private ResultListener registerCallback;
    private ResultListener authCodeCallback;
    private ResultListener loginCallback;


    /**
     * Created in openImagePicker; onActivityResult uses the same instance to build the crop
     * intent, read the crop path and delete files.
     */
    private BGAPhotoHelper photoPicker;
    private final int cameraRequestCode = 10;
    /**
     * At most one countdown at a time: startCountDown cancels the old timer before replacing it,
     * and the step-one back path and the login callback cancel it before leaving.
     */
    private CountDownTimer countDownTimer;

    /**
     * initView binds the views before initData attaches listeners to them; in the reverse order
     * those fields would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        initData();
    }

    @Override
    protected void initView()
    {
        ButterKnife.bind(this);
        // The man button is checked before initData adds the change listener, so no callback fires
        // and gender keeps its default "1", which matches this button.
        mGenderGroup.check(R.id.gender_man);
        requestStoragePermission();
    }

    @Override
    protected void initData()
    {
        registPwdEdit.addTextChangedListener(passwordWatcher);
        // Runs after the SMS request succeeds: shows the number on step two, switches to step two
        // and starts the 60 s countdown.
        phoneCheckCallback = new ResultListener<BaseDataBean>()
        {
            @Override
            public void onResult(BaseDataBean result)
            {
                secondPhoneTv.setText(phoneNumber);
                firstStepLayout.setVisibility(View.GONE);
                secondStepLayout.setVisibility(View.VISIBLE);
                thirdStepLayout.setVisibility(View.GONE);
                step = 2;

                startCountDown();
            }
        };

        // Runs once the server accepts the SMS code, moving on to the profile step.
        smsVerifyCallback = new ResultListener<BaseDataBean>()
        {
            @Override
            public void onResult(BaseDataBean result)
            {
                firstStepLayout.setVisibility(View.GONE);
                secondStepLayout.setVisibility(View.GONE);
                thirdStepLayout.setVisibility(View.VISIBLE);
                step = 3;
            }
        };

        mGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                gender = checkedId == R.id.gender_man ? "1" : "2";
            }
        });

        inputSmsView.setOnCodeFinishListener(this);

        // Saves the login response to preferences, pushes the app credentials into AppConfig, then
        // opens MainActivity and closes this screen.
        loginCallback = new ResultListener<LoginInfoBean>()
        {
            @Override
            public void onResult(LoginInfoBean bean)
            {
                // Long.parseLong throws NumberFormatException unless getUserId returns a decimal
                // number within long range.
                PreferenceStore.getInstance(RegistActivity.this).putLong("userId", Long.parseLong(bean.getUserId()));
                PreferenceStore.getInstance(RegistActivity.this).putString("nickName", bean.getNickName());
                PreferenceStore.getInstance(RegistActivity.this).putInt("sex", bean.getSex());
                PreferenceStore.getInstance(RegistActivity.this).putString("session", bean.getSession());
                PreferenceStore.getInstance(RegistActivity.this).putString("headPic", bean.getHeadPic());
                PreferenceStore.getInstance(RegistActivity.this).putLong("loginTime", bean.getLastLoginTime());
                PreferenceStore.getInstance(RegistActivity.this).putString("email", bean.getEmail());
                PreferenceStore.getInstance(RegistActivity.this).putString("inviteCode", bean.getInviteCode());

                PreferenceStore.getInstance(RegistActivity.this).putString("AppDownloadUrl", bean.getAppDownloadUrl());
                PreferenceStore.getInstance(RegistActivity.this).putString("shopUrlPath", bean.getShopUrlPath());
                PreferenceStore.getInstance(RegistActivity.this).putInt("loginType", 1);
                PreferenceStore.getInstance(RegistActivity.this).putString("appId", bean.getAppId());
                PreferenceStore.getInstance(RegistActivity.this).putString("appKey", bean.getAppKey());
                PreferenceStore.getInstance(RegistActivity.this).putString("appSecret", bean.getAppSecret());

                // The static AppConfig fields are set first so they are already in place when
                // initAppConfig runs.
                AppConfig.appId = bean.getAppId();
                AppConfig.appKey = bean.getAppKey();
                AppConfig.appSecret = bean.getAppSecret();
                BaseApplication.getInstance().initAppConfig();

                // Stops the countdown so it does not keep updating smsNoticeTip after the screen
                // has closed.
                if (countDownTimer != null)
                {
                    countDownTimer.cancel();
                }
                startActivity(new Intent(RegistActivity.this, MainActivity.class));
                // The result is set before finish so that the calling activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        };

        authCodeCallback = new ResultListener<AuthCodeBean>()
        {
            @Override
            public void onResult(AuthCodeBean result)
            {
                // The token has to be kept with the image it came with; submitPhoneStep sends both
                // together.
                verifyToken = result.getToken();
                String bitmapString = result.getVerifyCode();
                ImageLoader.loadBitmap(RegistActivity.this, authCodeImage, CommonUtils.decodeBase64Payload(bitmapString));
            }
        };

        registerCallback = new ResultListener<BaseDataBean>()
        {
            @Override
            public void onResult(BaseDataBean result)
            {
                // The password is read again from the field when the registration response
                // arrives, so the login uses whatever the field holds at that moment.
                String password = registPwdEdit.getText().toString().trim();
                Map<String, String> params = new HashMap<>();
                params.put("accountNo", phoneNumber);
                params.put("password", password);
                ApiClient.getInstance().login(new ProgressSubscriber<LoginInfoBean>(loginCallback, RegistActivity.this), params);
            }
        };

        // Loads the first captcha; this runs last so that authCodeCallback is already assigned.
        refreshAuthCode();  //加载验证码图片
    }

    /**
     * Asks for storage access. A grant triggers nothing further, and a denial only shows a toast.
     */
    private void requestStoragePermission()
    {
        XXPermissions.with(this)
                .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission()
                {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll)
                    {
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick)
                    {
                        ToastUtils.getInstance().showToast(getString(R.string.get_location_fail_influence_to_use));
                    }
                });
    }

    /**
     * 倒计时按钮
     */
    private void startCountDown()
    {

        // 60 s in total with a tick every 1 s. The tip shows whole seconds by integer division, so
        // 45300 ms displays "45". A countdown left from an earlier SMS is stopped first.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                smsNoticeTip.setText(String.format(getString(R.string.sms_code_tips), "" + millisUntilFinished / 1000));
            }

            @Override
            public void onFinish()
            {
                // A tap on the clickable tip goes through onClick to handleBack, where the user
                // can ask for a new SMS.
                smsNoticeTip.setText(getString(R.string.retry_get_sms));
                smsNoticeTip.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Single handler for the seven bound ids, dispatched on the view id; any other id falls
     * through the switch and does nothing.
     */
    @OnClick({R.id.regist_auth_code_image, R.id.regist_next, R.id.regist_head_image, R.id.finish_third_step, R.id.see_pwd_image, R.id.left_back_image, R.id.sms_notice_tips})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.finish_third_step:    //完成注册的步骤
                submitRegistration();
                break;
            case R.id.regist_auth_code_image:    //点击刷新验证码图片
                refreshAuthCode();
                break;
            case R.id.see_pwd_image:             //是否可见密码内容
                togglePasswordVisibility(view.getId());
                break;
            case R.id.sms_notice_tips:           //重新获取短信时返回上一步
            case R.id.left_back_image:
                handleBack();
                break;
            case R.id.regist_next:       //下一步，发送短信验证码
                submitPhoneStep();
                break;
            case R.id.regist_head_image: //选择头像照片
                chooseHeadImage();
                break;
        }
    }

    /**
     * Step 1 leaves the screen after stopping any countdown; steps 3 and 2 each move back one
     * step. Both the system back key and the tip call it.
     */
    private void handleBack()
    {
        if (step == 1)
        {
            if (countDownTimer != null)
            {
                countDownTimer.cancel();
            }
            finish();
        }
        else if (step == 2)
        {
            firstStepLayout.setVisibility(View.VISIBLE);
            secondStepLayout.setVisibility(View.GONE);
            thirdStepLayout.setVisibility(View.GONE);
            step = 1;
        }
        else if (step == 3)
        {
            firstStepLayout.setVisibility(View.GONE);
            secondStepLayout.setVisibility(View.VISIBLE);
            thirdStepLayout.setVisibility(View.GONE);
            step = 2;
        }
    }

    private void togglePasswordVisibility(int id)
    {
        // Only the eye icon's id toggles; any other id returns with no change.
        if (id != R.id.see_pwd_image) return;
        if (passwordVisible)
        {
            registPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            seePwdImage.setImageResource(R.mipmap.pwd_input_n);
            passwordVisible = false;
        }
        else
        {
            registPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            seePwdImage.setImageResource(R.mipmap.pwd_input_see);
            passwordVisible = true;
        }
        // Puts the caret after the last character, so typing continues at the end after the input
        // type changes.
        registPwdEdit.setSelection(registPwdEdit.getText().length());
    }

    private void chooseHeadImage()
    {
        // Since API 23 the camera permission is checked at run time; on earlier levels the picker
        // opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String permission = Manifest.permission.CAMERA;
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                showCameraPermissionDialog(permission);
            }
            else
            {
                openImagePicker();
            }
        }
        else
        {
            openImagePicker();
        }
    }

    /**
     * 开启图像选择器
     */
    private void openImagePicker()
    {
        // Picked and cropped images are kept in a "Jaldano" folder on external storage, which
        // relies on the storage permission asked in initView.
        File cameraCoverDir = new File(Environment.getExternalStorageDirectory(), "Jaldano");
        photoPicker = new BGAPhotoHelper(cameraCoverDir);
        startActivityForResult(photoPicker.getChooseIntent(), 1);
    }

    /**
     * 提示并启动权限请求
     */
    private void showCameraPermissionDialog(final String permission)
    {
        // The dialog cannot be dismissed without a choice. The positive button asks for the
        // permission, and cancel closes the whole registration screen, not only the dialog.
        new AlertDialog.Builder(this)
                .setTitle("相机权限不可用")
                .setMessage("需要打开相机，为你上传头像；\n否则，您将无法正常更新头像")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        requestCameraPermission(permission);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        }).setCancelable(false)
                .show();
    }

    private void requestCameraPermission(String permission)
    {
        // The answer arrives in onRequestPermissionsResult under cameraRequestCode.
        ActivityCompat.requestPermissions(
                this,
                new String[]{permission},
                cameraRequestCode);  //请求相机权限
    }

    /**
     * 提交用户的手机号与图形验证码
     */
    private void submitPhoneStep()
    {
        // Checks run in order (phone, captcha, then age box) and stop at the first failure; an
        // empty field gets a red border.
        CommonUtils.hideKeyboard(this);
        phoneNumber = mobileRegistEdit.getText().toString().trim();
        String authCode = authRegistCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber))
        {
            mobileLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
            ToastUtils.getInstance().showToastRes(R.string.code_00045);
            return;
        }

        if (TextUtils.isEmpty(authCode))
        {
            codeLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
            ToastUtils.getInstance().showToastRes(R.string.email_can_not_empty);
            return;
        }

        if (ageCheckbox.isChecked())
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("phoneNo", phoneNumber);
            params.put("verifyCode", authCode);
            params.put("type", "1");
            params.put("token", verifyToken);
            ApiClient.getInstance().getSmsCode(new ProgressSubscriber<BaseDataBean>(phoneCheckCallback, RegistActivity.this), params);
            // The tip stays unclickable until this new countdown finishes.
            smsNoticeTip.setClickable(false);
            // A new captcha and token load right after each submission, whatever the result, so a
            // retry must use the new image.
            refreshAuthCode();
        }
        else
        {
            ToastUtils.getInstance().showToast(getString(R.string.can_not_regist_under_18_age));
        }
    }

    /**
     * 提交用户注册的基本信息
     */
    private void submitRegistration()
    {
        String nickname = nicknameEdit.getText().toString().trim();
        String password = registPwdEdit.getText().toString().trim();
        // Avatar, then nickname, then password are checked; only the first missing one is
        // reported.
        if (TextUtils.isEmpty(headPicPath))
        {
            ToastUtils.getInstance().showToast(getString(R.string.header_not_upload));
        }
        else if (TextUtils.isEmpty(nickname))
        {
            ToastUtils.getInstance().showToast(getString(R.string.nickname_empty));
        }
        else if (TextUtils.isEmpty(password))
        {
            ToastUtils.getInstance().showToast(getString(R.string.pwd_can_not_empty));
            passwordLinear.setBackgroundResource(R.drawable.circle_red_border_shape);
        }
        else
        {
            //提交用户注册的基本信息
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phoneNumber);
            params.put("sex", gender);    //用户性别，1为男，2为女
            params.put("password", password);
            // headPicPath keeps the last cropped picture, also when a later pick was cancelled.
            params.put("headPic", BitmapUtils.compressToBase64(headPicPath));
            // The extension taken from the crop path tells the server the format of the base64
            // headPic data.
            params.put("suffix", CommonUtils.getFileExtension(headPicPath));
            params.put("nickName", nickname);
            // On success, registerCallback logs in straight away with the same phone and password.
            ApiClient.getInstance().custRegistVtwo(new ProgressSubscriber<BaseDataBean>(registerCallback, RegistActivity.this), params);
        }
    }

    /**
     * 重新获取验证码图片
     */
    private void refreshAuthCode()
    {
        // The captcha request carries no parameters.
        ApiClient.getInstance().getCodeImage(new ProgressSubscriber<AuthCodeBean>(authCodeCallback, RegistActivity.this), null);
    }

    /**
     * 第二步中已全部输入短信验证码则进行验证码提交与校验
     *
     * @param smsCode 短信验证码
     */
    @Override
    public void onCodeFinish(String smsCode)
    {
        // Codes finished in step 1 or 3 are ignored; validation is sent only while step two is
        // shown.
        if (step == 2)
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("phoneNo", phoneNumber);
            params.put("smsCode", smsCode);
            params.put("type", "1");
            ApiClient.getInstance().validatorSmsCode(new ProgressSubscriber<BaseDataBean>(smsVerifyCallback, RegistActivity.this), params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the chooser; its picked file goes to a 200×200 crop under request 2, whose
        // output becomes headPicPath. Any result other than RESULT_OK deletes the camera and crop
        // files.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                    Logger.logDebug("REQUEST_CODE_CHOOSE_PHOTO:" + data.getData());
                    try
                    {
                        startActivityForResult(photoPicker.getCropIntent(BGAPhotoHelper.getFilePathFromUri(data.getData()), 200, 200), 2);
                    }
                    catch (Exception e)
                    {
                        // If the picked Uri cannot be turned into a path or cropped, the partial
                        // crop file is removed and a toast is shown.
                        photoPicker.deleteCropFile();
                        ToastUtils.getInstance().showToastRes(R.string.camera_error);//图像选择器处理失败
                        e.printStackTrace();
                    }
                    break;
                case 2: //裁剪完成，显示头像
                    Logger.logDebug("REQUEST_CODE_CROP:" + photoPicker.getCropFilePath());
                    headPicPath = photoPicker.getCropFilePath();
                    // The "choose avatar" label stays visible only while the crop path is empty.
                    chooseHeadTv.setVisibility(TextUtils.isEmpty(headPicPath) ? View.VISIBLE : View.GONE);
                    ImageLoader.loadUrl(this, registHeadView, headPicPath);
                    break;
                default:
                    break;
            }
        }
        else
        {
            photoPicker.deleteCameraFile();
            photoPicker.deleteCropFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only cameraRequestCode, under which the camera is asked for, is handled here.
        if (requestCode == cameraRequestCode)
        {
            // An empty result array counts as denied.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                ToastUtils.getInstance().showToast(getString(R.string.get_location_fail_influence_to_use));
            }
            else
            {
                openImagePicker();
            }
        }
    }

    /**
     * Back goes through handleBack, so it steps back a page instead of closing, except on step
     * one.
     */
    @Override
    public void onBackPressed()
    {
        handleBack();
    }

    /**
     * Any edit clears the password box's red error border; the eye icon is shown only while the
     * field has text.
     */
    private TextWatcher passwordWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            passwordLinear.setBackgroundResource(R.drawable.circle_frame_shape);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable edit)
        {
            seePwdImage.setVisibility(edit.length() > 0 ? View.VISIBLE : View.GONE);
        }
    };
}
