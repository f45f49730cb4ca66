// Stand-in for the Baidu speech SDK's recognition listener, as the app's AsrMessageForwarder
// implements it.
package com.baidu.aip.asrwakeup3.core.recog.listener;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

public interface RecogListener {
    /** Ready: the microphone is open. */
    void onAsrReady();

    /** Sound level: volumePercent 0-100 and the raw level. */
    void onAsrVolume(int volumePercent, int volume);

    /** The user started speaking. */
    void onAsrBegin();

    /** The user stopped speaking. */
    void onAsrEnd();

    /** A long-speech session ended. */
    void onAsrLongFinish();

    /** The recogniser was released. */
    void onAsrExit();

    /** An offline model was loaded. */
    void onOfflineLoaded();

    /** An offline model was unloaded. */
    void onOfflineUnloaded();

    /** Recognition finished (after the final result or an error). */
    void onAsrFinish(RecogResult result);

    /** Texts heard so far. */
    void onAsrPartialResult(String[] results, RecogResult result);

    /** The final texts, best first. */
    void onAsrFinalResult(String[] results, RecogResult result);

    /** A semantic (NLU) result as JSON. */
    void onAsrNluResult(String nluResult);

    /** Recognition failed. */
    void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult result);

    /** Raw audio as it is recorded. */
    void onAsrAudio(byte[] data, int offset, int length);
}
