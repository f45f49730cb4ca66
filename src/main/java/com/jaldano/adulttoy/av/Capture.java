/*
 * Contract for a capture source that can be started and stopped, with start reporting success as a
 * boolean.
 */
package com.jaldano.adulttoy.av;

/**
 * 音视频采集器接口
 */
public interface Capture {
    boolean start();

    void stop();
}
