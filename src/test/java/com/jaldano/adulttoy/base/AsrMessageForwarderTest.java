/*
 * Builds a Recognizer whose listener is an AsrMessageForwarder wrapping a main-looper Handler. The
 * test starts it, triggers ready, results and error events on the shadow SpeechRecognizer, and
 * checks the messages that reach the handler. Each message is recorded as what:obj, so both the
 * code and the payload are compared, in order.
 */
package com.jaldano.adulttoy.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.baidu.aip.asrwakeup3.core.recog.Recognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Voice mode: what the recogniser hears reaches the screen's handler as command text. */
@RunWith(RobolectricTestRunner.class)
public class AsrMessageForwarderTest {
    @Test
    public void heardCommandAndFailureReachTheHandler() {
        final List<String> got = new ArrayList<>();
        // The handler is bound to the main looper, so its messages are handled only when that
        // looper is idled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what + ":" + msg.obj);
            }
        };
        Recognizer recogniser = new Recognizer(RuntimeEnvironment.getApplication(), new AsrMessageForwarder(handler));
        Map<String, Object> params = new HashMap<>();
        params.put("pid", 1536);
        recogniser.start(params);
        // Idling lets the posted start create the SpeechRecognizer before the shadow looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSpeechRecognizer speech = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The recogniser's intent asks for zh-CN speech.
        assertEquals("zh-CN", speech.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        speech.triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        // Of the two candidates given, only the first is forwarded, as the 90001 entry shows.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("快一点", "快点")));
        speech.triggerOnResults(results);
        // ERROR_NO_MATCH must turn into code 90002 with the text "no match".
        speech.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("1:wp.ready", "90001:快一点", "90002:no match"), got);
    }
}
