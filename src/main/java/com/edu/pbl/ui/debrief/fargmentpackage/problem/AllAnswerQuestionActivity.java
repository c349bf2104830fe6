/*
 * Edits and submits a team's consensus answer to one homework question. The question, stored
 * answer text, attached files and advice-origin members come from the "homeWorkModel" intent
 * extra. Files are added by camera or gallery (compressed, then uploaded) or by a path returned
 * under request 14, and removed through the preview popup or a returned deletion list. mSelectList
 * is what the grid shows, fileAddList holds entries to send as "add" and fileDelList holds stored
 * entries to send as "deleteByID". Submitting sends both file lists, the answer text and the
 * selected employee IDs through HomeWorkUtil.allAnswerHomework; on success the screen returns
 * RESULT_OK and finishes.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.PhotoImgAdapter;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.http.StringCallback;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.AvatarAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.homework.homework.SelectSupporterActivity;
import com.edu.pbl.ui.homework.info.AdviceOriginInfo;
import com.edu.pbl.ui.homework.info.AllAnswerInfo;
import com.edu.pbl.ui.homework.info.HomeWorkModel;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pbl.ui.widget.PreviewFilePopwindow;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UserUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Title: AllAnswerQuestionActivity
 */
public class AllAnswerQuestionActivity extends BaseActivity implements View.OnClickListener, PreviewFilePopwindow.onDeleteClickListener, PhotoImgAdapter.OnRecyclerItemClickListener {

    /**
     * Read from the intent in initView; supplies the question, the stored answer and files, and
     * the ID sent on submit.
     */
    private HomeWorkModel homeWorkModel;
    /**
     * Team ID from the "TEAM_ID" extra, 0 when absent, forwarded to the supporter picker.
     */
    private int teamId;

    private TextView tvQuestion;
    private EditText etAnswer;
    private RecyclerView rvAnswerFile;

    /**
     * Selected advice-origin members, shared by reference with avatarAdapter; result 10002 refills
     * it in place, and submit requires at least one entry and sends their employee IDs.
     */
    private List<AdviceOriginInfo> adviceOriginList;
    private RecyclerView rvAnswerSupporter;
    private AvatarAdapter avatarAdapter;
    private LinearLayout llAnswerSupporterBg;

    private IflyView myIflyView;
    private ScrollView svView;

    private PhotoImgAdapter photoImgAdapter;
    private List<QuestionAnswerFileBean> mSelectList;//总图片集合
    /**
     * An entry here is sent as an "add" action; deleting it before submit only removes it from
     * this list, so the server never hears about it.
     */
    private List<QuestionAnswerFileBean> fileAddList;//新增图片集合
    /**
     * Entries here are sent as "deleteByID" using only their ID; seeded with the model's own
     * deletion list on load.
     */
    private List<QuestionAnswerFileBean> fileDelList;//删除图片集合

    private PreviewFilePopwindow previewPop;
    private SelectPicturePopwindow selectPicturePopwindow;
    /**
     * Set when addFileApi starts and cleared in both its error and response callbacks.
     */
    private boolean isUploading = false;

    /**
     * From the "isCopy" extra; when true every loaded file goes into fileAddList, and image cache
     * names and the preview query use "queryHomeWorkAnswerFile" instead of
     * "queryHomeworkCommonViewFile".
     */
    private boolean isCopy = false;

    //相册选择图片权限
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 102;
    private static final int OPEN_CAMERA_PERMISSION = 105;
    private PermissionHelper mPermissionHelper;
    /**
     * Storage and camera are checked together, so the picture picker opens only when both are
     * granted; the same array is passed to the helper when requesting and when handling results.
     */
    private PermissionHelper.PermissionModel[] mPermissionModels = new PermissionHelper.PermissionModel[]{
            new PermissionHelper.PermissionModel("存储空间", "android.permission.WRITE_EXTERNAL_STORAGE", "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", WRITE_EXTERNAL_STORAGE_PERMISSION),
            new PermissionHelper.PermissionModel("拍照", "android.permission.CAMERA", "我们需要您的拍照权限", OPEN_CAMERA_PERMISSION),
    };

    /**
     * The toolbar's right-hand button is btn_bar, routed to onClick, which starts submitApi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("other", "作业共识", true);
        setRightTitle("提交");
        setRightTitleColor(getResources().getColorStateList(R.color.red_text));
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        btn_bar.setOnClickListener(this);
        mPermissionHelper = new PermissionHelper(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any progress dialog still up when returning from another screen, unless an
        // upload is still running.
        if (!isUploading) {
            closeProgress();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_all_answer_question;
    }

    /***
     * 初始化控件
     */
    private void initView() {
        // Adapters are created only when the model is present, and the supporter adapter only when
        // its common view object is too; result 10002 builds the supporter adapter if it is still
        // missing.
        homeWorkModel = (HomeWorkModel) getIntent().getSerializableExtra("homeWorkModel");
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        isCopy = getIntent().getBooleanExtra("isCopy", false);

        rvAnswerFile = (RecyclerView) findViewById(R.id.rv_answer_question_file);
        tvQuestion = (TextView) findViewById(R.id.tv_answer_question);
        etAnswer = (EditText) findViewById(R.id.et_answer_result);
        rvAnswerSupporter = (RecyclerView) findViewById(R.id.rv_answer_question_supporter);
        llAnswerSupporterBg = (LinearLayout) findViewById(R.id.ll_answer_question_supporter_bg);
        llAnswerSupporterBg.setOnClickListener(this);

        //讯飞语音键盘
        myIflyView = (IflyView) findViewById(R.id.ifv_video_input);
        svView = (ScrollView) findViewById(R.id.sv_answer_question_bg);
        // IflyUtil follows layout changes of the content container and the voice view's actions,
        // with the scroll view so it can adjust scrolling around the voice input.
        IflyUtil iflyUtil = new IflyUtil(this, myIflyView, svView);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_answer_question_content_bg);
        layout.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);

        //拍照或选择相册图片
        selectPicturePopwindow = new SelectPicturePopwindow(mContext);

        mSelectList = new ArrayList<>();
        fileAddList = new ArrayList<>();
        fileDelList = new ArrayList<>();
        rvAnswerFile.setNestedScrollingEnabled(false);//解决Recyclerview使用嵌套滚动冲突问题

        if (homeWorkModel != null) {
            String question = homeWorkModel.getQuestion();
            tvQuestion.setText(question);

            AllAnswerInfo commonViewObject = homeWorkModel.getCommonViewObject();
            if (commonViewObject != null) {
                String commonView1 = commonViewObject.getCommonView();
                etAnswer.setText(DataUtils.getNullText(commonView1));

                //************************************获取答案文件集合
                List<QuestionAnswerFileBean> fileList = commonViewObject.getFileList();
                mSelectList.clear();
                // Each stored file is copied into a fresh bean, carrying type, ID, MD5 and file
                // value across explicitly.
                for (int i = 0; i < fileList.size(); i++) {
                    QuestionAnswerFileBean fileBean = new QuestionAnswerFileBean();

                    String name = fileList.get(i).getName();//文件名称或编码
                    String filePath = fileList.get(i).getFile();
                    String type = fileList.get(i).getType();
                    fileBean.setType(type);
                    fileBean.setID(fileList.get(i).getID());
                    fileBean.setMd5(fileList.get(i).getMd5());
                    fileBean.setFile(filePath);

                    //图片路径存储文件地址
                    if (DataUtils.isImage(type)) {
                        // Images get a local cache name from the query name, ID and MD5, e.g. ID 7
                        // with MD5 "ab" and isCopy false gives
                        // "ImgqueryHomeworkCommonViewFile7_ab.png" under the image directory; a
                        // null MD5 is treated as an empty segment.
                        String md5 = fileList.get(i).getMd5();
                        if (md5 == null) {
                            md5 = "";
                        }
                        name = "Img" + (isCopy ? "queryHomeWorkAnswerFile" : "queryHomeworkCommonViewFile") + fileList.get(i).getID() + "_" + md5 + ".png";
                        FilePathModel filePathModel = new FilePathModel();
                        String imagePath = filePathModel.getImagePath();
                        String path = imagePath + "/" + name;
                        fileBean.setPath(path);
                        fileBean.setName(name);
                    } else {
                        // Non-image files use their stored name as both display name and path.
                        fileBean.setName(name);
                        fileBean.setPath(name);
                    }
                    // In copy mode every loaded file is queued as new, so submitApi sends each one
                    // with action "add".
                    if (isCopy) {
                        fileAddList.add(fileBean);
                    }
                    mSelectList.add(fileBean);
                }
                //************************************获取答案文件集合完毕
                List<QuestionAnswerFileBean> data = commonViewObject.getFileDelList();
                // Deletions carried in the model are kept so they are still sent on submit.
                if (data != null && data.size() > 0) {
                    fileDelList.addAll(data);
                }

                //************************************获取意见来源集合
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvAnswerSupporter.setLayoutManager(mLayoutManager);

                adviceOriginList = commonViewObject.getAdviceOriginList();
                if (adviceOriginList == null) {
                    adviceOriginList = new ArrayList<>();
                }
                avatarAdapter = new AvatarAdapter(this, adviceOriginList);
                rvAnswerSupporter.setAdapter(avatarAdapter);
            }

            //图片列表
            photoImgAdapter = new PhotoImgAdapter(mContext, mSelectList, isCopy);
            photoImgAdapter.setOnItemClickListener(this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
            gridLayoutManager.setAutoMeasureEnabled(true);
            rvAnswerFile.setLayoutManager(gridLayoutManager);
            rvAnswerFile.setAdapter(photoImgAdapter);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions past the last file are taken as the add tile: the keyboard is hidden, then the
        // picker is shown if both permissions are held, otherwise they are requested.
        if (position < mSelectList.size()) {
            QuestionAnswerFileBean questionAnswerFileBean = mSelectList.get(position);
            start(questionAnswerFileBean);
        } else {
            showKeyboard(false);
            //判断是否授予存储权限
            if (mPermissionHelper.isRequestedPermissionGranted(mPermissionModels)) {
                selectPicturePopwindow.show(rvAnswerFile);
            } else {
                mPermissionHelper.applyPermissions(mPermissionModels);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar:  //提交
                submitApi();
                break;

            // Sends the team ID and the current selection to SelectSupporterActivity.
            case R.id.ll_answer_question_supporter_bg://意见来源
                Intent nextIntent = new Intent();
                nextIntent.putExtra("TEAM_ID", teamId);
                nextIntent.putExtra("adviceOriginList", (Serializable) adviceOriginList);
                SelectSupporterActivity.start(this, nextIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // The popup keeps the file it asked the camera to write; that file is compressed and
            // then uploaded.
            case 10://拍照
                // 生成压缩文件
                File cameraFile = selectPicturePopwindow.getCameraPictureFile();
                doCompress(cameraFile);
                break;
            case 11://相册
                // Gallery URIs starting with "content" are resolved to a file path through the
                // popup's helper; other URIs use their path directly.
                Uri mUri = intent.getData();
                String uriPath;
                if (mUri.toString().startsWith("content")) {
                    uriPath = SelectPicturePopwindow.handleImageOnKitKat(mContext, intent);
                } else {
                    uriPath = mUri.getPath();
                }
                // 生成压缩文件
                File file = new File(uriPath);
                doCompress(file);
                break;
            case 10002://意见来源
                // Only members marked selected are kept, copying avatar and employee ID; the list
                // is cleared and refilled in place so the adapter holding it stays in step.
                List<MemberBean> answers = (List<MemberBean>) intent.getSerializableExtra("answers");
                if (adviceOriginList == null) {
                    adviceOriginList = new ArrayList<>();
                }
                adviceOriginList.clear();
                if (answers != null) {
                    for (int i = 0; i < answers.size(); i++) {
                        if (answers.get(i).isSelected()) {
                            AdviceOriginInfo adviceOrigin = new AdviceOriginInfo();
                            adviceOrigin.setAvatar(answers.get(i).getUserAvatar());
                            adviceOrigin.setEmployeeID(answers.get(i).getEmployeeID());
                            adviceOriginList.add(adviceOrigin);
                        }
                    }
                }
                if (avatarAdapter == null) {
                    LinearLayoutManager supporterLayoutManager = new LinearLayoutManager(this);
                    supporterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rvAnswerSupporter.setLayoutManager(supporterLayoutManager);
                    avatarAdapter = new AvatarAdapter(this, adviceOriginList);
                    rvAnswerSupporter.setAdapter(avatarAdapter);
                }
                avatarAdapter.setAvatarList(adviceOriginList);
                avatarAdapter.notifyDataSetChanged();
                break;
            case 10003://扫描图片删除
                if (intent == null) {
                    return;
                }
                // Each returned bean is matched to mSelectList by ID when it has a nonempty ID,
                // otherwise by its file value; one bean matching several entries adds all of them.
                List<QuestionAnswerFileBean> photosDel = (List<QuestionAnswerFileBean>) intent.getSerializableExtra("photosDel");
                List<QuestionAnswerFileBean> fileDelList1 = new ArrayList<>();
                for (int i = 0; i < photosDel.size(); i++) {
                    QuestionAnswerFileBean bean = photosDel.get(i);
                    String aID = bean.getID();
                    String f = bean.getFile();
                    for (int j = 0; j < mSelectList.size(); j++) {
                        String id = mSelectList.get(j).getID();
                        if (aID != null && !aID.isEmpty()) {
                            if (aID.equals(id)) {
                                fileDelList1.add(mSelectList.get(j));
                            }
                        }else{
                            if (f.equals(mSelectList.get(j).getFile())) {
                                fileDelList1.add(mSelectList.get(j));
                            }
                        }
                    }
                }

                // Matched entries still in fileAddList are just dropped from it; the rest are
                // queued in fileDelList. contains and remove depend on the bean's equals.
                for (int i = 0; i < fileDelList1.size(); i++) {
                    QuestionAnswerFileBean bean = fileDelList1.get(i);
                    if (fileAddList.contains(bean)) {//新增集合中存在，直接删除
                        fileAddList.remove(bean);
                    }else{
                        fileDelList.add(bean);
                    }
                }
                mSelectList.removeAll(fileDelList1);
                photoImgAdapter.notifyDataSetChanged();
                break;
            // A file path returned here gets its type from DataUtils.getType and is uploaded
            // without compression.
            case 14:
                if (intent == null) {
                    return;
                }
                String filePath = intent.getStringExtra("filePath");
                String type2 = DataUtils.getType(filePath);
                addFileApi(filePath, type2);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * 获取集合中的图片集合，在预览界面左右滑动时用到
     */
    private ArrayList<QuestionAnswerFileBean> getImageList() {
        // Filters mSelectList to image entries in order, giving the preview a list to swipe
        // through.
        ArrayList<QuestionAnswerFileBean> imageList = new ArrayList<>();

        for (int i = 0; i < mSelectList.size(); i++) {
            String type = mSelectList.get(i).getType();
            if (DataUtils.isImage(type)) {
                imageList.add(mSelectList.get(i));
            }
        }
        return imageList;
    }

    /*
     * 提交
     */
    private void submitApi() {
        // Checks run in order: nonempty trimmed text, UserUtil.getChineseLength at most 1000, then
        // at least one advice origin; each failure shows a message and sends nothing.
        String answerResult = etAnswer.getText().toString().trim();

        if (TextUtils.isEmpty(answerResult)) {
            showToast(getResources().getString(R.string.toast_answer_null));
            return;
        }

        if (UserUtil.getChineseLength(answerResult) > 1000) {
            PromptUtil.tipsDialog(new DialogModel(mContext, getResources().getString(R.string.alert_reflect_content), getResources().getString(R.string.alert_reflect_submit), "好"), null);
            return;
        }

        if (adviceOriginList == null || adviceOriginList.size() <= 0) {
            showToast("请选择意见来源！");
            return;
        }

        // fileDel carries every file action: first one "add" object per fileAddList entry with
        // file, type and name, then one "deleteByID" object per fileDelList entry with only its
        // ID.
        JSONArray advice = new JSONArray();
        JSONArray fileDel = new JSONArray();
        try {

            for (int i = 0; i < fileAddList.size(); i++) {
                QuestionAnswerFileBean bean = fileAddList.get(i);
                JSONObject fileObj = new JSONObject();
                fileObj.put("action", "add");
                fileObj.put("file", bean.getFile());
                fileObj.put("type", bean.getType());
                fileObj.put("name", bean.getName());
                fileDel.put(fileObj);
            }

            for (int i = 0; i < fileDelList.size(); i++) {
                QuestionAnswerFileBean bean = fileDelList.get(i);
                JSONObject fileObj = new JSONObject();
                fileObj.put("action", "deleteByID");
                fileObj.put("ID", bean.getID());
                fileDel.put(fileObj);
            }

            // Advice origins are sent as employee IDs only.
            for (int i = 0; i < adviceOriginList.size(); i++) {
                JSONObject adviceObj = new JSONObject();
                adviceObj.put("employeeID", adviceOriginList.get(i).getEmployeeID());
                advice.put(adviceObj);
            }
        } catch (Exception e) {
        }

        // The progress dialog stays up until the callback, which closes it on every branch,
        // including after a response that fails to parse.
        showProgress();
        HomeWorkUtil.allAnswerHomework(this, homeWorkModel.getID(), answerResult, advice, fileDel, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception e) {
                try {
                    if (e != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject mJSONObject = (JSONObject) object;
                        boolean success = mJSONObject.getBoolean("success");
                        // A false success flag passes the whole response to ApiErrorTipUtils; a
                        // transport error or unreadable response shows the retry dialog instead.
                        if (success) {
                            showToast("提交成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, mJSONObject);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e1.getMessage());
                }

                closeProgress();
            }
        });
    }

    /**
     * 添加图片的接口
     *
     * @param filePath
     * @param type
     */
    private void addFileApi(final String filePath, final String type) {
        // Uploads one file; only after the server reports success is a bean built from the local
        // path, the returned "upload" value and the type, named after the last path segment (e.g.
        // "/a/b/c.png" gives "c.png"), and added to both fileAddList and mSelectList.
        showProgress(ProgressDialog.ProgressType.loading);
        isUploading = true;
        HomeWorkUtil.uploadFile(mContext, filePath, type, new StringCallback() {
            @Override
            public void inProgress(float progress) {
                // Progress is only logged; the loading dialog shows no percentage.
                LogUtils.e("uploadFile", "---" + progress);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e("uploadFile", "---失败：" + e.toString());
                // The error path clears the flag and closes the dialog without showing a message.
                isUploading = false;
                closeProgress();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    boolean success = mJSONObject.getBoolean("success");
                    if (success) {
                        LogUtils.e("uploadFile", "---成功：" + response);
                        String upload = mJSONObject.getString("upload");
                        QuestionAnswerFileBean bean = new QuestionAnswerFileBean(filePath, upload, type);
                        bean.setName(filePath.substring(filePath.lastIndexOf("/")+1));
                        bean.setAction("add");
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
                // Runs after success, a false success flag and JSON errors alike.
                isUploading = false;
                closeProgress();
            }
        });
    }


    /**
     * 点击文件列表跳转到预览
     *
     * @param questionAnswerFileBean
     */
    private void start(QuestionAnswerFileBean questionAnswerFileBean) {
        // The preview gets the same query name used for image cache names in initView and an
        // image-only list for swiping; its delete button calls back onDeleteClick.
        showKeyboard(false);
        previewPop = new PreviewFilePopwindow(mContext, isCopy ? "queryHomeWorkAnswerFile" : "queryHomeworkCommonViewFile", questionAnswerFileBean, this);
        previewPop.setList(getImageList());
        previewPop.show(rvAnswerFile);
    }

    @Override
    public void onDeleteClick(final QuestionAnswerFileBean questionAnswerFileBean) {
        // The preview closes before confirmation is asked; nothing changes unless the user
        // confirms.
        previewPop.close();

        String hint = "确认要删除该文件吗？";
        if (DataUtils.isImage(questionAnswerFileBean.getType())) {
            hint = "确认要删除该图片吗？";
        }
        PromptUtil.alertsDialog(new DialogModel(mContext, "提示", hint, "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Same bookkeeping as result 10003: entries added since load are just dropped,
                // stored ones are queued for deleteByID.
                mSelectList.remove(questionAnswerFileBean);
                if (fileAddList.contains(questionAnswerFileBean)) {//新增集合中存在，直接删除
                    fileAddList.remove(questionAnswerFileBean);
                }else{
                    fileDelList.add(questionAnswerFileBean);
                }
                photoImgAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 跟新接口需要的 图片集合
     *
     * @return
     */
    private List<QuestionAnswerFileBean> getUpdateList() {
        // Collects deletions first, then additions, writing each bean's action on the bean itself,
        // so the beans inside fileDelList and fileAddList are changed too.
        List<QuestionAnswerFileBean> data = new ArrayList<>();
        data.clear();
        for (int i = 0; i < fileDelList.size(); i++) {
            QuestionAnswerFileBean bean = fileDelList.get(i);
            bean.setAction("deleteByID");//deleteByID删除，add新增
            data.add(bean);
        }

        for (int i = 0; i < fileAddList.size(); i++) {
            QuestionAnswerFileBean bean = fileAddList.get(i);
            bean.setAction("add");//deleteByID删除，add新增
            data.add(bean);
        }

        return data;
    }

    /**
     * 图片压缩 --大图小图
     *
     * @param bigImageFile
     */
    private void doCompress(File bigImageFile) {
        // Compresses with Luban at gear setting 3, then uploads the smaller file as type "1"; a
        // compression error only shows a toast, and no upload starts.
        Luban.get(mContext)
                .load(bigImageFile)
                .putGear(3)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File smallImgFile) {
                        addFileApi(smallImgFile.getPath(), "1");
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("上传失败");
                    }
                }).launch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the helper with the same model array used when requesting.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionModels);
    }
}
