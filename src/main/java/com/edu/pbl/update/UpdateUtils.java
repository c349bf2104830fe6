/*
 * Offers an in-app upgrade: a dialog describes the new version, and when the user accepts, the APK
 * at the given URL is fetched through the system DownloadManager into the public Downloads folder,
 * checked, and handed to the package installer. A single shared instance keeps the context,
 * callback, download manager, progress dialog and both download listeners as fields.
 * showUpdateDialog must therefore run first, because it sets the context that every later step
 * reads. A content observer moves the progress bar while the download runs. The completion
 * broadcast dismisses the bar, unregisters both listeners and starts installation, and outcomes
 * are reported through UpdateCallBack.
 */
package com.edu.pbl.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.edu.pbl.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateUtils {
    /**
     * The single process-wide instance; getInstance creates it once and it is kept for the life of
     * the process.
     */
    private static UpdateUtils mInstance;
    /**
     * Set by each showUpdateDialog call and read by the download, install and signature steps, so
     * it is null until the dialog has been shown once.
     */
    private Context mContext;
    private UpdateCallBack mUpdateCallBack;
    private DownloadManager mDownloadManager;
    private DownloadReceiver downloadReceiver;
    private DownloadContentObserver mDownloadContentObserver;
    private ProgressDialog progressDialog;


    private UpdateUtils(UpdateCallBack mUpdateCallBack) {
        this.mUpdateCallBack = mUpdateCallBack;
    }

    /**
     * Only the first call builds the instance, so the callback passed on that call is the one kept
     * and callbacks passed later are ignored; synchronized so two threads cannot each create an
     * instance.
     */
    public static synchronized UpdateUtils getInstance(UpdateCallBack mUpdateCallBack) {
        if (mInstance == null) {
            mInstance = new UpdateUtils(mUpdateCallBack);
        }
        return mInstance;
    }


    /**
     * 显示升级的dialog
     */
    public void showUpdateDialog(String updateDes, final String aims, boolean forceUpdate, Context context) {
        // Stored for downLoadApk, which runs later from the confirm button and needs this same
        // context.
        this.mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Dialog);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        final AlertDialog dialog = builder.create();
        // Not cancelable, so the back key and outside touches do nothing and one of the buttons
        // must be used.
        dialog.setCancelable(false);
        dialog.show();
        // The content view is set after show and replaces the layout the builder created.
        dialog.setContentView(mView);
        Window window = dialog.getWindow();
        // The screen behind the dialog is dimmed by half (dimAmount 0.5) while the dialog itself
        // stays fully opaque (alpha 1.0).
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        TextView tvDes = (TextView) mView.findViewById(R.id.tv_update_description);
        // The description is parsed as HTML, so tags in updateDes appear as formatting rather than
        // as literal text.
        tvDes.setText(Html.fromHtml(updateDes));
        final TextView tv_update_not = mView.findViewById(R.id.tv_update_not);
        tv_update_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mUpdateCallBack.updateSkip();
            }
        });
        TextView tv_update_now = (TextView) mView.findViewById(R.id.tv_update_now);
        tv_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downLoadApk(aims);
            }
        });
        final TextView tv_update_exit = mView.findViewById(R.id.tv_update_exit);
        tv_update_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mUpdateCallBack.exitApp();
            }
        });
        // A forced update hides the skip button and shows exit instead, leaving only update or
        // leave the app; otherwise skip is offered and exit is hidden.
        if (forceUpdate) {
            tv_update_not.setVisibility(View.GONE);
            tv_update_exit.setVisibility(View.VISIBLE);
        } else {
            tv_update_not.setVisibility(View.VISIBLE);
            tv_update_exit.setVisibility(View.GONE);
        }
    }

    /**
     * 下载APK
     */
    private void downLoadApk(String strUrl) {
        // A horizontal bar that cannot be cancelled; DownloadContentObserver sets its percent and
        // DownloadReceiver dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        String str = mContext.getString(R.string.update004);
        progressDialog.setMessage(str);
        progressDialog.show();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(strUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(false);
        // The file name is the app name plus .apk; installApk rebuilds the same path, so the two
        // must stay in step.
        String fileName = mContext.getString(R.string.app_name) + ".apk";
        String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File file = new File(destPath, fileName);
        // A leftover file of that name is removed first so the new download can take this exact
        // name, which installApk expects.
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // Wi-Fi and mobile data are both allowed, while roaming was turned off above.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(mContext.getString(R.string.app_name));
        request.setDescription("正在下载中...");
        request.setVisibleInDownloadsUi(true);
        // The id returned by enqueue ties both listeners to this one download.
        long downid = mDownloadManager.enqueue(request);
        mDownloadContentObserver = new DownloadContentObserver(downid);
        // Watches the download provider's rows with notifyForDescendants true, so each progress
        // update it writes triggers onChange.
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownloadContentObserver);
        IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new DownloadReceiver(downid);
        // The completion receiver is registered on mContext and removes itself on the first
        // broadcast it gets.
        mContext.registerReceiver(downloadReceiver, completeFilter);
    }


    /***
     * 安装应用，兼容7.0
     */
    private void installApk() {
        // Rebuilds exactly the path that downLoadApk wrote to.
        String fileName = mContext.getString(R.string.app_name) + ".apk";
        String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File file = new File(destPath, fileName);
        // A file that fails the package and signature check is deleted and reported as a failure
        // instead of being installed.
        if (!isSignedAsInstalledApp(file)) {
            file.delete();
            mUpdateCallBack.updateFail();
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = mContext.getPackageName();
            uri = FileProvider.getUriForFile(mContext, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        // Success is reported once the installer activity is started, not when the install
        // finishes.
        mUpdateCallBack.updateSuccess();
    }

    /**
     * Returns true only when the archive parses, declares this app's own package name, and carries
     * the same set of signing certificates as the installed app. Sets ignore order, so installed
     * {A, B} matches archive {B, A}, while archive {A} does not match installed {A, B}. A missing
     * or empty signature array on either side, or a package name that is not found, gives false.
     */
    private boolean isSignedAsInstalledApp(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 监听下载进度的observer
     */
    class DownloadContentObserver extends ContentObserver {
        /**
         * The id from enqueue; each query filters on it so other downloads are never read.
         */
        private long mDownloadId;

        public DownloadContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * With a null handler, onChange is called directly on the thread that delivers the
         * notification instead of being posted to a looper.
         */
        public DownloadContentObserver(long downloadId) {
            super(null);
            mDownloadId = downloadId;
        }

        /**
         * 主要是监听下载进度
         */
        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            downloadQuery.setFilterById(mDownloadId);
            // Reads the current row for this download each time the observed URI changes.
            Cursor cursor = mDownloadManager.query(downloadQuery);
            if (cursor != null && cursor.moveToFirst()) {
                int columnTotale = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int columnDownloaded = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int total = cursor.getInt(columnTotale);
                float downloadTotal = cursor.getInt(columnDownloaded);
                // 更新进度
                float percent = (float) Math.floor(downloadTotal / total * 100);
                // The byte count is read as a float, so the division is floating point: 1,536,000
                // of 4,096,000 bytes gives 0.375, times 100 is 37.5, floored to 37, which the bar
                // shows as its percent.
                progressDialog.setProgress((int) percent);
            }
            // The cursor is closed on every path, including when no row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 接收到下载完毕的广播
     */
    class DownloadReceiver extends BroadcastReceiver {
        private long mDownloadId;

        public DownloadReceiver(long downloadId) {
            mDownloadId = downloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires for any download that finishes; -1 is returned when the extra is
            // absent.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // A matching id closes the progress bar and installs; any other id is reported as a
            // failure.
            if (mDownloadId == downloadId) {
                progressDialog.dismiss();
                installApk();
            } else {
                mUpdateCallBack.updateFail();
            }
            // 注销广播监听
            mContext.unregisterReceiver(downloadReceiver);
            // Both listeners are removed after the first completion broadcast, whether it matched
            // or not, so this receiver gives each download at most one outcome.
            mContext.getContentResolver().unregisterContentObserver(mDownloadContentObserver);
        }
    }

    /**
     * Results reported to the caller: updateSuccess after the installer is launched, updateSkip
     * and exitApp from the dialog buttons, and updateFail on a mismatched download id or a failed
     * signature check.
     */
    public interface UpdateCallBack {
        /**
         * 安装应用
         */
        void updateSuccess();

        /**
         * 跳过当前版本
         */
        void updateSkip();

        /**
         * 下载失败
         */
        void updateFail();

        /**
         * 退出应用
         */
        void exitApp();

        /**
         * 无SD卡
         */
        void updateNoSdCard();
    }
}
