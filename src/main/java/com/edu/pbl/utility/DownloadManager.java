/*
 * Fetches images, avatars, documents, MP3s and chat voice clips into local directories, using an
 * existing local copy when one is present and otherwise requesting it through the request
 * utilities. A response is written to disk by downLoadFile on a worker thread, which posts
 * DOWNLOAD_FILE_END to the static handler. Depending on the type, the handler then opens the file,
 * loads it into the image views waiting for that path, or plays it on the stored audio button.
 * MP3s take a separate route through Mp3Handler, which dims the Player, writes the file on its own
 * thread and restores the Player afterwards. Documents, images and MP3s are checked by comparing
 * the file's MD5 hex with the segment after the last underscore in its name. Static fields (the
 * last image context, the pending image map and the audio button) link the starting calls to the
 * handler.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.config.AppContext;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayButton;
import com.edu.pbl.ui.teachguidance.scene.Player;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文件下载管理类,手动打开图片文件下载线程
 */
public class DownloadManager {

    /**
     * Message codes. The first two drive Mp3Handler's start and end steps; the static handler acts
     * only on the third, which downLoadFile posts after writing a file.
     */
    private static final int DOWNLOAD_MP3_START = 0x110;
    private static final int DOWNLOAD_MP3_END = 0x111;
    private static final int DOWNLOAD_FILE_END = 0x112;
    /**
     * Context from the most recent checkLocalImg call, which the handler passes to Glide. While it
     * is still null, the handler skips every image load.
     */
    private static Context context;
    private static ImageView mView;
    /**
     * One slot for the button waiting on a chat voice clip. openChatVoice overwrites it and
     * playback clears it, so a second call made before a download ends moves playback to the newer
     * button.
     */
    private static AudioPlayButton audioPlayButton;
    /**
     * Each image view mapped to the image path it last requested.
     */
    private static final Map<ImageView, String> pendingImages = new WeakHashMap<>();

    /**
     * 把bitmap保存到本地
     */
    public static void saveBitmapToLocal(String imageUrl, Bitmap bitmap, Context context, ImageView v) {
        // Writes the bitmap as a JPEG at quality 100 to imageUrl under the image directory,
        // creating missing parent directories first. Once saved under that name,
        // getBitmapFromLocal reports the image as present. Failures are only printed.
        try {

            String filePath = new FilePathModel().getImagePath();
            File f = new File(filePath, imageUrl);
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断本地目录下是否有该图片
     */
    public static boolean getBitmapFromLocal(String imageUrl) {

        // Returns true when the file is absent under the image directory, and also when resolving
        // the path throws, so callers read true as "download needed".
        try {
            String filePath = new FilePathModel().getImagePath();
            File file = new File(filePath, imageUrl);
            boolean b = file.exists();

            return !b;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }

    /**
     * 检查本地用户头像
     */
    public static void checkLocalAvatar(final String fileName, String doctorAccount, final Context mContext, final ImageView imageView) {
        // b is true when no cached copy exists, and only then is the avatar fetched; a fetched
        // bitmap is cached under fileName, so the next call takes the local Glide branch.
        boolean b = getBitmapFromLocal(fileName);
        if (b) {
            UserUtil.downloadAvatar(mContext, doctorAccount, new IWebAPIResponse() {
                @Override
                public void didComplete(Object response, Exception error) {
                    Bitmap bit = null;
                    // Handle response
                    if (error == null) {
                        // A response that is not a Bitmap throws ClassCastException here; it is
                        // logged and bit stays null, so the default image is shown.
                        try {
                            bit = ((Bitmap) response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                        }
                    }

                    if (bit == null) {

                        imageView.setImageResource(R.drawable.image_userdefaultheadimage);

                    } else {

                        imageView.setImageBitmap(bit);
                        DownloadManager.saveBitmapToLocal(fileName, bit, mContext, imageView);

                    }
                }
            });

        } else {

            String filePath = new FilePathModel().getImagePath();
            GlideUtils.loadCircleImage(mContext, filePath + "/" + fileName, imageView);

        }
    }

    /**
     * 检查本地图片
     */

    public static void checkLocalImg(String filename, DownLoadFileRequest request, final Context mContext, ImageView oResImageView) {
        final String picturePath = new FilePathModel().getImagePath();
        final String picpath = picturePath + "/" + filename;
        // Each view is recorded with the path it last asked for, and the handler loads a
        // completed image into every view still waiting for that path.
        mView = oResImageView;
        // The entry is recorded before the download starts, so it is there when the handler runs.
        // The map holds views weakly, so a discarded view drops out instead of being kept alive,
        // and a new request for the same view replaces its path.
        pendingImages.put(oResImageView, picpath);
        context = mContext;
        // When b is true the image is downloaded; downLoadFile writes it to picpath and, only if
        // the MD5 check passes, posts the "image" message that fills the view.
        boolean b = getBitmapFromLocal(filename);
        if (b) {
            MedicalCaseUtil.downloadImage(mContext, request, new ResponseCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    LogUtils.e("downLoadImage", "失败====" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) {
                    if (response != null && response.isSuccessful() && response.code() == 200) {
                        downLoadFile(response, picpath, "image");
                        LogUtils.e("downLoadImage", "response===" + response);
                    } else {
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            String chatpicpath = new FilePathModel().getImagePath() + "/" + filename;
            GlideUtils.loadImage(mContext, chatpicpath, oResImageView);
        }
    }

    /**
     * Built with the no-argument constructor, so messages that downLoadFile posts from its pool
     * thread are handled on the Looper of the thread that initialised this class.
     */
    public static Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // "file" opens the file, "image" loads it into each view waiting for that path, and any
            // other type is played on audioPlayButton.
            if (msg.what == DOWNLOAD_FILE_END) {
                Bundle data = msg.getData();
                String filePath = data.getString("filePath");
                String type = data.getString("type");
                if (type.equals("file")) {
                    SelectPicturePopwindow.openFile(AppContext.mApplicationContext, filePath);

                } else if (type.equals("image")) {
                    if (context != null) {
                        // Removing through the iterator avoids ConcurrentModificationException.
                        // Once a view has been served it leaves the map, so a later download of
                        // the same path only reaches it if the view registers again.
                        Iterator<Map.Entry<ImageView, String>> it = pendingImages.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<ImageView, String> entry = it.next();
                            if (filePath.equals(entry.getValue())) {
                                GlideUtils.loadImage(context, filePath, entry.getKey());
                                it.remove();
                            }
                        }
                        mView = null;
                    }
                } else {
                    // The button is cleared after playing, so each download plays once; if
                    // openChatVoice has already played a local copy and cleared the slot, the
                    // message does nothing.
                    if (audioPlayButton != null) {
                        audioPlayButton.playVideo(filePath);
                        audioPlayButton = null;
                    }
                }
            }
        }
    };

    /**
     * 文件
     * 下载到SDcard
     */
    public static void downLoadFile(final Response response, final String path, final String type) {
        // Kept in a one-element array so the anonymous Runnable can set it; it decides whether a
        // voice file is posted or deleted.
        final boolean[] result = {false};

        // Each call gets its own pool. Calling shutdown right after execute lets the single task
        // finish and then stops the pool, and the caller returns without waiting for the write.
        ExecutorService pool = Executors.newFixedThreadPool(5);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The body is read on the pool thread, and both streams are closed in finally even
                // when the copy fails.
                InputStream input = response.body().byteStream();
                FileOutputStream fop = null;
                File file = new File(path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                try {
                    fop = new FileOutputStream(file);
                    byte[] buf = new byte[2048];
                    int ch = -1;
                    while (-1 != (ch = input.read(buf))) {
                        fop.write(buf, 0, ch);
                    }
                    fop.flush();
                    result[0] = true;
                } catch (Exception e) {
                    result[0] = false;
                    e.printStackTrace();
                } finally {
                    if (fop != null) {
                        try {
                            fop.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                String fileName;
                // Voice clips get no MD5 check. A complete write posts the message; a failed one
                // deletes the partial file so checkLocalAudioIsExist will not find it later.
                if (type.equals("voice")) {
                    if (result[0] == true) {
                        Message message = new Message();
                        message.what = DOWNLOAD_FILE_END;
                        Bundle data = new Bundle();
                        data.putString("filePath", path);
                        data.putString("type", type);
                        message.setData(data);
                        handler.sendMessage(message);
                    } else {
                        file.delete();
                    }
                } else {
                    // Other types are verified by the MD5 embedded in the name. The file is checked
                    // at path itself. If verification fails, nothing is posted.
                    fileName = file.getName();
                    // 判断文件是否存在并且是否损坏，没有损坏才执行handler消息回复
                    if (file.exists() && !isBrokenLocalFile(file)) {
                        // Example: a written x_y_abc.jpg is posted only if its MD5 hex equals abc.
                        // A name with no underscore yields a null MD5 part, so that file is never
                        // posted.
                        Message message = new Message();
                        message.what = DOWNLOAD_FILE_END;
                        Bundle data = new Bundle();
                        data.putString("filePath", path);
                        data.putString("type", type);
                        message.setData(data);
                        handler.sendMessage(message);
                    }
                }
            }
        };
        pool.execute(r);
        pool.shutdown();
    }

    /**
     * Mp3文件
     * 下载到SDcard
     */
    public static void downLoadMp3(Response response, String path, Mp3Handler handler) {
        // Runs on the thread Mp3Handler starts for DOWNLOAD_MP3_START and copies the body to path
        // in 2048-byte chunks; errors are only printed.
        InputStream input = response.body().byteStream();
        FileOutputStream fop = null;
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            fop = new FileOutputStream(file);
            byte[] buf = new byte[2048];
            int ch = -1;
            while (-1 != (ch = input.read(buf))) {
                fop.write(buf, 0, ch);
            }
            fop.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String fileName = file.getName();
        // 判断文件是否存在并且是否损坏，没有损坏才执行handler消息回复
        if (checkLocalFileIsExist(fileName) && !isBrokenFile(fileName)) {
            // The check resolves fileName under the general file directory, which matches path
            // when path lies there, as it does for openMp3.
            Log.i("====downLoadMp3", "download complete! fileName:" + fileName + ", response hashcode:" + response.hashCode());
            handler.sendEmptyMessage(DOWNLOAD_MP3_END);
        } else {
            Log.i("====downLoadMp3", "download complete but the file is broken! fileName:" + fileName + ", response hashcode:" + response.hashCode());
            // Both outcomes post DOWNLOAD_MP3_END, so the Player is restored either way; only the
            // log text differs.
            handler.sendEmptyMessage(DOWNLOAD_MP3_END);
        }
    }

    /**
     * Carries one download's response, path and Player from the START message to the END message.
     * setParam must run before either is sent: START dereferences response and player, and END
     * uses filePath and player.
     */
    static class Mp3Handler extends Handler {
        private Response response;
        private String filePath;
        private Player player;
        private Thread thread;

        public void setParam(Response response, String path, Player player) {
            this.response = response;
            this.filePath = path;
            this.player = player;
        }

        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            switch (msg.what) {
                case DOWNLOAD_MP3_START:
                    player.setClickable(false);
                    player.setAlpha(0.3f);
                    player.setVisibility(true);
                    // The copy runs on a separate thread because downLoadMp3 reads the whole body
                    // synchronously and would otherwise block this handler's Looper.
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downLoadMp3(response, filePath, Mp3Handler.this);
                        }
                    });
                    thread.start();
                    break;
                case DOWNLOAD_MP3_END:
                    // Puts the Player in the same state openMp3 gives an intact local copy: path
                    // set, clickable, full alpha, setVisibility(false).
                    player.postInvalidate();
                    player.setPath(filePath);
                    player.setClickable(true);
                    player.setAlpha(1.0f);
                    player.setVisibility(false);
                    break;
            }
        }
    }


    /**
     * 判断本地目录下是否有该文件
     *
     * @param fileName 传进来的文件名(fileName:1470728063603_gRSou_047d7c78c32441fcd3d6c22f141d7480.mp3)
     */
    public static boolean checkLocalFileIsExist(String fileName) {

        // Looks in the general file directory, not the image or voice one; a failure resolving the
        // path counts as absent.
        boolean isExist;
        try {
            String filePath = new FilePathModel().getFilePath();
            File file = new File(filePath, fileName);
            isExist = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isExist ? true : false;
    }

    /**
     * 判断mp3文件是否损坏
     *
     * @param fileName 传进来的文件名(fileName:1470728063603_gRSou_047d7c78c32441fcd3d6c22f141d7480.mp3)
     */
    public static boolean isBrokenFile(String fileName) {
        // Broken means the name carries an MD5 part and the file's hash is missing or different,
        // or the name has no MD5 part at all. Example: a_b_abc.mp3 hashing to abc is intact;
        // report.pdf has no underscore, gives a null part and counts as broken; an absent
        // a_b_abc.mp3 gives a null hash and counts as broken.
        boolean isBroken;
        String fileNameMD5 = getMD5PartInFileName(fileName);
        String fileMD5 = getFileMD5(fileName);
        // 本地下载文件被损坏
        if (!"".equals(fileNameMD5) && (null == fileNameMD5 || null == fileMD5 || !fileNameMD5.equals(fileMD5))) {
            isBroken = true;
        } else {
            isBroken = false;
        }
        return isBroken;
    }

    /**
     * Applies the same rule as isBrokenFile but hashes the File where it lies, so files outside
     * the general file directory, such as downloaded images, can be checked.
     */
    private static boolean isBrokenLocalFile(File file) {
        String fileNameMD5 = getMD5PartInFileName(file.getName());
        String fileMD5 = getFileMD5(file);
        return !"".equals(fileNameMD5) && (null == fileNameMD5 || null == fileMD5 || !fileNameMD5.equals(fileMD5));
    }

    /**
     * 获取fileName中的md5(fileName:1470728063603_gRSou_047d7c78c32441fcd3d6c22f141d7480.mp3)
     * 中的md5为:047d7c78c32441fcd3d6c22f141d7480
     */
    public static String getMD5PartInFileName(String fileName) {
        String md5 = null;
        try {
            if (fileName != null && fileName.indexOf("_") != -1) {

                // Takes the text between the last underscore and the last dot, or up to the end if
                // there is no dot: x_y_abc.mp3 gives abc, x_abc gives abc, x.y gives null. When
                // the last dot comes before the last underscore, as in a.b_c, substring throws,
                // the error is logged and null is returned.
                md5 = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.indexOf(".") == -1 ? fileName.length() : fileName.lastIndexOf("."));

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("getMD5FromFileName", "失败====" + e.getMessage());
        }

        return md5;
    }

    /**
     * 获取文件的MD5
     */
    public static String getFileMD5(String fileName) {
        // Resolves fileName under the general file directory; a missing file or any exception
        // gives null, which isBrokenFile treats as a mismatch.
        try {
            String filePath = new FilePathModel().getFilePath();
            File file = new File(filePath, fileName);
            if (file.exists()) {
                return getFileMD5(file);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取单个文件的MD5值
     */
    public static String getFileMD5(File file) {
        // Directories and missing paths return null without hashing. The file is fed to MD5 in
        // 1024-byte reads, so memory use does not grow with file size; any read error returns
        // null.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // digest is non-null whenever this line runs, because a failed getInstance returns from
        // the catch. The 16-byte digest becomes 32 lowercase hex characters.
        return digest != null ? bytesToHexString(digest.digest()) : null;
    }

    /**
     * @param bytes 字节数组
     * @return md5
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns a negative byte into 0–255, so -1 becomes 255 and prints
                // ff. Values below 16 get a leading zero, so 10 prints 0a and every byte gives
                // exactly two digits. Null or empty input returns null.
                int val = ((int) bytes[i]) & 0xff;
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 自定义按钮的打开文件，下载文件用自定义线程
     */
    public static void openFile(String fileName, Context context, final DownLoadFileRequest request) {


        final String filePath = new FilePathModel().getFilePath() + "/" + fileName;
        // An intact local copy opens at once. Otherwise a broken copy is deleted first so the
        // download writes a fresh file. downLoadFile with type "file" then opens it through the
        // handler, using the application context, only after the MD5 matches.
        if (checkLocalFileIsExist(fileName) && !isBrokenFile(fileName)) {
            SelectPicturePopwindow.openFile(context, filePath);
        } else {
            if (checkLocalFileIsExist(fileName)) {
                String filename = new FilePathModel().getFilePath();
                File file = new File(filename, fileName);
                file.delete();
            }

            HomeWorkUtil.downLoadFile(context, request, new ResponseCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    LogUtils.e("downLoadFile", "失败====" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) {
                    // The HTTP status is not checked here; only the MD5 comparison decides whether
                    // the written file is opened.
                    if (response != null) {
                        LogUtils.e("downLoadFile", "response===" + response);
                        downLoadFile(response, filePath, "file");
                    }
                }
            });
        }
    }

    /**
     * 判断本地目录下是否有该文件
     *
     * @param fileName 传进来的文件名(fileName:1470728063603_gRSou_047d7c78c32441fcd3d6c22f141d7480.mp3)
     */
    public static boolean checkLocalAudioIsExist(String fileName) {

        // Looks only in the chat voice directory and checks presence, not integrity; a failure
        // resolving the path counts as absent.
        boolean isExist;
        try {
            String filePath = new FilePathModel().getChatVoicePath();
            File file = new File(filePath, fileName);
            isExist = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isExist ? true : false;
    }

    public static void openMp3(String fileName, Context context, final DownLoadFileRequest request, Player mImg2) {


        final String filePath = new FilePathModel().getFilePath() + "/" + fileName;
        // Created on the calling thread, so its START and END messages are handled on that
        // thread's Looper.
        final Mp3Handler mp3Handler = new Mp3Handler();
        // Follows the same pattern as openFile for the Player: an intact copy is made ready at
        // once; otherwise a broken copy is deleted and the Player is dimmed and unclickable until
        // Mp3Handler restores it.
        if (checkLocalFileIsExist(fileName) && !isBrokenFile(fileName)) {
            mImg2.setPath(filePath);
            mImg2.setClickable(true);
            mImg2.setAlpha(1.0f);
            mImg2.setVisibility(false);

        } else {
            if (checkLocalFileIsExist(fileName)) {
                String filename = new FilePathModel().getFilePath();
                File file = new File(filename, fileName);
                file.delete();
            }

            mImg2.setClickable(false);
            mImg2.setAlpha(0.3f);
            mImg2.setVisibility(true);
            HomeWorkUtil.downLoadFile(context, request, new ResponseCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    LogUtils.e("downLoadFile", "失败====" + e.getMessage());
                    // A failed request still sends END, with a null response that END never reads,
                    // so the Player does not stay dimmed.
                    mp3Handler.setParam(null, filePath, mImg2);
                    mp3Handler.sendEmptyMessage(DOWNLOAD_MP3_END);
                }

                @Override
                public void onResponse(Response response) {
                    if (response != null) {
                        LogUtils.e("downLoadFile", "response===" + response);
                        mp3Handler.setParam(response, filePath, mImg2);
                        mp3Handler.sendEmptyMessage(DOWNLOAD_MP3_START);
                    }
                }
            });
        }
    }

    public static void openChatVoice(String fileName, Context context, String groupId, final AudioPlayButton audioPlayButton) {
        FilePathModel filePathModel = new FilePathModel();
        // The button is stored before branching so the handler can find it when a downloaded clip
        // arrives. A local copy is played directly and the slot cleared. Otherwise the clip is
        // fetched by groupId, written to filePath, and played by downLoadFile's "voice" message.
        DownloadManager.audioPlayButton = audioPlayButton;
        final String filePath = filePathModel.getChatVoicePath() + "/" + fileName;/*store from network*/
        if (checkLocalAudioIsExist(fileName)) {
            if (DownloadManager.audioPlayButton != null) {
                DownloadManager.audioPlayButton.playVideo(filePath);/*play local*/
                DownloadManager.audioPlayButton = null;
            }
        } else {
            SocketUtil.downloadFile(groupId, context, new ResponseCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    LogUtils.e("downLoadChatVoice", "失败====" + e.getMessage());
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Response response) {
                    // Only an HTTP 200 is written; any other response shows its message in a
                    // Toast, and nothing is played.
                    if (response != null && response.isSuccessful() && response.code() == 200) {
                        LogUtils.e("downLoadChatVoice", "response===" + response);
                        downLoadFile(response, filePath, "voice");
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
