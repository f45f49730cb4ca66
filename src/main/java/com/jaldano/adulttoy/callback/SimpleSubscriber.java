/*
 * RxJava subscriber without a loading dialog: each item goes to the ResultListener and errors
 * become toasts, while start and completion do nothing.
 */
package com.jaldano.adulttoy.callback;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.util.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

/**
 * 不带加载动画的请求订阅者
 */

public class SimpleSubscriber<T> extends Subscriber<T> implements CancelCallback {

    private ResultListener listener;

    public SimpleSubscriber(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
            // No activity is held here, so the network error string is read from the application
            // instance.
            ToastUtils.getInstance().showToast(BaseApplication.getInstance().getString(R.string.network_error));
        } else {
            ToastUtils.getInstance().showToast(e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        // With a null listener, items are consumed silently.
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
