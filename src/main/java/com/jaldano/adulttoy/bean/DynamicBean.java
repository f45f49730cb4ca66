/*
 * Holds one feed post as read from a server reply. Only the follow and like flags and the like and
 * comment counts have setters, so a screen can update them in place while the rest stays as
 * received.
 */
package com.jaldano.adulttoy.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A post of the community feed with its comments; isFocuse and isSupport are 1 where the caller
 * follows the author or liked the post.
 */
public class DynamicBean {
    private long id;
    private Long userId;
    private String nickName;
    private String headPic;
    private String context;
    private String date;
    private String theme;
    /**
     * Both lists start empty, so a post with no pictures or comments iterates cleanly; a
     * deserializer that writes an explicit null still replaces them.
     */
    private List<String> pictures = new ArrayList<>();
    private List<CommentBean> comments = new ArrayList<>();
    /**
     * Kept as int, not boolean, to match the numbers in the data; any value other than 1 counts as
     * not set.
     */
    private int isFocuse;
    private int isSupport;
    /**
     * Stored separately from the flags, so changing isSupport does not change support; callers
     * that toggle a like must update both.
     */
    private int support;
    private int discuss;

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

    public String getContext() {
        return context;
    }

    public String getDate() {
        return date;
    }

    public String getTheme() {
        return theme;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public int getIsFocuse() {
        return isFocuse;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public int getSupport() {
        return support;
    }

    public int getDiscuss() {
        return discuss;
    }

    public void setIsFocuse(int isFocuse) {
        this.isFocuse = isFocuse;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public void setDiscuss(int discuss) {
        this.discuss = discuss;
    }
}
