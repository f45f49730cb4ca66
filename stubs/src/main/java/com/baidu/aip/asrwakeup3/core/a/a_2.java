// Stand-in for the Baidu speech SDK's recogniser (obfuscated names, as the app uses them), over
// android.speech.SpeechRecognizer: a(params) starts listening, a() stops and keeps what was heard,
// b() cancels, c() releases. What the recogniser reports reaches the listener as the Baidu SDK
// would report it, the final texts through b(String[], result).
package com.baidu.aip.asrwakeup3.core.a;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.baidu.aip.asrwakeup3.core.Speech;

import java.util.ArrayList;
import java.util.Map;

public class a_2 implements RecognitionListener {
    private final Context context;
    private final com.baidu.aip.asrwakeup3.core.a.a.a_2 listener;
    private SpeechRecognizer recognizer;

    public a_2(Context context, com.baidu.aip.asrwakeup3.core.a.a.a_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts recognition with Baidu-style parameters (pid picks the language). */
    public void a(Map<String, Object> params) {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        recognizer.startListening(Speech.intent(params, true));
    }

    public void a() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void b() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    public void c() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
            listener.e();
        }
    }

    private static String[] texts(Bundle bundle) {
        ArrayList<String> list = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.a();
    }

    @Override
    public void onBeginningOfSpeech() {
        listener.b();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        int percent = Math.max(0, Math.min(100, (int) ((rmsdB + 2) * 100 / 12)));
        listener.a(percent, (int) rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        listener.a(buffer, 0, buffer.length);
    }

    @Override
    public void onEndOfSpeech() {
        listener.c();
    }

    @Override
    public void onError(int error) {
        String desc = Speech.describe(error);
        b_2 result = new b_2(null, error, desc);
        listener.a(error, error, desc, result);
        listener.a(result);
    }

    @Override
    public void onResults(Bundle results) {
        String[] texts = texts(results);
        if (texts.length == 0) {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        b_2 result = new b_2(texts, 0, null);
        listener.b(texts, result);
        listener.a(result);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        String[] texts = texts(partialResults);
        if (texts.length > 0) {
            listener.a(texts, new b_2(texts, 0, null));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
