/*
 * Callback that delivers one captured audio buffer per call.
 */
package com.jaldano.adulttoy.av;

/**
 * 音频采集回调接口
 */

public interface OnAudioCapturedListener {
    void onAudioCaptured(byte[] data);
}
