/*
 * Holds one chat message as a plain value object. The full constructor sets every field at once
 * for rows being loaded. The empty constructor plus setters builds a message field by field. msgId
 * is the app's own message id, while senderId and targetId are account strings. chatId ties the
 * message to its conversation.
 */
package com.jaldano.adulttoy.bean;

import java.io.Serializable;

/**
 * One chat message of the conversation chatId (the partner's userId); stored by ChatMessageDao.
 */
public class ChatMessage implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 6392745133264817712L;
    private Long id;
    private String msgId;
    private String senderId;
    private String targetId;
    /**
     * Boxed, so null until set; unboxing the result of getChatId then throws.
     */
    private Long chatId;
    private String content;
    private MsgType msgType;
    private MsgSendStatus sentStatus;
    /**
     * Primitive, so a message built with the empty constructor has time 0 until setSentTime is
     * called.
     */
    private long sentTime;

    /**
     * Arguments follow the field order; msgId, senderId, targetId and content are all Strings, so
     * swapping two of them still compiles and stores the wrong values.
     */
    public ChatMessage(Long id, String msgId, String senderId, String targetId, Long chatId, String content, MsgType msgType, MsgSendStatus sentStatus, long sentTime) {
        this.id = id;
        this.msgId = msgId;
        this.senderId = senderId;
        this.targetId = targetId;
        this.chatId = chatId;
        this.content = content;
        this.msgType = msgType;
        this.sentStatus = sentStatus;
        this.sentTime = sentTime;
    }

    public ChatMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Long getChatId() {
        return chatId;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public MsgSendStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MsgSendStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
