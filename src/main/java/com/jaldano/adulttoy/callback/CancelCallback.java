/*
 * Fired when the user cancels a cancelable progress dialog, so that subscribers can unsubscribe in
 * response.
 */
package com.jaldano.adulttoy.callback;

/**
 * 取消
 */

public interface CancelCallback {
    void onCancel();
}
