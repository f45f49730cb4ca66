package com.jaldano.adulttoy.bean;

/**
 * A sticker: the image file it is shown from and sent as.
 */
public class Faceicon {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
