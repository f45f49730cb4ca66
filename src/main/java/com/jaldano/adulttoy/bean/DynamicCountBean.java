package com.jaldano.adulttoy.bean;

/**
 * The counts of the profile page, as text for the labels.
 */
public class DynamicCountBean {
    private String followedNum;
    private String toFocusNum;
    private String dynamicNum;
    private String friendNum;

    public String getFollowedNum() {
        return followedNum;
    }

    public String getToFocusNum() {
        return toFocusNum;
    }

    public String getDynamicNum() {
        return dynamicNum;
    }

    public String getFriendNum() {
        return friendNum;
    }
}
