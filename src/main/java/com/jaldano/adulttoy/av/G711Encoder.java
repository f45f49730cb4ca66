/*
 * Encodes audio buffers with G711Util and hands each result to a listener together with a running
 * frame number. start and stop flip a started flag, and codec refuses input while stopped.
 */
package com.jaldano.adulttoy.av;

import android.util.Log;

import com.jaldano.adulttoy.util.G711Util;

/**
 * G711音频编码器
 */

public class G711Encoder implements Codec{
    private static final String TAG = "G711Encoder";

    private boolean isEncoderStarted = false;
    // 当前编码帧序号
    private long encodedSequence = 0;
    // 回调接口
    private OnAudioEncodedListener onAudioEncodedListener;

    /**
     * 设置回调
     * @param onAudioEncodedListener 音频编码回调
     */
    public void setOnAudioEncodedListener(OnAudioEncodedListener onAudioEncodedListener) {
        this.onAudioEncodedListener = onAudioEncodedListener;
    }

    @Override
    public boolean start() {
        isEncoderStarted = true;
        return true;
    }

    @Override
    public void stop() {
        isEncoderStarted = false;
        // Resetting the counter here makes the first frame after a restart number 1 again.
        encodedSequence = 0L;
    }

    @Override
    public boolean codec(byte[] data) {
        if ( !isEncoderStarted ) {
            Log.w(TAG, "Encoder is not started.");
            return false;
        }

        byte[] encodedData = G711Util.encode(data);

        if (onAudioEncodedListener != null) {
            // The pre-increment numbers frames 1, 2, 3 and so on, and the counter only advances
            // when a listener is set.
            onAudioEncodedListener.onAudioEncoded(encodedData,++encodedSequence);
        }
        return true;
    }
}
