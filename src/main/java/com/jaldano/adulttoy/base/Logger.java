/*
 * Gates android log output behind one flag. The static block sets that flag false, so every method
 * here returns without writing anything to the log.
 */
package com.jaldano.adulttoy.base;

import android.util.Log;

public final class Logger {

	private static final String LOG_TAG = "JaldanoLog";

	private static Boolean debugEnabled = true;
	static
	{
		debugEnabled = false;
	}

	public static void logDebug(String msg) {
		if (debugEnabled) {
			Log.d(LOG_TAG, msg);
		}
	}

	public static void logInfo(String msg) {
		if (debugEnabled) {
			Log.i(LOG_TAG, msg);
		}
	}

	public static void logWarn(String msg) {
		if(debugEnabled) {
			Log.w(LOG_TAG, msg);
		}
	}

	public static void logError(String msg) {
		if (debugEnabled) {
			Log.e(LOG_TAG, msg);
		}
	}
}
