// Stand-in for Luban (top.zibin.luban.Luban), the image compressor, with its 1.0.x API:
// Luban.get(context).load(file).putGear(gear).setCompressListener(listener).launch().
// Not the real library: no artifact is served for it, and its own sizing rules are not copied.
// This one does the work plainly: it decodes the image (turned upright by its EXIF orientation),
// scales it so its longer side is at most 1280 px for THIRD_GEAR (1920 px for any other gear),
// re-encodes it as JPEG (quality 60 for THIRD_GEAR, 80 otherwise) into <cache dir>/luban, and
// reports onStart, then onSuccess(file) or onError(e), on the main thread. The work itself runs on a
// background thread. Members: the ones the app calls (get, load, putGear, THIRD_GEAR,
// setCompressListener, launch).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Luban {

    /** The strongest compression: longer side at most 1280 px, JPEG quality 60. */
    public static final int THIRD_GEAR = 3;

    private static final String CACHE_DIR = "luban";
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "luban-compress");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File file;
    private int gear = THIRD_GEAR;
    private OnCompressListener listener;

    private Luban(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the compression; the listener hears about it on the main thread. */
    public void launch() {
        final OnCompressListener l = listener;
        final File source = file;
        final int g = gear;
        onMain(() -> {
            if (l != null) {
                l.onStart();
            }
        });
        EXECUTOR.execute(() -> {
            try {
                final File result = compress(source, g);
                onMain(() -> {
                    if (l != null) {
                        l.onSuccess(result);
                    }
                });
            } catch (final Throwable e) {
                onMain(() -> {
                    if (l != null) {
                        l.onError(e);
                    }
                });
            }
        });
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private File compress(File source, int g) throws IOException {
        if (source == null) {
            throw new IllegalArgumentException("no image file given to compress");
        }
        if (!source.isFile()) {
            throw new FileNotFoundException(source.getPath());
        }
        int maxSide = g == THIRD_GEAR ? 1280 : 1920;
        int quality = g == THIRD_GEAR ? 60 : 80;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + source.getPath());
        }
        // decode at the smallest power-of-two reduction that still covers maxSide
        int sample = 1;
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        while (longSide / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = decode(source, opts);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + source.getPath());
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f, maxSide / (float) Math.max(w, h));
        Matrix matrix = new Matrix();
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        int degrees = orientationDegrees(source);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        File dir = targetDir();
        File out = new File(dir, System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                throw new IOException("JPEG encoding failed for " + source.getPath());
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File source, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(source))) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    private File targetDir() throws IOException {
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    private static int orientationDegrees(File source) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(source))) {
            ExifInterface exif = new ExifInterface(in);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
