// Stand-in for JPush's TagAliasCallback (the push SDK is not served): the result of setting the
// push alias and tags, code 0 on success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
