/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: one result
 * of a recognition, as the dictation JSON text.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
