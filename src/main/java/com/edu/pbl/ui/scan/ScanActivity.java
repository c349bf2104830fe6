/*
 * Turns a single picture into a code-reading result for the caller. A tap starts either the camera
 * or a gallery picker and waits for its result. onActivityResult then gets a Bitmap, from the
 * camera's thumbnail extra or from the decoded gallery stream. decode runs ZXing over the Bitmap's
 * pixels, and the activity replies and finishes. A cancelled pick returns early and leaves the
 * screen open so the user can try again.
 */
package com.edu.pbl.ui.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code and returns what it says. The picture comes from the device's camera app
 * ("拍照扫码") or from the gallery ("从相册选择"); both answer by Intent. The result goes back to the
 * caller as extras: result_type 1 with the decoded text in result_string, or result_type 2 (and an
 * empty result_string) when no code could be read. Leaving without a picture returns nothing.
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    /**
     * Request codes that tell onActivityResult which source answered.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "扫一扫", true);
        findViewById(R.id.tv_scan_camera).setOnClickListener(this);
        findViewById(R.id.tv_scan_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_scan_camera) {
            // With no output URI, the camera app returns only a small thumbnail, in the "data"
            // extra; that thumbnail is what onActivityResult decodes.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (v.getId() == R.id.tv_scan_album) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without setResult or finish, so the scan screen stays open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // A camera reply with no extras, or a gallery reply with no URI, leaves bitmap null and is
        // reported as RESULT_FAILED.
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            bitmap = loadBitmap(data.getData());
        }
        String text = bitmap == null ? null : decode(bitmap);
        Bundle bundle = new Bundle();
        // Once a picture has come back the reply is always RESULT_OK; a failure shows only as
        // result_type 2.
        bundle.putInt(RESULT_TYPE, text == null ? RESULT_FAILED : RESULT_SUCCESS);
        bundle.putString(RESULT_STRING, text == null ? "" : text);
        Intent result = new Intent();
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    private Bitmap loadBitmap(Uri uri) {
        // try-with-resources closes the stream. Any failure in opening or decoding yields null,
        // which counts as no code.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of the code in the picture, or null when none can be read.
     */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel; a 640x480 picture needs 307200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching the image; CHARACTER_SET decodes the payload text
        // as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // With no format hint, MultiFormatReader tries every format it supports, so other
            // barcodes also yield text.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
