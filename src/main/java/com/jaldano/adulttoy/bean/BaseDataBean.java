package com.jaldano.adulttoy.bean;

/**
 * Reply envelope of the server: errorCode "0000" on success, msg, and the data part.
 */
public class BaseDataBean<T> {
    private String errorCode;
    private String msg;
    private T data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSucceed() {
        return "0000".equals(errorCode);
    }
}
