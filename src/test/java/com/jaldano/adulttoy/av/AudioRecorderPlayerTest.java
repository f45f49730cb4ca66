/*
 * Drives AudioPlayer and AudioRecorder against Robolectric's audio shadows. The shadow AudioRecord
 * is fed bytes that are all 7, and the test captures what reaches an AudioTrack. It checks how
 * setAudioMode and stop change the AudioManager mode and the speakerphone. A captured microphone
 * frame must be 320 bytes, and playing it must write the same bytes. tearDown clears the static
 * shadow state after each test.
 */
package com.jaldano.adulttoy.av;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderPlayerTest {
    @After
    public void tearDown() {
        // The source provider and the data listeners are static on the shadows, so they are
        // cleared so later tests do not inherit them.
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.resetTest();
    }

    @Test
    public void microphoneFramesArePlayedAndModeSwitchesSpeaker() throws Exception {
        // Every read fills the whole requested range with 7 and reports the full size, so the
        // recorder never sees a short read.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        // The queues hold one item each, and offer drops any further frame instead of blocking the
        // audio thread that delivers it.
        final BlockingQueue<byte[]> written = new ArrayBlockingQueue<>(1);
        // Clones the written buffer, so the queued bytes are the ones passed to that write.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.offer(data.clone()));

        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Built in MODE_NORMAL, the player leaves the speakerphone on, as asserted next.
        final AudioPlayer player = new AudioPlayer(context, AudioManager.MODE_NORMAL);
        assertTrue(audioManager.isSpeakerphoneOn());
        // Switching to in-communication mode sets that mode and turns the speakerphone off.
        player.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertFalse(audioManager.isSpeakerphoneOn());
        assertTrue(player.start());

        AudioRecorder recorder = new AudioRecorder();
        final BlockingQueue<byte[]> captured = new ArrayBlockingQueue<>(1);
        recorder.setOnAudioCapturedListener(data -> captured.offer(data));
        assertTrue(recorder.start());
        // Frames arrive on the recorder's own thread, so the test waits up to five seconds; a
        // timeout gives null and fails on frame.length.
        byte[] frame = captured.poll(5, TimeUnit.SECONDS);
        recorder.stop();
        // 20 ms of 8 kHz 16-bit mono.
        assertEquals(320, frame.length);

        // Plays the whole frame; the track must receive it byte for byte.
        player.play(frame, 0, frame.length);
        assertArrayEquals(frame, written.poll(5, TimeUnit.SECONDS));
        player.stop();
        // stop puts the AudioManager back into MODE_NORMAL.
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    }
}
