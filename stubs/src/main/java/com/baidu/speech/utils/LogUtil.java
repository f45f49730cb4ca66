// Stand-in for the Baidu speech SDK's LogUtil: writes to the Android log.
package com.baidu.speech.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
