/*
 * RxJava subscriber that wraps a request with a loading dialog: onStart posts a show message, and
 * onCompleted or onError posts a dismiss message. Each item goes to the ResultListener, and errors
 * become toasts. Its ProgressHandler is created in the constructor, so the subscriber must be
 * built on a thread with a Looper, normally the UI thread.
 */
package com.jaldano.adulttoy.callback;

import android.app.Activity;
import android.os.Message;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.util.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

/**
 * 带有加载动画的请求订阅者
 */

public class ProgressSubscriber<T> extends Subscriber<T> implements CancelCallback {

    private ResultListener listener;
    private Activity activity;
    private ProgressHandler progressHandler;

    public ProgressSubscriber(ResultListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
        // Passing false makes the dialog non-cancelable, so the dialog never triggers onCancel
        // here.
        progressHandler = new ProgressHandler(activity, this, false);
    }

    private void showProgress() {
        if (progressHandler != null) {
            Message message = progressHandler.obtainMessage(1);
            message.sendToTarget();
        }
    }

    private void hideProgress() {
        if (progressHandler != null) {
            Message message = progressHandler.obtainMessage(2);
            message.sendToTarget();
            // Dropping the handler makes hide run only once and turns any later show or hide into
            // a no-op.
            progressHandler = null;
        }
    }

    @Override
    public void onStart() {
        Logger.logDebug("ProgressSubscriber onStart----------");
        showProgress();
    }

    @Override
    public void onCompleted() {
        Logger.logDebug("ProgressSubscriber onCompleted----------");
        hideProgress();
    }

    @Override
    public void onError(Throwable e) {
        Logger.logDebug("ProgressSubscriber onError----------");
        // Timeouts and failed connections get a localized network error message, and any other
        // error shows the exception's own message.
        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
            ToastUtils.getInstance().showToast(activity.getString(R.string.network_error));
        } else {
            ToastUtils.getInstance().showToast(e.getMessage());
        }
        hideProgress();
    }

    @Override
    public void onNext(T t) {
        Logger.logDebug("ProgressSubscriber onNext----------");
        if (listener != null) {
            listener.onResult(t);
        }
    }

    @Override
    public void onCancel() {
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
