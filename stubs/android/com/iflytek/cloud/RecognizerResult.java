// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.RecognizerResult.
// Not the real SDK: no artifact is served for it. It carries one result in the SDK's JSON form
// ({"sn":..,"ls":..,"ws":[{"cw":[{"w":..}]}]}). Members: the one the app calls (getResultString).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
