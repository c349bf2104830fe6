/*
 * Demo screen with one button that starts a file download for a fixed record. Tapping the button
 * builds a DownLoadFileRequest with a set action and ID, then passes it to
 * DownloadManager.openFile together with a file name derived from that ID. At creation the thread
 * policy is relaxed to permitAll, so the main thread, where the click runs, may do disk and
 * network work without StrictMode penalties.
 */
package com.edu.pbl.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;

import com.edu.pbl.R;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DownloadManager;

public class DownLoadFileDemoActivity extends BaseActivity {
    private Button btnGetAllClass;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext,DownLoadFileDemoActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT > 9)
        {
            // The policy applies to the calling thread, which is the UI thread here, so it also
            // covers work started from the click handler.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        btnGetAllClass = findViewById(R.id.btnGetAllClass);
        btnGetAllClass.setText("点击下载");
        btnGetAllClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLoadApi();
            }
        });
    }
    /**
     * 下载接口
     */
    private void downLoadApi() {
        DownLoadFileRequest downLoadFileRequest = new DownLoadFileRequest();
        downLoadFileRequest.setAction("queryHomeWorkAnswerFile");
        downLoadFileRequest.setID("7");
        // With ID "7" the name becomes homeWorkFile_7.doc; mContext is inherited from the base
        // class, not declared here.
        DownloadManager.openFile("homeWorkFile_"+downLoadFileRequest.getID()+".doc", mContext, downLoadFileRequest);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_web_apidemo;
    }
}
