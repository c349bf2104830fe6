/*
 * Writes a bitmap to the shared Pictures/PBL album as a full-quality PNG, choosing one of two
 * storage routes by the running Android version. On Android 10 (Q) and later it inserts a
 * MediaStore row holding the name, MIME type and relative path, then writes through the URI that
 * the insert returns. On earlier versions it writes a real file in the public Pictures directory
 * and then broadcasts a media scan. Any exception is printed and logged instead of thrown, so the
 * method returns normally whether or not the save worked.
 */
package com.edu.pbl.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saving images for the user.
 */
public class BitmapUtils {

    /**
     * Saves the bitmap as a PNG named after name plus the time (e.g. "病例讨论课_1700000000000.png")
     * into the phone's Pictures/PBL album, where the gallery shows it.
     */
    public static void saveBitmap(String name, Bitmap bitmap, Context context) {
        // The millisecond timestamp keeps repeated saves under one name apart, e.g. name "a" at
        // 1700000000123 ms gives "a_1700000000123.png".
        String fileName = name + "_" + System.currentTimeMillis() + ".png";
        try {
            // From Q on, the image is written through MediaStore instead of a file path, and the
            // RELATIVE_PATH column places the entry under Pictures/PBL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/PBL");
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null URI means no row was created, so nothing is written and nothing is
                // logged.
                if (uri == null) {
                    return;
                }
                OutputStream out = resolver.openOutputStream(uri);
                if (out != null) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }
            } else {
                // The older route writes a real file, so the PBL folder is created first when it
                // is missing.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PBL");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // Lets the gallery pick the new file up.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("BitmapUtils", "save failed: " + e.getMessage());
        }
    }
}
