package com.jaldano.adulttoy.bean;

/**
 * A picture sent with a post: the image as base64 (context) and its file name's suffix.
 */
public class PictureBean {
    private String context;
    private String suffix;

    public void setContext(String context) {
        this.context = context;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
