// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage).
// Not the real SDK: no artifact is served for it. The message a share request carries; its content
// is the media object (e.g. a DDImageMessage). Members: the one the app sets (mMediaObject).
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {

    /** Content a DDMediaMessage can carry. */
    public interface IMediaObject {
    }

    public IMediaObject mMediaObject;
}
