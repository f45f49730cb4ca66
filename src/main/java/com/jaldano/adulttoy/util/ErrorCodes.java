/*
 * Maps server error code strings to messages from the app's string resources, and returns the
 * caller's own message for any code it does not list. One shared instance comes from a lazily
 * created, double-checked getInstance. The object holds no state, so instances from the public
 * constructor work the same way. Strings are read through the application instance on each call,
 * so they follow the locale current at that moment.
 */
package com.jaldano.adulttoy.util;

import com.jaldano.adulttoy.BaseApplication;
import com.jaldano.adulttoy.R;

public class ErrorCodes {
    /**
     * volatile is required for double-checked locking, so other threads never see a partly
     * constructed object.
     */
    private volatile static ErrorCodes instance = null;

    public ErrorCodes() {
    }

    public static ErrorCodes getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (ErrorCodes.class) {
                if (instance == null) {
                    instance = new ErrorCodes();
                }
            }
        }
        return instance;
    }

    /**
     * Codes match only as exact strings with their leading zeros, so "1" or "00001 " does not
     * match; a switch on a String calls hashCode, so a null code throws NullPointerException.
     */
    public String getErrorMessage(String code, String msg) {
        // The caller's message is the fallback, returned unchanged for unlisted codes such as
        // "00005" or "00051".
        String result = msg;
        switch (code) {
            // Each case reads the string resource whose name ends in the same five digits as the
            // code.
            case "00001": result = BaseApplication.getInstance().getString(R.string.code_00001); break;
            case "00002": result = BaseApplication.getInstance().getString(R.string.code_00002); break;
            case "00003": result = BaseApplication.getInstance().getString(R.string.code_00003); break;
            case "00004": result = BaseApplication.getInstance().getString(R.string.code_00004); break;
            case "00009": result = BaseApplication.getInstance().getString(R.string.code_00009); break;
            case "00010": result = BaseApplication.getInstance().getString(R.string.code_00010); break;
            case "00011": result = BaseApplication.getInstance().getString(R.string.code_00011); break;
            case "00015": result = BaseApplication.getInstance().getString(R.string.code_00015); break;
            case "00016": result = BaseApplication.getInstance().getString(R.string.code_00016); break;
            case "00018": result = BaseApplication.getInstance().getString(R.string.code_00018); break;
            case "00019": result = BaseApplication.getInstance().getString(R.string.code_00019); break;
            case "00020": result = BaseApplication.getInstance().getString(R.string.code_00020); break;
            case "00021": result = BaseApplication.getInstance().getString(R.string.code_00021); break;
            case "00022": result = BaseApplication.getInstance().getString(R.string.code_00022); break;
            case "00023": result = BaseApplication.getInstance().getString(R.string.code_00023); break;
            case "00024": result = BaseApplication.getInstance().getString(R.string.code_00024); break;
            case "00025": result = BaseApplication.getInstance().getString(R.string.code_00025); break;
            case "00026": result = BaseApplication.getInstance().getString(R.string.code_00026); break;
            case "00027": result = BaseApplication.getInstance().getString(R.string.code_00027); break;
            case "00028": result = BaseApplication.getInstance().getString(R.string.code_00028); break;
            case "00029": result = BaseApplication.getInstance().getString(R.string.code_00029); break;
            case "00030": result = BaseApplication.getInstance().getString(R.string.code_00030); break;
            case "00031": result = BaseApplication.getInstance().getString(R.string.code_00031); break;
            case "00032": result = BaseApplication.getInstance().getString(R.string.code_00032); break;
            case "00033": result = BaseApplication.getInstance().getString(R.string.code_00033); break;
            case "00034": result = BaseApplication.getInstance().getString(R.string.code_00034); break;
            case "00035": result = BaseApplication.getInstance().getString(R.string.code_00035); break;
            case "00036": result = BaseApplication.getInstance().getString(R.string.code_00036); break;
            case "00037": result = BaseApplication.getInstance().getString(R.string.code_00037); break;
            case "00038": result = BaseApplication.getInstance().getString(R.string.code_00038); break;
            case "00039": result = BaseApplication.getInstance().getString(R.string.code_00039); break;
            case "00040": result = BaseApplication.getInstance().getString(R.string.code_00040); break;
            case "00041": result = BaseApplication.getInstance().getString(R.string.code_00041); break;
            case "00042": result = BaseApplication.getInstance().getString(R.string.code_00042); break;
            case "00043": result = BaseApplication.getInstance().getString(R.string.code_00043); break;
            case "00044": result = BaseApplication.getInstance().getString(R.string.code_00044); break;
            case "00045": result = BaseApplication.getInstance().getString(R.string.code_00045); break;
            case "00046": result = BaseApplication.getInstance().getString(R.string.code_00046); break;
            case "00047": result = BaseApplication.getInstance().getString(R.string.code_00047); break;
            case "00048": result = BaseApplication.getInstance().getString(R.string.code_00048); break;
            case "00049": result = BaseApplication.getInstance().getString(R.string.code_00049); break;
            case "00050": result = BaseApplication.getInstance().getString(R.string.code_00050); break;
            case "00052": result = BaseApplication.getInstance().getString(R.string.code_00052); break;
            case "00053": result = BaseApplication.getInstance().getString(R.string.code_00053); break;
            case "00054": result = BaseApplication.getInstance().getString(R.string.code_00054); break;
            case "00055": result = BaseApplication.getInstance().getString(R.string.code_00055); break;
            // "99999" is the only listed code outside the 000xx run.
            case "99999": result = BaseApplication.getInstance().getString(R.string.code_99999); break;
            // Unknown codes leave result as msg.
            default: break;
        }
        return result;
    }
}
