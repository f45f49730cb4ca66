/*
 * Starts a MediaRecorder on finger down and finishes it on up or cancel; recorder, file and
 * startTime carry the clip between the two events. finishRecording decides between handing the
 * file on and deleting it.
 */
package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.File;

/**
 * Hold to record a voice clip into the cache folder; releasing on the button hands the file and
 * its length in whole seconds to the listener. A clip under one second, or released off the
 * button, is dropped.
 */
public class RecordButton extends AppCompatButton {

    private OnFinishedRecordListener listener;
    /**
     * Null when idle or when starting failed; finishRecording then returns at once.
     */
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // Lifting outside the button's bounds counts the same as a cancel, so the clip is
                // dropped.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
                finishRecording(inside);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                finishRecording(false);
                break;
        }
        return true;
    }

    private void startRecording() {
        file = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            // If any setup step throws, the recorder is released and nulled so the following lift
            // does nothing and no clip is reported.
            recorder.release();
            recorder = null;
        }
    }

    private void finishRecording(boolean send) {
        if (recorder == null) return;
        // Whole seconds, truncated: 1999 ms counts as 1, while 999 ms counts as 0 and the clip is
        // then dropped.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        try {
            // stop() throws when nothing usable was recorded, as after a very quick tap; such a
            // clip is not sent.
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        // Released on every path so the microphone is freed before the next press.
        recorder.release();
        recorder = null;
        if (send && seconds >= 1 && listener != null) {
            listener.onFinishedRecord(file.getAbsolutePath(), seconds);
        } else {
            // Any clip not handed to the listener is removed from the cache folder here.
            file.delete();
        }
    }
}
