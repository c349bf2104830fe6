/*
 * Screen that loads a list of rating items from the server, lets the user grade each one, and
 * submits the grades as one of four evaluation kinds. onCreate reads the launch extras and then
 * loads either the teacher or the student item set. Outside the student app, the student path goes
 * on to fetch the group's existing results and merge them into the same item objects.
 * markingModleList is shared by the fetch callbacks and every MarkingAdaper built from it, and the
 * submit path reads grades back through the adapter. Submitting passes through confirmation
 * dialogs, builds an EvaluateRequest whose filled list depends on type, and on success returns the
 * type and the evaluated member to the caller.
 */
package com.edu.pbl.ui.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.evaluate.marking.MarkingAdaper;
import com.edu.pbl.ui.evaluate.marking.MarkingModle;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.EvaluateUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UMConstant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkingActivity extends BaseActivity{

    private List<EvaluateRequest.EvaluationData> evaluateModelList;
    /**
     * Kept as a field so the anonymous response callbacks below can use the activity as the
     * Context for dialogs and API calls.
     */
    private Context mContext =this;
    private Toolbar toolbar;
    private TextView btn_bar;
    private ListView listMarking;
    /**
     * Starts empty and is filled by the content callback; the group-result merge later updates
     * these same objects in place.
     */
    private List<MarkingModle> markingModleList = new ArrayList<MarkingModle>();
    private MarkingAdaper markingAdaper;
    private int type ;//1-自评  2-学生互评 3-学生评老师 4-老师评学生
    /**
     * Both fall back to -1 when the caller omits the extra, and are sent to the server as strings.
     */
    private int teamId;
    private int medicalClassId;
    private boolean isTeacher;
    private String employeeId;
    private boolean isSelfClass = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.setToolbarTheme("white", "评价", true);
        init();
        getBundle();
        // && binds tighter than ||, so the submit button is hidden when a preset evaluation list
        // was passed in, or when the class is not a self class and this is not the student app.
        // For example, a null list, isSelfClass false and a non-student app hides it, while the
        // same values in the student app show it. This check needs init (for btn_bar) and
        // getBundle (for the flags) to have run first.
        if (evaluateModelList != null || !isSelfClass && !DataUtils.isStudentApp(this)){
            btn_bar.setVisibility(View.GONE);
        }
        // Teachers and students load different item sets; only the student path can go on to fetch
        // group results.
        if (isTeacher){
            getTeacherRatingContent();

        }else {
            getStudentRatingContent();
        }

        setListener();

    }

    /**
     * Missing extras fall back to isTeacher false, teamId and medicalClassID -1, type 1, and null
     * for employeeId and the preset list. The extra key is medicalClassID, while the field is
     * medicalClassId.
     */
    private void getBundle() {
        Intent intent = getIntent();
        isTeacher = intent.getBooleanExtra("isTeacher",false);
        teamId = intent.getIntExtra("teamId",-1);
        medicalClassId = intent.getIntExtra("medicalClassID",-1);
        type = intent.getIntExtra("type",1);
        employeeId = intent.getStringExtra("employeeId");
        // Unchecked cast: if the extra is present but not a List, this throws ClassCastException.
        evaluateModelList = (List<EvaluateRequest.EvaluationData>)intent.getSerializableExtra("evaluate");
        isSelfClass = intent.getBooleanExtra("isSelfClass", false);
    }

    private void setListener() {
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Besides catching an empty item set, this returns before markingAdaper is
                    // touched when the content fetch failed and no adapter was ever built.
                    if (markingModleList.size() ==0){
                        showToast("暂无评价项");
                        return;
                    }
                    // Every item starts at grade 0, so a 0 marks an item left unrated. In that
                    // case a warning dialog comes first, and its confirm button opens the same
                    // alert_submit confirmation used in the else branch. Either way,
                    // addRequestByType runs only after that final confirmation.
                    if (markingAdaper.getAllgrade().contains(0)){
                        PromptUtil.alertsDialog(new DialogModel(MarkingActivity.this,
                                        getResources().getString(R.string.alert_evaluate_confirm),
                                        getResources().getString(R.string.alert_evaluate_null),
                                        "确认提交",
                                        "我要修改", 14,
                                        R.color.warmGrey),
                                new PopupAlertDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        PromptUtil.alertsDialog(new DialogModel(MarkingActivity.this,
                                                        getResources().getString(R.string.alert_submit),
                                                        getResources().getString(R.string.alert_evaluate_no_revert),
                                                        getResources().getString(R.string.Confirm),
                                                        getResources().getString(R.string.cancel), 14,
                                                        R.color.warmGrey),
                                                new PopupAlertDialog.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesClick() {
                                                        addRequestByType();
                                                    }
                                                });
                                    }
                                });
                    }else {
                        PromptUtil.alertsDialog(new DialogModel(MarkingActivity.this,
                                        getResources().getString(R.string.alert_submit),
                                        getResources().getString(R.string.alert_evaluate_no_revert),
                                        getResources().getString(R.string.Confirm),
                                        getResources().getString(R.string.cancel), 14,
                                        R.color.warmGrey),
                                new PopupAlertDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        addRequestByType();
                                    }
                                });
                    }
            }
        });
    }

    private void init(){
        listMarking = findViewById(R.id.markingList);
        // The toolbar and the submit button are looked up inside the markingBar layout, not the
        // whole window.
        RelativeLayout markingBar = findViewById(R.id.markingBar);
        toolbar = markingBar.findViewById(R.id.toolbar);
        btn_bar = markingBar.findViewById(R.id.btn_bar);
        btn_bar.setText("提交");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.red_text));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_marking;
    }

    private void getStudentRatingContent(){
        // The spinner started here is closed on error, on a failed response, on an exception, or
        // in the student app once the list is shown. In the other app it stays open until
        // queryMyGroupStudentEvaluation closes it.
        showProgress(ProgressDialog.ProgressType.loading);
        EvaluateUtil.getStudentRatingContent(mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object apiResponse, Exception error) {
                try {
                    if (error != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",
                                "好", "", 14,
                                R.color.warmGrey),null);
                    } else {
                        JSONObject response = (JSONObject) apiResponse;
                        boolean success = response.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            Log.i("1---data---1",jsonArray.toString());
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MarkingModle modle = new MarkingModle();
                                    // Each data element becomes one item keyed by its ID, with its
                                    // name as the displayed text.
                                    modle.setId(JsonUtil.getInt(jsonArray.getJSONObject(i),"ID"));
                                    modle.setContent(JsonUtil.getString(jsonArray.getJSONObject(i),"name"));
                                    // 0 is the unrated marker that the submit button checks.
                                    modle.setGrade(0);
                                    markingModleList.add(modle);
                                }
                                markingAdaper = new MarkingAdaper(markingModleList,MarkingActivity.this);
                                markingAdaper.setSelfClass(isSelfClass);
                                // A preset evaluation list passed in by the caller is handed on to
                                // the adapter.
                                if (evaluateModelList !=null) {
                                    markingAdaper.setDate(evaluateModelList);
                                }
                                listMarking.setAdapter(markingAdaper);
                                if (DataUtils.isStudentApp(mContext)) {
                                    closeProgress();
                                } else {
                                    // Outside the student app the bare items are shown first, then
                                    // the list is rebuilt once the group results are merged in.
                                    queryMyGroupStudentEvaluation();
                                }
                            }
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    closeProgress();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",
                            "好", "", 14,
                            R.color.warmGrey),null);
                }
            }
        });
    }


    private void getTeacherRatingContent(){
        // Parses items the same way as the student path but makes no follow-up query; the
        // closeProgress at the end runs on every path.
        EvaluateUtil.getTeacherRatingContent(mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object apiResponse, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",
                                "好", "", 14,
                                R.color.warmGrey),null);
                    } else {
                        JSONObject response = (JSONObject) apiResponse;
                        boolean success = response.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            Log.i("1---data---1",jsonArray.toString());
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MarkingModle modle = new MarkingModle();
                                    modle.setId(JsonUtil.getInt(jsonArray.getJSONObject(i),"ID"));
                                    modle.setContent(JsonUtil.getString(jsonArray.getJSONObject(i),"name"));
                                    modle.setGrade(0);
                                    markingModleList.add(modle);
                                }
                                markingAdaper = new MarkingAdaper(markingModleList,MarkingActivity.this);
                                markingAdaper.setSelfClass(isSelfClass);
                                if (evaluateModelList !=null) {
                                    markingAdaper.setDate(evaluateModelList);
                                }
                                listMarking.setAdapter(markingAdaper);
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",
                            "好", "", 14,
                            R.color.warmGrey),null);
                }
                closeProgress();
            }
        });
    }


    /**
     * Fetches the team's results for employeeId in this class and merges them into
     * markingModleList. Each data element is an object whose keys are item IDs as strings, each
     * mapping to an object with other, myself and count. An item whose ID equals the key gets
     * those values; for example, key "12" with count "3" sets count 3 on item 12. A non-numeric
     * key makes parseInt throw, which lands in the catch and shows the retry dialog.
     */
    private void queryMyGroupStudentEvaluation(){
        EvaluateUtil.queryMyStudentEvaluation(teamId, medicalClassId, employeeId,mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object apiResponse, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",
                                "好"), null);
                    } else {
                        JSONObject response = (JSONObject) apiResponse;
                        boolean success = response.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Iterator<String> it = jsonObject1.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    JSONObject data = jsonObject1.getJSONObject(key);
                                    for (int j = 0; j < markingModleList.size(); j++) {
                                        if (markingModleList.get(j).getId() == Integer.parseInt(key)) {
                                            markingModleList.get(j).setOtherGrade(data.getString("other"));
                                            markingModleList.get(j).setMyselfGrade(data.getString("myself"));
                                            markingModleList.get(j).setKey(Integer.parseInt(key));
                                            String number = data.getString("count");
                                            // An empty count string becomes 0 instead of making
                                            // Integer.valueOf throw.
                                            int count = number != null && !number.isEmpty() ? Integer.valueOf(number) : 0;
                                            markingModleList.get(j).setCount(count);
                                        }
                                    }
                                    // The adapter is rebuilt after each key is merged, so the list
                                    // shown is the one built after the last key. When data has no
                                    // keys, the adapter from the content fetch stays in place.
                                    markingAdaper = new MarkingAdaper(markingModleList, MarkingActivity.this);
                                    markingAdaper.setSelfClass(isSelfClass);
                                    if (evaluateModelList != null) {
                                        markingAdaper.setDate(evaluateModelList);
                                    }
                                    listMarking.setAdapter(markingAdaper);
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",
                            "好"), null);
                }
                // Closes the spinner left open by getStudentRatingContent, whatever the outcome.
                closeProgress();
            }
        });
    }

    /**
     * 添加评价
     */
    private void addEvaluateApi(final EvaluateRequest request,final int type){
        // The spinner closes at the end of the callback on every path. On success the caller
        // receives RESULT_OK with the type and the evaluated member's employeeId, and the screen
        // finishes. On failure the screen stays open, so the user can submit again.
        showProgress(ProgressDialog.ProgressType.loading);
        EvaluateUtil.updateEvaluate(request, type, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object apiResponse, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",
                                "好"), null);
                    } else {
                        JSONObject response = (JSONObject) apiResponse;
                        boolean success = response.getBoolean("success");
                        if (success) {
                            showToast("提交成功");
                            Intent intent = new Intent();
                            intent.putExtra("type" ,type);
                            intent.putExtra("member", employeeId);
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response,"评价失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",
                            "好"), null);
                }
                closeProgress();
            }
        });
    }

    private void addRequestByType(){
        // The request's own employee is always the logged-in user, and type picks which of the
        // four lists carries the grades. Type 1 targets the logged-in user, while types 2 to 4
        // target the employeeId from the extras; for example, type 3 fills
        // EvaluationStudentTeacher for that employeeId. A type outside 1 to 4 fills no list, but
        // the request is still sent.
        EvaluateRequest request = new EvaluateRequest();
        request.setAction("updateEvaluation");
        request.setMedicalClassID(String.valueOf(medicalClassId));
        request.setMedicalClassGroupID(String.valueOf(teamId));
        request.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        switch (type){
            case 1:
                request.setEvaluationSelf(getList(SharedPreferencesUtils.getEmployeeId()));
                break;
            case 2:
                request.setEvaluationStudent(getList(employeeId));
                break;
            case 3:
                request.setEvaluationStudentTeacher(getList(employeeId));
                break;
            case 4:
                request.setEvaluationTeacherStudent(getList(employeeId));
                break;
        }
        addEvaluateApi(request,type);
    }

    /**
     * Builds one entry per adapter item, in adapter order: the item ID as evaluationType, its
     * grade as evaluationValue, the logged-in user as evaluator, and action add. For example, item
     * 7 graded 4 gives type "7" and value "4". Unrated items are sent with value "0".
     */
    private List<EvaluateRequest.EvaluationData> getList(String employee){
        List<EvaluateRequest.EvaluationData> list = new ArrayList<>();
        for (int i = 0; i < markingAdaper.getMarkingList().size(); i++) {

            EvaluateRequest.EvaluationData data = new EvaluateRequest.EvaluationData();
            MarkingModle modle = markingAdaper.getMarkingList().get(i);
            data.setEmployeeID(employee);
            data.setEvaluationValue(String.valueOf(modle.getGrade()));
            data.setEvaluationType(String.valueOf(modle.getId()));
            data.setEvaluationEmployeeID(SharedPreferencesUtils.getEmployeeId());
            data.setAction("add");
            list.add(data);
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a view event to analytics each time the screen resumes, including when it is
        // first shown.
        UMConstant.onEventAnalytics(this, "VALUATION_VIEW");

    }
}
