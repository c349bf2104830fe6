package com.edu.pbl.organization.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的工具
 */
public class Util {

    /**
     * WeChat rejects a thumbnail (WXMediaMessage.thumbData) over 32 KB.
     */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * The bitmap as bytes, e.g. for WXMediaMessage.thumbData. PNG is used when it fits in 32 KB
     * (a QR code does); otherwise JPEG, its quality lowered step by step until the bytes fit (or
     * quality 10 is reached). With needRecycle the bitmap is recycled afterwards, so the caller
     * must not draw it again. A null bitmap gives an empty array.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        if (bmp == null) {
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        int quality = 100;
        while (output.size() > MAX_THUMB_BYTES && quality > 10) {
            output.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
