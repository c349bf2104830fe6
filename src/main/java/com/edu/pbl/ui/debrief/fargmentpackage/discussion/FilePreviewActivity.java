/*
 * Shows one shared discussion file and lets the user either download it or open it. It reads the
 * file's name, size, link and extension from the intent, then shows the name, extension, size and
 * a type icon. A download first picks a free local name, then downLoadFileApi requests the file.
 * downLoadFile writes the response body on a worker thread, and a message to the handler carries
 * the target path and a status, 1 to show where the file was saved or 2 to open it. Preview opens
 * a sound local copy if one exists and otherwise downloads it with status 2.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DownloadManager;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SocketUtil;
import com.edu.pbl.utility.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

public class FilePreviewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivFiletype;
    private TextView tvFileName;
    private TextView tvFileExt;
    private TextView tvFileSize;
    private Button btnDownLoad;
    private Button btnPreview;// 预览
    private String fileName;
    private String fileSize;
    private String fileUri;
    private String fileExt;
    /**
     * The message code that downLoadFile sends and the handler matches.
     */
    private static final int DOWNLOAD_FILE_END = 0x113;
    /**
     * The file name without its last extension, used as the toolbar title and the name label.
     */
    private String contentName;
    /**
     * Gives the download folder: downLoadFileApi builds each target path under getFilePath and
     * checks it stays there.
     */
    private FilePathModel model = new FilePathModel();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_file_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Must run before setToolbarTheme and initView, because both read contentName, which is
        // still null until getBundle sets it.
        getBundle();
        setToolbarTheme("white", contentName, true);
        initView();
    }


    private void initView() {
        ivFiletype = (ImageView) findViewById(R.id.iv_file);
        tvFileName = (TextView) findViewById(R.id.tv_file_name);
        tvFileExt = (TextView) findViewById(R.id.tv_file_ext);
        tvFileSize = (TextView) findViewById(R.id.tv_file_size);
        btnDownLoad = (Button) findViewById(R.id.btn_file_downLoad);
        btnPreview = (Button) findViewById(R.id.btn_file_preview);

        // Names that UserUtil.getChineseLength measures above 40 are cut to their first 20 chars
        // plus "...", so the label stays short.
        if (UserUtil.getChineseLength(contentName) > 40) {
            tvFileName.setText(contentName.substring(0, 20) + "...");
        } else {
            tvFileName.setText(contentName);
        }
        tvFileExt.setText("." + fileExt);
        tvFileSize.setText(fileSize);
        ivFiletype.setImageResource(DataUtils.getFileResource(fileExt));

        btnDownLoad.setOnClickListener(this);
        btnPreview.setOnClickListener(this);
        // btn_bar is not declared here; onClick answers it by finishing the activity.
        btn_bar.setOnClickListener(this);
    }

    private void getBundle() {
        fileName = getIntent().getStringExtra("fileName");
        fileSize = getIntent().getStringExtra("fileSize");
        fileUri = getIntent().getStringExtra("fileUri");
        fileExt = getIntent().getStringExtra("fileExt");
        // Using > 0 rather than >= 0 keeps a name whose only dot is its first char whole;
        // "report.final.pdf" gives "report.final", and a name with no dot stays as it is.
        if (fileName.lastIndexOf(".") > 0) {
            contentName = fileName.substring(0, fileName.lastIndexOf("."));
        } else {
            contentName = fileName;
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btn_bar) {
            finish();
        } else if (v == btnDownLoad) {
            /**
             * 下载一个文件时，先看文件夹下有无本地的同名文件
             * 若没有 则直接下载，命名为  文件名.文件类型
             * 若有 则依次编号 “文件名(1).文件类型” 最大到文件名(50).文件类型
             * 超过则直接下载，命名为 文件名_yyyyMMddHHmmss.文件类型
             */
            String CheckName = splitFileName(fileName);
            // The free name is checked as base plus "." plus fileExt; "notes.docx" with fileExt
            // "docx" downloads as "notes.docx" unless that file already exists locally.
            if (!DownloadManager.checkLocalFileIsExist(CheckName + "." + fileExt)) {
                downLoadFileApi(CheckName + "." + fileExt, 1);
            } else {
                loopSaveFile(CheckName, fileExt);
            }
        } else if (v == btnPreview) {
            openChatFile(fileUri);
        }
    }

    /**
     * Tries name(1).ext through name(50).ext and downloads under the first one not found locally.
     * If all 50 exist, the loop leaves i at 50, so the timestamp branch runs and saves as name_
     * followed by the current yyyyMMddHHmmss.
     */
    private void loopSaveFile(String name, String ext) {
        int i = 0;
        while (i < 50) {
            ++i;
            String checkName = name + "(" + i + ")." + ext;
            if (!DownloadManager.checkLocalFileIsExist(checkName)) {
                downLoadFileApi(checkName, 1);
                return;
            }
        }
        if (i >= 49) {// 编号用完  则以时间戳命名保存
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            downLoadFileApi(name + "_" + sdf.format(new Date(System.currentTimeMillis())) + "." + ext, 1);
        }
    }

    /**
     * 去掉扩展名；超过64个字时  保留前60个字输出
     */
    private String splitFileName(String fileName) {
        if (fileName.lastIndexOf(".") > 0) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        // A 70-char base becomes its first 60 chars plus "...", 63 chars in all, while a 64-char
        // base is kept whole.
        if (fileName.length() > 64) {
            return fileName.substring(0, 60) + "...";
        } else {
            return fileName;
        }
    }

    /**
     * 下載文件
     */
    private void downLoadFileApi(String fileName, int status) {
        // The request always fetches fileUri; fileName only decides where the bytes go. status 1
        // shows the downloading progress and 2 the loading one, and it travels on to the handler.
        final String filePath = model.getFilePath() + "/" + fileName;
        // A name with ".." segments could resolve outside the download folder, so the request is
        // refused with a toast and no progress is shown.
        if (!isInsideFolder(model.getFilePath(), filePath)) {
            showToast("下载失败");
            return;
        }
        if (status == 1) {
            showProgress(ProgressDialog.ProgressType.downloading);
        } else {
            showProgress(ProgressDialog.ProgressType.loading);
        }
        SocketUtil.downloadFile(fileUri, mContext, new ResponseCallback() {
            @Override
            public void onError(Call request, Exception e) {
                LogUtils.e("downLoadChatFile", "失败====" + e.getMessage());
                PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                closeProgress();
            }

            @Override
            public void onResponse(Response response) {
                // Only a successful response with code 200 is written; any other response shows
                // its message in a dialog and closes the progress.
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    LogUtils.e("downLoadChatFile", "response===" + response);
                    // Hands the response to downLoadFile, which reads its body off this callback.
                    downLoadFile(response, filePath, status);
                } else {
                    LogUtils.e("downLoadChatFile", "response失败====" + response.message());
                    PromptUtil.tipsDialog(new DialogModel(mContext, response.message(), "请重试", "好"), null);
                    closeProgress();
                }
            }
        });
    }

    /**
     * Starts a new cached pool per call to copy the body in 2048-byte chunks. isSuccess is a
     * one-element array because the anonymous Runnable can only capture effectively final locals.
     */
    private void downLoadFile(final Response response, final String filePath, final int status) {
        final boolean[] isSuccess = {false};
        ExecutorService fixedThreadPool = Executors.newCachedThreadPool();
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = response.body().byteStream();
                FileOutputStream fos = null;
                byte[] buf = new byte[2048];
                int len = 0;
                File file = new File(filePath);
                // The parent folder is made first, since FileOutputStream cannot create missing
                // directories.
                if (!file.getParentFile().exists()) {//判断父文件夹是否存在
                    file.getParentFile().mkdirs();//不存在则创建
                }
                try {
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    isSuccess[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccess[0] = false;
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The scan runs before the result is checked, so a failed file is scanned too,
                // just before it is deleted.
                scanFile(file.getPath());
                closeProgress();
                if (isSuccess[0]) {
                    // The path and status go to the handler in a Bundle, so the final step runs on
                    // the thread that owns the handler.
                    android.os.Message message = new android.os.Message();
                    message.what = DOWNLOAD_FILE_END;
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", filePath);
                    bundle.putInt("type", status);//标识打开文件或者提示下载
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    showToast("下载失败");
                    // Removing the partial file stops later existence checks in onClick and
                    // openChatFile from treating it as present.
                    file.delete();
                }
            }
        });
    }

    /**
     * Asks the media scanner to index one path. On completion it shows a toast through
     * runOnUiThread and writes a log line.
     */
    public void scanFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // The scanner calls back on its own thread; the toast is shown on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "onScanCompleted", Toast.LENGTH_LONG).show();
                    }
                });
                Log.i("ygs", "onScanCompleted");
            }
        });
    }

    /**
     * Here fileUri is used as a local name under the download folder. The file opens directly only
     * if it lies inside that folder, exists and is not broken by DownloadManager's checks;
     * otherwise it downloads under the same name with status 2, so the handler opens it once
     * written.
     */
    public void openChatFile(String fileUri) {
        String basePath = new FilePathModel().getFilePath();
        String filePath = basePath + "/" + fileUri;//本地化的路径
        if (isInsideFolder(basePath, filePath) && (DownloadManager.checkLocalFileIsExist(fileUri) && !DownloadManager.isBrokenFile(fileUri))) {
            //本地存在  直接调用打开文件
            SelectPicturePopwindow.openFile(mContext, filePath);
        } else {
            downLoadFileApi(fileUri, 2);//下载并打开文件
        }
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test, and the added separator
     * rejects siblings. Base "/a/files" with "/a/files/../x" gives "/a/x", which is false, and
     * "/a/filesX/y" is also false. A null base resolves as "", the working directory, and any
     * IOException counts as outside.
     */
    private boolean isInsideFolder(String basePath, String path) {
        try {
            String base = new File(basePath == null ? "" : basePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Created while the activity is built, so it handles messages on that thread's looper. It
     * ignores any message other than DOWNLOAD_FILE_END: status 1 toasts the saved path and 2 opens
     * the file.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == DOWNLOAD_FILE_END) {
                String filePath = msg.getData().getString("filePath");
                int status = msg.getData().getInt("type");//1下载 2 打开文件
                if (status == 1) {
                    showToast("该文件下载路径为：" + filePath);
                } else if (status == 2) {
                    SelectPicturePopwindow.openFile(mContext, filePath);
                }
            }
        }
    };
}
