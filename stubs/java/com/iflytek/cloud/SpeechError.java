/* Stand-in for the speech SDK's SpeechError. */
package com.iflytek.cloud;

/** Failure of a speech request. */
public class SpeechError {
    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mDescription;
    }
}
