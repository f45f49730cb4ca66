/*
 * Holds one comment on a post, filled from a server reply or built locally through the setters.
 * dynamicId has no setter, so it stays 0 on a comment built that way.
 */
package com.jaldano.adulttoy.bean;

/**
 * A comment on a post (dynamicId).
 */
public class CommentBean {
    private long id;
    /**
     * Boxed, so null when the data carries no user id; the id field is primitive and defaults to
     * 0.
     */
    private Long userId;
    private String nickName;
    private String headPic;
    private String comment;
    private long dynamicId;

    public long getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getComment() {
        return comment;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
