/*
 * Captures microphone audio on a background thread and hands each frame to the listener. start
 * opens an AudioRecord, begins recording, sets the volatile flag and launches the thread, which
 * reads frames while the flag stays set. stop clears the flag, waits up to one second for the
 * thread, then stops and releases the recorder.
 */
package com.jaldano.adulttoy.av;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Arrays;

/**
 * 麦克风音频采集器：8kHz 单声道 16位 PCM，每 20ms 一帧交给回调
 */
public class AudioRecorder implements Capture {
    private static final String TAG = "AudioRecorder";

    public static final int SAMPLE_RATE = 8000;
    /**
     * 8000 / 50 = 160 samples per 20 ms, times 2 bytes per 16-bit sample, gives 320 bytes per
     * frame.
     */
    private static final int FRAME_SIZE = SAMPLE_RATE / 50 * 2;

    private AudioRecord audioRecord;
    private Thread captureThread;
    private volatile boolean isCaptureStarted = false;

    // 回调接口
    private OnAudioCapturedListener onAudioCapturedListener;

    public void setOnAudioCapturedListener(OnAudioCapturedListener onAudioCapturedListener) {
        this.onAudioCapturedListener = onAudioCapturedListener;
    }

    @Override
    public boolean start() {
        if (isCaptureStarted) {
            return true;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            Log.e(TAG, "Invalid buffer size: " + minSize);
            return false;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_SIZE * 4));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "AudioRecord initialize fail.");
            audioRecord.release();
            audioRecord = null;
            return false;
        }
        // The thread reads through this local copy, so stop setting the field to null does not
        // affect a loop that is still running.
        final AudioRecord record = audioRecord;
        record.startRecording();
        isCaptureStarted = true;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[FRAME_SIZE];
                while (isCaptureStarted) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A negative result is a platform error code; the loop ends but the flag stays
                    // set, so stop still runs its cleanup.
                    if (read < 0) {
                        Log.e(TAG, "AudioRecord read error: " + read);
                        break;
                    }
                    if (read > 0 && onAudioCapturedListener != null) {
                        // A copy is passed because buffer is reused on the next read, and read may
                        // return less than a full frame.
                        onAudioCapturedListener.onAudioCaptured(Arrays.copyOf(buffer, read));
                    }
                }
            }
        }, TAG);
        captureThread.start();
        return true;
    }

    @Override
    public void stop() {
        if (!isCaptureStarted) {
            return;
        }
        isCaptureStarted = false;
        try {
            // The loop notices the cleared flag only after its current read returns; the
            // one-second cap keeps stop from waiting indefinitely if a read stalls.
            captureThread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        captureThread = null;
    }
}
