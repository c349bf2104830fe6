/*
 * Lets a user write or edit an answer to a question, attach images and other files, and submit it
 * to the server. onCreate binds the views, then reads the intent extras (question, IDs, mode
 * flags), and last builds the attachment grid, which in edit mode is filled from the question's
 * first existing answer. Attachments reach the grid from the camera or gallery (compressed, then
 * uploaded) or from a file path returned by another screen, and leave it through the preview popup
 * or a deletion result. fileAddList and fileDelList record what changed since opening, and
 * submitting turns them into delete and add entries in a single request.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem;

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
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.MultipleGroupView;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AnswerQuestionActivity extends BaseActivity implements View.OnClickListener, PreviewFilePopwindow.onDeleteClickListener {
    private RelativeLayout rlKeywordBg;
    private EditText etQuestion;
    private EditText etAnswer;
    private EditText etSource;
    private RecyclerView rvPhotoImg;
    private MultipleGroupView mgvKeyword;
    private TextView tvNoKeyword;
    private TextView tvQuestionType;
    private PhotoImgAdapter photoImgAdapter;
    private PreviewFilePopwindow previewPop;
    private SelectPicturePopwindow selectPicturePopwindow;
    /**
     * Every attachment shown in the grid, in display order. The adapter is built with this list,
     * and each change made here is followed by notifyDataSetChanged.
     */
    private ArrayList<QuestionAnswerFileBean> mSelectList;
    /**
     * Only files uploaded during this session go here. Removing one of them just takes it out of
     * this list instead of recording a delete.
     */
    private ArrayList<QuestionAnswerFileBean> fileAddList;    //存储新添加的文件
    /**
     * A file lands here only when it was not in fileAddList, so a file uploaded and removed again
     * in the same session is never sent as a delete.
     */
    private ArrayList<QuestionAnswerFileBean> fileDelList;    //存储删除的文件
    private IflyView ifvVideoInput;
    private ScrollView svContentScroll;

    /**
     * Read from the intent with a default of 0, then sent as strings in the submit request and
     * passed on to the keyword chooser.
     */
    private int medicalClassID, medicalClassGroupID, medicalCaseScenarioID;
    private QuestionInfo questionInfo;
    /**
     * First entry of the question's answer list, or null when there is none; the update action
     * reads its ID, and edit mode preloads its text and files.
     */
    private QuestionAnswerInfo questionAnswerInfo;

    private ImageView ivIcon;
    /**
     * Chooses the submit action: updateQuestionAnswer when true, addQuestionAnswer otherwise. It
     * also decides which fields getRequestList sends.
     */
    private boolean isEditAnswer;
    private boolean isCaseQuestion;
    /**
     * Together with isCaseQuestion, controls whether the keyword area is shown and whether the
     * question text can be edited.
     */
    private boolean isBasicModel;
    /**
     * Request code for the keyword chooser; its result replaces the question's keyword list.
     */
    private final int REQUEST_KEYWORD_CHOOSE_CODE = 10089;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局延伸到状态栏，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // White toolbar theme with a right-hand submit title shown in red.
        setToolbarTheme("white", "作答", true);
        setRightTitle("提交");
        setRightTitleColor(getResources().getColorStateList(R.color.red_text));
        // Order matters: views and lists must exist before initIntentData fills them, and
        // initAdapter needs isEditAnswer and questionAnswerInfo, which initIntentData sets.
        initView();
        initIntentData();
        initAdapter();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_answer_question;
    }

    /**
     * True from the start of an upload until its callback runs, so onResume does not close the
     * upload's progress dialog early.
     */
    private boolean isUploading = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any progress dialog still showing when the screen comes back,
        // unless an upload is still running.
        if (!isUploading) {
            closeProgress();
        }
    }

    private void initIntentData() {
        questionInfo = (QuestionInfo) getIntent().getSerializableExtra("question");
        medicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        medicalClassGroupID = getIntent().getIntExtra("medicalClassGroupID", 0);
        medicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        isCaseQuestion = getIntent().getBooleanExtra("isCaseQuestion", false);
        isEditAnswer = getIntent().getBooleanExtra("isEditAnswer", false);
        isBasicModel = getIntent().getBooleanExtra("isBasicModel", false);
        // Without a question extra, the question text, type label and keyword chips keep their
        // layout defaults.
        if (questionInfo != null) {
            String question = questionInfo.getQuestion();
            List<QuestionAnswerInfo> questionAnswer = questionInfo.getQuestionAnswer();
            if (questionAnswer != null && questionAnswer.size() > 0) {
                // Only the first answer is used; any others are ignored.
                questionAnswerInfo = questionAnswer.get(0);
            }
            etQuestion.setText(question);

            String questionType = questionInfo.getQuestionType();
            tvQuestionType.setVisibility(View.VISIBLE);
            // Only the types "case" and "teacher" get a label and coloured background. Any other
            // value, including null, hides the label.
            if ("case".equals(questionType)) {
                tvQuestionType.setText("病例");
                tvQuestionType.setBackgroundResource(R.drawable.blue_question_bg);
            } else if ("teacher".equals(questionType)) {
                tvQuestionType.setText("教师");
                tvQuestionType.setBackgroundResource(R.drawable.orange_question_bg);
            } else {
                tvQuestionType.setVisibility(View.GONE);
            }
            setKeywordView(questionInfo.getKeywordList());
        }

        // The keyword picker area is shown only for a case question in basic model.
        if (isBasicModel && isCaseQuestion) {
            rlKeywordBg.setVisibility(View.VISIBLE);
        } else {
            rlKeywordBg.setVisibility(View.GONE);
        }

        // The question text can be edited only in basic model for a non-case question. In every
        // other combination it is read-only.
        if (isBasicModel && !isCaseQuestion) {
            etQuestion.setEnabled(true);
        } else {
            etQuestion.setEnabled(false);
        }
    }

    private void initView() {
        rvPhotoImg = findViewById(R.id.rv_answer_question_file);
        etQuestion = findViewById(R.id.et_answer_question);
        etAnswer = findViewById(R.id.et_answer_result);
        etSource = findViewById(R.id.et_answer_source);
        ivIcon = findViewById(R.id.iv_answer_icon);
        tvQuestionType = findViewById(R.id.tv_question_type);

        rlKeywordBg = findViewById(R.id.rl_keyword_choose_bg);
        rlKeywordBg.setOnClickListener(this);
        mgvKeyword = findViewById(R.id.mgv_question_keyword);
        tvNoKeyword = findViewById(R.id.tv_question_no_keyword_tip);

        ifvVideoInput = findViewById(R.id.ifv_video_input);
        svContentScroll = findViewById(R.id.sv_answer_question_bg);

        // One IflyUtil is registered both as the layout-change listener of the content area and as
        // the action listener of ifvVideoInput, and it also holds the scroll view, so both kinds
        // of event reach the same object.
        IflyUtil ifvUtil = new IflyUtil(AnswerQuestionActivity.this, ifvVideoInput, svContentScroll);
        RelativeLayout rlContentBg = findViewById(R.id.rl_answer_question_content_bg);
        rlContentBg.addOnLayoutChangeListener(ifvUtil);

        ifvVideoInput.setOnIflyActionListener(ifvUtil);

        // The source field is hidden on this screen, and the icon is shown.
        etSource.setVisibility(View.GONE);
        ivIcon.setVisibility(View.VISIBLE);
        selectPicturePopwindow = new SelectPicturePopwindow(mContext);
        mSelectList = new ArrayList<>();
        fileAddList = new ArrayList<>();
        fileDelList = new ArrayList<>();
        rvPhotoImg.setNestedScrollingEnabled(false);
        // btn_bar, inherited from BaseActivity, gets this activity as its listener, so a tap
        // reaches submitClickListener through onClick.
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        btn_bar.setOnClickListener(this);
    }

    private void initAdapter() {
        photoImgAdapter = new PhotoImgAdapter(mContext, mSelectList, false);
        photoImgAdapter.setOnItemClickListener(new PhotoImgAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions inside mSelectList open a preview of that file. Any later position is
                // treated as the add slot and opens the picture picker, after the keyboard is
                // hidden.
                if (position < mSelectList.size()) {
                    QuestionAnswerFileBean file = mSelectList.get(position);
                    start(file);
                } else {
                    showKeyboard(false);
                    selectPicturePopwindow.show(rvPhotoImg);
                }
            }
        });
        // Five attachments per row, with nested scrolling off so the grid sizes itself inside the
        // outer ScrollView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        gridLayoutManager.setAutoMeasureEnabled(true);
        rvPhotoImg.setLayoutManager(gridLayoutManager);
        rvPhotoImg.setAdapter(photoImgAdapter);

        // Edit mode rebuilds the grid from the saved answer's files. These entries are not put in
        // fileAddList, so removing one later records a delete.
        if (isEditAnswer && questionAnswerInfo != null) {
            etAnswer.setText(DataUtils.getNullText(questionAnswerInfo.getAnswer()));
            List<QuestionAnswerFileBean> files = questionAnswerInfo.getMedicalCaseScenarioQuestionAnswerFile();
            mSelectList.clear();

            // Each file is copied into a new bean with its type, ID and md5. For an image with ID
            // 7 and md5 "ab", the name becomes "ImgqueryQuestionAnswerFile7_ab.png" inside the
            // image directory from FilePathModel; a null md5 gives
            // "ImgqueryQuestionAnswerFile7_.png". Other files use their stored name as both name
            // and path.
            for (int i = 0; i < files.size(); i++) {
                QuestionAnswerFileBean file = new QuestionAnswerFileBean();
                String fileName = files.get(i).getName();
                String type = files.get(i).getType();
                file.setType(type);
                file.setID(files.get(i).getID());
                file.setMd5(files.get(i).getMd5());
                if (DataUtils.isImage(type)) {
                    String md5 = files.get(i).getMd5() == null ? "" : files.get(i).getMd5();
                    String imageName = "ImgqueryQuestionAnswerFile" + files.get(i).getID() + "_" + md5 + ".png";
                    FilePathModel pathModel = new FilePathModel();
                    String file_path_img = pathModel.getImagePath();
                    file.setPath(file_path_img + "/" + imageName);
                    file.setName(imageName);
                } else {
                    file.setName(files.get(i).getName());
                    file.setPath(files.get(i).getName());
                }
                mSelectList.add(file);
            }
            photoImgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the keyword area and the toolbar's right button are routed here; any other view id
        // falls through and does nothing.
        switch (view.getId()) {
            case R.id.rl_keyword_choose_bg:
                chooseKeywordClickListener();
                break;
            case R.id.btn_bar:
                submitClickListener();
                break;
        }
    }

    private void submitClickListener() {
        if (isEditAnswer) {
            submitApi("updateQuestionAnswer");
        } else {
            submitApi("addQuestionAnswer");
        }
    }

    private void chooseKeywordClickListener() {
        // The current keywords go to the chooser, which returns the complete new list under the
        // same extra name.
        List<KeywordInfo> selectedList = questionInfo.getKeywordList();
        Intent intent = new Intent(AnswerQuestionActivity.this, KeywordChooseActivity.class);
        intent.putExtra("medicalClassID", medicalClassID);
        intent.putExtra("medicalClassGroupID", medicalClassGroupID);
        intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
        intent.putExtra("keywordList", (Serializable) selectedList);
        startActivityForResult(intent, REQUEST_KEYWORD_CHOOSE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Any other result, including a cancel, returns before data is
        // read.
        if (-1 != resultCode) {
            return;
        }
        switch (requestCode) {
            case 10:     // 拍照
                // The camera photo is compressed first, and only the compressed file is uploaded.
                doCompress(selectPicturePopwindow.getCameraPictureFile());
                break;
            case 11:     //从相册选择
                Uri uri = data.getData();
                String path = uri.toString();
                // A content URI is resolved to a file path through the picker helper; other URIs
                // use their path directly.
                if (path.startsWith("content")) {
                    path = SelectPicturePopwindow.handleImageOnKitKat(mContext, data);
                } else {
                    path = uri.getPath();
                }
                doCompress(new File(path));
                break;
            case 14:
                if (null == data) {
                    return;
                }
                // The returned path is uploaded as it is, with no compression, and its type comes
                // from DataUtils.getType.
                String videoPath = data.getStringExtra("filePath");
                String format = DataUtils.getType(videoPath);
                addFileApi(videoPath, format);
                break;
            case REQUEST_KEYWORD_CHOOSE_CODE:
                // The returned list replaces the question's keywords. A QuestionInfo is created if
                // none came with the intent, so submitApi can read the keywords.
                List<KeywordInfo> keywordInfoList = (List<KeywordInfo>) data.getSerializableExtra("keywordList");
                if (questionInfo == null) {
                    questionInfo = new QuestionInfo();
                }
                questionInfo.setKeywordList(keywordInfoList);
                setKeywordView(keywordInfoList);
                break;
            case 10003:
                if (null != data) {
                    // photosDel lists the files removed on the other screen. Matching beans are
                    // collected first and removed afterwards, so mSelectList is not changed while
                    // it is being looped over.
                    List<QuestionAnswerFileBean> photosDel = (List<QuestionAnswerFileBean>) data.getSerializableExtra("photosDel");
                    List<QuestionAnswerFileBean> delList = new ArrayList<>();
                    //先获取需要删除的对象，在用removeAll（）删除
                    for (int i = 0; i < photosDel.size(); i++) {
                        QuestionAnswerFileBean fileBean = photosDel.get(i);
                        String id = fileBean.getID();
                        String filePath = fileBean.getFile();
                        for (int j = 0; j < mSelectList.size(); j++) {
                            QuestionAnswerFileBean selectFile = mSelectList.get(j);
                            // A bean with a non-empty ID is matched by ID; one without an ID is
                            // matched by its file value. Every matching grid entry is collected,
                            // including duplicates.
                            if (id != null && !id.isEmpty()) {
                                if (id.equals(selectFile.getID())) {
                                    delList.add(selectFile);
                                }
                            } else {
                                if (filePath.equals(selectFile.getFile())) {
                                    delList.add(selectFile);
                                }
                            }
                        }
                    }

                    // Same bookkeeping as onDeleteClick: an entry added this session is only
                    // dropped from fileAddList, and any other entry is queued in fileDelList.
                    for (int i = 0; i < delList.size(); i++) {
                        QuestionAnswerFileBean fileBean = delList.get(i);
                        if (fileAddList.contains(fileBean)) {
                            fileAddList.remove(fileBean);
                        } else {
                            fileDelList.add(fileBean);
                        }
                    }
                    mSelectList.removeAll(delList);
                    photoImgAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Shows each keyword's text as a chip, or the no-keyword tip when the list is null or empty.
     */
    private void setKeywordView(List<KeywordInfo> keywordList) {
        List<String> keyword = new ArrayList<>();
        if (keywordList != null && keywordList.size() > 0) {
            for (int i = 0; i < keywordList.size(); i++) {
                keyword.add(keywordList.get(i).getKeyword());
            }
            mgvKeyword.setTextViews(keyword);
            mgvKeyword.setVisibility(View.VISIBLE);
            tvNoKeyword.setVisibility(View.GONE);
        } else {
            mgvKeyword.setVisibility(View.GONE);
            tvNoKeyword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Keeps only the entries whose type DataUtils.isImage accepts, in grid order; the preview
     * popup pages through this list.
     */
    private ArrayList<QuestionAnswerFileBean> getImageList() {
        ArrayList<QuestionAnswerFileBean> mList = new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            if (DataUtils.isImage(mSelectList.get(i).getType())) {
                mList.add(mSelectList.get(i));
            }
        }
        return mList;
    }

    /**
     * Checks run in order, and the first failure stops the submit: non-empty question, non-empty
     * answer, then the answer's length.
     */
    private void submitApi(String action) {
        String question = etQuestion.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            showToast(getResources().getString(R.string.toast_problem_content_null));
            return;
        }

        String answer = etAnswer.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            showToast(getResources().getString(R.string.toast_answer_null));
            return;
        }

        // Answers whose UserUtil.getChineseLength is over 1000 are refused with a dialog, and
        // nothing is sent.
        if (UserUtil.getChineseLength(answer) > 1000) {
            String hintStr = getResources().getString(R.string.alert_reflect_content);
            PromptUtil.tipsDialog(new DialogModel(mContext, hintStr,
                    getResources().getString(R.string.alert_reflect_submit), "好"), null);
            return;
        }

        AnswerProblemRequest request = new AnswerProblemRequest();
        request.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        request.setAnswer(answer);
        request.setAction(action);
        request.setMedicalClassID(medicalClassID + "");
        request.setMedicalClassGroupID(medicalClassGroupID + "");
        request.setMedicalCaseScenarioQuestionID(questionInfo.getID() + "");
        request.setQuestion(question);
        request.setMedicalCaseScenarioID(medicalCaseScenarioID + "");
        // Only an update carries the existing answer's ID; an add lets the server create one.
        if ("updateQuestionAnswer".equals(action)) {
            request.setID(String.valueOf(questionAnswerInfo.getID()));
        }
        request.setKeywordList(questionInfo.getKeywordList());
        List<AddAnswerRequest.UploadFileBean> uploadFiles = new ArrayList<>();
        // Only the changes since opening are sent (deletes, then new uploads), not the whole grid.
        List<QuestionAnswerFileBean> totalList = getUpdateList();
        uploadFiles.addAll(getRequestList(totalList));
        request.setMedicalCaseScenarioQuestionAnswerFile(uploadFiles);

        showProgress(ProgressDialog.ProgressType.submitting);
        // A transport error or an unparsable response shows a retry dialog. A response with
        // success false goes to ApiErrorTipUtils. On success the screen returns RESULT_OK and
        // finishes.
        MedicalCaseUtil.answerProblem(mContext, request, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey),
                                null);
                    } else {
                        JSONObject obj = (JSONObject) response;
                        if (obj.getBoolean("success")) {
                            showToast("提交成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙",
                            "请重试", "好", "", 14, R.color.warmGrey), null);
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
                // Runs after both the normal path and the catch block, so the submitting dialog is
                // closed on every outcome.
                closeProgress();
            }
        });
    }

    /**
     * Uploads one local file. On success the file is added to the grid and to fileAddList, using
     * the server's "upload" value.
     */
    private void addFileApi(final String file, final String type) {
        showProgress(ProgressDialog.ProgressType.loading);
        // Set before the request starts so that an onResume while the upload is running keeps the
        // progress dialog open.
        isUploading = true;
        HomeWorkUtil.uploadFile(mContext, file, type, new StringCallback() {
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
                    if (jsonObject.getBoolean("success")) {
                        LogUtils.e("uploadFile", "---成功：" + response);
                        String upload = jsonObject.getString("upload");
                        QuestionAnswerFileBean bean = new QuestionAnswerFileBean(file, upload, type);
                        // The display name is the text after the last "/": "/storage/a/clip.mp4"
                        // gives "clip.mp4". A path with no "/" keeps the whole string, because
                        // lastIndexOf returns -1 and -1 + 1 is 0.
                        String name = file.substring(file.lastIndexOf("/") + 1);
                        bean.setName(name);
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
                // Reached after success, a false flag or a JSON error alike, so the flag and
                // dialog are reset on every response; onError resets them separately.
                isUploading = false;
                closeProgress();
            }

            @Override
            public void inProgress(final float progress) {
                LogUtils.e("uploadFile", "---" + progress);
            }
        });
    }

    /**
     * The preview opens on the tapped file but is given only the image entries, and it reports
     * deletions through onDeleteClick.
     */
    private void start(QuestionAnswerFileBean selectBean) {
        showKeyboard(false);
        previewPop = new PreviewFilePopwindow(mContext, "queryQuestionAnswerFile", selectBean, this);
        previewPop.setList(getImageList());
        previewPop.show(rvPhotoImg);
    }

    @Override
    public void onDeleteClick(QuestionAnswerFileBean bean) {
        // The preview is closed before the confirmation dialog appears. If the user cancels,
        // nothing changes.
        previewPop.close();
        // The wording depends on whether the bean's type is an image.
        String hintStr = DataUtils.isImage(bean.getType()) ? "确认要删除该图片吗？" : "确认要删除该文件吗？";
        PromptUtil.alertsDialog(new DialogModel(mContext, "提示",
                hintStr, "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // The bean is removed from the grid by equality. An entry uploaded this session is
                // only dropped from fileAddList; any other is queued for a server delete.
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
     * 将新添加的文件和删除的文件合并，得到需要更新的总list
     *
     * @return list
     */
    private List<QuestionAnswerFileBean> getUpdateList() {
        // Marks each bean's action in place ("deleteByID" for removed files, "add" for new ones),
        // so the beans in both lists keep that action afterwards.
        List<QuestionAnswerFileBean> updateList = new ArrayList<>();
        updateList.clear();
        //先把fileDelList中的文件添加至updateList中，同时设置action为deleteByID
        for (int j = 0; j < fileDelList.size(); j++) {
            QuestionAnswerFileBean fileBean = fileDelList.get(j);
            fileBean.setAction("deleteByID");
            updateList.add(fileBean);
        }
        //再把fileAddList中的文件添加至updateList中，同时设置action为add
        for (int i = 0; i < fileAddList.size(); i++) {
            QuestionAnswerFileBean fileBean = fileAddList.get(i);
            fileBean.setAction("add");
            updateList.add(fileBean);
        }
        return updateList;
    }

    /**
     * Converts the change list into request beans in the same order.
     */
    private List<AddAnswerRequest.UploadFileBean> getRequestList(List<QuestionAnswerFileBean> updateList) {
        List<AddAnswerRequest.UploadFileBean> list = new ArrayList<>();

        int size;
        // When Global.answerFileBean is in the list, the last entry is left out, whatever position
        // the match has. For 3 entries, 2 are sent.
        if (!updateList.contains(Global.answerFileBean)) {
            size = updateList.size();
        } else {
            size = updateList.size() - 1;
        }

        for (int i = 0; i < size; i++) {
            AddAnswerRequest.UploadFileBean uploadFileBean = new AddAnswerRequest.UploadFileBean();
            uploadFileBean.setFile(updateList.get(i).getFile());
            uploadFileBean.setType(updateList.get(i).getType());
            // Edit mode sends each file's name, ID and action. Add mode sends only file, type and
            // a name derived from the path.
            if (isEditAnswer) {
                uploadFileBean.setName(updateList.get(i).getName());
                uploadFileBean.setID(updateList.get(i).getID());
                uploadFileBean.setAction(updateList.get(i).getAction());
            } else {
                // The name is the last segment of the trimmed path: "/sdcard/p/x.png" gives
                // "x.png".
                String path = updateList.get(i).getPath().trim();
                String name = path.substring(path.lastIndexOf("/") + 1);
                uploadFileBean.setName(name);
            }
            list.add(uploadFileBean);
        }
        return list;
    }

    /**
     * Compresses the image with Luban at gear 3. Only a successful compression leads to an upload.
     */
    private void doCompress(File file) {
        Luban.get(mContext)
                .load(file)
                .putGear(3)//设置压缩档次
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Compressed images are uploaded with the type string "1", not a type
                        // worked out from the file name.
                        addFileApi(file.getPath(), "1");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When compression fails, only a toast is shown; the grid and the change
                        // lists stay as they were.
                        showToast("上传失败");
                    }
                }).launch();    //启动压缩
    }
}
