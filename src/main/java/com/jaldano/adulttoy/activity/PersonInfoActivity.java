/*
 * Shows the signed-in user's profile from values in PreferenceStore and lets the user change
 * avatar, gender, nickname and email. Row clicks open either a bottom popup (avatar or gender),
 * which dims the window until onDismiss restores it, or another screen started for a result. A new
 * avatar goes from gallery or camera to a crop step and then to a Base64 upload through ApiClient,
 * with each step chained in onActivityResult by request code, while a gender choice goes straight
 * to the server. Server replies arrive in the two ResultListener callbacks built in initData,
 * which update both the stored preferences and the labels. Camera permission is requested at run
 * time, and the app settings screen is the fallback when the system will no longer ask.
 */
package com.jaldano.adulttoy.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.BaseDateBean;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.BitmapUtils;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.ImageUtils;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.widget.CircleImageView;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.HashMap;

/**
 * 个人信息页面
 */
public class PersonInfoActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    @BindView(R.id.person_head_image)
    CircleImageView headImageView;
    @BindView(R.id.user_id_tv)
    TextView userIdTv;
    @BindView(R.id.nick_name_tv)
    TextView nicknameTv;
    @BindView(R.id.gender_tv)
    TextView genderTv;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.mobile_tv)
    TextView mobileTv;
    /**
     * Settings-redirect dialog, kept so that returning from app settings with the permission
     * granted can dismiss it if it is still up.
     */
    private AlertDialog storageDialog;
    /**
     * Shared by the avatar and gender popups, so only one popup exists at a time; both show
     * methods return early while it is showing.
     */
    private PopupWindow popupWindow;
    /**
     * Receives every intent and request code passed through startActivityForResult, and is handed
     * to the ImageUtils parse calls for the capture and crop results.
     */
    private final ImageUtils.ActivityResult photoRequestTracker = new ImageUtils.ActivityResult();
    /**
     * Base64 text of the last cropped image, kept after the upload so avatarCallback can show the
     * picture locally once the server accepts it.
     */
    private String headPicData;
    /**
     * Both callbacks are built in initData, which onCreate runs before any click can send a
     * request.
     */
    private ResultListener genderCallback;
    private ResultListener avatarCallback;
    /**
     * Gender sent by the latest updateGender call, 1 for man and 2 for woman; genderCallback reads
     * it when the reply arrives, not when the request is sent.
     */
    private int gender;
    /**
     * Request code for the runtime camera permission request, apart from the activity-result codes
     * 1, 2, 3, 5, 6 and 7.
     */
    private int permissionRequestCode = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // initView must run first, because initData writes into the views that ButterKnife binds
        // there.
        initView();
        initData();
    }


    @Override
    protected void initView() {
        ButterKnife.bind(this);
        topTitle.setText(getString(R.string.person_information));
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        String headPicDataUrl;
        // Prefers the full avatar URL and falls back to headPicMin only when headPic is empty; the
        // large-image preview uses the same order.
        if (TextUtils.isEmpty(PreferenceStore.getInstance(this).getString("headPic"))) {
            headPicDataUrl = PreferenceStore.getInstance(this).getString("headPicMin");
        } else {
            headPicDataUrl = PreferenceStore.getInstance(this).getString("headPic");
        }
        ImageLoader.loadUrl(this, headImageView, headPicDataUrl);
        // Appending an empty string turns the stored long into text for the label.
        userIdTv.setText(PreferenceStore.getInstance(this).getLong("userId") + "");
        nicknameTv.setText(PreferenceStore.getInstance(this).getString("nickName"));
        mobileTv.setText(PreferenceStore.getInstance(this).getString("email"));
        // 1 shows man and 2 woman; any other value leaves the label as the layout set it.
        int sex = PreferenceStore.getInstance(this).getIntOrNegative("sex");
        if (1 == sex) {
            genderTv.setText(getString(R.string.man));
        } else if (2 == sex) {
            genderTv.setText(getString(R.string.woman));
        }
        genderCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean baseDataBean) {
                // Runs on a successful reply only: the stored sex and the label take the value
                // chosen in updateGender, where 1 reads as man and anything else as woman.
                PreferenceStore.getInstance(PersonInfoActivity.this).putInt("sex", gender);
                genderTv.setText(gender == 1 ? getString(R.string.man) : getString(R.string.woman));
                ToastUtils.getInstance().showToast(getString(R.string.modify_gender_success));
            }
        };
        avatarCallback = new ResultListener<BaseDateBean>() {
            @Override
            public void onResult(BaseDateBean baseDateBean) {
                // The reply comes with its error code unchecked: a refused upload shows the
                // server's message and keeps the old picture.
                if (!"0000".equals(baseDateBean.getErrorCode())) {
                    ToastUtils.getInstance().showToast(baseDateBean.getMsg());
                    return;
                }
                //设置用户头像
                PreferenceStore.getInstance(PersonInfoActivity.this).putString("headPic", baseDateBean.getDownloadPath());
                // Shows the just-uploaded image from its local Base64 text rather than loading the
                // new download path.
                ImageLoader.loadBitmap(PersonInfoActivity.this, headImageView, CommonUtils.decodeBase64Payload(headPicData));
                ToastUtils.getInstance().showToast(getString(R.string.modify_header_success));
            }
        };
    }

    @OnClick({R.id.head_linear, R.id.nick_name_linear, R.id.gender_linear, R.id.top_left_image, R.id.modify_mobile_linear})
    public void onClick(View v) {
        // Each case maps a row id bound by @OnClick; the nickname and email screens come back
        // through onActivityResult with codes 6 and 7.
        switch (v.getId()) {
            case R.id.head_linear://修改头像
                showHeadPopup(v);
                break;
            case R.id.nick_name_linear: //修改昵称
                openNickModify();
                break;
            case R.id.gender_linear://性别
                showGenderPopup(v);
                break;
            case R.id.top_left_image://finish
                finish();
                break;
            case R.id.modify_mobile_linear://跳转修改绑定邮箱页面
                openModifyEmail();
                break;
            default:
                break;
        }
    }

    private void openModifyEmail() {
        startActivityForResult(new Intent(this, ModifyEmailActivity.class), 7);
    }

    private void showGenderPopup(View view) {
        // A second tap while either popup is open is ignored, so popupWindow never loses track of
        // a window that is still showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.gender_popupwindow, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Every way of closing the popup (a choice, cancel or an outside touch) ends in onDismiss,
        // which undoes the 0.5 dim set below.
        popupWindow.setOnDismissListener(this);
        bindGenderPopupClicks(contentView);
        setBackgroundAlpha(0.5f);
    }

    private void bindGenderPopupClicks(View view) {
        View tvF = view.findViewById(R.id.tv_gender_f);
        tvF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is the woman value, matching initData and genderCallback.
                updateGender(2);
                popupWindow.dismiss();
            }
        });
        View tvM = view.findViewById(R.id.tv_gender_m);
        tvM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is the man value.
                updateGender(1);
                popupWindow.dismiss();
            }
        });
        View tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 修改性别
     *
     * @param gender
     */
    private void updateGender(int gender) {
        // Stored before sending so the callback can apply the same value once the server replies.
        this.gender = gender;
        HashMap<String, String> paramsMap = new HashMap<>();
        // The click handlers pass only 1 or 2, so sex is always sent; a 0 would send only the
        // session.
        if (gender != 0) {
            paramsMap.put("sex", gender + "");
        }
        paramsMap.put("session", PreferenceStore.getInstance(this).getString("session"));
        // The label and the stored value change only in genderCallback, not here.
        ApiClient.getInstance().updateUserInfo(new ProgressSubscriber<BaseDataBean>(genderCallback, this), paramsMap);
    }

    /**
     * 修改昵称
     */
    private void openNickModify() {
        Intent intent = new Intent(this, NickModifyActivity.class);
        // NickModifyActivity's result is read in onActivityResult case 6 from its nickname extra.
        intent.putExtra("modifyType", "nickname");
        startActivityForResult(intent, 6);
    }

    /**
     * 点击头像 ，设置弹窗
     */
    private void showHeadPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_popupwindow, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(this);
        bindHeadPopupClicks(contentView);
        setBackgroundAlpha(0.5f);
    }

    private void bindHeadPopupClicks(View contentView) {
        TextView takePhoto = contentView.findViewById(R.id.tv_pick_phone);
        TextView pickZone = contentView.findViewById(R.id.tv_pick_zone);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        //显示大图
        View showImage = contentView.findViewById(R.id.tv_show_image);
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the window is undimmed before any toast or preview screen
                // appears.
                popupWindow.dismiss();
                String dataUrl;
                // Same headPic-then-headPicMin order as initData; with neither stored, a toast
                // replaces the preview.
                if (!TextUtils.isEmpty(PreferenceStore.getInstance(PersonInfoActivity.this).getString("headPic"))) {
                    dataUrl = PreferenceStore.getInstance(PersonInfoActivity.this).getString("headPic");
                } else if (!TextUtils.isEmpty(PreferenceStore.getInstance(PersonInfoActivity.this).getString("headPicMin"))) {
                    dataUrl = PreferenceStore.getInstance(PersonInfoActivity.this).getString("headPicMin");
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.header_not_upload));
                    return;
                }
                // The preview opens only while write-storage permission is held, with a folder on
                // external storage as its save directory; without it the tap does nothing more.
                if (XXPermissions.isHasPermission(PersonInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    File showFile = new File(Environment.getExternalStorageDirectory(), "jaldanoPhoto");
                    BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(PersonInfoActivity.this).saveImgDir(showFile);
                    photoPreviewIntentBuilder.previewPhoto(dataUrl);
                    startActivity(photoPreviewIntentBuilder.build());
                }
            }
        });
        //拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openCamera may show a permission dialog instead of starting the camera; the
                // popup is dismissed either way.
                openCamera();
                popupWindow.dismiss();
            }
        });
        //从相册选择
        pickZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 leads to the crop step in onActivityResult.
                startActivityForResult(ImageUtils.pickImageIntent(), 1);
                popupWindow.dismiss();
            }
        });
        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 处理选取或者拍照的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and all others are dropped, except the return from
        // the app settings (code 5), which always comes back cancelled.
        if (resultCode == RESULT_OK || requestCode == 5) {
            // Avatar flow by request code: 1 (gallery) and 3 (camera) both start a crop with code
            // 2, and 2 uploads the result; for example, a gallery pick returns 1, its crop returns
            // 2, then uploadHeadPic sends the Base64 text.
            switch (requestCode) {
                case 1:
                    if (data != null && data.getData() != null) {
                        // The camera branch passes the same 400 argument, so both sources go
                        // through the same crop.
                        startActivityForResult(ImageUtils.createCropIntent(this, data.getData(), 400), 2);

                    }
                    break;
                case 3:
                    Uri takePhoto = ImageUtils.parseCaptureResult(this, photoRequestTracker, resultCode, data);
                    // A null Uri skips the crop and leaves the avatar unchanged.
                    if (takePhoto != null) {
                        startActivityForResult(ImageUtils.createCropIntent(this, takePhoto, 400), 2);
                    }
                    break;
                case 2:
                    Uri cropResultUri = ImageUtils.parseCropResult(this, photoRequestTracker, resultCode, data);
                    if (cropResultUri != null) {
                        // The real file path gives both the Base64 body and the suffix sent with
                        // it.
                        String zonePath = BitmapUtils.getRealPathFromUri(this, cropResultUri);
                        // Overwritten before the upload, so avatarCallback later shows this crop
                        // and not an earlier one.
                        headPicData = BitmapUtils.compressToBase64(zonePath);
                        String suffix = CommonUtils.getFileExtension(zonePath);
                        uploadHeadPic(headPicData, suffix);
                    }
                    break;
                case 5://从应用设置返回后检查相机权限
                    // Runtime permissions exist only from API 23; below that nothing happens on
                    // return from settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            // Still denied: the settings dialog is shown again, so the user either
                            // grants it there or cancels, which finishes the activity.
                            showStoragePermissionDialog();
                        } else {
                            if (storageDialog != null && storageDialog.isShowing()) {
                                storageDialog.dismiss();
                            }
                        }
                    }
                    break;
                case 6: //修改昵称
                    // A null result intent leaves the label unchanged.
                    if (data == null) {
                        return;
                    }
                    nicknameTv.setText(data.getStringExtra("nickname"));
                    break;
                case 7:          //修改邮箱
                    // Re-reads the email from PreferenceStore instead of the result intent, so the
                    // label shows whatever is stored under email when that screen returns.
                    mobileTv.setText(PreferenceStore.getInstance(this).getString("email"));
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadHeadPic(String headPicStr, String suffix) {
        // A null Base64 string ends here with no request and no message.
        if (headPicStr == null) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("headPic", headPicStr);
        paramsMap.put("session", PreferenceStore.getInstance(this).getString("session"));
        paramsMap.put("suffix", suffix);
        // The reply goes to avatarCallback, which checks the error code before saving the new
        // path.
        ApiClient.getInstance().uploadHeadPic(new ProgressSubscriber<BaseDateBean>(avatarCallback, this), paramsMap);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param alpha
     */
    public void setBackgroundAlpha(float alpha) {
        // Alpha applies to this activity's whole window: 0.5 dims it behind a popup and 1 restores
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 弹窗关闭时将背景透明度改回来
     */
    @Override
    public void onDismiss() {
        setBackgroundAlpha(1f);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Runtime permission checks exist only from API 23, so older versions start the camera
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//兼容android 6.0 系统版本请求权限的处理
            int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // A missing permission leads to an explanation dialog; the camera does not start
                // on this tap even if the permission is granted later.
                showCameraPermissionDialog(Manifest.permission.CAMERA);
            } else {
                startCamera();
            }
        } else {
            startCamera();
        }
    }

    /**
     * 真正启动摄像头的地方
     */
    private void startCamera() {
        try {
            // Code 3 routes the capture to onActivityResult, and the overridden
            // startActivityForResult records the intent in photoRequestTracker.
            startActivityForResult(ImageUtils.createCaptureIntent(getBaseContext()), 3);
        } catch (Exception e) {
            // Any failure while building or starting the capture intent, such as no app handling
            // it, is caught and reported with a toast instead of crashing the activity.
            e.printStackTrace();
            ToastUtils.getInstance().showToast(getResources().getString(R.string.account_error));
        }
    }

    /**
     * 功能：显示是否询问拍照的对话框
     *
     * @param permission
     */
    private void showCameraPermissionDialog(final String permission) {
        // Not cancelable, so the user must choose: the positive button starts the system request,
        // and cancel finishes the whole activity.
        new AlertDialog.Builder(this).setTitle("相机权限不可用")
                .setMessage("需要打开相机，为你上传头像；\n否则，您将无法正常更新头像")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestCameraPermission(permission);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    private void requestCameraPermission(String permission) {
        // onRequestPermissionsResult acts only when the code equals permissionRequestCode.
        ActivityCompat.requestPermissions(this, new String[]{permission}, permissionRequestCode);
    }

    /**
     * 功能：开始转跳响应的activity,此处多加入了一个逻辑判断 判断其是否是相册或者拍照返回的图片
     *
     * @param intent
     * @param requestCode
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every launch from this activity goes through here, including the email, nickname and
        // settings screens.
        super.startActivityForResult(intent, requestCode);
        // Recorded after super, so the tracker always holds the latest launch when ImageUtils
        // parses results for codes 2 and 3.
        photoRequestTracker.setResult(intent, null, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes stop at super.
        if (permissionRequestCode == requestCode
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only one permission is requested, so index 0 holds its outcome.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // No rationale after a denial means the system will not ask again, so only the
                // settings screen can grant it; with a rationale the activity finishes instead.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showStoragePermissionDialog();
                } else {
                    finish();
                }
            } else {
                // A grant only shows a toast; the user taps take-photo again to start the camera.
                ToastUtils.getInstance().showToast("权限获取成功");
            }
        }
    }

    /**
     * 功能：显示存储权限去开启的对话框
     */
    private void showStoragePermissionDialog() {
        // Stored in storageDialog so the code 5 branch can dismiss it; like the camera dialog it
        // cannot be cancelled, and its cancel button finishes the activity.
        storageDialog = new AlertDialog.Builder(this).setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，请允许使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * 功能：转跳去应用的设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package Uri makes the settings screen open on this app's details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Code 5 is handled in onActivityResult whatever the result code, where the camera
        // permission is checked again.
        startActivityForResult(intent, 5);
    }
}
