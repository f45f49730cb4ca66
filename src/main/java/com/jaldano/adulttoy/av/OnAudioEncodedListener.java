/*
 * Called by G711Encoder with each encoded buffer and its frame number, which counts from 1.
 */
package com.jaldano.adulttoy.av;

/**
 * 音频编码回调接口
 */

public interface OnAudioEncodedListener {
    void onAudioEncoded(byte[] data, long encodedSequence);
}
