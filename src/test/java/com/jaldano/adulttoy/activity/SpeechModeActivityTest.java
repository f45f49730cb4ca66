/*
 * Refuses the microphone by handing a denied result straight to the permission helper's fragment
 * and clears earlier toasts. It then taps the listen switch and expects the permission-failure
 * toast while the screen stays open.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.pm.PackageManager;

import com.jaldano.adulttoy.LoggedIn;
import com.jaldano.adulttoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The voice command screen when the user refuses the microphone. */
@RunWith(RobolectricTestRunner.class)
public class SpeechModeActivityTest {

    @Test
    public void listenSwitchWithTheMicrophoneRefusedTellsTheUser() {
        SpeechModeActivity activity = Robolectric.setupActivity(SpeechModeActivity.class);
        LoggedIn.idle();
        // The denial is delivered by calling the tagged fragment's result callback directly.
        activity.getFragmentManager().findFragmentByTag("XXPermissions").onRequestPermissionsResult(1024,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        LoggedIn.idle();
        // Any toast raised by the denial itself is cleared, so only the switch tap can satisfy the
        // check.
        ShadowToast.reset();

        activity.findViewById(R.id.switch_image).performClick();
        LoggedIn.idle();
        assertEquals(activity.getString(R.string.get_audio_permission_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
