/*
 * Lets the user pick one office or PDF document from a storage folder and returns its path. A
 * worker thread walks every MediaStore file row and groups the rows by parent folder. It counts
 * matching documents per folder into mFolderList and takes the folder with the most matches as
 * mCurrentDir. A handler message then lists that folder's matches through refreshView and builds
 * the folder popup, and choosing a folder there relists that folder. Tapping an entry finishes
 * with RESULT_OK and the path in the "filePath" extra.
 */
package com.edu.pbl.ui.homework.answer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.SelectFileAdapter;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.FolderBean;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.widget.SelectDirPop;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectFileActivity extends BaseActivity {
    /**
     * Folder whose matching files are listed. The scan sets it to the fullest folder, and the
     * popup changes it later.
     */
    private File mCurrentDir;

    private RecyclerView recyclerView;
    private SelectDirPop mPopupWindow;
    private List<String> mFileList;
    /**
     * Highest per-folder match count during the scan, and after a popup choice the size of that
     * folder's list.
     */
    private int mMaxCount;
    private SelectFileAdapter mFileAdapter;
    private List<FolderBean> mFolderList;
    private TextView tvAll;
    private Context contexts;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_select_file;
    }
    /**
     * activity工厂方法
     * */
    public static void start(Context context,int requestCode) {
        ((BaseActivity)context).showProgress();
        // The progress indicator shown above belongs to the caller, and the caller must be a
        // BaseActivity for that cast to succeed.
        Intent intent = new Intent(context, SelectFileActivity.class);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View
                .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置颜色属性
        setToolbarTheme("white","选择文件",true);

        recyclerView = findViewById(R.id.activity_select_file_recycler);
        tvAll = findViewById(R.id.select_dir_name);
        // Without mounted storage a dialog is shown and no scan or listener is set up.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            DialogModel dialogModel = new DialogModel(SelectFileActivity.this,
                    "提示", "当前存储卡不可用", "确定", "", 14,
                    R.color.warmGrey);
            PromptUtil.alertsDialog(dialogModel, null);
            return;
        }
        if (mFolderList == null) {
            mFolderList = new ArrayList<>();
        }
        // The MediaStore scan runs on a worker thread; the handler message brings the result
        // back to the main thread.
        new Thread(new ScanFileTask()).start();
        setListener();
    }

    private void setListener() {
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow == null) return;
                mPopupWindow.showPop(view);
            }
        });

    }

    private void initPopWindow() {
        mPopupWindow = new SelectDirPop(mContext, mFolderList);
        mPopupWindow.setOnSelectDirListener(new SelectDirPop.OnSelectDirListener() {
            @Override
            public void selectDir(FolderBean folder) {
                // Relists the chosen folder with the same prefix-building loop as refreshView. The
                // new entries go into the existing adapter through setNewDatas instead of a new
                // adapter.
                mCurrentDir = new File(folder.getDir());
                List<String> filterList = getFilterList();
                mFileList = new ArrayList<>(filterList.size());
                StringBuilder builder = new StringBuilder();
                builder.append(mCurrentDir.getAbsolutePath()).append(File.separator);
                for (String s : filterList) {
                    mFileList.add(builder.append(s).toString());
                    LogUtils.e(builder.toString());
                    builder.replace(builder.length() - s.length(), builder.length(), "");
                }
                mMaxCount = mFileList.size();
                mFileAdapter.setNewDatas(mFileList);
            }
        });
    }

    private class ScanFileTask implements Runnable
    {

        @Override
        public void run() {

            ContentResolver mContentResolver = getContentResolver();
            Uri fileUri = MediaStore.Files.getContentUri("external");
            LogUtils.d("fileUri", "当前使用URI---" + fileUri.toString());
            // No projection, selection or sort order is given, so every file row in external
            // storage is read. Only the DATA path column is used.
            Cursor mCursor = mContentResolver.query(fileUri,
                    null,
                    null, null,
                    null);
            Set<String> mDirPaths = new HashSet<String>();
            // A null cursor returns without sending the message, so no list or popup is built and
            // tapping tvAll does nothing.
            if (mCursor == null) {
                return;
            }
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore
                        .Files.FileColumns.DATA));
                File parentFile = new File(path).getParentFile();
                if (parentFile == null) {
                    continue;
                }
                String dirPath = parentFile.getAbsolutePath();
                // Each folder is examined once, at the first row seen in it. Its path goes into
                // mDirPaths before the checks below, so it is not retried even if skipped.
                if (mDirPaths.contains(dirPath)) {
                    continue;
                } else {
                    mDirPaths.add(dirPath);
                    FolderBean folder = new FolderBean();
                    folder.setDir(dirPath);
                    folder.setFirstFilePath(path);
                    // list() returns null when the folder cannot be read, and such a folder is
                    // dropped.
                    if (parentFile.list() == null) continue;
                    // Counts the names directly inside the folder that pass getFilterBoolen, not
                    // the MediaStore rows.
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return getFilterBoolen(filename);
                        }
                    }).length;
                    folder.setCount(picSize);

                    // Only folders with at least one match appear in the popup.
                    if (picSize > 0) {
                        mFolderList.add(folder);
                    }
                    // mMaxCount starts at 0, so the first folder added always becomes mCurrentDir,
                    // and mCurrentDir is set exactly when mFolderList is non-empty. Ties keep the
                    // earlier folder; with counts 3 then 5, the second folder wins.
                    if (picSize > mMaxCount) {
                        mMaxCount = picSize;
                        mCurrentDir = parentFile;
                    }
                }
            }
            mCursor.close();
            // The message brings the scan result to the main thread. mHandler does not check its
            // code.
            if (!mContext.isFinishing()) mHandler.sendEmptyMessage(0X110);
        }
    }
    /**
     * Runs on the main thread. refreshView creates mFileAdapter before initPopWindow, and the
     * popup's selection callback uses that adapter.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            refreshView();
            initPopWindow();
        }


    };
    /**
     * 刷新显示
     */
    private void refreshView() {
        // A null value means no folder held a match.
        if (mCurrentDir == null) {
            Toast.makeText(this,"未扫描到任何文件",Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> filterList = getFilterList();
        mFileList = new ArrayList<>(filterList.size());
        StringBuilder builder = new StringBuilder();
        // The builder keeps the folder prefix, and each name is appended and then trimmed back
        // off. For "/sdcard/Docs" and "a.pdf" it yields "/sdcard/Docs/a.pdf" and returns to
        // "/sdcard/Docs/".
        builder.append(mCurrentDir.getAbsolutePath()).append(File.separator);
        for (String s : filterList) {
            mFileList.add(builder.append(s).toString());
            builder.replace(builder.length() - s.length(), builder.length(), "");
        }
        mFileAdapter = new SelectFileAdapter(this, mFileList);
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectFileActivity.this));
        recyclerView.setAdapter(mFileAdapter);
        mFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent = new Intent();
                // Reads the mFileList field at tap time, so after a popup choice the index refers
                // to the new folder's list.
                intent.putExtra("filePath", mFileList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * A case-sensitive suffix test without a dot, so "a.pdf" and "mypdf" pass but "a.PDF" does
     * not. The "x" forms are listed separately because "docx" does not end with "doc".
     */
    private boolean getFilterBoolen(String filename) {
        return filename.endsWith("doc") || filename.endsWith("docx")
                || filename.endsWith("pptx")|| filename.endsWith("ppt")
                || filename.endsWith("xls")|| filename.endsWith("xlsx")
                || filename.endsWith("pdf");
    }

    /**
     * Returns bare file names, not paths, of the matching entries directly inside mCurrentDir, in
     * the order File.list gives. The returned list is fixed-size.
     */
    private List<String> getFilterList() {
       return Arrays.asList(mCurrentDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return getFilterBoolen(filename);
            }
        }));

    }

}
