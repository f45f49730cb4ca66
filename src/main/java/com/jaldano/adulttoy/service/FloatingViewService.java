/*
 * Keeps a small always-on-top bubble showing a voice call's state while the call screen is not in
 * front. onStartCommand stores the peer's userId and adds the bubble once. It then either starts
 * the bubble's running clock from the given base time or shows the waiting text. A broadcast on
 * ACTION_FLOAT can later start the clock once the call is answered. Tapping the bubble brings the
 * call screen back with the same userId, and onDestroy unregisters the receiver and removes the
 * bubble.
 */
package com.jaldano.adulttoy.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.VoiceCallActivity;

/**
 * 语音通话悬浮窗：显示通话时长（未接通时显示等待），点击回到通话页面
 */
public class FloatingViewService extends Service {
    private static final String ACTION_FLOAT = "com.jaldano.FloatService";

    private WindowManager windowManager;
    private Chronometer floatView;
    private String userId;
    /**
     * Set once the clock starts; afterwards neither the waiting text nor the broadcast can restart
     * or overwrite it.
     */
    private boolean voiceStarted;

    private final BroadcastReceiver floatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender's "time" is only a placeholder: the call starts now.
            if (intent.getBooleanExtra("startVoice", false) && floatView != null && !voiceStarted) {
                showCallTime(SystemClock.elapsedRealtime());
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Registered for the whole service lifetime and unregistered in onDestroy.
        registerReceiver(floatReceiver, new IntentFilter(ACTION_FLOAT));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            // Repeated start commands reuse the existing bubble; only userId and the shown state
            // are updated.
            if (floatView == null) {
                addFloatView();
            }
            if (intent.getBooleanExtra("startVoice", false)) {
                // Without a "time" extra the clock starts from now, showing 00:00.
                showCallTime(intent.getLongExtra("time", SystemClock.elapsedRealtime()));
            } else if (!voiceStarted) {
                floatView.setText(R.string.waitting_friend_receive);
            }
        }
        // If the process is killed the service is not restarted, so the bubble does not come back
        // on its own.
        return START_NOT_STICKY;
    }

    private void addFloatView() {
        floatView = new Chronometer(this);
        floatView.setTextColor(Color.WHITE);
        // 12 dp in pixels, e.g. 24 px at density 2; also used for the corner radius and the
        // vertical offset.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        floatView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        background.setCornerRadius(padding);
        floatView.setBackground(background);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(FloatingViewService.this, VoiceCallActivity.class);
                // NEW_TASK is needed to start an activity from a service; REORDER_TO_FRONT brings
                // an existing call screen forward instead of stacking a new one.
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                callIntent.putExtra("userId", userId);
                startActivity(callIntent);
            }
        });

        // Android 8 and later refuse TYPE_PHONE for app windows, so TYPE_APPLICATION_OVERLAY is
        // used there.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // Eight paddings below the top edge: 96 dp, e.g. 192 px at density 2.
        params.y = padding * 8;
        windowManager.addView(floatView, params);
    }

    private void showCallTime(long base) {
        voiceStarted = true;
        // The chronometer shows elapsedRealtime minus base, so a base of now starts at 00:00.
        floatView.setBase(base);
        floatView.start();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(floatReceiver);
        if (floatView != null) {
            floatView.stop();
            windowManager.removeView(floatView);
            floatView = null;
        }
        super.onDestroy();
    }
}
