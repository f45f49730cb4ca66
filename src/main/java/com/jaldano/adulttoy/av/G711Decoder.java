/*
 * Decodes G.711 audio buffers through G711Util and pushes each result to a listener, gated by a
 * started flag. start and stop only toggle that flag, so codec must be called after start;
 * otherwise it returns false and drops the input.
 */
package com.jaldano.adulttoy.av;

import android.util.Log;

import com.jaldano.adulttoy.util.G711Util;

/**
 * G711音频解码器
 */

public class G711Decoder implements Codec{
    private final static String TAG = "G711Decoder";

    // 是否已经启动
    private boolean isDecoderStarted = false;

    // 回调接口
    private OnAudioDecodedListener onAudioDecodedListener;

    /**
     * 设置回调
     * @param onAudioDecodedListener 音频解码回调
     */
    public void setOnAudioDecodedListener(OnAudioDecodedListener onAudioDecodedListener) {
        this.onAudioDecodedListener = onAudioDecodedListener;
    }

    @Override
    public boolean start() {
        // A repeated start does no harm: it only logs and still succeeds.
        if (isDecoderStarted) {
            Log.i(TAG, "Decoder has started.");
            return true;
        }
        isDecoderStarted = true;
        return true;
    }

    @Override
    public void stop() {
        if (!isDecoderStarted) {return;}
        isDecoderStarted = false;
        Log.i(TAG, "Stop decoder success.");
    }

    @Override
    public boolean codec(byte[] data) {
        if (!isDecoderStarted) {
            Log.w(TAG, "Decoder is not started.");
            return false;
        }
        byte[] decodeData = G711Util.decode(data);

        // Without a listener the decoded buffer is discarded, yet codec still reports true.
        if (onAudioDecodedListener != null) {
            onAudioDecodedListener.onAudioDecoded(decodeData);
        }
        return true;
    }
}
