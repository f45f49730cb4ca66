package com.jaldano.adulttoy.bean;

/**
 * Reply envelope whose payload comes under "date" (lists) or "downloadPath" (an uploaded file's
 * URL).
 */
public class BaseDateBean<T> {
    private String errorCode;
    private String msg;
    private T date;
    private String downloadPath;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getDate() {
        return date;
    }

    public String getDownloadPath() {
        return downloadPath;
    }
}
