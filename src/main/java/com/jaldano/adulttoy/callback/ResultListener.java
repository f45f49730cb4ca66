/*
 * Receives each item emitted to a subscriber's onNext.
 */
package com.jaldano.adulttoy.callback;

/**
 * 结果监听
 */

public interface ResultListener<T> {
    void onResult(T result);
}
