/*
 * Contract for a playback sink that can be started and stopped, with start reporting success.
 */
package com.jaldano.adulttoy.av;

/**
 * 音视频播放接口
 */

public interface Player {
    boolean start();

    void stop();
}
