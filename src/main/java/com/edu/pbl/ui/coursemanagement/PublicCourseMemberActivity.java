/*
 * Manages who takes part in a public course. It starts from a selection, class id, quota and
 * teacher passed in the intent, and the selected members are shown in a list where each can be
 * deleted. Two queries start on create: one loads the course's applicants and one reads the
 * organisation member total. Their results, together with the selection, feed the count labels
 * through refreshCountView. Tapping the applicant row or the organisation row opens a picker
 * screen with the current selection. Either picker's returned "selected" list replaces the
 * selection's contents, and save returns the selection to the caller.
 */
package com.edu.pbl.ui.coursemanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.CourseManageUtil;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择参与成员
 */
public class PublicCourseMemberActivity extends BaseActivity implements PublicSelectedRecyclerAdapter.OnRecyclerItemClickListener, View.OnClickListener {

    private RelativeLayout rlApplyBg;
    private TextView tvApplyCount, tvApplyTotalCount;
    private RelativeLayout rlOrgBg;
    private TextView tvOrgSelectedCount;
    private TextView tvOrgTotalCount;
    private TextView tvSelectedTotalCount;
    private TextView tvMaxCount;
    private RecyclerView rvSelectedStudent;

    /**
     * Sent both as the applicant query key and as the organisation query code.
     */
    private String publicClassId;
    private UserTokenModel teacherModel;
    /**
     * Used only in the tip text; nothing in this class limits the selection by it.
     */
    private int maxCount;
    /**
     * Filled by the applicant query. It is empty until that reply arrives, so the counts and the
     * applicant button depend on it.
     */
    private ArrayList<UserTokenModel> applyStudentList;
    /**
     * The adapter holds this same list object, so every change here must be followed by a notify
     * call or setAllList.
     */
    private ArrayList<UserTokenModel> selectedStudentList;
    private PublicSelectedRecyclerAdapter selectedAdapter;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("other", "参与人员", true);
        btn_bar.setText("保存");
        btn_bar.setTextColor(getResources().getColor(R.color.red_text));
        btn_bar.setOnClickListener(this);

        initView();
        applyStudentList = new ArrayList<>();
        selectedStudentList = new ArrayList<>();
        // Replaces the empty list made on the line above with the caller's list.
        selectedStudentList = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("selected");
        publicClassId = getIntent().getStringExtra("publicClassID");
        maxCount = getIntent().getIntExtra("maxNum", 0);
        teacherModel = (UserTokenModel) getIntent().getSerializableExtra("teacher");
        tvMaxCount.setText("课程名额" + maxCount + "人，超出人数仍可建课");
        // Both queries are asynchronous and may finish in either order. Only the applicant query
        // shows the progress indicator, and both callbacks close it.
        queryPublicClassApplyMemberById(publicClassId);
        loadOrgMemberById(publicClassId);

        // The adapter receives the list object itself, so deletions and refills made by this
        // activity show up once the adapter is notified.
        selectedAdapter = new PublicSelectedRecyclerAdapter(this, selectedStudentList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSelectedStudent.setLayoutManager(manager);
        rvSelectedStudent.setNestedScrollingEnabled(false);
        rvSelectedStudent.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Removes by the position the adapter reported, then updates the counts before redrawing
        // the list.
        selectedStudentList.remove(position);
        refreshCountView();
        selectedAdapter.notifyDataSetChanged();
    }

    private void initView() {
        rlApplyBg = findViewById(R.id.rl_course_member_apply_bg);
        rlApplyBg.setOnClickListener(this);
        tvApplyCount = findViewById(R.id.tv_course_member_apply_count);
        tvApplyTotalCount = findViewById(R.id.tv_course_member_apply_total);
        rlOrgBg = findViewById(R.id.rl_course_member_org_bg);
        rlOrgBg.setOnClickListener(this);
        tvOrgSelectedCount = findViewById(R.id.tv_course_member_org_count);
        tvOrgTotalCount = findViewById(R.id.tv_course_member_org_total);
        tvSelectedTotalCount = findViewById(R.id.tv_course_member_selected_count);
        tvMaxCount = findViewById(R.id.tv_course_member_selected_tip);
        rvSelectedStudent = findViewById(R.id.rv_course_member_selected_student);
    }

    /**
     * 查询公开课已报名成员
     */
    private void queryPublicClassApplyMemberById(String keyId) {
        showProgress();
        CourseManageUtil.queryPublicClassApplyMemberById(mContext, keyId, new IWebAPIResponse() {
            @Override
            public void didComplete(Object resultResponse, Exception e) {
                try {
                    // On a failed request the dialog depends on connectivity: a no-network message
                    // if offline, otherwise a server-busy message.
                    if (e != null) {
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(mContext, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject responseJson = (JSONObject) resultResponse;
                        if (responseJson.getBoolean("success")) {
                            JSONArray dataArray = responseJson.getJSONArray("data");
                            // Clearing first stops a repeated reply from adding the same
                            // applicants twice.
                            applyStudentList.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemObj = dataArray.getJSONObject(i);
                                UserTokenModel item = new UserTokenModel();
                                // getString throws if a key is missing. The catch block then shows
                                // the server-busy dialog and leaves the list only partly filled.
                                item.setPhone(itemObj.getString("phone"));
                                item.setEmployeeID(itemObj.getString("employeeID"));
                                item.setName(itemObj.getString("employeeName"));
                                item.setImageUrl(itemObj.getString("avatar"));
                                applyStudentList.add(item);
                            }
                            // Counts are refreshed only after a successful reply, so the labels
                            // keep their old values when the query fails.
                            refreshCountView();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, responseJson);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + e1.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after success, an API error or an exception, because the catch block does
                // not rethrow.
                closeProgress();
            }

        });
    }

    @SuppressLint("SetTextI18n")
    private void refreshCountView() {
        // Counts selected members who are applicants by matching employeeID strings; everyone else
        // counts as an organisation member. Example: selected A, B, C, D, E and applicants A, C, X
        // give applyMemberCount 2 and otherMemberCount 3. The labels then read "2", "/3）" and "3",
        // with "5人" as the total.
        tvSelectedTotalCount.setText(selectedStudentList.size() + "人");
        // 计算参与人员中已报名人员个数
        int applyMemberCount = 0;
        for (int i = 0; i < selectedStudentList.size(); i++) {
            String eid = selectedStudentList.get(i).getEmployeeID();
            for (int j = 0; j < applyStudentList.size(); j++) {
                String applyEid = applyStudentList.get(j).getEmployeeID();
                if (applyEid.equals(eid)) {
                    applyMemberCount++;
                }
            }
        }
        int otherMemberCount = selectedStudentList.size() - applyMemberCount;
        tvApplyCount.setText(applyMemberCount + "");
        tvApplyTotalCount.setText("/" + applyStudentList.size() + "）");
        tvOrgSelectedCount.setText(otherMemberCount + "");
    }

    /**
     * 查询组织成员总人数
     */
    private void loadOrgMemberById(String pbCode) {
        // The fixed arguments are passed as they stand. Only the reply's recordCount is used, not
        // its records.
        CourseManageUtil.getOrgStudentsByKeyword(this, pbCode, "1,2,4", "", "1", 1, 1, new IWebAPIResponse() {
            @SuppressLint("SetTextI18n")
            @Override
            public void didComplete(Object resultResponse, Exception e) {
                try {
                    if (e != null) {
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(mContext, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject responseJson = (JSONObject) resultResponse;
                        if (responseJson.getBoolean("success")) {
                            int recordCount = responseJson.getInt("recordCount");
                            // Shows only the organisation total; the count of selected
                            // organisation members comes from refreshCountView.
                            tvOrgTotalCount.setText("/"+recordCount+"）");
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, responseJson);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + e1.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                closeProgress();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_course_member_apply_bg:
                applyClickListener();
                break;
            case R.id.rl_course_member_org_bg:
                orgClickListener();
                break;
            case R.id.btn_bar:
                saveClickListener();
                break;
        }
    }

    /**
     * Opens the organisation picker with the teacher, the current selection and the class id; note
     * the key here is "publicClassId". Its result comes back through onActivityResult.
     */
    private void orgClickListener() {
        Intent intent = new Intent();
        intent.setClass(mContext, InnerClassMemberActivity.class);
        intent.putExtra("teacher", teacherModel);
        intent.putExtra("selected", selectedStudentList);
        intent.putExtra("publicClassId", publicClassId);
        startActivityForResult(intent, CourseMangeIntentCode.RequestCode4EditStudent);
    }

    private void applyClickListener() {
        // Does nothing until the applicant query has returned at least one applicant.
        if (applyStudentList != null && applyStudentList.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(mContext, PublicCourseApplyActivity.class);
            intent.putExtra("applyStudents", applyStudentList);
            intent.putExtra("selected", selectedStudentList);
            // Both pickers use the same request code, so onActivityResult treats their results the
            // same way.
            startActivityForResult(intent, CourseMangeIntentCode.RequestCode4EditStudent);
        }
    }

    private void saveClickListener() {
        Intent intent = new Intent();
        intent.putExtra("selected", selectedStudentList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CourseMangeIntentCode.RequestCode4EditStudent: {
                    ArrayList<UserTokenModel> selectedTemp = (ArrayList<UserTokenModel>) data.getSerializableExtra("selected");
                    // Refills the existing list instead of assigning a new one, so the adapter's
                    // reference stays valid.
                    selectedStudentList.clear();
                    selectedStudentList.addAll(selectedTemp);
                    // The list passed is the same instance the adapter already holds, so the call
                    // mainly triggers a redraw.
                    selectedAdapter.setAllList(selectedStudentList);
                    refreshCountView();
                    break;
                }
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_public_course_member;
    }
}
