package com.edu.pbl.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.request.DownLoadFileRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shows a server image (author or teacher photo, answer and scenario pictures) in one ImageView,
 * cached under its file name in the user's image folder (FilePathModel.getImagePath). Unlike
 * DownloadManager.checkLocalImg, each task keeps its own target view, so rows of a list that load
 * at the same time each get their own picture.
 */
public class DownLoadImageTask {

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private Context mContext;
    private ImageView mImageView;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownLoadImageTask(Context context, ImageView imageView) {
        mContext = context;
        mImageView = imageView;
    }

    /**
     * Shows the cached file when there is one; otherwise downloads it with the request (the
     * /Download action and ID), stores it under fileName and then shows it.
     */
    public void checkLocalImg(String fileName, DownLoadFileRequest request, ImageView imageView) {
        mImageView = imageView;
        final File file = new File(new FilePathModel().getImagePath(), fileName);
        if (file.exists()) {
            GlideUtils.loadImage(mContext, file.getAbsolutePath(), mImageView);
            return;
        }
        MedicalCaseUtil.downloadImage(mContext, request, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e("DownLoadImageTask", "download failed: " + e.getMessage());
            }

            @Override
            public void onResponse(final Response response) {
                if (response == null || !response.isSuccessful()) {
                    LogUtils.e("DownLoadImageTask", "download failed: " + (response == null ? "" : response.code()));
                    return;
                }
                // The body is read off the main thread; the view is filled back on it.
                WRITER.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (save(response, file)) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    GlideUtils.loadImage(mContext, file.getAbsolutePath(), mImageView);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the body to a temporary file first, so a broken download never takes the cached
     * name.
     */
    private boolean save(Response response, File file) {
        File temp = new File(file.getPath() + ".tmp");
        FileOutputStream out = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            InputStream input = response.body().byteStream();
            out = new FileOutputStream(temp);
            byte[] buf = new byte[2048];
            int len;
            while ((len = input.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            input.close();
            return temp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(out);
            temp.delete();
            return false;
        } finally {
            response.close();
        }
    }

    private static void closeQuietly(FileOutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (Exception ignored) {
        }
    }
}
