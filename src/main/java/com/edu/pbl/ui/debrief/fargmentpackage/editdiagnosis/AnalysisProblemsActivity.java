/*
 * Lets the user edit a diagnosis's mechanism-analysis text and its attached files, then either
 * submit the whole diagnosis update or pass the pending edits on to DiagnosisCauseActivity. Files
 * added in this session collect in fileAddList and removed saved files in fileDelList; deletes
 * from the preview popup or the preview screen both update these lists. Uploads run as camera or
 * gallery pick, then onActivityResult, then doCompress, then addFileApi. The "完成" path builds the
 * request through getJSONObject, getDiagnosisAnalysis and getDiagnosisContent, and sends it with
 * updateDiagnosis.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.PhotoImgAdapter;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.http.StringCallback;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.widget.PreviewFilePopwindow;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DiagnosisUtil;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Description:机制分析及问题
 */

public class AnalysisProblemsActivity extends BaseActivity implements View.OnClickListener
        , PreviewFilePopwindow.onDeleteClickListener {

    /**
     * Grid of attachment thumbnails backed by analysisList; taps on it open either the preview or
     * the picture picker.
     */
    private RecyclerView analysisProblemsImg;
    private PhotoImgAdapter photoImgAdapter;
    private EditText editAnalysis;
    private IflyView myIflyView;
    private ScrollView svView;
    /**
     * Current attachments shown on screen: those passed in through the Intent plus any uploaded
     * here, minus any deleted here.
     */
    private ArrayList<QuestionAnswerFileBean> analysisList;
    private SelectPicturePopwindow selectPicturePopwindow;
    private PreviewFilePopwindow previewPop;
    /**
     * Together with checkNum, decides whether the toolbar button submits directly or moves on to
     * the next step.
     */
    private boolean check;
    /**
     * Saved attachments removed in this session; each becomes a deleteByID entry in the request.
     */
    private ArrayList<QuestionAnswerFileBean> fileDelList = new ArrayList<>();
    /**
     * Attachments uploaded in this session and not since removed; each becomes an add entry in the
     * request.
     */
    private ArrayList<QuestionAnswerFileBean> fileAddList = new ArrayList<>();
    /**
     * Only 0 and 11 have meaning in the code shown: 11 sends the diagnosis list with the update,
     * while 0 sends an empty list and defers to the check flag for the button label.
     */
    private int checkNum;
    private int teamId;
    /**
     * Diagnosis entries passed in from the previous screen; only read when checkNum is 11, or
     * forwarded to the next step.
     */
    private List<EditDiagnosisModel> editList;
    private List<EditDiagnosisModel> deleteEditList = new ArrayList<>();
    private int medicalClassID;
    private String description;
    private int medicalCaseScenarioID;
    /**
     * Request code for DiagnosisCauseActivity; onActivityResult matches on it to close this screen
     * when that step succeeds.
     */
    private static final int diagnosisCauseTag = 4;
    /**
     * Not used here except to be forwarded unchanged to DiagnosisCauseActivity.
     */
    private ArrayList<String> onlyOneReasonList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_analysis_problems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "机制分析及问题", true);

        analysisProblemsImg = (RecyclerView) findViewById(R.id.analysisProblemsImg);
        editAnalysis = (EditText) findViewById(R.id.editAnalysis);

        description = getIntent().getStringExtra("description");
        teamId = getIntent().getIntExtra("teamId", 0);
        checkNum = getIntent().getIntExtra("checkNum", 0);
        medicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        medicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        onlyOneReasonList = getIntent().getStringArrayListExtra("onlyOneReasonList");

        myIflyView = (IflyView) findViewById(R.id.myIflyView);
        svView = (ScrollView) findViewById(R.id.svView);
        IflyUtil iflyUtil = new IflyUtil(this, myIflyView, svView);
        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        rlRoot.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);

        //获取数据
        analysisList = (ArrayList<QuestionAnswerFileBean>) getIntent().getSerializableExtra("analysisList");
        editList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("editList");
        deleteEditList = (List<EditDiagnosisModel>) getIntent().getSerializableExtra("deleteEditList");
        check = getIntent().getBooleanExtra("check", false);

        editAnalysis.setText(description);
        // A missing attachment list is replaced with an empty one so that the adapter and every
        // later size() call can rely on it.
        if (analysisList == null) {
            analysisList = new ArrayList<>();
        }
        selectPicturePopwindow = new SelectPicturePopwindow(mContext);

        initAnalysisProblemsImgAdapter();

        // checkNum 0 with check true, or checkNum 11, shows "完成", which submits from here.
        // checkNum 0 with check false shows "下一步", which opens the cause screen. Any other
        // checkNum leaves the label as it is, so onClick does nothing.
        if (checkNum == 0) {
            if (check) {
                btn_bar.setText("完成");
            } else {
                btn_bar.setText("下一步");
            }
        } else if (checkNum == 11) {
            btn_bar.setText("完成");
        }
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
        btn_bar.setOnClickListener(this);

        // Nested scrolling is turned off so the grid scrolls together with the enclosing
        // ScrollView instead of on its own.
        analysisProblemsImg.setNestedScrollingEnabled(false);

    }


    //     *  附件列表
    private void initAnalysisProblemsImgAdapter() {

        photoImgAdapter = new PhotoImgAdapter(mContext, analysisList, false);
        photoImgAdapter.setOnItemClickListener(new PhotoImgAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < analysisList.size()) {
                    start(analysisList.get(position));
                } else {
                    showKeyboard(false);
                    selectPicturePopwindow.show(analysisProblemsImg);
                }
            }
        });
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        ((GridLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        analysisProblemsImg.setLayoutManager(layoutManager);
        analysisProblemsImg.setAdapter(photoImgAdapter);
    }

    /**
     * 启动预览
     */
    private void start(QuestionAnswerFileBean model) {
        showKeyboard(false);
        previewPop = new PreviewFilePopwindow(mContext, "queryDiagnosisAnalysisFile", model, this);
        previewPop.setList(getImageList());
        previewPop.show(analysisProblemsImg);
    }

    /**
     * 删除回调
     */
    @Override
    public void onDeleteClick(final QuestionAnswerFileBean model) {
        previewPop.close();
        String content;
        if (DataUtils.isImage(model.getType())) {
            content = "确认要删除该图片吗？";
        } else {
            content = "确认要删除该文件吗？";
        }
        PromptUtil.alertsDialog(new DialogModel(mContext, "提示", content, "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                analysisList.remove(model);
                if (fileAddList.contains(model)) {
                    fileAddList.remove(model);
                } else {
                    fileDelList.add(model);
                }
                photoImgAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 获得图片列表
     */
    private ArrayList<QuestionAnswerFileBean> getImageList() {
        ArrayList<QuestionAnswerFileBean> list = new ArrayList<>();
        for (int i = 0; i < analysisList.size(); i++) {
            if (DataUtils.isImage(analysisList.get(i).getType())) {
                list.add(analysisList.get(i));
            }
        }
        return list;
    }


    @Override
    public void onClick(View view) {
        if (view == btn_bar) {       // 提交按钮
            String btnText = btn_bar.getText().toString();
            //只能有2000个汉字字符
            int length = UserUtil.getChineseLength(editAnalysis.getText().toString());
            if (length <= 2000) {
                if (btnText.equals("完成")) {
                    // Disabled before the request so a second tap cannot submit twice; every
                    // failure branch in updateDiagnosis turns it back on.
                    btn_bar.setEnabled(false);
                    updateDiagnosis();
                } else if (btnText.equals("下一步")) {

                    // The live add and delete lists are passed on, so DiagnosisCauseActivity
                    // receives the pending attachment changes along with the edited text and
                    // diagnosis lists.
                    HashMap<String, List<QuestionAnswerFileBean>> listMap = getListMap();
                    List<QuestionAnswerFileBean> deleteList = listMap.get("deleteList");
                    List<QuestionAnswerFileBean> addList = listMap.get("addList");
                    Intent intent = new Intent(this, DiagnosisCauseActivity.class);
                    intent.putExtra("description", editAnalysis.getText().toString());
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("medicalClassID", medicalClassID);
                    intent.putExtra("editList", (Serializable) editList);
                    intent.putExtra("deleteList", (Serializable) deleteList);
                    intent.putExtra("deleteEditList", (Serializable) deleteEditList);
                    intent.putExtra("addList", (Serializable) addList);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                    intent.putExtra("onlyOneReasonList", onlyOneReasonList);
                    startActivityForResult(intent, diagnosisCauseTag);
                }
            } else {
                PromptUtil.tipsDialog(new DialogModel(this,
                        "Oops！您提交的内容太长了！", "请精简内容后提交", "好"), null);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 10:
                // 上传摄像头选取的图像
                doCompress(selectPicturePopwindow.getCameraPictureFile());
                break;
            case 11://相册
                Uri uri = data.getData();
                String imagePath;
                // Gallery results with a content: URI are resolved to a file path through
                // handleImageOnKitKat; other URIs use their path directly.
                if (uri.toString().startsWith("content")) {
                    imagePath = SelectPicturePopwindow.handleImageOnKitKat(mContext, data);
                } else {
                    imagePath = uri.getPath();
                }
                doCompress(new File(imagePath));
                break;

            case diagnosisCauseTag:
                // When the cause step succeeds, this screen also finishes with RESULT_OK, so the
                // whole edit flow closes back to its caller.
                setResult(Activity.RESULT_OK, new Intent(AnalysisProblemsActivity.this, EditDiagnosisActivity.class));
                finish();
                break;
            case 10003://预览文件
                if (data != null) {
                    List<QuestionAnswerFileBean> photosDel = (List<QuestionAnswerFileBean>) data.getSerializableExtra("photosDel");
                    // Each item deleted in the preview is matched to entries in analysisList by
                    // server ID when it has a non-empty one, and otherwise by file value, because
                    // attachments uploaded in this session may have no ID yet.
                    List<QuestionAnswerFileBean> deleteList = new ArrayList<>();
                    for (int j = 0; j < photosDel.size(); j++) {
                        QuestionAnswerFileBean previewFileModel = photosDel.get(j);
                        String id = previewFileModel.getID();
                        String file = previewFileModel.getFile();
                        for (int i = 0; i < analysisList.size(); i++) {
                            QuestionAnswerFileBean questionAnswerFileBean = analysisList.get(i);
                            if (id != null && !id.isEmpty()) {
                                if (id.equals(questionAnswerFileBean.getID())) {
                                    deleteList.add(questionAnswerFileBean);
                                }
                            } else {
                                if (file.equals(questionAnswerFileBean.getFile())) {
                                    deleteList.add(questionAnswerFileBean);
                                }
                            }
                        }
                    }
                    // Matched entries go through the same bookkeeping as onDeleteClick: uploads
                    // from this session are dropped from fileAddList, and saved files are queued
                    // for deletion.
                    for (int i = 0; i < deleteList.size(); i++) {
                        QuestionAnswerFileBean model = deleteList.get(i);
                        if (fileAddList.contains(model)) {
                            fileAddList.remove(model);
                        } else {
                            fileDelList.add(model);
                        }
                    }
                    analysisList.removeAll(deleteList);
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
     * 上传附件
     */
    private void addFileApi(final String path, final String type) {
        showProgress(ProgressDialog.ProgressType.loading);
        HomeWorkUtil.uploadFile(mContext, path, type, new StringCallback() {
            @Override
            public void inProgress(float progress) {
                LogUtils.e("uploadFile", "---" + progress);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e("uploadFile", "---失败：" + e.toString());
                closeProgress();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        LogUtils.e("uploadFile", "---成功：" + response);
                        String upload = jsonObject.getString("upload");
                        QuestionAnswerFileBean questionAnswerFileBean = new QuestionAnswerFileBean(path, upload, type);
                        questionAnswerFileBean.setName(path.substring(path.lastIndexOf("/") + 1));
                        fileAddList.add(questionAnswerFileBean);
                        analysisList.add(questionAnswerFileBean);
                        photoImgAdapter.notifyDataSetChanged();
                    } else {
                        showToast("上传失败");
                        LogUtils.e("uploadFile", "---失败：" + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                closeProgress();
            }
        });
    }


    /**
     * 返回列表*
     */
    private HashMap<String, List<QuestionAnswerFileBean>> getListMap() {
        HashMap<String, List<QuestionAnswerFileBean>> listMap = new HashMap<>();
        listMap.put("deleteList", fileDelList);
        listMap.put("addList", fileAddList);
        return listMap;
    }


    /**
     * Builds the request body before the progress dialog appears and sends it. Success returns
     * RESULT_OK and finishes. A call error, a success=false response or a parsing exception each
     * show a dialog and re-enable the button. The progress dialog closes in every case.
     */
    private void updateDiagnosis() {
        JSONObject jsonObject = getJSONObject();
        showProgress(ProgressDialog.ProgressType.submitting);
        DiagnosisUtil.updateDiagnosis(jsonObject, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(AnalysisProblemsActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        btn_bar.setEnabled(true);
                    } else {
                        JSONObject response = (JSONObject) object;
                        if (response.getBoolean("success")) {
                            Intent intent = new Intent(AnalysisProblemsActivity.this, EditDiagnosisActivity.class);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(AnalysisProblemsActivity.this, response);
                            btn_bar.setEnabled(true);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    btn_bar.setEnabled(true);
                    PromptUtil.tipsDialog(new DialogModel(AnalysisProblemsActivity.this,
                            "服务器繁忙", "请重试", "好"), null);
                }
                closeProgress();
            }
        });

    }

    //修改诊断接口
    private JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray diagnosisContent = null;
            if (checkNum == 11) {
                diagnosisContent = getDiagnosisContent();
            } else if (checkNum == 0) {
                diagnosisContent = new JSONArray();
            }

            JSONArray diagnosisAnalysis = getDiagnosisAnalysis();
            JSONArray diagnosisChangeReason = new JSONArray();

            jsonObject.put("medicalClassID", medicalClassID + "");
            jsonObject.put("medicalClassGroupID", teamId + "");
            jsonObject.put("medicalCaseScenarioId", medicalCaseScenarioID + "");
            jsonObject.put("name", "诊断名称");
            jsonObject.put("employeeID", SharedPreferencesUtils.getEmployeeId());
            jsonObject.put("diagnosisContent", diagnosisContent);
            jsonObject.put("diagnosisAnalysis", diagnosisAnalysis);
            jsonObject.put("diagnosisChangeReason", diagnosisChangeReason);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 机制分析*
     */
    private JSONArray getDiagnosisAnalysis() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "updateAnalysis");
        jsonObject.put("description", editAnalysis.getText().toString());


        JSONArray jsonArr = new JSONArray();
        HashMap<String, List<QuestionAnswerFileBean>> listMap = getListMap();
        List<QuestionAnswerFileBean> deleteList = listMap.get("deleteList");
        List<QuestionAnswerFileBean> addList = listMap.get("addList");
        for (int i = 0; i < deleteList.size(); i++) {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("action", "deleteByID");
            jsonObject2.put("ID", deleteList.get(i).getID());
            jsonArr.put(jsonObject2);
        }
        for (int i = 0; i < addList.size(); i++) {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("action", "add");
            jsonObject2.put("showOrder", "");
            jsonObject2.put("file", addList.get(i).getFile());
            jsonObject2.put("name", addList.get(i).getName());
            jsonObject2.put("type", addList.get(i).getType());
            jsonArr.put(jsonObject2);
        }
        jsonObject.put("diagnosisAnalysisFile", jsonArr);
        jsonArray.put(jsonObject);
        return jsonArray;
    }


    /**
     * 诊断问题*
     */
    private JSONArray getDiagnosisContent() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < deleteEditList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "deleteByID");
            jsonObject.put("ID", deleteEditList.get(i).getId());
            jsonArray.put(jsonObject);
        }
        for (int i = 0; i < editList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            String actionId = editList.get(i).getId();
            if (actionId.equals("")) {
                jsonObject.put("action", "add");

            } else {
                jsonObject.put("action", "update");
                jsonObject.put("ID", actionId);
            }
            jsonObject.put("vindicateDiagnosisID", editList.get(i).getVindicateDiagnosisID());
            jsonObject.put("name", editList.get(i).getName());
            jsonObject.put("showOrder", "" + i);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 压缩文件
     */
    private void doCompress(File file) {
        Luban.get(mContext).load(file).putGear(3).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                addFileApi(file.getPath(), "1");
            }

            @Override
            public void onError(Throwable e) {
            }
        }).launch();
    }


}
