// Stand-in for the Baidu speech SDK's wake-up listener: a wake-up sends the given Handler a
// message with what 7001 and the words heard as obj.
package com.baidu.aip.asrwakeup3.core.wakeup;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class WakeUpListener {
    public static final int WAKEUP_SUCCESS = 7001;
    private final Handler handler;

    public WakeUpListener(Handler handler) {
        this.handler = handler;
    }

    /** The wake-up words were heard. */
    public void onSuccess(String word) {
        Message message = Message.obtain();
        message.what = WAKEUP_SUCCESS;
        message.obj = word;
        handler.sendMessage(message);
    }

    /** Wake-up listening stopped on an error. */
    public void onError(int errorCode, String desc) {
        Log.w("WakeUp", "wake-up stopped: " + errorCode + " " + desc);
    }
}
