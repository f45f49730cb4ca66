/*
 * Holds one entry of the chat list: partner details, the conversation's last message and its
 * unread count. The full constructor sets every stored field. The empty one plus setters builds an
 * entry step by step. sortLetters is left out of both constructors and of Java serialization, so a
 * deserialized copy has it null until setSortLetters runs.
 */
package com.jaldano.adulttoy.bean;

import java.io.Serializable;

/**
 * A chat partner of the logged-in user (relateUserId) with the conversation's last message and
 * unread count; stored by UserChatDao.
 */
public class UserChat implements Serializable {

    /**
     * Fixed serialization id; changing it makes entries serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -4823519170826519401L;
    private Long userId;
    private String userName;
    private String headPic;
    private String miniHeadPic;
    private String email;
    private int sex;
    private String lastContent;
    /**
     * Boxed, so null until set; sorting or comparing by it must allow for null before unboxing.
     */
    private Long lastTime;
    /**
     * Primitive, so a new entry starts with 0 unread messages.
     */
    private int msgCount;
    private Long relateUserId;
    /**
     * Index letter of the contact list, kept in memory only.
     */
    private transient String sortLetters;

    /**
     * Arguments follow the field order; headPic and miniHeadPic, and email and lastContent, are
     * all Strings, so swapping two of them still compiles and stores the wrong values.
     */
    public UserChat(Long userId, String userName, String headPic, String miniHeadPic, String email, int sex, String lastContent, Long lastTime, int msgCount, Long relateUserId) {
        this.userId = userId;
        this.userName = userName;
        this.headPic = headPic;
        this.miniHeadPic = miniHeadPic;
        this.email = email;
        this.sex = sex;
        this.lastContent = lastContent;
        this.lastTime = lastTime;
        this.msgCount = msgCount;
        this.relateUserId = relateUserId;
    }

    public UserChat() {
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getMiniHeadPic() {
        return miniHeadPic;
    }

    public void setMiniHeadPic(String miniHeadPic) {
        this.miniHeadPic = miniHeadPic;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public Long getRelateUserId() {
        return relateUserId;
    }

    public void setRelateUserId(Long relateUserId) {
        this.relateUserId = relateUserId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
