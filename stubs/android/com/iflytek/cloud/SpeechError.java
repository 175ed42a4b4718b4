/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: the error
 * that ends a recognition session.
 */
package com.iflytek.cloud;

public class SpeechError {

    private final int mErrorCode;
    private final String mErrorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }
}
