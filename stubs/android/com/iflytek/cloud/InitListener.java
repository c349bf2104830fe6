// Stand-in for the iFlytek MSC speech SDK interface com.iflytek.cloud.InitListener, the type of
// SpeechRecognizer.createRecognizer's second parameter (the app passes null).
// Not the real SDK: no artifact is served for it.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
