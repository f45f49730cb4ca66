/*
 * Shows the comment detail layout: onCreate sets the content view, then initView binds views
 * through ButterKnife, and initData does nothing.
 */
package com.jaldano.adulttoy.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;

/**
 * @Description: 点评详情
 */
public class CommentDetailActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment_detail);
    initView();
    initData();
  }

  @Override
  protected void initView() {
    ButterKnife.bind(this);
  }

  @Override
  protected void initData() {

  }
}
