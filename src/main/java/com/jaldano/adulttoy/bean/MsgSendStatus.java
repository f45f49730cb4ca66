/*
 * Send states, persisted by constant name through MsgStatusConverter.
 */
package com.jaldano.adulttoy.bean;

public enum  MsgSendStatus {
    DEFAULT, SENDING, FAILED, SENT
}
