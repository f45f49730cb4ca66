/*
 * Serializable record holding an id, a head picture reference, a user name, the last content and
 * its time, and two user ids; values arrive through the all-field constructor or the setters.
 */
package com.jaldano.adulttoy.bean;

import java.io.Serializable;

public class InteractChat implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -19937849468414734L;
    /**
     * Ids and time are boxed Longs, so each may be null, and unboxing a null one throws
     * NullPointerException.
     */
    private Long id;
    private String headPic;
    private String userName;
    private String lastContent;
    private Long lastTime;
    private Long relateUserId;
    private Long userId;
    public InteractChat(Long id, String headPic, String userName, String lastContent, Long lastTime, Long relateUserId, Long userId) {
        this.id = id;
        this.headPic = headPic;
        this.userName = userName;
        this.lastContent = lastContent;
        this.lastTime = lastTime;
        this.relateUserId = relateUserId;
        this.userId = userId;
    }
    /**
     * Leaves every field null until the setters fill it.
     */
    public InteractChat() {
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public Long getRelateUserId() {
        return relateUserId;
    }

    public void setRelateUserId(Long relateUserId) {
        this.relateUserId = relateUserId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
