// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD).
// Not the real SDK: no artifact is served for it. A request to share a media message to DingTalk
// (Req, which the app builds) and DingTalk's answer to it (Resp, which handleIntent builds).
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {

    /** The type of share requests and answers. */
    public static final int TYPE = 1;

    private SendMessageToDD() {
    }

    public static class Req extends BaseReq {

        public DDMediaMessage mMediaMessage;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
