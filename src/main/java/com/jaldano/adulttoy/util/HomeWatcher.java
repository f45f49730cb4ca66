/*
 * Reports presses of the Home and recent-apps keys by listening for the system-dialog close
 * broadcast and reading its reason extra; other reasons, and broadcasts without a reason, are
 * ignored.
 */
package com.jaldano.adulttoy.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home 键与最近任务键监听：系统关闭对话框广播的 reason 标明按下的键
 */
public class HomeWatcher {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // With no listener set the broadcast is dropped, so setListener can come before or
            // after registerReceiver.
            if (listener == null || reason == null) {
                return;
            }
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                listener.onHomeKey();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                listener.onRecentApps();
            }
        }
    };

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setListener(OnHomePressListener listener) {
        this.listener = listener;
    }

    public void registerReceiver() {
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        // Must follow registerReceiver on the same context; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    public interface OnHomePressListener {
        void onHomeKey();

        void onRecentApps();
    }
}
