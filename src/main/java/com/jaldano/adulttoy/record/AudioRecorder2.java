/*
 * Records from the microphone into a file as raw 16 kHz mono 16-bit PCM with no header, on its own
 * thread. startRecord sets isRecording and starts a thread that runs record. record reads 100 ms
 * chunks, appends them to the file and reports the running length and a loudness value for each
 * chunk, all on that thread. stopRecord clears the flag so the loop ends after its current read,
 * then waits briefly for the thread. A failure ends the recording, clears the flag and goes to
 * onError.
 */
package com.jaldano.adulttoy.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音到文件（16kHz 单声道 16位 PCM），录制中在子线程回调时长与分贝值
 */
public class AudioRecorder2 {
    private static final int SAMPLE_RATE = 16000;
    // 每 100ms 回调一次
    private static final int BUFFER_SIZE = SAMPLE_RATE / 10 * 2;

    /**
     * volatile lets the double-checked locking in getInstance see a fully built object.
     */
    private static volatile AudioRecorder2 instance;

    /**
     * Written by the caller's thread and read by the recording loop, hence volatile.
     */
    private volatile boolean isRecording = false;
    private Thread recordThread;

    public static AudioRecorder2 getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder2.class) {
                if (instance == null) {
                    instance = new AudioRecorder2();
                }
            }
        }
        return instance;
    }

    /**
     * A call while a recording runs is ignored.
     */
    public synchronized void startRecord(final String path, final RecordListener listener) {
        if (isRecording) {
            return;
        }
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path, listener);
            }
        }, "AudioRecorder2");
        recordThread.start();
    }

    public synchronized void stopRecord() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        try {
            // Waits at most one second for the loop to finish its last read and release the
            // recorder.
            recordThread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recordThread = null;
    }

    private void record(String path, RecordListener listener) {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try (OutputStream out = new FileOutputStream(path)) {
            if (minSize <= 0) {
                throw new IOException("Invalid buffer size: " + minSize);
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BUFFER_SIZE));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("AudioRecord initialize fail");
            }
            audioRecord.startRecording();
            listener.onStart();
            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IOException("AudioRecord read error: " + read);
                }
                out.write(buffer, 0, read);
                total += read;
                // Two bytes per sample: after 32000 bytes this reports 1.0 seconds.
                listener.onRecordTime(total / 2.0 / SAMPLE_RATE);
                // Needs at least one whole sample, so decibel never divides by zero samples.
                if (read > 1) {
                    listener.onDecibel(decibel(buffer, read));
                }
            }
        } catch (Exception e) {
            // Clearing the flag lets a later startRecord begin a new recording after a failure.
            isRecording = false;
            listener.onError(e);
        } finally {
            if (audioRecord != null) {
                // stop is only called while recording; release runs in every case that got an
                // AudioRecord.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }
    }

    /**
     * Mean power of the 16-bit samples in dB: silence gives 0, a full-scale tone about 87.
     */
    private static double decibel(byte[] pcm, int length) {
        int samples = length / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // Little-endian: the low byte is masked to drop its sign, the high byte keeps it.
            short sample = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += sample * sample;
        }
        double mean = sum / samples;
        // Example: every sample 100 gives mean 10000 and 40 dB; a mean of 1 or less returns 0
        // instead of a negative or infinite log.
        return mean > 1 ? 10 * Math.log10(mean) : 0;
    }

    public interface RecordListener {
        /**
         * Seconds recorded so far.
         */
        void onRecordTime(double audioLengthInSeconds);

        void onDecibel(double decibel);

        void onError(Exception exception);

        void onStart();
    }
}
