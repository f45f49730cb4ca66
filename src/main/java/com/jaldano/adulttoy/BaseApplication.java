package com.jaldano.adulttoy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;

import com.jaldano.adulttoy.base.AppConfig;
import com.jaldano.adulttoy.base.MimcManager;
import com.clj.fastble.BleManager;
import com.facebook.FacebookSdk;
import com.jaldano.adulttoy.database.DatabaseManager;
import com.jaldano.adulttoy.service.TraceServiceImpl;
import com.jaldano.adulttoy.util.PreferenceStore;

import cn.jpush.android.api.JPushInterface;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    /** True while a call or a partner session keeps the user busy. */
    public boolean isBusy = false;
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
        FacebookSdk.sdkInitialize(this);
        JPushInterface.init(this);
        // A user still logged in from the last run gets the messaging settings the login stored.
        if (isLoggedIn()) {
            PreferenceStore prefs = PreferenceStore.getInstance(this);
            AppConfig.appId = prefs.getString("appId");
            AppConfig.appKey = prefs.getString("appKey");
            AppConfig.appSecret = prefs.getString("appSecret");
            initAppConfig();
        }
    }

    /**
     * Runs once AppConfig holds the logged-in user's messaging settings: hands them to MIMC and
     * starts the service that keeps the user logged in there and stores the chat.
     */
    public void initAppConfig() {
        MimcManager.getInstance().setCredentials(AppConfig.appId, AppConfig.appKey, AppConfig.appSecret);
        // A logout's stopTracing set this; the new login wants the service running again.
        TraceServiceImpl.shouldStop = false;
        startService(new Intent(this, TraceServiceImpl.class));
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
