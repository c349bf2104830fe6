// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule.message.DDImageMessage).
// Not the real SDK: no artifact is served for it. An image to share: the bitmap is encoded to PNG
// bytes when the message is built, so the caller may recycle the bitmap right after (the app does).
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DDImageMessage implements DDMediaMessage.IMediaObject {

    /** PNG bytes of the image, or null when no usable bitmap was given. */
    public byte[] mImageData;

    public DDImageMessage(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                mImageData = out.toByteArray();
            }
        }
    }
}
