/*
 * Starts FloatingViewService with the extras that mark a call not yet answered, then reads the
 * Chronometer that the service adds through the window manager. A broadcast on the
 * "com.jaldano.FloatService" action switches the view from the waiting text to a running clock.
 * Clicking the view goes back to VoiceCallActivity with the same userId, and destroying the
 * service removes the view.
 */
package com.jaldano.adulttoy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Chronometer;

import com.jaldano.adulttoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {
    @Test
    public void showsWaitingThenCallTimeAndReturnsToTheCall() {
        Context app = RuntimeEnvironment.getApplication();
        // userId "42", startVoice false and time 0 describe a call that has not been answered yet.
        Intent start = new Intent(app, FloatingViewService.class).putExtra("userId", "42")
                .putExtra("startVoice", false).putExtra("time", 0L);
        ServiceController<FloatingViewService> controller =
                Robolectric.buildService(FloatingViewService.class, start).create().startCommand(0, 1);
        // The shadow of the service's window manager lists the views added to it, and the
        // Chronometer is the first one.
        ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
        Chronometer view = (Chronometer) windows.getViews().get(0);
        assertEquals(app.getString(R.string.waitting_friend_receive), view.getText().toString());

        // The call screen's broadcast when the call is answered starts the clock from now.
        app.sendBroadcast(new Intent("com.jaldano.FloatService").putExtra("startVoice", true).putExtra("time", 1L));
        // The broadcast is delivered on the main looper, so the looper is idled before the view is
        // read.
        ShadowLooper.idleMainLooper();
        assertNotEquals(app.getString(R.string.waitting_friend_receive), view.getText().toString());
        // The clock's base must be within one second of the current elapsedRealtime, so the timer
        // counts from the moment of the broadcast.
        assertTrue(Math.abs(view.getBase() - android.os.SystemClock.elapsedRealtime()) < 1000);

        view.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jaldano.adulttoy.activity.VoiceCallActivity", back.getComponent().getClassName());
        // The click reopens the call screen for the same user, passing userId "42" on from the
        // start intent.
        assertEquals("42", back.getStringExtra("userId"));

        controller.destroy();
        // Destroying the service must remove its floating view from the window manager.
        assertTrue(windows.getViews().isEmpty());
    }
}
