// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler).
// Not the real SDK: no artifact is served for it. What an activity implements to hear DingTalk's
// requests and responses (IDDShareApi.handleIntent calls it).
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public interface IDDAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
