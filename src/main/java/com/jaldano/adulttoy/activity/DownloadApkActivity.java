/*
 * Shows an update screen with the current version name, and on the update button starts an
 * ApkDownloadTask against the configured base URL. The back arrow simply closes the screen.
 */
package com.jaldano.adulttoy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.util.ApkDownloadTask;

/**
 * @Description: 下载安装包
 */
public class DownloadApkActivity extends BaseActivity {
  @BindView(R.id.top_title)
  TextView mTopTitle;
  @BindView(R.id.version_tv)
  TextView versionTv;
  @BindView(R.id.update_info_tv)
  TextView updateInfoTv;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_download_apk);
    initView();
    initData();
  }

  @Override
  protected void initView() {
    ButterKnife.bind(this);
    mTopTitle.setText(getString(R.string.update_version));
  }

  @Override
  protected void initData() {
    // The version_number string is a format pattern filled with the installed app's version name.
    versionTv.setText(String.format(getString(R.string.version_number), BaseApplication.getInstance().getVersionName()));
  }

  /**
   * Both ids are wired to this method by the binding class, and the switch tells them apart by
   * view id.
   */
  @OnClick({R.id.top_left_image, R.id.click_update})
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.top_left_image:
        finish();
        break;
      case R.id.click_update:
        downloadApk();
        break;
    }
  }
  
  private void downloadApk() {
    // Downloads from base_url + "jaldano/downloadApp". Anything thrown while creating or starting
    // the task is caught and dropped, so the screen shows no error.
    try {
      new ApkDownloadTask(this, new ApkDownloadTask.DownloadListener() {
        // The finish callback is empty, so the screen does not change when the download ends.
        @Override
        public void onFinished() {

        }
      }).execute(getString(R.string.base_url) + "jaldano/downloadApp");
    } catch (Exception e) {
    }
  }
}
