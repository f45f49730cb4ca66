package com.jaldano.adulttoy.bean;

/**
 * A text emoji: its name, the text it puts into a message, and its Unicode code point.
 */
public class Emojicon {
    private String name;
    private String value;
    private int code;

    public Emojicon(String name, String value, int code) {
        this.name = name;
        this.value = value;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }
}
