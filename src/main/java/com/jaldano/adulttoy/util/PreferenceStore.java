/*
 * Holds one private SharedPreferences file behind a lazily created singleton and opens it with the
 * application context on first use. Reads fall back to "" for strings, 0 for longs and -1 for
 * getIntOrNegative. Writes use apply, which updates memory at once and writes to disk later.
 */
package com.jaldano.adulttoy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static PreferenceStore instance;
    private static SharedPreferences prefs;

    private PreferenceStore(Context context) {
        
        // prefs is static, so a later constructor call reuses the file already opened.
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(
                    "default_jaldano",
                    Context.MODE_PRIVATE);
        }
    }

    public static PreferenceStore getInstance(Context context) {

        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }
    /**
     * 获取指定key的String值
     */
    public String getString(String key){
        return prefs.getString(key, "");
    }
    public void putString(String key, String value) {

        prefs.edit().putString(key, value).apply();
    }
    public int getIntOrNegative(String key) {

        // -1 tells an absent key apart only when -1 is never stored as a real value.
        return prefs.getInt(key, -1);
    }
    public int getInt(String key, int defValue) {

        return prefs.getInt(key, defValue);
    }
    public void putInt(String key, int value) {

        prefs.edit().putInt(key, value).apply();
    }
    public long getLong(String key){
        return prefs.getLong(key,0L);
    }
    public void putLong(String key,long value){
        prefs.edit().putLong(key,value).apply();
    }
}
