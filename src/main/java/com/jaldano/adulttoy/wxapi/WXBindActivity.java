/*
 * Screen that binds its annotated views with ButterKnife and keeps the union id passed in under
 * the "unionid" extra. onCreate calls initView before initData.
 */
package com.jaldano.adulttoy.wxapi;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.jaldano.adulttoy.base.BaseActivity;

public class WXBindActivity extends BaseActivity {


    private String unionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }


    @Override
    protected void initData() {
        unionId = getIntent().getStringExtra("unionid");
    }
}
