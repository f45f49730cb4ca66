// Stand-in for the Baidu speech SDK's wake-up listener (obfuscated name, as the app uses it): a
// wake-up sends the given Handler a message with what 7001 and the words heard as obj.
package com.baidu.aip.asrwakeup3.core.c;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class c {
    public static final int WAKEUP_SUCCESS = 7001;
    private final Handler handler;

    public c(Handler handler) {
        this.handler = handler;
    }

    /** The wake-up words were heard. */
    public void a(String word) {
        Message message = Message.obtain();
        message.what = WAKEUP_SUCCESS;
        message.obj = word;
        handler.sendMessage(message);
    }

    /** Wake-up listening stopped on an error. */
    public void a(int errorCode, String desc) {
        Log.w("WakeUp", "wake-up stopped: " + errorCode + " " + desc);
    }
}
