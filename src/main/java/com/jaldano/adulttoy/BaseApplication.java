package com.jaldano.adulttoy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.util.PreferenceStore;

import cn.jpush.android.api.JPushInterface;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    /** True while a call or a partner session keeps the user busy. */
    public boolean isInitialized = false;
    public AudioManager audioManager;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        DatabaseManager.init(this);
        BleManager.getInstance().init(this);
        JPushInterface.init(this);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A user is logged in while a session from the last login is stored. */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(PreferenceStore.getInstance(this).getString("session"));
    }
}
