package com.jaldano.adulttoy.base;

/**
 * Mutable globals that must be assigned before any code reads them. Every login stores its
 * reply's MIMC appId, appKey and appSecret here; BaseApplication.initAppConfig hands the three to
 * MIMC.
 */
public class AppConfig {
    public static String appId = "";
    public static String appKey = "";
    public static String appSecret = "";
}
