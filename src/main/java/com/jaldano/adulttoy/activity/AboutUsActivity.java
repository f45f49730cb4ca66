/*
 * Shows a fixed about screen. onCreate inflates the layout, initView looks up the title, name and
 * version views and wires the back arrow to close the screen, and initData then fills them in.
 * That order matters because initData writes to the views that initView found.
 */
package com.jaldano.adulttoy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;

/**
 * 关于我们: the app's name and installed version.
 */
public class AboutUsActivity extends BaseActivity {

    private TextView topTitle;
    private TextView appNameTv;
    private TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        topTitle = findViewById(R.id.top_title);
        appNameTv = findViewById(R.id.app_name_tv);
        versionTv = findViewById(R.id.version_tv);
        findViewById(R.id.top_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        topTitle.setText(R.string.about_us);
        appNameTv.setText(R.string.app_name);
        // The version comes from the package manager through BaseApplication. If the package
        // lookup fails it is an empty string, so the line shows the format without a number.
        versionTv.setText(getString(R.string.version_number, BaseApplication.getInstance().getVersionName()));
    }
}
