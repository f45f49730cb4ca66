/*
 * Holds one partner relation. It is Serializable without an explicit serialVersionUID, so the
 * runtime computes one from the class shape.
 */
package com.jaldano.adulttoy.bean;

import java.io.Serializable;

/**
 * A partner (bindId is the partner's user id); type 1 bound, 2 or 3 pending.
 */
public class UserBindBean implements Serializable {

    private Long bindId;
    private String nickName;
    private String headPic;
    /**
     * Primitive, so an unset type reads 0, which is none of the listed states.
     */
    private int type;

    public Long getBindId() {
        return bindId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getType() {
        return type;
    }

    public void setBindId(Long bindId) {
        this.bindId = bindId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setType(int type) {
        this.type = type;
    }
}
