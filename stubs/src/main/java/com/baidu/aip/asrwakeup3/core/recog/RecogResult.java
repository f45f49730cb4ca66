// Stand-in for the Baidu speech SDK's recognition result: the texts heard, or the error that
// ended the recognition.
package com.baidu.aip.asrwakeup3.core.recog;

public class RecogResult {
    private final String[] resultsRecognition;
    private final int error;
    private final String desc;

    public RecogResult(String[] resultsRecognition, int error, String desc) {
        this.resultsRecognition = resultsRecognition;
        this.error = error;
        this.desc = desc;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public int getError() {
        return error;
    }

    public String getDesc() {
        return desc;
    }
}
