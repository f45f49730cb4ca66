/*
 * Shows one reused, centred Toast from any thread by posting work to a handler on the main looper.
 * The first call creates the Toast with the application instance. Later calls change its text and
 * duration and show it again, so a new message replaces the current one rather than queueing
 * behind it. Empty or null strings are ignored, while resource ids are passed through unchecked.
 */
package com.jaldano.adulttoy.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.jaldano.adulttoy.BaseApplication;

/**
 * Toast管理类
 */

public class ToastUtils {
    private volatile static ToastUtils instance;  //静态实例  双重校验锁

    private Toast toast = null;     //单例Toast

    protected Handler handler;


    /**
     * 单例模式，双重校验锁
     */
    public static ToastUtils getInstance() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }


    public ToastUtils() {
        // Bound to the main looper, so posted runnables run on the UI thread whatever thread calls
        // the show methods.
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * 设置显示toast的内容
     * @param msg 显示toast内容
     */
    public void showToast(final String msg) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }



    public void showToastRes(final int resId) {
        showToastResWithDuration(resId, Toast.LENGTH_SHORT);
    }



    /**
     * 设置显示toast的内容和显示时长
     * @param msg 显示toast的内容
     * @param duration 显示toast的时长
     */
    public void showToastWithDuration(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // toast is read and written only inside runnables on the main thread, so it needs
                // no locking.
                if (toast == null) {
                    toast = Toast.makeText(BaseApplication.getInstance(), msg, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    toast.setText(msg);
                    toast.setDuration(duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }


    /**
     * 设置显示toast的内容和显示时长
     * @param resId 显示toast的内容资源文件
     * @param duration 显示toast的时长
     */
    public void showToastResWithDuration(final int resId, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(BaseApplication.getInstance(), resId, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // setText(int) resolves the string resource before showing it.
                    toast.setText(resId);
                    toast.setDuration(duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }
}
