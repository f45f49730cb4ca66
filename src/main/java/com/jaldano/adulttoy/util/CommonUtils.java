/*
 * Stateless static helpers for screen measures, locale checks, file extensions, keyboard hiding,
 * loading bitmaps from base64 text or the network, duration formatting, and validation rules for
 * passwords, nicknames and emails.
 */
package com.jaldano.adulttoy.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class CommonUtils {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // widthPixels is the width in the current orientation, so it swaps with the height on
        // rotation.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 7dp at
        // density 1.5 gives 10.5 + 0.5 = 11.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // getLanguage holds only the language code, so every Chinese region, simplified or
        // traditional, matches.
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get the extension of a file
     */
    public static String getFileExtension(String fileUrl) {
        String extension = "";
        if (!TextUtils.isEmpty(fileUrl)) {
            // The last dot wins, so "archive.tar.gz" gives "gz"; without a dot the whole input is
            // returned, and null or empty gives "".
            int i = fileUrl.lastIndexOf(".");
            if (i >= 0) {
                extension = fileUrl.substring(i + 1);
            } else {
                extension = fileUrl;
            }
        }
        return extension;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token, so there is nothing to hide.
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Decodes a base64 image, bare or as a data URI ("data:image/png;base64,..."). Null when it
     * is not an image.
     */
    public static Bitmap decodeBase64Payload(String base64) {
        if (TextUtils.isEmpty(base64)) return null;
        // Everything up to the first comma is dropped, so "data:image/png;base64,AAAA" becomes
        // "AAAA"; with no comma, indexOf is -1 and substring(0) keeps the whole string.
        if (base64.startsWith("data:")) base64 = base64.substring(base64.indexOf(',') + 1);
        try {
            // Malformed base64 throws IllegalArgumentException, caught below; bytes that are not
            // an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Downloads an image; blocks, so call it off the main thread. Null when it cannot be had.
     */
    public static Bitmap loadNetworkBitmap(String url) {
        if (TextUtils.isEmpty(url)) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and each read are limited to 10 seconds; a timeout throws and is caught
            // below, giving null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // For example, 3,725,000 ms is 3725 s, giving h=1, m=2, s=5, so "1:02:05"; 65,000 ms gives
        // "01:05", and negative input is clamped to "00:00".
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Index of the first entry equal to value, or -1. */
    public static int indexOfString(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            // The first match wins when entries repeat.
            if (array[i].equals(value)) return i;
        }
        return -1;
    }

    /** 6 to 16 letters or digits. */
    public static boolean isValidPassword(String password) {
        // matches needs the whole string to fit, and only ASCII letters and digits are allowed.
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /** 1 to 16 characters. */
    public static boolean isValidNickname(String nickname) {
        // length counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
        // as two.
        return !TextUtils.isEmpty(nickname) && nickname.length() <= 16;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
