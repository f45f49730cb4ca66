/*
 * Shows the phone number passed in the phoneNum extra above a SmsCodeView, and lets the back image
 * close the screen. initView binds the views before initData fills them, and the back image is the
 * only click handled.
 */
package com.jaldano.adulttoy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.widget.SmsCodeView;

public class SmsCodeActivity extends BaseActivity {

    @BindView(R.id.sms_code_view)
    SmsCodeView smsCodeView;
    @BindView(R.id.sms_phone_tv)
    TextView smsPhoneTv;
    @BindView(R.id.sms_notice_tips)
    TextView smsNoticeTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_code);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the extra is absent, and TextView shows null text as
        // empty.
        smsPhoneTv.setText(getIntent().getStringExtra("phoneNum"));
        smsCodeView.setOnCodeFinishListener(new SmsCodeView.OnCodeFinishListener() {
            @Override
            public void onCodeFinish(String content) {
            }
        });
    }

    @OnClick({R.id.left_back_image})
    public void onClick(View v) {
        if (v.getId() == R.id.left_back_image) {
            finish();
        }
    }
}
