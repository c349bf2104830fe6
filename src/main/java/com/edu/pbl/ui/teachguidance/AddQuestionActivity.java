/*
 * Lets the user add a supplementary question and its resolution to one scene of a medical case, or
 * edit an existing one. onCreate reads the class ID, the scene list and, when editing, the
 * question ID and earlier text from the launching intent. A nonzero questionId puts the screen in
 * edit mode and fetches the stored record, and the reply fills the form through setDate. The scene
 * row opens SelectSceneActivity, and onActivityResult writes the chosen name and ID back into
 * tvScene and medicalCaseScenarioID. The save button checks the fields and then sends an add or an
 * update request together with the share status, and a successful reply returns RESULT_OK and
 * closes the screen.
 */
package com.edu.pbl.ui.teachguidance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalCaseScenarioQuestionTemp;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.PromptUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加问题
 */
public class AddQuestionActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout selectScene;
    private TextView tvScene;
    private ArrayList<String> sceneName = new ArrayList<String>();
    /**
     * Scene entries, each map holding a "name" and an "id" string. onCreate replaces this empty
     * list with the one in the intent extra, and the same list is passed on to
     * SelectSceneActivity.
     */
    private ArrayList<HashMap<String, String>> sceneNameList = new ArrayList<>();
    private EditText etQuestion;
    private EditText etSolution;
    private Switch switchShare;
    /**
     * ID of the chosen scene, as a string. Saving requires it to be non-empty, and it is set from
     * the intent, from the scene picker or from the fetched record.
     */
    private String medicalCaseScenarioID = "";
    /**
     * Share flag sent with add and update requests: 1 while switchShare is on and 0 while it is
     * off.
     */
    private int status = 0;
    private TextView btn_bar;
    /**
     * Zero, which is also the value when the extra is absent, means a new question. Any other
     * value is the record to fetch and update.
     */
    private int questionId;
    private String question, resolution,medicalCaseID,medicalClassID;
    private IflyView myIflyView;
    private ScrollView svView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏布局，浅色状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 for a missing key, so an absent ID becomes the string "0" rather
        // than null.
        medicalCaseID = String.valueOf(bundle.getInt("medicalCaseID"));
        medicalClassID = String.valueOf(bundle.getInt("medicalClassID"));
        // Each map's "id" is compared as a string with medicalCaseScenarioID, both here and in
        // setDate.
        sceneNameList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("sceneName");
        questionId = getIntent().getIntExtra("questionId", 0);
        question = getIntent().getStringExtra("question");
        resolution = getIntent().getStringExtra("resolution");
        medicalCaseScenarioID = getIntent().getStringExtra("medicalCaseScenarioID");

        // init must run first so that the views exist before the listeners and the edit-mode code
        // below use them.
        init();
        setListener();

        if (questionId != 0) {
            // Shows the name of the first scene whose id string equals the incoming scenario ID.
            // For example, an entry with id "12" matches the ID "12", and the loop then stops.
            for (int i = 0; i < sceneNameList.size(); i++) {
                HashMap<String, String> hashMap = sceneNameList.get(i);
                String scene = hashMap.get("name");
                String id = hashMap.get("id");

                if (id.equals(medicalCaseScenarioID)) {
                    tvScene.setText(scene);
                    break;
                }
            }
            //获取补充问题及解析
            queryByIDMedicalCaseScenarioQuestionTemp(questionId);
            // The intent's text fills the fields at once. When the fetch started just above
            // replies, setDate overwrites them with the stored values.
            etQuestion.setText(question);
            etSolution.setText(resolution);
        }

        setToolbarTheme("other", "补充问题及解析", true);
        // This listener replaces the one that setListener attached, so pressing save runs the
        // checks below rather than onClick.
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                question = etQuestion.getText().toString().trim();
                resolution = etSolution.getText().toString().trim();
                // The scene is checked before the question, so when both are missing only the
                // scene toast appears. The resolution may be empty.
                if (medicalCaseScenarioID != null && !medicalCaseScenarioID.isEmpty()) {
                    if (question != null && !question.isEmpty()) {
                        //补充问题和解析
                        if (questionId == 0) {
                            // questionId decides between creating a new record and updating record
                            // questionId. Both paths also send the current status.
                            addMedicalCaseScenarioQuestionTemp(medicalClassID, medicalCaseScenarioID, question, resolution);
                        } else {
                            updateMedicalCaseScenarioQuestionTemp(questionId, medicalClassID, medicalCaseScenarioID, question, resolution);
                        }

                    } else {
                        showToast(getResources().getString(R.string.toast_problem_null));
                    }
                } else {
                    showToast(getResources().getString(R.string.toast_scene_null));
                }

            }
        });

        // Keeps status in step with the switch. setDate's call to setChecked also reaches this
        // listener whenever the checked state changes.
        switchShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    status = 1;
                } else {
                    status = 0;
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void init() {
        //及时保存/编辑
        btn_bar = findViewById(R.id.addQuestionBar).findViewById(R.id.btn_bar);
        // The bar button becomes the save button, and its click handler is set in onCreate.
        btn_bar.setText("保存");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));

        //语音识别相关
        myIflyView = findViewById(R.id.myIflyView);
        svView = findViewById(R.id.svView);

        // One IflyUtil serves as the layout-change listener of the root layout and as the action
        // listener of the voice view, and it is also given the scroll view.
        IflyUtil iflyUtil = new IflyUtil(AddQuestionActivity.this, myIflyView, svView);

        RelativeLayout rlRoot = findViewById(R.id.rlRoot);
        rlRoot.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);

        //选择场景
        selectScene = findViewById(R.id.selectScene);
        selectScene.setOnClickListener(this);

        tvScene = findViewById(R.id.tvScene);

        etQuestion = findViewById(R.id.etQuestion);

        etSolution = findViewById(R.id.etSolution);

        switchShare = findViewById(R.id.switchShare);

    }

    @Override
    public void onClick(View v) {
        // Only the scene row is handled here. The current scene text is passed along so the picker
        // can highlight it.
        switch (v.getId()) {
            case R.id.selectScene:
                Intent intent = new Intent(this, SelectSceneActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("curScene", tvScene.getText().toString());
                intent.putExtras(bundle);
                intent.putExtra("sceneName", sceneNameList);
                // Request code 0. onActivityResult checks neither this code nor the result code.
                startActivityForResult(intent, 0);
                break;
        }
    }

    private void setListener() {
        btn_bar.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent updates the scene label, even when it carries the 未选择 text. The ID
        // is replaced only when the returned ID is non-empty, so leaving the picker with no scene
        // chosen keeps the previous ID.
        if (data != null) {
            tvScene.setText(data.getStringExtra("sceneName"));
            if (!data.getStringExtra("medicalCaseScenarioID").equals("")) {
                medicalCaseScenarioID = data.getStringExtra("medicalCaseScenarioID");
            }

        }
    }

    // 新增场景补充一个问题及解析
    private void addMedicalCaseScenarioQuestionTemp(String medicalClassID, String medicalCaseScenarioID, String question, String resolution) {
        // Progress opens here and closes at the end of the callback. Every branch reaches that
        // point because the catch does not rethrow.
        showProgress();
        MedicalCaseUtil.addMedicalCaseScenarioQuestionTemp(medicalClassID, medicalCaseScenarioID, question, resolution, status, AddQuestionActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object results, Exception e) {
                try {
                    // A request error and any failure while reading the reply, such as a missing
                    // "success" key or a reply that is not a JSONObject, show the same retry
                    // dialog.
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject respon = (JSONObject) results;
                        Boolean isSuccess = respon.getBoolean("success");
                        // On success the result is RESULT_OK so the caller can react. The intent's
                        // target class is only carried in the result and is never started.
                        if (isSuccess) {
                            showToast(getResources().getString(R.string.toast_success_add_problem));
                            Intent intent = new Intent(AddQuestionActivity.this, TeachGuidanceActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // When success is false, the reply and a failure message go to
                            // ApiErrorTipUtils to be shown.
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, respon, "补充问题失败");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                            "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

                closeProgress();
            }
        });
    }

    // 新增一个场景补充问答
    private void addMedicalCaseScenarioQuestionTemp(String medicalClassID, String medicalCaseScenarioID, String question, String resolution,
                                                    int status, String remark, String targetTopicID, int targetTopicType) {
        showProgress();
        MedicalCaseUtil.addMedicalCaseScenarioQuestionTemp(medicalClassID, medicalCaseScenarioID, question, resolution, status, remark, targetTopicID, targetTopicType, AddQuestionActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object results, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject respon = (JSONObject) results;
                        Boolean isSuccess = respon.getBoolean("success");
                        if (isSuccess) {
                            showToast(getResources().getString(R.string.toast_success_add_problem));
                            Intent intent = new Intent(AddQuestionActivity.this, TeachGuidanceActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, respon, "补充问题失败");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                            "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

                closeProgress();
            }
        });
    }

    // 获取补充问题及解析
    private void queryByIDMedicalCaseScenarioQuestionTemp(int id) {
        // Fetches the stored record for the given ID. Its reply is handled like the save requests,
        // except that the data ends in setDate instead of closing the screen.
        showProgress();
        MedicalCaseUtil.queryByIDMedicalCaseScenarioQuestionTemp(id, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object results, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject respon = (JSONObject) results;
                        Boolean isSuccess = respon.getBoolean("success");
                        if (isSuccess) {
                            // Each object in data becomes a MedicalCaseScenarioQuestionTemp and is
                            // applied through setDate, so when there are several entries the last
                            // one decides the form.
                            JSONArray data = respon.getJSONArray("data");
                            Log.i("1---data---1", data.toString());
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    MedicalCaseScenarioQuestionTemp temp = new MedicalCaseScenarioQuestionTemp();
                                    temp.id = JsonUtil.getInt(data.getJSONObject(i), "ID");
                                    temp.medicalCaseID = JsonUtil.getInt(data.getJSONObject(i), "medicalCaseID");
                                    temp.medicalCaseScenarioID = JsonUtil.getInt(data.getJSONObject(i), "medicalCaseScenarioID");
                                    temp.employeeID = JsonUtil.getString(data.getJSONObject(i), "employeeID");
                                    temp.question = JsonUtil.getString(data.getJSONObject(i), "question");
                                    temp.resolution = JsonUtil.getString(data.getJSONObject(i), "resolution");
                                    temp.status = JsonUtil.getInt(data.getJSONObject(i), "status");
                                    setDate(temp);
                                }
                            }
                        } else {
                            // Unlike the save requests, this call passes no failure message.
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, respon);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                            "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

                closeProgress();
            }
        });
    }

    // 编辑补充问题及解析
    private void updateMedicalCaseScenarioQuestionTemp(int id, String medicalClassID, String medicalCaseScenarioID, String question, String resolution) {
        // Handles the reply the same way as the five-argument add request. The only difference is
        // that the call also sends the record id.
        showProgress();
        MedicalCaseUtil.updateMedicalCaseScenarioQuestionTemp(id, medicalClassID, medicalCaseScenarioID, question, resolution, status, AddQuestionActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object results, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject respon = (JSONObject) results;
                        Boolean isSuccess = respon.getBoolean("success");
                        if (isSuccess) {
                            showToast(getResources().getString(R.string.toast_success_add_problem));
                            Intent intent = new Intent(AddQuestionActivity.this, TeachGuidanceActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(AddQuestionActivity.this, respon, "补充问题失败");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                            "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

                closeProgress();
            }
        });
    }

    // 编辑补充问题及解析
    private void updateMedicalCaseScenarioQuestionTemp(int id, String medicalClassID, String medicalCaseScenarioID, String question, String resolution,
                                                       int status, String remark, String targetTopicID, int targetTopicType) {
        showProgress();
        MedicalCaseUtil.updateMedicalCaseScenarioQuestionTemp(id, medicalClassID, medicalCaseScenarioID, question, resolution, status, remark, targetTopicID, targetTopicType, AddQuestionActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object results, Exception e) {
                try {
                    if (e != null) {
                        DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject respon = (JSONObject) results;
                        Boolean isSuccess = respon.getBoolean("success");
                        if (isSuccess) {
                            showToast(getResources().getString(R.string.toast_success_add_problem));
                            Intent intent = new Intent(AddQuestionActivity.this, TeachGuidanceActivity.class);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(AddQuestionActivity.this, respon, "补充问题失败");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel dialogModel = new DialogModel(AddQuestionActivity.this, "服务器繁忙",
                            "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

                closeProgress();
            }
        });
    }

    // 设置数据
    private void setDate(MedicalCaseScenarioQuestionTemp temp) {
        // The int IDs become decimal strings, so 12 becomes "12", which is the form matched
        // against the scene list's id values.
        medicalCaseID = String.valueOf(temp.medicalCaseID);
        medicalCaseScenarioID = String.valueOf(temp.medicalCaseScenarioID);
        etQuestion.setText(temp.question);
        etSolution.setText(temp.resolution);
        // Any nonzero stored status, such as 1, checks the switch, and 0 clears it.
        switchShare.setChecked(temp.status != 0);
        // The loop has no break, so if two entries share the ID the last name is shown. With no
        // match the label keeps its current text.
        for (int i = 0; i < sceneNameList.size(); i++) {
            if (sceneNameList.get(i).get("id").equals(medicalCaseScenarioID)) {
                tvScene.setText(sceneNameList.get(i).get("name"));
            }
        }
    }
}
