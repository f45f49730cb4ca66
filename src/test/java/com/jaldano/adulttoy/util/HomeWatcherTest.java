/*
 * Checks that HomeWatcher turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into listener calls chosen
 * by their "reason" extra. It also checks that nothing reaches the listener after
 * unregisterReceiver.
 */
package com.jaldano.adulttoy.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeWatcherTest {
    @Test
    public void reportsHomeAndRecentKeysOnlyWhileRegistered() {
        final StringBuilder keys = new StringBuilder();
        HomeWatcher watcher = new HomeWatcher(RuntimeEnvironment.getApplication());
        watcher.setListener(new HomeWatcher.OnHomePressListener() {
            public void onHomeKey() { keys.append("home "); }
            public void onRecentApps() { keys.append("recent "); }
        });
        watcher.registerReceiver();
        // "lock" is sent as well, to show that reasons other than "homekey" and "recentapps" call
        // neither listener method.
        for (String reason : new String[]{"homekey", "recentapps", "lock"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        // Robolectric delivers broadcasts through the main looper, so idling it here lets all
        // three intents reach the receiver before it is unregistered.
        ShadowLooper.idleMainLooper();
        watcher.unregisterReceiver();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        // Exactly one home and one recent call are expected, so the "homekey" broadcast sent after
        // unregistering must have added nothing.
        assertEquals("home recent ", keys.toString());
    }
}
