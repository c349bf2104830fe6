// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.DDShareApiFactory).
// Not the real SDK: no artifact is served for it. Creates the stand-in share service
// (RecordingDDShareApi): DingTalk is never installed, requests are recorded and not sent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public class DDShareApiFactory {

    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new RecordingDDShareApi(context, appId, checkSignature);
    }
}
