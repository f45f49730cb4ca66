package com.jaldano.adulttoy.base;

/**
 * Mutable globals that must be assigned before any code reads them.
 */
public class AppConfig {
    public static String serverUrl = "";
    public static String appId = "";
    public static String appKey = "";
}
