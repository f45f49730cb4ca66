/*
 * Shows the signed-in user's profile page: avatar, nickname, gender and last login time, the
 * follow, fan, article and friend counts, and rows that open other screens or shop web pages.
 * Profile fields are read from PreferenceStore each time the fragment resumes. The counts arrive
 * asynchronously from ApiClient and are written by dynamicCountCallback. initData reads the shop
 * base URL and builds the callbacks that the count and logout requests hand to their subscribers.
 * Logging out goes through a confirmation dialog, a server logout request and then clearSession,
 * which wipes the stored account and returns to the login screen.
 */
package com.jaldano.adulttoy.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.AboutUsActivity;
import com.jaldano.adulttoy.activity.FriendListActivity;
import com.jaldano.adulttoy.activity.LoginActivity;
import com.jaldano.adulttoy.activity.MyArticleActivity;
import com.jaldano.adulttoy.activity.MyFansActivity;
import com.jaldano.adulttoy.activity.NickModifyActivity;
import com.jaldano.adulttoy.activity.PersonInfoActivity;
import com.jaldano.adulttoy.activity.WebViewActivity;
import com.jaldano.adulttoy.base.AppConfig;
import com.jaldano.adulttoy.bean.BaseDataBean;
import com.jaldano.adulttoy.bean.DynamicCountBean;
import com.jaldano.adulttoy.bean.SignInBean;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.callback.SimpleSubscriber;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.service.TraceServiceImpl;
import com.jaldano.adulttoy.util.ImageLoader;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.CircleImageView;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MineNewFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that, so code that touches these
     * fields must run after binding.
     */
    @BindView(R.id.circleImageView)
    CircleImageView mCircleImageView;

    @BindView(R.id.account_tv)
    TextView accountTv;

    @BindView(R.id.gender_image)
    ImageView genderImageView;

    @BindView(R.id.last_login_time)
    TextView lastLoginTimeTv;

    @BindView(R.id.account_safe_linear)
    LinearLayout accountSafeLinear;

    @BindView(R.id.sign_tv)
    TextView signTv;

    /**
     * Takes the place of the account-safety row whenever bindViews hides that row.
     */
    @BindView(R.id.empty_space)
    Space emptySpace;

    @BindView(R.id.fans_number)
    TextView fansNumberTv;

    @BindView(R.id.follow_number)
    TextView followNumberTv;

    @BindView(R.id.article_number)
    TextView articleNumberTv;

    @BindView(R.id.friend_number)
    TextView friendNumTv;

    @BindView(R.id.logout_btn)
    Button logoutBtn;

    /**
     * Created in initData and handed to the subscribers of the logout and count requests, so they
     * must be assigned before those requests start.
     */
    private ResultListener<BaseDataBean> logoutCallback;
    private ResultListener<SignInBean> signInCallback;
    private ResultListener<DynamicCountBean> dynamicCountCallback;

    /**
     * Base address for the shop pages, read once in initData. Every shop link in onClick and in
     * the sign dialog appends a path or query directly to this value with no separator added, so
     * the stored value must already end where those suffixes can follow.
     */
    private String shopUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the annotated fields to the layout produced by the base class before that layout
        // is returned to Android.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        // Inflated with a null parent, so the root element's layout parameters from the XML are
        // not resolved against a container here.
        return inflater.inflate(R.layout.fragment_mine_new, null);
    }

    @Override
    public void bindViews(View view) {
        // Only loginType 1 shows the account-safety row. Any other stored value, for example 2,
        // hides the row and shows emptySpace instead.
        int loginType = PreferenceStore.getInstance(getActivity()).getIntOrNegative("loginType");
        if (1 == loginType) {
            accountSafeLinear.setVisibility(View.VISIBLE);
            emptySpace.setVisibility(View.GONE);
        } else {
            accountSafeLinear.setVisibility(View.GONE);
            emptySpace.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        shopUrl = PreferenceStore.getInstance(getActivity()).getString("shopUrlPath");
        // The decision is made once, from the login state at the moment initData runs.
        logoutBtn.setVisibility(BaseApplication.getInstance().isLoggedIn() ? View.VISIBLE: View.GONE);
        logoutCallback = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean data) {
                // Any logout response triggers clearSession; the content of data is not checked.
                clearSession();
            }
        };
        signInCallback = new ResultListener<SignInBean>() {
            @Override
            public void onResult(SignInBean data) {
                ToastUtils.getInstance().showToast("签到成功");
                // Marks the sign row as done and makes it unclickable, so another sign-in cannot
                // be started from it.
                signTv.setText("已签到");
                signTv.setClickable(false);
                data.getInsistDayNum();
            }
        };
        dynamicCountCallback = new ResultListener<DynamicCountBean>() {
            @Override
            public void onResult(DynamicCountBean data) {
                // A null response leaves the previously shown numbers on screen.
                if (data != null) {
                    fansNumberTv.setText(data.getFollowedNum());
                    followNumberTv.setText(data.getToFocusNum());
                    articleNumberTv.setText(data.getDynamicNum());
                    friendNumTv.setText(data.getFriendNum());
                }
            }
        };
    }

    private void loadDynamicCount() {
        Map<String, String> parameters = new HashMap<>();
        // The request carries the stored session string; after clearSession that string is empty.
        parameters.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        ApiClient.getInstance().infoStatistics(new ProgressSubscriber<DynamicCountBean>(dynamicCountCallback, getActivity()), parameters);
    }

    /**
     * Resets each stored account value to an empty or zero default and blanks the AppConfig
     * credentials. It then opens LoginActivity and finishes the host activity, so Back cannot
     * return to this screen with the old account. startActivity is called before finish, so the
     * login screen is already requested when the host closes.
     */
    private void clearSession() {
        PreferenceStore.getInstance(getActivity()).putString("session", "");
        PreferenceStore.getInstance(getActivity()).putLong("userId", 0L);
        PreferenceStore.getInstance(getActivity()).putString("nickName", "");
        PreferenceStore.getInstance(getActivity()).putInt("sex", 0);
        PreferenceStore.getInstance(getActivity()).putString("headPic", "");
        PreferenceStore.getInstance(getActivity()).putLong("loginTime", 0L);
        AppConfig.appId = "";
        AppConfig.appKey = "";
        AppConfig.appSecret = "";
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void refreshUserInfo(){
        // Falls back to headPicMin only when headPic is null or empty. For example, headPic ""
        // with headPicMin "m.jpg" loads m.jpg.
        String headPicPath = TextUtils.isEmpty(PreferenceStore.getInstance(getActivity())
                        .getString("headPic"))? PreferenceStore.getInstance(getActivity()).getString("headPicMin"):
                PreferenceStore.getInstance(getActivity()).getString("headPic");
        ImageLoader.loadUrl(getActivity(), mCircleImageView, headPicPath);

        String nickName = PreferenceStore.getInstance(getActivity()).getString("nickName");
        // sex defaults to 1 when absent. 1 picks the man icon, and any other value, including the
        // 0 written by clearSession, picks the woman icon.
        int sex = PreferenceStore.getInstance(getActivity()).getInt("sex", 1);

        accountTv.setText(nickName);
        genderImageView.setImageResource(sex == 1? R.mipmap.man_icon: R.mipmap.woman_icon);
        // A stored 0, as left by clearSession, is still formatted, showing the epoch instant in
        // the device time zone instead of being hidden.
        long lastLoginTime = PreferenceStore.getInstance(getActivity()).getLong("loginTime");
        lastLoginTimeTv.setText(String.format(getString(R.string.last_login_time),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastLoginTime))));
    }

    @OnClick({R.id.circleImageView, R.id.about_us_linear, R.id.person_info_linear,
            R.id.account_safe_linear, R.id.article_linear, R.id.fans_linear, R.id.follow_linear, R.id.order_linear,
            R.id.idea_report_linear, R.id.sign_tv, R.id.friend_linear, R.id.promotion_linear, R.id.place_order_linear,
            R.id.address_linear, R.id.wallet_linear, R.id.cooperation_linear,
            R.id.logout_btn})
    public void onClick(View view) {
        // Every id in the annotation has a case here. An id added to the annotation without a
        // matching case would be ignored silently.
        switch (view.getId()) {
            case R.id.account_safe_linear://账户安全
                openNickModify("password");
                break;
            case R.id.article_linear://我的作品
                startActivity(new Intent(getActivity(), MyArticleActivity.class));
                break;
            case R.id.person_info_linear://个人信息
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;
            case R.id.idea_report_linear://意见反馈
                openNickModify("advice");
                break;
            case R.id.about_us_linear://关于我们
                getActivity().startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.logout_btn://退出登录
                showLogoutDialog();
                break;
            case R.id.circleImageView://头像预览
                previewHeadPic();
                break;
            case R.id.follow_linear://我的关注
                Intent followIntent = new Intent(getActivity(), MyFansActivity.class);
                // The follow and fans rows both launch MyFansActivity; they differ only in
                // focusType, which is 1 here and 2 for the fans row.
                followIntent.putExtra("focusType", 1);
                startActivity(followIntent);
                break;
            case R.id.fans_linear://我的粉丝
                Intent fansIntent = new Intent(getActivity(), MyFansActivity.class);
                fansIntent.putExtra("focusType", 2);
                startActivity(fansIntent);
                break;
            case R.id.sign_tv://签到
                showSignDialog();
                break;
            case R.id.friend_linear://我的好友
                startActivity(new Intent(getActivity(), FriendListActivity.class));
                break;
            case R.id.promotion_linear://推广中心
                // Each suffix is joined to shopUrl as is. For example, a shopUrl of "base/" gives
                // "base/promotion".
                openWebPage(shopUrl + "promotion");
                break;
            case R.id.place_order_linear://意定下单
                openWebPage(shopUrl + "goods/index");
                break;
            case R.id.order_linear://我的订单
                openWebPage(shopUrl + "user/orderlist");
                break;
            case R.id.wallet_linear://我的钱包
                openWebPage(shopUrl + "wallet");
                break;
            case R.id.address_linear://我的地址
                openWebPage(shopUrl + "user/address");
                break;
            case R.id.cooperation_linear://商家合作
                openWebPage(shopUrl + "cooperation");
                break;
        }
    }

    private void previewHeadPic(){
        // If WRITE_EXTERNAL_STORAGE has not already been granted, the tap does nothing; no
        // permission is requested here.
        if (XXPermissions.isHasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // saveImgDir gives the preview screen the jaldanoPhoto folder under the external
            // storage root as its save location.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "jaldanoPhoto");
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getActivity())
                    .saveImgDir(takePhotoDir);
            // Previews headPic only, not the headPicMin fallback used in refreshUserInfo, so an
            // empty headPic is passed on unchanged.
            photoPreviewIntentBuilder.previewPhoto(PreferenceStore.getInstance(getActivity()).getString("headPic"));
            startActivity(photoPreviewIntentBuilder.build());
        }
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void showLogoutDialog() {
        NiceDialog.newInstance()
                .setLayoutId(R.layout.logout_dialog_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.cancel_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.sure_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tracing stops before the request is sent, and the dialog closes
                                // at once without waiting for a reply. clearSession is not called
                                // here; it runs from logoutCallback when the request reports its
                                // result.
                                TraceServiceImpl.stopTracing();
                                Map<String, String> parameters = new HashMap<>();
                                parameters.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
                                ApiClient.getInstance().logout(new SimpleSubscriber<BaseDataBean>(logoutCallback), parameters);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setMargin(60)
                .setOutCancel(false)
                .setAnimStyle(R.style.activityAnimation)
                .show(getActivity().getSupportFragmentManager());
    }

    private void showSignDialog() {
        NiceDialog.newInstance()
                .setLayoutId(R.layout.sign_dialog_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.go_shop_linear, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Appends the query directly to shopUrl, adding needBack=1 and the
                                // app's version name.
                                openWebPage(shopUrl + "?needBack=1&version=" + BaseApplication.getInstance().getVersionName());
                            }
                        });

                        holder.setOnClickListener(R.id.go_sign_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The dialog is dismissed before the page opens, matching the
                                // other button.
                                openWebPage(shopUrl + "sign");
                            }
                        });
                    }
                })
                .setMargin(60)
                .setOutCancel(true)
                .setAnimStyle(R.style.activityAnimation)
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * Callers in this class pass "password" for the account-safety row and "advice" for the
     * feedback row.
     */
    private void openNickModify(String modifyType) {
        Intent intent = new Intent(getActivity(), NickModifyActivity.class);
        intent.putExtra("modifyType", modifyType);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so profile values stored while another activity was in front
        // appear on return, and the counts are requested again each time.
        super.onResume();
        refreshUserInfo();
        loadDynamicCount();
    }
}
