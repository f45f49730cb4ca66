/*
 * Codec is fed one buffer at a time between start and stop, and each call reports success.
 */
package com.jaldano.adulttoy.av;

/**
 * 音视频编解码器接口
 */
public interface Codec {
    boolean start();

    void stop();

    boolean codec(byte[] data);
}
