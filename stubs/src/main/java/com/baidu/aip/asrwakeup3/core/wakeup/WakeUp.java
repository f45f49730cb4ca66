// Stand-in for the Baidu speech SDK's wake-up engine, over android.speech.SpeechRecognizer.
// Baidu's wake-word model (the kws-file) cannot be read here, so any speech the recogniser makes
// out counts as the wake-up words. start(params) starts listening, stop() stops, release()
// releases. Listening goes on after each wake-up, leaving the microphone
// to the command recogniser first.
package com.baidu.aip.asrwakeup3.core.wakeup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.baidu.aip.asrwakeup3.core.Speech;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps a SpeechRecognizer listening in a loop while running is true, posting each next listen on
 * a main-thread Handler: 1.5 s after a wake-up, which reports the first text heard, or 0.5 s after
 * an empty result. No-match, speech-timeout and busy errors retry after 0.5 s. Any other error
 * clears running and reports it, and stop or release cancel pending listens.
 */
public class WakeUp implements RecognitionListener {
    private static final long AFTER_WAKEUP_MS = 1500;
    private static final long RETRY_MS = 500;
    private final Context context;
    private final WakeUpListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer recognizer;
    private Map<String, Object> params;
    private boolean running;
    private final Runnable listen = new Runnable() {
        @Override
        public void run() {
            if (running && recognizer != null) {
                recognizer.startListening(Speech.intent(params, false));
            }
        }
    };

    public WakeUp(Context context, WakeUpListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        this.params = params;
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        running = true;
        handler.removeCallbacks(listen);
        listen.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(listen);
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    public void release() {
        stop();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty() && running) {
            listener.onSuccess(texts.get(0));
            handler.postDelayed(listen, AFTER_WAKEUP_MS);
        } else {
            handler.postDelayed(listen, RETRY_MS);
        }
    }

    @Override
    public void onError(int error) {
        if (!running) {
            return;
        }
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT
                || error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
            handler.postDelayed(listen, RETRY_MS);
        } else {
            running = false;
            listener.onError(error, Speech.describe(error));
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
