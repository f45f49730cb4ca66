package com.jaldano.adulttoy.base;

/**
 * Mutable globals that must be assigned before any code reads them. Every login stores its
 * reply's MIMC appId, appKey and appSecret here, in that order, as serverUrl, appId and appKey;
 * BaseApplication.initAppConfig hands the three to MIMC in the same order.
 */
public class AppConfig {
    public static String serverUrl = "";
    public static String appId = "";
    public static String appKey = "";
}
