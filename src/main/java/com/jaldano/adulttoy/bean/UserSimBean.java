package com.jaldano.adulttoy.bean;

import java.io.Serializable;

/**
 * A user as searches and friend lists give it. isBlack 1: this user blacklisted the caller; type
 * 2: followed both ways.
 */
public class UserSimBean implements Serializable {

    private String userId;
    private String nickName;
    private String headPic;
    private String email;
    private int sex;
    private int isBlack;
    private int type;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getEmail() {
        return email;
    }

    public int getSex() {
        return sex;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public int getType() {
        return type;
    }
}
