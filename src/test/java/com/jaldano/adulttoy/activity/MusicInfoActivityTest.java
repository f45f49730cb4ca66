/*
 * Drives the music screen through Robolectric. A media entry is registered for a file URI, and the
 * file comes back as the answer to a captured content-pick request. The test then checks the shown
 * name, the pause label and the total time, and taps play to pause. The main looper is idled after
 * each click and each result so that posted UI work runs before the assertions.
 */
package com.jaldano.adulttoy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.jaldano.adulttoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The music screen: a picked file plays, shows its name and position, and pauses on a tap. */
@RunWith(RobolectricTestRunner.class)
public class MusicInfoActivityTest {

    @Test
    public void pickedMusicPlaysAndPauses() {
        Uri song = Uri.parse("file:///sdcard/Music/song.mp3");
        // The shadow player only prepares sources it has media info for; 125000 ms with no
        // preparation delay gives a total of 125 s, shown as 02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), song),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        MusicInfoActivity activity = Robolectric.setupActivity(MusicInfoActivity.class);
        Button play = (Button) activity.findViewById(R.id.play_btn);
        // Play stays disabled until a file has been picked.
        assertFalse(play.isEnabled());

        activity.findViewById(R.id.btn_select_music).performClick();
        // ButterKnife takes the next click only after its re-enable task has run.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is not launched; Robolectric records the request so its intent can be checked
        // and answered.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(song));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.music_tv)).getText().toString());
        assertEquals(activity.getString(R.string.pause), play.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.current_frequency_tv)).getText().toString().endsWith("02:05"));

        // While the file plays the button reads pause, so this tap pauses playback and the label
        // switches back to play.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.play), play.getText().toString());
    }
}
