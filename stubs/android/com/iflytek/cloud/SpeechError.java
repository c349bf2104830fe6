// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.SpeechError.
// Not the real SDK: no artifact is served for it. Members: the ones the app calls
// (getErrorCode, getPlainDescription); with true the description ends in "(错误码:<code>)" as the
// SDK's does, which the app cuts off.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + errorCode + ")" : description;
    }
}
