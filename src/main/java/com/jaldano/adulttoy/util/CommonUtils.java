package com.jaldano.adulttoy.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class CommonUtils {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get the extension of a file
     */
    public static String getFileName(String fileUrl) {
        String extension = "";
        if (!TextUtils.isEmpty(fileUrl)) {
            int i = fileUrl.lastIndexOf(".");
            if (i >= 0) {
                extension = fileUrl.substring(i + 1);
            } else {
                extension = fileUrl;
            }
        }
        return extension;
    }
}
