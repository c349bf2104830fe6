// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.message.BaseReq).
// Not the real SDK: no artifact is served for it. A request to DingTalk; getType tells which kind.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {

    public abstract int getType();
}
