package com.jaldano.adulttoy.bean;

/**
 * An entry of the chat list reply (getChatlist); no screen reads its members.
 */
public class UserMsgBean {
}
