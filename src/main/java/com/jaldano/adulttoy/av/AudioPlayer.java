/*
 * Plays raw 16-bit mono PCM through an AudioTrack on the voice-call stream. The constructor picks
 * the audio route, start builds and starts the track, play writes frames into it, and stop
 * releases it. Those three methods synchronize on the instance, so a write cannot run while the
 * track is being released.
 */
package com.jaldano.adulttoy.av;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * PCM 音频播放器：与 AudioRecorder 同格式（8kHz 单声道 16位）；
 * MODE_NORMAL 走扬声器，MODE_IN_COMMUNICATION 走听筒
 */
public class AudioPlayer implements Player {
    private static final String TAG = "AudioPlayer";

    private final AudioManager audioManager;
    private AudioTrack audioTrack;

    public AudioPlayer(Context context, int audioMode) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        setAudioMode(audioMode);
    }

    public void setAudioMode(int audioMode) {
        audioManager.setMode(audioMode);
        // This changes the device-wide audio mode; stop later sets it back to MODE_NORMAL whatever
        // mode was chosen here.
        audioManager.setSpeakerphoneOn(audioMode == AudioManager.MODE_NORMAL);
    }

    @Override
    public synchronized boolean start() {
        // Calling start again while a track exists does nothing and reports success.
        if (audioTrack != null) {
            return true;
        }
        // The rate matches AudioRecorder.SAMPLE_RATE, so frames captured there play at their own
        // speed; a value of zero or below is a platform error code, not a size.
        int minSize = AudioTrack.getMinBufferSize(AudioRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            Log.e(TAG, "Invalid buffer size: " + minSize);
            return false;
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, AudioRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
        audioTrack.play();
        return true;
    }

    @Override
    public synchronized void stop() {
        if (audioTrack == null) {
            return;
        }
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Data arriving before start() or after stop() is dropped.
     */
    public synchronized void play(byte[] data, int offset, int length) {
        if (audioTrack == null) {
            Log.w(TAG, "Player is not started.");
            return;
        }
        // In MODE_STREAM the write waits for buffer room, so a caller feeding frames faster than
        // 8000 samples per second is slowed to the playback rate.
        audioTrack.write(data, offset, length);
    }
}
