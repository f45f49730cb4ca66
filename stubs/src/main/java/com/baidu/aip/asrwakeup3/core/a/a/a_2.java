// Stand-in for the Baidu speech SDK's recognition listener (obfuscated names, as the app's
// AsrMessageForwarder implements them).
package com.baidu.aip.asrwakeup3.core.a.a;

import com.baidu.aip.asrwakeup3.core.a.b_2;

public interface a_2 {
    /** Ready: the microphone is open. */
    void a();

    /** Sound level: volumePercent 0-100 and the raw level. */
    void a(int volumePercent, int volume);

    /** The user started speaking. */
    void b();

    /** The user stopped speaking. */
    void c();

    /** A long-speech session ended. */
    void d();

    /** The recogniser was released. */
    void e();

    /** An offline model was loaded. */
    void f();

    /** An offline model was unloaded. */
    void g();

    /** Recognition finished (after the final result or an error). */
    void a(b_2 result);

    /** Texts heard so far. */
    void a(String[] results, b_2 result);

    /** The final texts, best first. */
    void b(String[] results, b_2 result);

    /** A semantic (NLU) result as JSON. */
    void a(String nluResult);

    /** Recognition failed. */
    void a(int errorCode, int subErrorCode, String descMessage, b_2 result);

    /** Raw audio as it is recorded. */
    void a(byte[] data, int offset, int length);
}
