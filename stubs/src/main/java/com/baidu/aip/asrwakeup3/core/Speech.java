// Part of the Baidu speech stand-in (recogniser and wake-up): the Android recognition request
// built from Baidu-style parameters, and readable texts for the recogniser's error codes.
package com.baidu.aip.asrwakeup3.core;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.Map;

/**
 * Builds a free-form speech recognition Intent whose language follows the pid parameter (Mandarin
 * for 1536, English for 1737, the recogniser's default otherwise), and turns SpeechRecognizer
 * error codes into short texts, falling back to the number.
 */
public final class Speech {
    private Speech() {
    }

    /** pid 1536 asks for Mandarin and 1737 for English, as in Baidu's model ids. */
    public static Intent intent(Map<String, Object> params, boolean partialResults) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partialResults);
        Object pid = params == null ? null : params.get("pid");
        if (pid != null && "1536".equals(pid.toString())) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        } else if (pid != null && "1737".equals(pid.toString())) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        }
        return intent;
    }

    public static String describe(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: return "network timeout";
            case SpeechRecognizer.ERROR_NETWORK: return "network error";
            case SpeechRecognizer.ERROR_AUDIO: return "audio recording error";
            case SpeechRecognizer.ERROR_SERVER: return "server error";
            case SpeechRecognizer.ERROR_CLIENT: return "client error";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: return "no speech input";
            case SpeechRecognizer.ERROR_NO_MATCH: return "no match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: return "recognizer busy";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: return "insufficient permissions";
            default: return "recognition error " + error;
        }
    }
}
