/*
 * Shows the signed-in user's profile summary and account menu, and handles sign-in and logout.
 * initData creates three server-result listeners. onResume then refills the profile from stored
 * preferences and requests the follow, fan and article counts each time the screen returns. Menu
 * taps open other screens or a notice toast. Logout goes through a confirmation dialog, a server
 * logout request and, on its result, a wipe of the stored identity before the login screen opens.
 */
package com.jaldano.adulttoy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.AboutUsActivity;
import com.jaldano.adulttoy.activity.MyArticleActivity;
import com.jaldano.adulttoy.activity.MyFansActivity;
import com.jaldano.adulttoy.activity.NickModifyActivity;
import com.jaldano.adulttoy.activity.PersonInfoActivity;
import com.jaldano.adulttoy.activity.StartLoginActivity;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment {

    @BindView(R.id.circleImageView)
    CircleImageView mCircleImageView;
    @BindView(R.id.follow_number)
    TextView followNumberTv;
    @BindView(R.id.fans_number)
    TextView fansNumberTv;
    @BindView(R.id.article_number)
    TextView articleNumberTv;
    @BindView(R.id.sign_tv)
    TextView signTv;
    @BindView(R.id.account_tv)
    TextView accountTv;
    @BindView(R.id.last_login_time)
    TextView lastLoginTimeTv;
    @BindView(R.id.gender_image)
    ImageView genderImageView;
    @BindView(R.id.logout_linear)
    LinearLayout logoutLinear;
    /**
     * Filled in initData. The request methods pass them into subscribers, which call onResult with
     * the server's reply.
     */
    private ResultListener<BaseDataBean> logoutListener;
    private ResultListener<SignInBean> signInListener;
    private ResultListener<DynamicCountBean> dynamicCountListener;

    @Override
    public void bindViews(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void initData() {
        // The logout row is visible only while the application reports a logged-in user.
        logoutLinear.setVisibility(BaseApplication.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        logoutListener = new ResultListener<BaseDataBean>() {
            @Override
            public void onResult(BaseDataBean baseDataBean) {
                // The reply body is not read; any result that reaches onResult clears local state
                // and leaves for the login screen.
                logout();
            }
        };
        signInListener = new ResultListener<SignInBean>() {
            @Override
            public void onResult(SignInBean bean) {
                ToastUtils.getInstance().showToast("签到成功");
                // After a successful sign-in the button text changes and it stops accepting taps
                // for the rest of this view's life.
                signTv.setText("已签到");
                signTv.setClickable(false);
                bean.getInsistDayNum(); // 连续签到天数
            }
        };

        dynamicCountListener = new ResultListener<DynamicCountBean>() {
            @Override
            public void onResult(DynamicCountBean bean) {
                // A null reply leaves the three counters showing what they had before.
                if (bean != null) {
                    fansNumberTv.setText(bean.getFollowedNum()); // 粉丝数
                    followNumberTv.setText(bean.getToFocusNum()); // 关注数
                    articleNumberTv.setText(bean.getDynamicNum());// 文章数
                }
            }
        };
    }

    /**
     * Sends only the stored session; ProgressSubscriber is given the activity alongside the
     * listener.
     */
    private void loadDynamicCount() {
        Map<String, String> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        ApiClient.getInstance().infoStatistics(new ProgressSubscriber<>(dynamicCountListener, getActivity()), params);
    }

    @OnClick({R.id.coupon_linear, R.id.collect_linear, R.id.order_linear, R.id.article_linear, R.id.sign_tv,
            R.id.idea_report_linear, R.id.about_us_linear, R.id.service_linear, R.id.account_safe_linear,
            R.id.follow_linear, R.id.fans_linear, R.id.logout_linear, R.id.person_info_linear, R.id.my_speech_linear,
            R.id.circleImageView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.follow_linear:
                Intent followIntent = new Intent(getActivity(), MyFansActivity.class);
                followIntent.putExtra("focusType", 1);
                startActivity(followIntent);
                break;
            case R.id.fans_linear:
            // The fans row and the my-speech row share this branch and both open the fans list
            // with focusType 2.
            case R.id.my_speech_linear:
                Intent intent = new Intent(getActivity(), MyFansActivity.class);
                intent.putExtra("focusType", 2);
                startActivity(intent);
                break;
            case R.id.article_linear: // 我的文章
                startActivity(new Intent(getActivity(), MyArticleActivity.class));
                break;
            case R.id.coupon_linear: // 我的优惠券
                ToastUtils.getInstance().showToast(getString(R.string.not_work_tips));
                break;
            case R.id.collect_linear: // 我的收藏
                ToastUtils.getInstance().showToast(getString(R.string.not_work_tips));
                break;
            case R.id.order_linear: // 我的订单
                // The path is appended to the stored shop base with no separator added, so a base
                // ending in a slash yields base followed by user/orderlist.
                openWebView(PreferenceStore.getInstance(getActivity()).getString("shopUrlPath") + "user/orderlist");
                break;
            case R.id.logout_linear: // 退出登录
                showLogoutDialog();
                break;
            case R.id.idea_report_linear: // 意见反馈
                // Feedback and account safety both open NickModifyActivity; the modifyType extra,
                // advice or password, tells that screen which form to show.
                openNickModify("advice");
                break;
            case R.id.about_us_linear: // 关于我们
                getActivity().startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.service_linear: // 联系客服
                ToastUtils.getInstance().showToast(getString(R.string.not_work_tips));
                break;
            case R.id.account_safe_linear: //账户安全
                openNickModify("password");
                break;
            case R.id.person_info_linear:
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;
            case R.id.sign_tv:
                signIn();
                break;
            default:
                break;
        }
    }

    private void openWebView(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void showLogoutDialog() {
        // With setOutCancel(false), tapping outside does not close the dialog; only the two
        // buttons do.
        NiceDialog.newInstance()
                .setLayoutId(R.layout.logout_dialog_layout)
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.cancel_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.sure_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tracing stops and the logout request is sent before the dialog
                                // closes. The dialog does not wait for the reply; logout() runs
                                // later, from logoutListener.
                                TraceServiceImpl.stopTracing(); // 停止采集服务
                                Map<String, String> params = new HashMap<>();
                                params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
                                ApiClient.getInstance().logout(new SimpleSubscriber<>(logoutListener), params);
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

    private void logout() {
        // Resets every stored identity value, with empty strings for text, 0 for ids, sex and
        // login time, so later reads see no signed-in user.
        PreferenceStore.getInstance(getActivity()).putString("session", "");
        PreferenceStore.getInstance(getActivity()).putLong("userId", 0L);
        PreferenceStore.getInstance(getActivity()).putString("nickName", "");
        PreferenceStore.getInstance(getActivity()).putInt("sex", 0);
        PreferenceStore.getInstance(getActivity()).putString("headPic", "");
        PreferenceStore.getInstance(getActivity()).putLong("loginTime", 0L);

        // The in-memory AppConfig keys are cleared as well, since the stored preferences do not
        // cover them.
        AppConfig.appId = "";
        AppConfig.appKey = "";
        AppConfig.appSecret = "";
        Intent intent = new Intent(getActivity(), StartLoginActivity.class);
        startActivity(intent);
        // Finishing the host activity after starting the login screen leaves the login screen on
        // top.
        getActivity().finish();
    }

    private void signIn() {
        Map<String, String> params = new HashMap<>();
        params.put("session", PreferenceStore.getInstance(getActivity()).getString("session"));
        // The date is today's date on the device in its default time zone, formatted as a
        // four-digit year, two-digit month and two-digit day joined by dashes.
        params.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        ApiClient.getInstance().signIn(new ProgressSubscriber<>(signInListener, getActivity()), params);
    }

    private void openNickModify(String modifyType) {
        Intent intent = new Intent(getActivity(), NickModifyActivity.class);
        intent.putExtra("modifyType", modifyType);
        startActivity(intent);
    }

    private void refreshUserInfo() {
        String headPicUrl;
        // TextUtils.isEmpty is true for both null and "", so a missing or blank full-size picture
        // falls back to the stored headPicMin URL.
        if (TextUtils.isEmpty(PreferenceStore.getInstance(getActivity()).getString("headPic"))) {
            headPicUrl = PreferenceStore.getInstance(getActivity()).getString("headPicMin");
        } else {
            headPicUrl = PreferenceStore.getInstance(getActivity()).getString("headPic");
        }
        ImageLoader.loadUrl(getActivity(), mCircleImageView, headPicUrl);
        String nickName = PreferenceStore.getInstance(getActivity()).getString("nickName");
        // Sex defaults to 1 when no value is stored. Value 1 picks the man icon and any other
        // value, including the 0 written by logout, picks the woman icon.
        int sex = PreferenceStore.getInstance(getActivity()).getInt("sex", 1);
        accountTv.setText(nickName);
        genderImageView.setImageResource(sex == 1 ? R.mipmap.man_icon : R.mipmap.woman_icon);
        long loginTime = PreferenceStore.getInstance(getActivity()).getLong("loginTime");
        // The stored login time is in milliseconds. A stored 0 formats as the epoch in the
        // device's time zone.
        lastLoginTimeTv.setText(String.format(getString(R.string.last_login_time),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loginTime))));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values stored while another screen was open appear when the
        // user returns, and the counts are fetched again.
        refreshUserInfo();
        loadDynamicCount();
    }

}
