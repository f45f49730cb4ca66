package com.jaldano.adulttoy.bean;

/**
 * A picture code: token names it in later calls, verifyCode is the PNG image as base64.
 */
public class AuthCodeBean {
    private String token;
    private String verifyCode;

    public String getToken() {
        return token;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
