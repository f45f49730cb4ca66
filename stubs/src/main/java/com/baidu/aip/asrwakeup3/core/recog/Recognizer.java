// Stand-in for the Baidu speech SDK's recogniser, over android.speech.SpeechRecognizer:
// start(params) starts listening, stop() stops and keeps what was heard, cancel() cancels,
// release() releases. What the recogniser reports reaches the listener as the Baidu SDK would
// report it, the final texts through onAsrFinalResult.
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.baidu.aip.asrwakeup3.core.Speech;
import com.baidu.aip.asrwakeup3.core.recog.listener.RecogListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Bridges android.speech.SpeechRecognizer callbacks to a RecogListener: start creates the
 * recogniser on first use and reuses it after that, stop and cancel do nothing before start, and
 * release destroys it and reports onAsrExit. A result with no texts becomes an ERROR_NO_MATCH
 * failure, so both final results and errors end with onAsrFinish. onRmsChanged maps about -2 to 10
 * dB onto 0-100, so 4 dB gives 50.
 */
public class Recognizer implements RecognitionListener {
    private final Context context;
    private final RecogListener listener;
    private SpeechRecognizer recognizer;

    public Recognizer(Context context, RecogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts recognition with Baidu-style parameters (pid picks the language). */
    public void start(Map<String, Object> params) {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        recognizer.startListening(Speech.intent(params, true));
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
            listener.onAsrExit();
        }
    }

    private static String[] texts(Bundle bundle) {
        ArrayList<String> list = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onAsrReady();
    }

    @Override
    public void onBeginningOfSpeech() {
        listener.onAsrBegin();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        int percent = Math.max(0, Math.min(100, (int) ((rmsdB + 2) * 100 / 12)));
        listener.onAsrVolume(percent, (int) rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        listener.onAsrAudio(buffer, 0, buffer.length);
    }

    @Override
    public void onEndOfSpeech() {
        listener.onAsrEnd();
    }

    @Override
    public void onError(int error) {
        String desc = Speech.describe(error);
        RecogResult result = new RecogResult(null, error, desc);
        listener.onAsrFinishError(error, error, desc, result);
        listener.onAsrFinish(result);
    }

    @Override
    public void onResults(Bundle results) {
        String[] texts = texts(results);
        if (texts.length == 0) {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        RecogResult result = new RecogResult(texts, 0, null);
        listener.onAsrFinalResult(texts, result);
        listener.onAsrFinish(result);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        String[] texts = texts(partialResults);
        if (texts.length > 0) {
            listener.onAsrPartialResult(texts, new RecogResult(texts, 0, null));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
