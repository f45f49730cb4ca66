/*
 * Shows another user's profile from a UserBindBean passed in the launching Intent, loads up to
 * four of their moment pictures, and checks the returned friend list to decide whether the contact
 * section appears. It also offers chat, voice call, moments, a head-image preview, blacklisting
 * and reporting. onCreate binds the views before initData reads the Intent, so every bound field
 * is set by the time initData fills it. Network results come back through ResultListener fields
 * created in initData; the load methods wrap them in ProgressSubscriber, and each callback updates
 * activity state such as pictures, contractLinear's visibility or blacklisted. All taps go through
 * the single onClick dispatcher and act on bindId.
 */
package com.jaldano.adulttoy.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.adapter.PhotoGridAdapter;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.base.MimcManager;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.bean.UserBindBean;
import com.jaldano.adulttoy.bean.UserListBean;
import com.jaldano.adulttoy.bean.UserSimBean;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.BasePopupWindow;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;
import com.hjq.permissions.XXPermissions;
import com.xiaomi.mimc.common.MIMCConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 他人资料页
 */
public class UserProfileActivity extends BaseActivity {

    @BindView(R.id.user_header_image) ImageView userHeaderImage;

    @BindView(R.id.user_name_tv) TextView userNameTv;

    @BindView(R.id.user_gender_image) ImageView userGenderImage;

    @BindView(R.id.user_area_tv) TextView userAreaTv;
    @BindView(R.id.user_micoid_tv) TextView userMicoIdTv;

    @BindView(R.id.moment_gridview) GridView momentGridView;
    @BindView(R.id.top_right_image) ImageView topRightImage;

    /**
     * Contact section: it is hidden unless focusStatus is 2, or unless contractCallback finds
     * bindId among the returned users.
     */
    @BindView(R.id.contract_linear) LinearLayout contractLinear;
    @BindView(R.id.top_relative) RelativeLayout topRelative;

    /**
     * Built in initData over the pictures list; it has to be notified after picturesCallback
     * changes that list.
     */
    private PhotoGridAdapter momentAdapter;

    /**
     * The profile owner's id, copied from userBean. It is the userId for the pictures request, the
     * match key in contractCallback, the blacklist and report target, and, as a string, the id for
     * chat and calls.
     */
    private Long bindId;

    private ResultListener<List<DynamicBean>> picturesCallback;
    private ResultListener<UserListBean<UserSimBean>> contractCallback;
    private ResultListener<UserListBean<UserSimBean>> blackCheckCallback;
    private ResultListener blacklistCallback;
    private UserBindBean userBean;
    /**
     * Read from the Intent extra focusStatus with a default of 1; only the value 2 shows
     * contractLinear from the start.
     */
    private int focusStatus;

    /**
     * The list handed to momentAdapter; picturesCallback appends to it and stops at four entries.
     */
    private List<String> pictures = new ArrayList<>();
    /**
     * Starts false and is set by blackCheckCallback from the first returned user's isBlack flag.
     */
    private boolean blacklisted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // initView must run before initData, because initData writes to the views that initView
        // binds.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // Binds against the activity's content view, so it must follow setContentView in onCreate.
        ButterKnife.bind(UserProfileActivity.this);
        topRightImage.setImageResource(R.mipmap.more_icon);
        topRightImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // A required extra: it is dereferenced straight away, so the launching Intent must carry a
        // UserBindBean under the key userBean.
        userBean = (UserBindBean) getIntent().getSerializableExtra("userBean");
        focusStatus = getIntent().getIntExtra("focusStatus", 1);
        bindId = userBean.getBindId();
        userMicoIdTv.setText(bindId+"");
        userNameTv.setText(userBean.getNickName());
        ImageLoader.loadUrl(UserProfileActivity.this, userHeaderImage, userBean.getHeadPic());

        momentAdapter = new PhotoGridAdapter(UserProfileActivity.this, pictures);
        momentGridView.setAdapter(momentAdapter);

        // This sets only the starting state; contractCallback can still reveal the section later,
        // and nothing here hides it again.
        contractLinear.setVisibility(focusStatus == 2 ? View.VISIBLE : View.GONE);

        picturesCallback = new ResultListener<List<DynamicBean>>() {
            @Override
            public void onResult(List<DynamicBean> dynamicBeen) {
                // collect at most 4 non-empty pictures across all moments
                outer:
                for (DynamicBean dynamicBean : dynamicBeen) {
                    for (String picture : dynamicBean.getPictures()) {
                        if (!TextUtils.isEmpty(picture)) {
                            pictures.add(picture);
                            // Example: moments with pictures [a, empty, b] and [c, d, e] yield a,
                            // b, c, d. The labeled break then leaves both loops, so e and any
                            // later moments are skipped.
                            if (pictures.size() >= 4) {
                                break outer;
                            }
                        }
                    }
                }
                // This also runs when nothing was added, for example when the result list is
                // empty.
                momentAdapter.notifyDataSetChanged();
            }
        };
        contractCallback = new ResultListener<UserListBean<UserSimBean>>() {
            @Override
            public void onResult(UserListBean<UserSimBean> data) {
                // Null data or an empty users list leaves contractLinear as focusStatus set it.
                if(data != null && data.getUsers().size() > 0){
                    for (UserSimBean user : data.getUsers()) {
                       // bindId is unboxed, so this compares numeric values. Each userId must be a
                       // decimal string that fits a long, otherwise parseLong throws.
                       if(bindId == Long.parseLong(user.getUserId())){
                            contractLinear.setVisibility(View.VISIBLE);
                            break;
                       }
                    }
                }
            }
        };

        blackCheckCallback = new ResultListener<UserListBean<UserSimBean>>() {
            @Override
            public void onResult(UserListBean<UserSimBean> data) {
                if(data != null && data.getUsers().size() > 0){
                    // Only the first user in the response decides the flag; a null or empty
                    // response leaves it unchanged.
                    UserSimBean user = data.getUsers().get(0);
                    blacklisted = user.getIsBlack() == 1;
                }
            }
        };
        // A raw-typed listener: the response payload is ignored, and a successful response only
        // shows the toast.
        blacklistCallback = new ResultListener() {
            @Override
            public void onResult(Object data) {
                ToastUtils.getInstance().showToast("拉黑成功");
            }
        };

        // Both requests are sent one after the other without waiting. Their callbacks touch
        // separate state, so the order in which they return does not matter.
        loadPictures();
        loadFriends();
    }

    /**
     * One dispatcher for all six clickable views; each id listed here must also be wired to this
     * method by the view binding.
     */
    @OnClick({R.id.call_linear, R.id.top_left_image, R.id.top_right_image,
            R.id.message_linear, R.id.moment_linear, R.id.user_header_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_image:
                finish();
                break;
            case R.id.top_right_image:
                showMoreMenu();
                break;
            case R.id.message_linear:
                sendMessage(String.valueOf(bindId));
                break;
            case R.id.call_linear:
                callUser(String.valueOf(bindId));
                break;
            case R.id.moment_linear:
                openMoments();
                break;
            case R.id.user_header_image:
                previewHeadImage();
                break;
        }
    }

    private void showMoreMenu() {
        // The popup has a width of 350 and wraps its content's height. Each menu item runs its
        // action and then dismisses the popup, which triggers the dismiss listener set in
        // initEvent.
        BasePopupWindow window = new BasePopupWindow(UserProfileActivity.this, R.layout.report_popup_layout, 350, LinearLayout.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initData() {

            }

            @Override
            protected void initView() {
                getContentView().findViewById(R.id.black_join).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBlacklistDialog();
                        getPopupWindow().dismiss();
                    }
                });
                getContentView().findViewById(R.id.report_user).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUser();
                        getPopupWindow().dismiss();
                    }
                });
            }

            @Override
            protected void initEvent() {
                super.initEvent();
                //设置PopupWindow消失监听
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //当popupwindow消失时，设置其背景色为不透明
                        WindowManager.LayoutParams params = UserProfileActivity.this.getWindow().getAttributes();
                        params.alpha = 1f;
                        // Removes the flag that showMoreMenu added, so the activity stops being
                        // dimmed however the popup is closed.
                        UserProfileActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        UserProfileActivity.this.getWindow().setAttributes(params);
                    }
                });
            }
        };
        //设置PopupWindow出现时，背景渐变
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dimming is applied before the popup is shown. The dismiss listener undoes both the
        // alpha and FLAG_DIM_BEHIND, so the two places must stay paired.
        params.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        // Anchored below the top-right button and shifted 15 down.
        window.showAsDropDown(topRightImage,0,15);
    }

    private void previewHeadImage() {
        // Without permission to write to external storage the tap does nothing; no permission is
        // requested here.
        if(!XXPermissions.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return;
        }
        // The preview's save target is the "jaldanoPhoto" folder at the root of external storage.
        File mediaDir = new File(Environment.getExternalStorageDirectory(), "jaldanoPhoto");
        BGAPhotoPreviewActivity.IntentBuilder  builder = new BGAPhotoPreviewActivity.IntentBuilder(this)
                .saveImgDir(mediaDir);
        // Only the head picture URL is previewed, together with the save directory set above.
        builder.previewPhoto(userBean.getHeadPic());
        startActivity(builder.build());
    }

    private void callUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            // A call starts only while the MIMC connection reports ONLINE; any other status shows
            // the network error toast instead.
            if(MimcManager.getInstance().getOnlineStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                VoiceCallActivity.startCall(UserProfileActivity.this, userId);
            } else {
                ToastUtils.getInstance().showToast(getString(R.string.network_error));
            }
        }
    }

    private void sendMessage(String userId) {
        Intent intent = new Intent(UserProfileActivity.this, InteractChatActivity.class);
        // The chat screen receives the whole UserBindBean under userInfo rather than just the id.
        intent.putExtra("userInfo", userBean);
        Logger.logDebug(userBean.getBindId() + "---------userinfo--");
        startActivity(intent);
    }

    private void openMoments() {
        Intent intent = new Intent(UserProfileActivity.this, MomentInfoActivity.class);
        intent.putExtra("userInfo", userBean);
        startActivity(intent);
    }

    private void loadPictures() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(UserProfileActivity.this).getString("session"));
        params.put("userId", bindId);
        // Requests the first page, offset 0 with up to 10 moments; picturesCallback keeps at most
        // four pictures from it.
        params.put("startNo", 0);
        params.put("size", 10);
        ApiClient.getInstance().getMyDynamic(new ProgressSubscriber<>(picturesCallback, UserProfileActivity.this), params);
    }

    private void loadFriends() {
        HashMap<String, String> params = new HashMap<>();
        // Only the session is sent; contractCallback then searches the returned users for bindId.
        params.put("session", PreferenceStore.getInstance(UserProfileActivity.this).getString("session"));
        ApiClient.getInstance().getFriends(new ProgressSubscriber<>(contractCallback,
                UserProfileActivity.this), params);
    }

    private void showBlacklistDialog() {
        NiceDialog dialog = NiceDialog.newInstance()
                .setLayoutId(R.layout.dialog_sure_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ((TextView) holder.getView(R.id.title)).setText(getString(R.string.sure_to_black_list));
                        ((TextView) holder.getView(R.id.message)).setText(getString(R.string.retry_add_friend_if_want_unblack));

                        holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("session", PreferenceStore.getInstance(UserProfileActivity.this).getString("session"));
                                // The request goes out only after the user confirms, with the
                                // profile owner's id as beBlackId.
                                params.put("beBlackId", bindId);
                                ApiClient.getInstance().toBlackList(new ProgressSubscriber<>(blacklistCallback, UserProfileActivity.this), params);
                                // The dialog closes right away without waiting for the response; a
                                // successful result is reported by blacklistCallback's toast.
                                dialog.dismiss();
                            }
                        });
                    }
                });
        dialog.setMargin(60).show(getSupportFragmentManager());
    }

    private void reportUser() {
        Intent intent = new Intent(UserProfileActivity.this, TipoffActivity.class);
        // The report screen receives only the numeric id, not the userBean.
        intent.putExtra("userId", bindId);
        startActivity(intent);
    }
}
