/*
 * Replaces the microphone with a ShadowAudioRecord source that produces a 500 Hz sine at 16 kHz as
 * 16-bit little-endian samples. record runs AudioRecorder2 until it has reported five levels, or
 * for up to five seconds. It then stops the recorder and checks the written file against the last
 * reported time. The test records a loud and a quiet tone into temporary files and checks each
 * reported level against the tone's expected decibels.
 */
package com.jaldano.adulttoy.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorder2Test {
    @After
    public void tearDown() {
        // Clears the source provider so later tests do not read this fake tone.
        ShadowAudioRecord.clearSource();
    }

    /** Feeds the microphone a tone of the given amplitude and returns the levels reported. */
    private List<Double> record(final int amplitude, File file) throws Exception {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // n counts samples across every read, so the sine continues without a jump between
            // buffers.
            int n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The i + 1 < size guard stops an odd trailing byte from being written as half a
                // sample.
                for (int i = 0; i + 1 < size; i += 2, n++) {
                    short s = (short) (amplitude * Math.sin(2 * Math.PI * 500 * n / 16000.0));
                    // Each sample is written low byte first, which is the little-endian 16-bit PCM
                    // layout.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // The short sleep paces reads to roughly real time rather than filling buffers
                    // as fast as the loop can run.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // The listener is called from the recording thread while the test thread reads the lists,
        // so copy-on-write lists are used.
        final List<Double> levels = new CopyOnWriteArrayList<>();
        final List<Double> times = new CopyOnWriteArrayList<>();
        AudioRecorder2.getInstance().startRecord(file.getPath(), new AudioRecorder2.RecordListener() {
            public void onRecordTime(double seconds) { times.add(seconds); }
            public void onDecibel(double decibel) { levels.add(decibel); }
            public void onError(Exception e) { throw new AssertionError(e); }
            public void onStart() { }
        });
        // Polls for up to five seconds and leaves the loop as soon as five levels have arrived.
        long end = System.currentTimeMillis() + 5000;
        while (levels.size() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Stopping before the checks lets the file and the last reported time settle, so the
        // length check compares final values. At 32000 bytes per second, 1.5 s gives 48000 bytes,
        // within half a byte.
        AudioRecorder2.getInstance().stopRecord();
        assertTrue(levels.size() >= 5);
        // The file holds every recorded sample: 16 kHz, 2 bytes each.
        assertEquals(file.length(), times.get(times.size() - 1) * 32000, 0.5);
        return levels;
    }

    @Test
    public void reportsLevelOfRecordedSoundAndWritesItToFile() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        // Mean power of a sine of amplitude A is A*A/2: 3000 gives 66.5 dB, 300 gives 46.5 dB.
        for (double level : record(3000, File.createTempFile("loud", null, dir))) {
            // For amplitude 3000, the mean power is 3000 * 3000 / 2 = 4,500,000, and 10 * log10 of
            // that is about 66.5. For 300, 10 * log10(45,000) is about 46.5.
            assertEquals(66.5, level, 0.5);
        }
        for (double level : record(300, File.createTempFile("quiet", null, dir))) {
            assertEquals(46.5, level, 0.5);
        }
    }
}
