/*
 * Receives real-time call events keyed by call id: text messages, call outcomes, and byte payloads
 * tagged either with sender and receiver or with an RtsDataType.
 */
package com.jaldano.adulttoy.base;

import com.xiaomi.mimc.data.RtsDataType;

public interface RtsCallback {

    void onMessageReceived(long callId, String content);

    void onCallResult(long callId, boolean success, String content);

    void onStreamData(String from, String to , long callId, byte[] data);

    void onDataReceived(long callId, RtsDataType dataType, byte[] data);
}
