// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.message.BaseResp).
// Not the real SDK: no artifact is served for it. DingTalk's answer to a request: an error code
// (0 ok, -2 cancelled, others failed), its message, and getType telling which kind of answer.
// Members: the ones the app reads (mErrCode, mErrStr, getType).
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseResp {

    public int mErrCode;
    public String mErrStr;

    public abstract int getType();
}
