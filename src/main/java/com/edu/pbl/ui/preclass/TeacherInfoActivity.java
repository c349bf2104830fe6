/*
 * Shows one teacher's photo, name and introduction, taken from the TeacherInfoModel that
 * TeacherActivity puts in the "info" extra. Name and introduction come straight from the model;
 * only the photo goes through DownLoadImageTask.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DownLoadImageTask;

/**
 * 教师信息
 */
public class TeacherInfoActivity extends BaseActivity {

    private TeacherInfoModel teacherInfoModel;
    private ImageView avatar;
    private TextView tvName;
    private TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "教师信息", true);
        // 白色状态栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Requires the "info" extra; TeacherActivity always supplies it when a row is tapped.
        teacherInfoModel = (TeacherInfoModel) getIntent().getSerializableExtra("info");

        avatar = (ImageView) findViewById(R.id.imgTeacher);
        tvName = (TextView) findViewById(R.id.tvName);
        tvInfo = (TextView) findViewById(R.id.tvInfo);

        String md5 = teacherInfoModel.getMd5() == null ? "" : teacherInfoModel.getMd5();
        // Uses the same naming as TeacherAdapter, so the list row and this screen use one file
        // name per teacher id and md5.
        String file = "ImgqueryTeacherPhoto".concat(teacherInfoModel.getId()+"")
                .concat("_").concat(md5).concat(".png");
        DownLoadFileRequest downLoadFileRequest = new DownLoadFileRequest();
        downLoadFileRequest.setID(teacherInfoModel.getId()+"");
        downLoadFileRequest.setAction("queryTeacherPhoto");

        new DownLoadImageTask(mContext, avatar).checkLocalImg(file, downLoadFileRequest, avatar);

        tvName.setText(teacherInfoModel.getName());
        tvInfo.setText(teacherInfoModel.getIntroduction());
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_teacher_info;
    }
}
