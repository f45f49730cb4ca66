/*
 * Called by G711Decoder with each decoded buffer it produces.
 */
package com.jaldano.adulttoy.av;

/**
 * 音频解码回调接口
 */

public interface OnAudioDecodedListener {
    void onAudioDecoded(byte[] data);
}
