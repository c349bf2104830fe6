/*
 * Lets the user write an answer to a case question, attach pictures or files, and submit it as a
 * new answer or as an update to an existing one. getBundle reads the intent extras, and
 * initAdapter pre-fills the text and attachment grid from answerBean in edit mode. Pictures from
 * the camera or album are compressed, then uploaded through addFileApi, which records each upload
 * in both mSelectList and fileAddList. Deletions from the preview popup or the edit screen's
 * result go into fileDelList, unless the entry was uploaded in this session. submitApi sends only
 * these deletions and additions, then finishes with RESULT_OK on success.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.PhotoImgAdapter;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.http.StringCallback;
import com.edu.pbl.request.AddAnswerRequest;
import com.edu.pbl.request.AnswerProblemRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.PreviewFilePopwindow;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 作答病例
 * 答案最多1000字
 */

public class AnswerProblemActivity extends BaseActivity implements View.OnClickListener, PreviewFilePopwindow.onDeleteClickListener {

    private String question;
    /**
     * Parsed from the JSON extra "answerBean" and only read when type is 1; stays null if that
     * extra is absent.
     */
    private QuestionAnswerInfo answerBean;
    /**
     * Becomes -1 when the "flag" extra is missing; any value other than 1 takes the add path in
     * onClick and in getRequestList.
     */
    private int type;//1:修改完善

    private PhotoImgAdapter photoImgAdapter;
    /**
     * Backs the adapter and holds every attachment on screen, both those loaded from answerBean
     * and those uploaded in this session.
     */
    private ArrayList<QuestionAnswerFileBean> mSelectList;//图片列表
    /**
     * Holds only entries uploaded in this session; removing one of them just drops it from here,
     * so the server is never asked to delete a file it never received.
     */
    private ArrayList<QuestionAnswerFileBean> fileAddList;//要增加的文件集合
    /**
     * Holds entries that existed before this session and were removed; they are sent with the
     * action "deleteByID".
     */
    private ArrayList<QuestionAnswerFileBean> fileDelList;//要删除的文件集合
    private SelectPicturePopwindow selectPicturePopwindow;
    private PreviewFilePopwindow previewPop;
    private String medicalClassID;
    private String medicalClassGroupID;
    private String medicalCaseScenarioQuestionID;

    private RecyclerView photoRecycler;
    private TextView tvQuestion;
    private EditText edtResult;
    private EditText edtSource;
    private ImageView ivIcon;


    private IflyView myIflyView;
    private ScrollView svView;
    private String answerId;

    /**
     * Opens with request code 10006; the caller gets RESULT_OK only after a successful submit.
     */
    public static void start(Activity context, Intent bundle) {
        Intent intent = new Intent(context, AnswerProblemActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, 10006);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_answer_homework;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar and switches the status-bar icons to dark, to
        // suit the white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "作答", true);
        setRightTitle("提交");
        setRightTitleColor(getResources().getColorStateList(R.color.red_text));
        getBundle();
        initView();
        setListener();
        initAdapter();
    }

    /**
     * True while an upload is in flight, so onResume does not close that upload's progress dialog;
     * both upload callbacks reset it.
     */
    private boolean isUploading = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any progress dialog still showing when returning from a picker or another screen,
        // unless an upload is still running.
        if (!isUploading) {
            closeProgress();
        }
    }

    /**
     * Must run before initView and initAdapter, which read question, type and answerBean.
     */
    private void getBundle() {
        question = getIntent().getStringExtra("question");
        String answer = getIntent().getStringExtra("answerBean");
        answerBean = new Gson().fromJson(answer,QuestionAnswerInfo.class);
        type = getIntent().getIntExtra("flag", -1);
        medicalClassID = getIntent().getStringExtra("medicalClassID");
        medicalClassGroupID = getIntent().getStringExtra("medicalClassGroupID");
        medicalCaseScenarioQuestionID = getIntent().getStringExtra("medicalCaseScenarioQuestionID");
        answerId = getIntent().getStringExtra("ID");
    }

    private void initView() {
        photoRecycler = (RecyclerView) findViewById(R.id.answer_rcv);
        tvQuestion = (TextView) findViewById(R.id.answer_tv_question);
        edtResult = (EditText) findViewById(R.id.answer_edt_result);
        edtSource = (EditText) findViewById(R.id.answer_edt_source);
        ivIcon = (ImageView) findViewById(R.id.answer_iv_icon);
        myIflyView = findViewById(R.id.myIflyView);
        svView = findViewById(R.id.svView);
        IflyUtil iflyUtil = new IflyUtil(this,myIflyView,svView);
        RelativeLayout rlRoot = findViewById(R.id.rlRoot);
        rlRoot.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);
        edtSource.setVisibility(View.GONE);
        ivIcon.setVisibility(View.VISIBLE);
        tvQuestion.setText(DataUtils.getNullText(question));
        selectPicturePopwindow = new SelectPicturePopwindow(mContext);
        mSelectList = new ArrayList<>();
        fileAddList = new ArrayList<>();
        fileDelList = new ArrayList<>();
        photoRecycler.setNestedScrollingEnabled(false);

        // btn_bar is the toolbar's right-hand "提交" button inherited from BaseActivity; its click
        // starts submitApi.
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
    }

    private void setListener() {
        btn_bar.setOnClickListener(this);
    }

    private void initAdapter() {
        photoImgAdapter = new PhotoImgAdapter(mContext, mSelectList,
                false);
        photoImgAdapter.setOnItemClickListener(new PhotoImgAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions inside mSelectList open a preview of that attachment; any later
                // position opens the picture picker with the keyboard hidden.
                if (position < mSelectList.size()) {
                    start(mSelectList.get(position));
                } else {
                    showKeyboard(false);
                    selectPicturePopwindow.show(photoRecycler);
                }
            }
        });
        // Attachments are laid out as a grid of five columns.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        ((GridLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setAdapter(photoImgAdapter);
        // Only edit mode pre-fills the answer text and the attachments.
        if (1 == type) {
            if (answerBean != null) {
                edtResult.setText(DataUtils.getNullText(answerBean.getAnswer()));
                List<QuestionAnswerFileBean> fileList =
                        answerBean.getMedicalCaseScenarioQuestionAnswerFile();
                mSelectList.clear();
                // Each server entry is copied into a new bean, so local path and name can be set
                // without changing answerBean's own list.
                for (int i = 0; i < fileList.size(); i++) {
                    QuestionAnswerFileBean bean = new QuestionAnswerFileBean();
                    String name = fileList.get(i).getName();//1.精神正常.mp3
                    String types = fileList.get(i).getType();
                    bean.setType(types);
                    bean.setID(fileList.get(i).getID());
                    bean.setMd5(fileList.get(i).getMd5());
                    if (DataUtils.isImage(types)) {
                        String md5 = fileList.get(i).getMd5();
                        if (md5 == null) {
                            md5 = "";
                        }
                        // Images point to a local cached file, e.g. ID 42 with md5 "ab" gives
                        // ImgqueryQuestionAnswerFile42_ab.png under the image folder; a null md5
                        // gives ImgqueryQuestionAnswerFile42_.png.
                        String fileNames = "ImgqueryQuestionAnswerFile" + fileList.get(i).getID() + "_" + md5 + ".png";
                        bean.setPath(new FilePathModel().getImagePath() + "/" + fileNames);
                        bean.setName(fileNames);
                    } else {
                        // For non-image files the server name serves as both the name and the
                        // path.
                        bean.setName(fileList.get(i).getName());//1.精神正常.mp3
                        bean.setPath(fileList.get(i).getName());
                    }
                    mSelectList.add(bean);
                }
                photoImgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_bar) {
            if (1 == type) {
                // Edit mode sends "updateQuestionAnswer"; every other type sends
                // "addQuestionAnswer".
                submitApi("updateQuestionAnswer");
            } else {
                submitApi("addQuestionAnswer");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing.
        if (RESULT_OK != resultCode) {
            return;
        }
        String path;
        switch (requestCode) {
            case 10://拍照
                // The camera picture is compressed before upload, like album pictures.
                doCompress(selectPicturePopwindow.getCameraPictureFile());
                break;
            case 11://相册
                Uri uri = data.getData();

                if (uri.toString().startsWith("content")) {
                    path = SelectPicturePopwindow.handleImageOnKitKat(mContext, data);
                } else {
                    path = uri.getPath();
                }
                doCompress(new File(path));
                break;
            case 14://添加完文件后刷新
                if (data == null) {
                    return;
                }
                // Files returned from the add-file screen are uploaded as they are, with no
                // compression, and their type comes from the path.
                path = data.getStringExtra("filePath");
                addFileApi(path, DataUtils.getType(path));
                break;
            case 10003://编辑回来
                if (data != null) {
                    // The edit screen returns the removed entries as "photosDel"; each is matched
                    // against mSelectList.
                    List<QuestionAnswerFileBean> photosDel = (List<QuestionAnswerFileBean>) data.getSerializableExtra("photosDel");
                    List<QuestionAnswerFileBean> listDel = new ArrayList<>();
                    for (int i = 0; i < photosDel.size(); i++) {
                        QuestionAnswerFileBean bean = photosDel.get(i);
                        String delId = bean.getID();
                        String delPath = bean.getFile();
                        for (int j = 0; j < mSelectList.size(); j++) {
                            QuestionAnswerFileBean b = mSelectList.get(j);
                            //没ID用的地址
                            if (delId != null && !delId.isEmpty()) {
                                if (delId.equals(b.getID())) {
                                    listDel.add(b);
                                }
                            } else {
                                if (delPath.equals(b.getFile())) {
                                    listDel.add(b);
                                }
                            }
                        }
                    }
                    //获取要提交的删除项目数据
                    for (int i = 0; i < listDel.size(); i++) {
                        QuestionAnswerFileBean var = listDel.get(i);
                        if (fileAddList.contains(var)) {
                            fileAddList.remove(var);
                        } else {
                            fileDelList.add(var);
                        }
                    }
                    // Removal happens after matching ends, so the inner loop never walks a list
                    // that is shrinking.
                    mSelectList.removeAll(listDel);
                    photoImgAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Gives the preview popup only the image entries, so it can page through pictures and skip
     * other files.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList() {
        ArrayList<QuestionAnswerFileBean> list = new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            QuestionAnswerFileBean bean = mSelectList.get(i);
            String type = bean.getType();
            if (DataUtils.isImage(type)) {
                list.add(bean);
            }
        }
        return list;
    }

    private void submitApi(String action) {
        String result = edtResult.getText().toString().trim();
        // An empty answer, after trimming, is refused with a toast and no request is sent.
        if (TextUtils.isEmpty(result)) {
            showToast(getResources().getString(R.string.toast_answer_null));
            return;
        }
        // Above 1000 by UserUtil.getChineseLength, a tips dialog is shown and nothing is sent.
        if (UserUtil.getChineseLength(result) > 1000) {
            DialogModel dialogModel = new DialogModel(mContext, getResources().getString(R.string.alert_reflect_content),
                    getResources().getString(R.string.alert_reflect_submit), "好");
            PromptUtil.tipsDialog(dialogModel, null);
            return;
        }
        AnswerProblemRequest request = new AnswerProblemRequest();
        request.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        request.setAnswer(result);
        request.setAction(action);
        request.setMedicalClassID(medicalClassID);
        request.setMedicalClassGroupID(medicalClassGroupID);
        request.setMedicalCaseScenarioQuestionID(medicalCaseScenarioQuestionID);
        // The answer ID is set only for updates; it is read from answerBean.
        if("updateQuestionAnswer".equals(action)){
            request.setID(String.valueOf(answerBean.getID()));//修改才有
        }

        List<AddAnswerRequest.UploadFileBean> list = new ArrayList<>();
        // Only the changes are sent: deletions first, then additions, never the attachments that
        // stay unchanged.
        List<QuestionAnswerFileBean> allSelectList = getUpdateList();//最终要传的集合
        //遍历allSelectList转换成request.UploadFileBean()
        list.addAll(getRequestList(allSelectList));
        request.setMedicalCaseScenarioQuestionAnswerFile(list);
        // The progress dialog is closed at the end of the callback on every path, including errors
        // and exceptions.
        showProgress(ProgressDialog.ProgressType.submitting);
        MedicalCaseUtil.answerProblem(mContext, request, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject response = (JSONObject) object;
                        // On success the result is RESULT_OK and the screen closes; otherwise the
                        // response's error is shown in a dialog.
                        if (response.getBoolean("success")) {
                            showToast("提交成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
                closeProgress();
            }
        });
    }


    /**
     * An entry is added to the lists only after the server reports success, so failed uploads
     * never show in the grid or get submitted.
     */
    private void addFileApi(final String path, final String type) {
        showProgress(ProgressDialog.ProgressType.loading);
        isUploading = true;
        HomeWorkUtil.uploadFile(mContext, path, type, new StringCallback() {
            @Override
            public void inProgress(float progress) {
                LogUtils.e("uploadFile", "---" + progress);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e("uploadFile", "---失败：" + e.toString());
                isUploading = false;
                closeProgress();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        LogUtils.e("uploadFile", "---成功：" + response);
                        // The "upload" value from the server becomes the bean's file reference,
                        // and the local path is kept for display.
                        String fileName = jsonObject.getString("upload");//服务器返回的地址
                        QuestionAnswerFileBean bean = new QuestionAnswerFileBean(path, fileName, type);
                        // The display name is the last path segment, e.g. "/sdcard/pics/a.png"
                        // gives "a.png".
                        bean.setName(path.substring(path.lastIndexOf("/") + 1));
                        fileAddList.add(bean);
                        mSelectList.add(bean);
                        photoImgAdapter.notifyDataSetChanged();
                    } else {
                        showToast("上传失败");
                        LogUtils.e("uploadFile", "---失败：" + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败");
                }
                // Reset on both the success and the parse-failure paths; onError resets it
                // separately.
                isUploading = false;
                closeProgress();
            }
        });
    }

    /**
     * Distinct from the static start: this one previews an attachment in a fresh popup, kept in
     * previewPop so onDeleteClick can close it.
     */
    private void start(QuestionAnswerFileBean path) {
        showKeyboard(false);
        previewPop = new PreviewFilePopwindow(mContext, "queryQuestionAnswerFile", path, this);
        previewPop.setList(getImageList());
        previewPop.show(photoRecycler);
    }

    @Override
    public void onDeleteClick(final QuestionAnswerFileBean bean) {
        previewPop.close();
        String type = bean.getType();
        String msg;
        if (DataUtils.isImage(type)) {
            msg = "确认要删除该图片吗？";
        } else {
            msg = "确认要删除该文件吗？";
        }
        PromptUtil.alertsDialog(new DialogModel(mContext, "提示", msg, "确认", "取消",
                        14, R.color.warmGrey),
                new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // A session upload just leaves fileAddList; an older entry is queued in
                        // fileDelList for deletion on submit.
                        mSelectList.remove(bean);
                        if (fileAddList.contains(bean)) {
                            fileAddList.remove(bean);
                        } else {
                            fileDelList.add(bean);
                        }
                        photoImgAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Sets the action directly on the shared bean objects, so those in mSelectList and the two
     * lists carry the same action.
     */
    private List<QuestionAnswerFileBean> getUpdateList() {
        List<QuestionAnswerFileBean> list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < fileDelList.size(); i++) {
            QuestionAnswerFileBean bean = fileDelList.get(i);
            bean.setAction("deleteByID");
            list.add(bean);
        }
        for (int i = 0; i < fileAddList.size(); i++) {
            QuestionAnswerFileBean bean = fileAddList.get(i);
            bean.setAction("add");
            list.add(bean);
        }
        return list;
    }

    //变换成自定义数据结构
    private List<AddAnswerRequest.UploadFileBean> getRequestList(List<QuestionAnswerFileBean> listAll) {
        List<AddAnswerRequest.UploadFileBean> beanList = new ArrayList<>();
        int listAllSize = listAll.size();
        // When Global.answerFileBean is in the list, the loop leaves out the last element.
        if (!listAll.contains(Global.answerFileBean)) {
            listAllSize = listAll.size();
        } else {
            listAllSize = listAll.size() - 1;
        }
        for (int i = 0; i < listAllSize; i++) {
            AddAnswerRequest.UploadFileBean bean = new AddAnswerRequest.UploadFileBean();
            bean.setFile(listAll.get(i).getFile());
            bean.setType(listAll.get(i).getType());
            // Edit mode passes the name, ID and action through; the add path takes the name from
            // the last segment of the local path.
            if (1 == type) {
                bean.setName(listAll.get(i).getName());
                bean.setID(listAll.get(i).getID());
                bean.setAction(listAll.get(i).getAction());

            } else {
                String name = listAll.get(i).getPath().trim();
                name = name.substring(name.lastIndexOf("/") + 1);
                bean.setName(name);
            }
            beanList.add(bean);
        }
        return beanList;
    }

    /**
     * Compresses with Luban at THIRD_GEAR, then uploads the result with type "1"; if compression
     * fails, a toast is shown and nothing is uploaded.
     */
    private void doCompress(File file) {
        Luban.get(mContext)
                .load(file)                     //传入要压缩的图片
                .putGear(Luban.THIRD_GEAR)      //设定压缩档次，默认三挡
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        addFileApi(file.getPath(), "1");
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("上传失败");
                    }
                }).launch();    //启动压缩
    }
}
