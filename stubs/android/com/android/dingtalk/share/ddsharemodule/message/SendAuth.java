// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.message.SendAuth).
// Not the real SDK: no artifact is served for it. The login-authorization answer: type 100 with the
// authorization code. Members: the ones the app reads (Resp, Resp.code, getType).
package com.android.dingtalk.share.ddsharemodule.message;

public class SendAuth {

    private SendAuth() {
    }

    public static class Resp extends BaseResp {

        /** The type the app checks for an authorization answer. */
        public static final int TYPE = 100;

        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
