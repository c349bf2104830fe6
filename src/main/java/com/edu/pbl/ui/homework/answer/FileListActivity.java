/*
 * Lets the user pick one office or PDF document from shared storage and returns its path to the
 * caller. onCreate checks that external storage is mounted, shows a progress indicator and starts
 * ScanFilesTask. That task queries MediaStore for matching paths off the main thread and posts
 * them back into mAllFileList. mHandler then runs keywordChanged, which copies into mFileList the
 * paths whose name contains the search box text, and refreshView binds that list to the
 * RecyclerView. Each edit of the search box repeats the filter, and tapping a row finishes with
 * RESULT_OK and the path in the "filePath" extra.
 */
package com.edu.pbl.ui.homework.answer;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.SelectFileAdapter;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends BaseActivity
{
    private RecyclerView recyclerView;
    /**
     * Filtered paths that the list shows. keywordChanged clears and refills this same object, and
     * the adapter built by refreshView holds it.
     */
    private List<String> mFileList;
    private EditText mEtSearch;
    /**
     * Every path found by the scan. It is filled once on the main thread and afterwards only read
     * by keywordChanged.
     */
    private List<String> mAllFileList;
    private SelectFileAdapter mFileAdapter;

    /**
     * Message codes for mHandler. RC_SEARCH_ALL filters the full scan result by the current keyword,
     * and RC_SEARCH_KEYWORD shows the list keywordChanged has already filtered.
     */
    private final int RC_SEARCH_ALL = 100;
    private final int RC_SEARCH_KEYWORD = 99;
    private final int INTERVAL = 300;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "选择文件",true);
        recyclerView = findViewById(R.id.activity_file_list_recycler);
        // Without mounted storage a dialog is shown and onCreate stops here, so the search box,
        // both lists and the scan are never set up.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            DialogModel dialogModel = new DialogModel(FileListActivity.this,
                    "提示", "当前存储卡不可用", "确定", "", 14,
                    R.color.warmGrey);
            PromptUtil.alertsDialog(dialogModel, null);
            return;
        }
        mEtSearch = findViewById(R.id.et_file_search_content);
        mAllFileList = new ArrayList<>();
        mFileList = new ArrayList<>();
        // mHandler closes the progress indicator after each message, so it stays up until the scan
        // result has been delivered.
        showProgress(ProgressDialog.ProgressType.loading);
        new ScanFilesTask().execute();

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Posting instead of running inline moves the filtering to the next pass of the
                // main loop. Each edit triggers one full re-filter of mAllFileList.
                mHandler.post(keywordChanged);
            }
        });
    }

    /**
     * Runs on the main thread, both from the text watcher and from RC_SEARCH_ALL. The match is a
     * case-sensitive substring test on the part of the path from the last slash on. An empty
     * keyword matches every path, so the first pass after the scan shows all files. For example,
     * keyword "plan" keeps "/docs/plan.pdf" but not "/plan/a.pdf", because only "/a.pdf" is
     * tested.
     */
    Runnable keywordChanged = new Runnable() {
        @Override
        public void run() {
            String keyword = mEtSearch.getText().toString();
            mFileList.clear();
            for(int i=0;i<mAllFileList.size();i++)
            {
                String path = mAllFileList.get(i);
                String name  = path.substring(path.lastIndexOf("/"));
                if(name ==null)
                {
                    continue;
                }
                if(name.contains(keyword))
                {
                    mFileList.add(path);
                }
            }
            // Skipped once mContext is finishing, so no list refresh is queued for a closing
            // screen.
            if (!mContext.isFinishing()) {
                mHandler.sendEmptyMessage(RC_SEARCH_KEYWORD);
            }
        }
    };

    /**
     * Scans on a background thread, then fills mAllFileList on the main thread and hands over
     * through RC_SEARCH_ALL. Each LIKE pattern matches only the end of the path, so "a.docx" is matched by
     * "%.docx" and not by "%.doc".
     */
    private class ScanFilesTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected Void doInBackground(Void... voids) {
            ContentResolver mContentResolver = getContentResolver();
            Uri fileUri = MediaStore.Files.getContentUri("external");
            LogUtils.d("fileUri", "当前使用URI---" + fileUri.toString());
            // Only the DATA column, the file path, is read. The seven LIKE clauses are joined with
            // OR and bound in order to the seven patterns, so a row is kept if its path ends in
            // any listed extension. SQLite LIKE ignores ASCII case, so ".PDF" matches too.
            Cursor mCursor = mContentResolver.query(fileUri,
                    new String[]{MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? ",
                    new String[]{"%.doc", "%.docx", "%.pptx", "%.ppt", "%.xls", "%.xlsx", "%.pdf"},
                    null);
            // A null cursor ends the task without posting, so mAllFileList stays empty and no
            // message reaches mHandler to close the progress indicator.
            if (mCursor == null) {
                return null;
            }
            // Results collect in a local list so that mAllFileList is only touched on the main
            // thread, inside the posted runnable.
            final List<String> found = new ArrayList<>();
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore
                        .Files.FileColumns.DATA));
                File itemDir = new File(path);
                // MediaStore also indexes folders, so a folder whose name ends like a document
                // extension is dropped here.
                if (itemDir.isDirectory()) {
                    continue;
                }
                found.add(path);
            }
            mCursor.close();
            if (!mContext.isFinishing()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAllFileList.addAll(found);
                        mHandler.sendEmptyMessage(RC_SEARCH_ALL);
                    }
                });
            }
            return null;
        }
    }
    /**
     * Performs the same scan as ScanFilesTask, but with "%.doc%"-style patterns that match an
     * extension anywhere in the path, so "/a/x.docs/b.txt" also passes.
     */
    private class ScanFileTask implements Runnable
    {

        @Override
        public void run() {

            ContentResolver mContentResolver = getContentResolver();
            Uri fileUri = MediaStore.Files.getContentUri("external");
            LogUtils.d("fileUri", "当前使用URI---" + fileUri.toString());
            Cursor mCursor = mContentResolver.query(fileUri,
                    new String[]{MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? or " +
                            MediaStore.Files.FileColumns.DATA + " like ? ",
                    new String[]{"%.doc%", "%.docx%", "%.pptx%", "%.ppt%", "%.xls%", "%.xlsx%", "%.pdf%"},
                    null);
            if (mCursor == null) {
                return;
            }
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore
                        .Files.FileColumns.DATA));
                File itemDir = new File(path);
                if (itemDir.isDirectory()) {
                    continue;
                }
                mAllFileList.add(path);
            }
            mCursor.close();
            if (!mContext.isFinishing()) {
                mHandler.sendEmptyMessage(RC_SEARCH_ALL);
            }
        }
    }
    /**
     * Runs on the main thread. RC_SEARCH_ALL runs the filter, which in turn sends
     * RC_SEARCH_KEYWORD, and that message redraws the list.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case RC_SEARCH_ALL:
                    // The full scan is filtered by the current keyword, which rebuilds mFileList.
                    keywordChanged.run();
                    break;
                case RC_SEARCH_KEYWORD:
                    refreshView(mFileList);
                    break;
            }
            // Runs after either code, so any list update also dismisses the scan's progress
            // indicator.
            closeProgress();
        }
    };

    /**
     * 刷新显示
     */
    private void refreshView(final List<String> fileList) {
        // An empty result shows a toast and removes the adapter set by the previous call.
        if (fileList == null || fileList.size() <= 0) {
            recyclerView.setAdapter(null);
            Toast.makeText(this,"未扫描到任何文件",Toast.LENGTH_SHORT).show();
            return;
        }
        // A new adapter is built on every refresh over the passed list, which is mFileList itself,
        // so an item position indexes that list directly.
        mFileAdapter = new SelectFileAdapter(this, fileList);
        recyclerView.setLayoutManager(new LinearLayoutManager(FileListActivity.this));
        recyclerView.setAdapter(mFileAdapter);
        mFileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent = new Intent();
                // The chosen path goes back to the caller under "filePath".
                intent.putExtra("filePath", fileList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
