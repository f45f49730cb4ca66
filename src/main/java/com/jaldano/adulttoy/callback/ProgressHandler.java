/*
 * Shows and dismisses a single loading dialog in response to messages: what 1 shows it, what 2
 * dismisses it, and other codes are ignored. It uses Handler's default constructor, so it binds to
 * the looper of the thread that creates it and runs both actions on that thread. When it is built
 * as cancelable, a user cancel is forwarded to the CancelCallback.
 */
package com.jaldano.adulttoy.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.jaldano.adulttoy.R;

/**
 * 加载处理器
 */
public class ProgressHandler extends Handler {

    private CancelCallback cancelCallback;
    private Activity activity;
    private ProgressDialog dialog;

    private boolean cancelable;

    public ProgressHandler(Activity activity, CancelCallback cancelCallback, boolean cancelable) {
        this.activity = activity;
        this.cancelCallback = cancelCallback;
        this.cancelable = cancelable;
    }

    private void showDialog() {
        // Only one dialog exists at a time, so a second show message while the dialog is up does
        // nothing.
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(cancelable);
            dialog.setMessage(activity.getString(R.string.loading));

            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        cancelCallback.onCancel();
                    }
                });
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void dismissDialog() {
        // Dismissal is skipped while the activity is finishing. Clearing the field lets the next
        // show message create a fresh dialog.
        if (dialog != null && !activity.isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                showDialog();
                break;
            case 2:
                dismissDialog();
                break;
        }
    }
}
