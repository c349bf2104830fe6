// Stand-in for the app's local ZXing module (com.zxing.lib.activity.CodeUtils).
// Not the real module: it was not part of the sources. It makes QR code bitmaps with the served
// com.google.zxing:core encoder. Members: the one the app calls (createImage).
package com.zxing.lib.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class CodeUtils {

    private CodeUtils() {
    }

    /**
     * A w x h QR code of text, black modules on white. With a logo, the logo is drawn over the
     * middle fifth of the code and the code uses the highest error correction so it still scans.
     * Returns null when the text cannot be encoded (null or empty text, sizes not positive, or
     * too much text for a QR code).
     */
    public static Bitmap createImage(String text, int w, int h, Bitmap logo) {
        if (text == null || text.isEmpty() || w <= 0 || h <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION,
                logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int mw = matrix.getWidth();
        int mh = matrix.getHeight();
        int[] pixels = new int[mw * mh];
        for (int y = 0; y < mh; y++) {
            int row = y * mw;
            for (int x = 0; x < mw; x++) {
                pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(mw, mh, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, mw, 0, 0, mw, mh);
        if (logo != null && !logo.isRecycled() && logo.getWidth() > 0 && logo.getHeight() > 0) {
            drawLogo(bitmap, logo);
        }
        return bitmap;
    }

    private static void drawLogo(Bitmap qr, Bitmap logo) {
        float box = Math.min(qr.getWidth(), qr.getHeight()) / 5f;
        float scale = box / Math.max(logo.getWidth(), logo.getHeight());
        float lw = logo.getWidth() * scale;
        float lh = logo.getHeight() * scale;
        float left = (qr.getWidth() - lw) / 2f;
        float top = (qr.getHeight() - lh) / 2f;
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()),
                new RectF(left, top, left + lw, top + lh), null);
    }
}
