// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.IDDShareApi).
// Not the real SDK: no artifact is served for it, and DingTalk is another app on a device. The
// share service the app talks to. Members: the ones the app calls.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {

    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    /** Hands a request (e.g. SendMessageToDD.Req) to DingTalk; true when it was sent. */
    boolean sendReq(BaseReq req);

    /** Passes a DingTalk response carried by an intent to the handler; true when there was one. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
