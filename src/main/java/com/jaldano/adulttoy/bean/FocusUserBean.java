package com.jaldano.adulttoy.bean;

/**
 * A followed user or a fan; type 1 one way, 2 both ways.
 */
public class FocusUserBean {
    private long loverId;
    private String headPic;
    private String nickName;
    private int type;

    public long getLoverId() {
        return loverId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
