// Stand-in for JPush's JPushInterface (the push SDK is not served): a plain push client with no
// push server behind it. init starts it; setting the alias and tags reports them as set.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Reports code 0 (set) once init has run, and -1 before. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(appContext == null ? -1 : 0, alias, tags);
        }
    }
}
