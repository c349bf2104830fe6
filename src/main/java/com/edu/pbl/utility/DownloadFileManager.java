/*
 * Opens an attachment from the app's file directory and downloads it only when no usable copy is
 * there. openFile checks the local file, deletes a copy that fails the check, and calls
 * HomeWorkUtil.downLoadFile. On a successful response, a new thread writes the body through
 * saveFile. The main-thread handler then opens the file or shows an error toast. openFile and
 * saveFile both use isBrokenFile, which hashes the file with getFileMD5 and compares the result
 * with the MD5 in the file name.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文件下载管理：打开一个附件，本地已有完好的副本就直接打开，否则先下载到文件目录再打开。
 * File names carry the file's MD5 after the last "_" (e.g. "queryHomeWorkAnswerFile42_ab12.pdf");
 * a local copy whose content does not match it counts as broken and is downloaded again. An empty
 * MD5 part skips the check.
 */
public class DownloadFileManager {

    private final Context mContext;
    /**
     * This handler is bound to the main looper, so after the background write the file is opened
     * and the toast is shown on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DownloadFileManager(Context context) {
        mContext = context;
    }

    /**
     * @param fileName 保存的文件名
     * @param request  下载参数（action、ID）
     */
    public void openFile(String fileName, DownLoadFileRequest request) {
        final File file = new File(new FilePathModel().getFilePath(), fileName);
        // An existing copy is opened only if it passes the MD5 name check. A name with no "_", or
        // with an empty MD5 part, is opened as it is.
        if (file.exists() && !isBrokenFile(file)) {
            SelectPicturePopwindow.openFile(mContext, file.getAbsolutePath());
            return;
        }
        // The broken copy is deleted so that the download writes a fresh file in its place.
        if (file.exists()) {
            file.delete();
        }
        HomeWorkUtil.downLoadFile(mContext, request, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e("downLoadFile", "失败====" + e.getMessage());
                Toast.makeText(mContext, "文件下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(final Response response) {
                // A null or non-2xx response stops here with a toast, and nothing is written.
                if (response == null || !response.isSuccessful()) {
                    Toast.makeText(mContext, "文件下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 写文件放在子线程，写完回到主线程打开
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, saveFile deletes the file it wrote, so a false result is
                        // followed only by the error toast.
                        final boolean saved = saveFile(response, file);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (saved) {
                                    SelectPicturePopwindow.openFile(mContext, file.getAbsolutePath());
                                } else {
                                    Toast.makeText(mContext, "文件下载失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Writes the body to file; a failed or broken copy is deleted and false returned.
     */
    private boolean saveFile(Response response, File file) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // try-with-resources closes both streams even when the copy throws, and it closes them
        // before the catch block deletes the partial file.
        try (InputStream input = response.body().byteStream();
             FileOutputStream output = new FileOutputStream(file)) {
            byte[] buf = new byte[2048];
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
        // The hash check runs after the streams have closed, so it reads the complete written
        // file.
        if (isBrokenFile(file)) {
            file.delete();
            return false;
        }
        return true;
    }

    private static boolean isBrokenFile(File file) {
        String name = file.getName();
        int underscore = name.lastIndexOf("_");
        // With no "_" there is no MD5 part, so the file counts as sound.
        if (underscore == -1) {
            return false;
        }
        int dot = name.lastIndexOf(".");
        // For "queryHomeWorkAnswerFile42_ab12.pdf" the MD5 part is "ab12", the text between the
        // last "_" and the last ".". When the last dot comes before the underscore, as in
        // "v1.0_ab12", the part runs to the end of the name and is again "ab12".
        String md5 = name.substring(underscore + 1, dot > underscore ? dot : name.length());
        // When the file can't be read, getFileMD5 returns null, which never equals the name's MD5,
        // so the file counts as broken.
        return !md5.isEmpty() && !md5.equalsIgnoreCase(getFileMD5(file));
    }

    private static String getFileMD5(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lower-case hex digits, which gives a 32-character digest;
                // the comparison ignores case anyway.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
