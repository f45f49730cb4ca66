/*
 * Holds the signed-in user exactly as the login reply gives it; with no setters or constructor,
 * each field keeps its default (null or 0) unless deserialization fills it. MimcManager's token
 * fetcher returns null while any of the three app fields is empty.
 */
package com.jaldano.adulttoy.bean;

/**
 * The signed-in user as a login reply gives it; appId, appKey and appSecret are the messaging
 * credentials.
 */
public class LoginInfoBean {
    /**
     * A String here, while other beans carry user ids as Long, so comparing across them needs a
     * conversion.
     */
    private String userId;
    private String nickName;
    private int sex;
    private String session;
    private String headPic;
    /**
     * Primitive, so 0 when the reply leaves it out.
     */
    private long lastLoginTime;
    private String email;
    private String inviteCode;
    private String appDownloadUrl;
    private String shopUrlPath;
    private String appId;
    private String appKey;
    private String appSecret;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getSession() {
        return session;
    }

    public String getHeadPic() {
        return headPic;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getEmail() {
        return email;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getShopUrlPath() {
        return shopUrlPath;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
