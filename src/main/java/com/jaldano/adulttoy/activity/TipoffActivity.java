/*
 * A two-step report screen for another user, identified by the userId extra. Step 1 lists
 * violation categories. Choosing one sets reportType and swaps the first panel for the second. In
 * the second panel the user can submit the report, or confirm a dialog to add the user to a
 * blacklist. Back, from the toolbar image or the system key, returns from step 2 to step 1 and
 * closes the screen from step 1. Both server calls carry the stored session, and on success each
 * shows a toast and finishes.
 */
package com.jaldano.adulttoy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.callback.ProgressSubscriber;
import com.jaldano.adulttoy.callback.ResultListener;
import com.jaldano.adulttoy.network.ApiClient;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.util.ToastUtils;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;

import java.util.HashMap;
import java.util.Map;

public class TipoffActivity extends BaseActivity {

    @BindView(R.id.top_title)
    TextView topTitleTv;

    @BindView(R.id.tipoff_one_linear)
    LinearLayout tipoffOneLinear;

    @BindView(R.id.tipoff_two_linear)
    LinearLayout tipoffTwoLinear;

    @BindView(R.id.porn_tv)
    TextView pornTv;

    @BindView(R.id.contraband_tv)
    TextView contrabandTv;

    @BindView(R.id.gaming_tv)
    TextView gamingTv;

    @BindView(R.id.political_rumors_tv)
    TextView politicalRumorsTv;

    @BindView(R.id.horror_tv)
    TextView horrorTv;

    @BindView(R.id.other_violation_tv)
    TextView otherViolationTv;

    /**
     * Read from the intent in initData; it is 0 when the extra is absent.
     */
    private long targetUserId;
    /**
     * Stays 0 until a category is chosen, then holds 1 to 6 as set in selectReportType;
     * submitReport sends it as "type".
     */
    private int reportType = 0;
    /**
     * 1 while the category list is shown and 2 while the second panel is shown; handleBack
     * switches panels based on it.
     */
    private int currentStep = 1;

    /**
     * Both listeners are created in initData and wrapped in ProgressSubscriber; each shows a
     * success toast and finishes the activity.
     */
    private ResultListener reportCallback;
    private ResultListener blacklistCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_off);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        topTitleTv.setText(R.string.report_center);
    }

    @Override
    protected void initData() {
        targetUserId = getIntent().getLongExtra("userId", 0);

        reportCallback = new ResultListener() {
            @Override
            public void onResult(Object result) {
                ToastUtils.getInstance().showToast("举报成功");
                finish();
            }
        };
        blacklistCallback = new ResultListener() {
            @Override
            public void onResult(Object result) {
                ToastUtils.getInstance().showToast("加入黑名单成功");
                finish();
            }
        };
    }

    @OnClick({
        R.id.top_left_image,
        R.id.porn_tv,
        R.id.contraband_tv,
        R.id.gaming_tv,
        R.id.political_rumors_tv,
        R.id.horror_tv,
        R.id.other_violation_tv,
        R.id.report_mico_tv,
        R.id.add_black_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_image:
                handleBack();
                break;

            case R.id.add_black_tv:
                showBlacklistDialog();
                break;

            case R.id.porn_tv:
            case R.id.contraband_tv:
            case R.id.gaming_tv:
            case R.id.political_rumors_tv:
            case R.id.horror_tv:
            case R.id.other_violation_tv:
                selectReportType(view);
                break;

            case R.id.report_mico_tv:
                submitReport();
                break;
        }
    }

    /**
     * Builds a confirmation dialog from dialog_sure_layout. Only the sure button sends the
     * blacklist request, with beBlackId set to targetUserId, and both buttons dismiss the dialog.
     * The activity finishes later, when blacklistCallback receives a success.
     */
    private void showBlacklistDialog() {
        NiceDialog.newInstance()
            .setLayoutId(R.layout.dialog_sure_layout)
            .setListener(new ViewConvertListener() {
                @Override
                protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                    TextView titleTv = holder.getView(R.id.title);
                    titleTv.setText(getString(R.string.sure_to_black_list));

                    TextView messageTv = holder.getView(R.id.message);
                    messageTv.setText(getString(R.string.retry_add_friend_if_want_unblack));

                    holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> params = new HashMap<>();
                            params.put(
                                "session",
                                PreferenceStore.getInstance(TipoffActivity.this).getString("session"));
                            params.put("beBlackId", targetUserId);

                            ApiClient.getInstance().toBlackList(new ProgressSubscriber<>(
                                blacklistCallback, TipoffActivity.this), params);

                            // The dialog closes as soon as the request is sent, not when the reply
                            // arrives.
                            dialog.dismiss();
                        }
                    });
                }
            })
            .setMargin(60)
            .show(getSupportFragmentManager());
    }

    /**
     * Maps reportType to the text of the matching category view; for example, reportType 3 sends
     * the trimmed gaming label. With reportType 0, content stays the empty string.
     */
    private void submitReport() {
        String content = "";
        if (reportType == 1) {
            content = pornTv.getText().toString().trim();
        } else if (reportType == 2) {
            content = contrabandTv.getText().toString().trim();
        } else if (reportType == 3) {
            content = gamingTv.getText().toString().trim();
        } else if (reportType == 4) {
            content = politicalRumorsTv.getText().toString().trim();
        } else if (reportType == 5) {
            content = horrorTv.getText().toString().trim();
        } else if (reportType == 6) {
            content = otherViolationTv.getText().toString().trim();
        }

        Map<String, Object> params = new HashMap<>();
        params.put(
            "session",
            PreferenceStore.getInstance(this).getString("session"));
        params.put("beAccusationId", targetUserId);
        params.put("content", content);
        params.put("type", reportType);

        // On success, ProgressSubscriber calls reportCallback, which shows a toast and finishes.
        ApiClient.getInstance().accusationUser(new ProgressSubscriber<>(reportCallback, this), params);
    }

    /**
     * The id switch sets reportType. An id outside the six category ids would leave it unchanged,
     * yet still move the screen to step 2.
     */
    private void selectReportType(View view) {
        switch (view.getId()) {
            case R.id.porn_tv:
                reportType = 1;
                break;

            case R.id.contraband_tv:
                reportType = 2;
                break;

            case R.id.gaming_tv:
                reportType = 3;
                break;

            case R.id.political_rumors_tv:
                reportType = 4;
                break;

            case R.id.horror_tv:
                reportType = 5;
                break;

            case R.id.other_violation_tv:
                reportType = 6;
                break;
        }

        tipoffOneLinear.setVisibility(View.GONE);
        tipoffTwoLinear.setVisibility(View.VISIBLE);

        currentStep = 2;
    }

    /**
     * currentStep is only ever set to 1 or 2, so the second branch handles step 2 by restoring the
     * category list.
     */
    private void handleBack() {
        if (currentStep == 1) {
            finish();
        } else if (currentStep >= 2) {
            tipoffOneLinear.setVisibility(View.VISIBLE);
            tipoffTwoLinear.setVisibility(View.GONE);

            currentStep = 1;
        }
    }

    /**
     * System back follows the same step logic as the toolbar back image instead of always closing
     * the screen.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }
}
