/*
 * Kinds of message content, stored by name through MsgTypeConverter.
 */
package com.jaldano.adulttoy.bean;

public enum  MsgType {
    TEXT, AUDIO, VIDEO, IMAGE, FILE, LOCATION
}
