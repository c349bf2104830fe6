/*
 * Builds or edits a homework question for one team and the members chosen to answer it, then posts
 * it to the server, or deletes it when editing. The launch extras decide the mode: flag 1 means
 * edit, with the question text, id and an "answers" member list passed in, and any other flag
 * means add, where the team's members are fetched from the server. Three lists carry the state:
 * changeMemberList holds every member with its per-member action, selectedMemberList is the part
 * of it without "deleteByID" and drives the avatar row, and memberOldList keeps the starting list.
 * selectedMemberList and memberOldList go to the answer picker, whose returned lists replace
 * changeMemberList and memberOldList, and submitApi turns changeMemberList into the request's
 * member entries.
 */
package com.edu.pbl.ui.homework.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.request.AddHomeWorkRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.IflyUtil;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功 能：添加作业  或者修改作业
 */
public class AddHomeWorkActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlSelectAnswer;
    private TextView tvAnswerName;
    private EditText edtProblem;
    private RecyclerView rcvHead;
    /**
     * Adapter for the horizontal avatar row, built by initHeadAdapter over selectedMemberList.
     */
    private BaseQuickAdapter<MemberBean> headAdapter;
    private RelativeLayout rlBottom;
    private Button btnBottom;
    private ImageView ivArrow;
    private IflyView myIflyView;
    private ScrollView svView;
    /**
     * Question text from the launch intent, used to prefill the editor only in edit mode.
     */
    private String question;
    private List<MemberBean> changeMemberList = new ArrayList<>();  //当前为全部答案列表
    private List<MemberBean> selectedMemberList = new ArrayList<>();    //当前选中的答案列表
    private List<MemberBean> memberOldList = new ArrayList<>();
    private int medicalClassID;
    private int teamId;
    /**
     * A value of 1 selects edit mode, which sets the title, shows the delete bar and submits
     * "update". Any other value, including the default 0, selects add mode.
     */
    private int flag;
    /**
     * Homework id, read only in edit mode; it is sent with "update" and passed to the delete call.
     */
    private String homeWorkId;

    /**
     * Copies the caller's extras onto a new intent and starts this screen for a result with
     * request code 10005. The caller gets RESULT_OK back after a publish or a delete succeeds.
     */
    public static void start(Activity context, Intent intent) {
        Intent intent1 = new Intent(context, AddHomeWorkActivity.class);
        if (null != intent) intent1.putExtras(intent);
        context.startActivityForResult(intent1, 10005);
    }

    /**
     * 设置布局id
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_add_homework;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setRightTitle("发布");
        setRightTitleColor(getResources().getColorStateList(R.color.red_text));
        // getBundle must run before initView, since initView branches on flag and reads
        // changeMemberList and question.
        getBundle();
        initView();
        setListener();
    }

    private void getBundle() {
        question = getIntent().getStringExtra("question");
        flag = getIntent().getIntExtra("flag", 0);
        medicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        if (1 == flag) {
            // The unchecked cast expects the caller to have put a List<MemberBean> under
            // "answers". memberOldList gets the same elements as a starting snapshot that is
            // passed on to the picker.
            changeMemberList = (List<MemberBean>) getIntent().getSerializableExtra("answers");
            memberOldList.addAll(changeMemberList);
            homeWorkId = getIntent().getStringExtra("ID");
            setToolbarTheme("other", "编辑作业", true);
        } else {
            setToolbarTheme("other", "添加作业", true);
        }
    }

    //初始化控件
    private void initView() {
        rlSelectAnswer = findViewById(R.id.activity_add_rl);
        tvAnswerName = findViewById(R.id.add_home_tv_answer_name);
        edtProblem = findViewById(R.id.activity_add_edt_problem);
        rcvHead = findViewById(R.id.activity_add_rcv_head);
        rlBottom = findViewById(R.id.rl_bottom);
        btnBottom = findViewById(R.id.item_btn_bottom);
        ivArrow = findViewById(R.id.activity_add_iv_arrow);
        // The bottom bar holds the delete button, so it is shown only when editing an existing
        // homework.
        rlBottom.setVisibility(1 == flag ? View.VISIBLE : View.GONE);
        if (1 == flag) {
            edtProblem.setText(DataUtils.getNullText(question));
            // In edit mode the avatar row shows only members whose action is not "deleteByID"; if
            // none are left, the placeholder text shows instead.
            if (null != changeMemberList) {
                selectedMemberList = getSelectMemberList(changeMemberList);//当前选中的答案列表
                if (0 < selectedMemberList.size()) {
                    rcvHead.setVisibility(View.VISIBLE);
                    tvAnswerName.setVisibility(View.GONE);
                    initHeadAdapter();
                } else {
                    rcvHead.setVisibility(View.GONE);
                    tvAnswerName.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // In add mode the member lists start empty and are filled asynchronously; the avatar
            // row is built when the response arrives.
            getMedicalClassTeamMembers(teamId);
        }

        myIflyView = findViewById(R.id.myIflyView);
        svView = findViewById(R.id.svView);
        // The IflyUtil instance serves as both the root layout-change listener and the voice
        // view's action listener, and it is given the scroll view along with the voice view.
        IflyUtil iflyUtil = new IflyUtil(this, myIflyView, svView);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rlRoot);
        root.addOnLayoutChangeListener(iflyUtil);
        myIflyView.setOnIflyActionListener(iflyUtil);
        if(1==flag){
            iflyUtil.setInverseView(rlBottom);//提交按钮上移
        }
    }

    /**
     * Filters by action. Given members with actions null, "add" and "deleteByID", the result keeps
     * the first two. The same MemberBean objects go into a new list.
     */
    private List<MemberBean> getSelectMemberList(List<MemberBean> changeMemberList) {
        List<MemberBean> memberBeans = new ArrayList<>();
        for (int i = 0; i < changeMemberList.size(); i++) {
            MemberBean memberBean = changeMemberList.get(i);
            if (!"deleteByID".equals(memberBean.getAction())) {
                memberBeans.add(memberBean);
            }
        }
        return memberBeans;
    }

    private void setListener() {
        ivArrow.setOnClickListener(this);
        rlSelectAnswer.setOnClickListener(this);
        btn_bar.setOnClickListener(this);
        btnBottom.setOnClickListener(this);
        // An ACTION_UP on the avatar row forwards a click to the select row, so tapping the
        // avatars also opens the picker. Returning false leaves the touch to the RecyclerView as
        // well.
        rcvHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    rlSelectAnswer.performClick();
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ivArrow || v == rlSelectAnswer) {
            // 进入选择答案列表页
            Intent intent = new Intent();
            intent.putExtra("answers", (Serializable) selectedMemberList);//1、页面传值一定是要list的deleteByID   2、当前为选中的答案列表
            intent.putExtra("old_answers", (Serializable)memberOldList);   //原list的答案
            intent.putExtra("TEAM_ID", teamId);
            // The picker's answer comes back through onActivityResult, which only accepts request
            // code 10002 with RESULT_OK.
            SelectAnswersActivity.start(this, intent);
        } else if (v == btn_bar) {
            // Edit mode updates the existing homework; otherwise a new one is added.
            if (1 == flag) submitApi("update");
            else submitApi("add");
        } else if (v == btnBottom) {
            // Deletion runs only after the user confirms the dialog; cancelling does nothing.
            PromptUtil.alertsDialog(new DialogModel(mContext, "提示",
                    getResources().getString(R.string.alert_delete_homework), "确认",
                    "取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {

                    deleteHomeworkById(homeWorkId);
                }
            });
        }
    }

    private void initHeadAdapter() {
        // The adapter is handed the selectedMemberList object itself. Because that field is later
        // reassigned to new lists, the callers build a new adapter after each change.
        headAdapter = new BaseQuickAdapter<MemberBean>(this, R.layout.item_activity_head, selectedMemberList) {
            @Override
            protected void convert(BaseViewHolder helper, MemberBean item, int position) {
                ImageView ivHead = helper.getView(R.id.item_iv_head);
                // Each avatar URL is built from the member's employee id.
                String url = DataUtils.getDownLoadImageUrl(item.getEmployeeID());
                GlideUtils.loadCircleImage(mContext,url,ivHead);
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcvHead.setLayoutManager(linearLayoutManager);
        rcvHead.setAdapter(headAdapter);
    }

    private void getMedicalClassTeamMembers(int teamId) {
        showProgress(ProgressDialog.ProgressType.loading);
        // The response is expected to be a JSONObject with a "success" flag and a "data" array of
        // groups, each holding a "member" array. Every member of every group is appended to both
        // changeMemberList and memberOldList, and this code sets no action on them.
        MedicalClassUtil.getMedicalClassTeamMembers(teamId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception ex) {
                try {
                    if (null != ex) {
                        // A transport error shows a retry dialog; the progress spinner is still
                        // closed at the end.
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "",
                                14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray arr = jsonObject.getJSONArray("data");
                            Log.i("1---data---1", arr.toString());
                            if (null != arr) {
                                // memberOldList is cleared once, so both lists gather the members
                                // of all groups.
                                memberOldList.clear();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject group = arr.getJSONObject(i);
                                    JSONArray member = group.getJSONArray("member");

                                    for (int j = 0; j < member.length(); j++) {
                                        MemberBean memberBean = new MemberBean();
                                        memberBean.setID(JsonUtil.getString(member.getJSONObject(j), "ID"));
                                        memberBean.setEmployeeID(JsonUtil.getString(member.getJSONObject(j), "employeeID"));
                                        memberBean.setUserID(JsonUtil.getString(member.getJSONObject(j), "userID"));
                                        memberBean.setEmployeeName(JsonUtil.getString(member.getJSONObject(j), "employeeName"));
                                        memberBean.setUserAvatar(JsonUtil.getString(member.getJSONObject(j), "userAvatar"));
                                        memberBean.setUserAvatarVersion(JsonUtil.getString(member.getJSONObject(j), "userAvatarVersion"));
                                        changeMemberList.add(memberBean);
                                        memberOldList.add( memberBean );
                                    }
                                }

                                selectedMemberList = getSelectMemberList(changeMemberList);//当前选中的答案列表

                                initHeadAdapter();
                            }
                        } else {
                            // A reply with success false is shown through the API error dialog.
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, jsonObject);
                        }
                    }

                } catch (Exception e) {
                    // Parse failures, such as a missing key or a result that is not a JSONObject,
                    // fall back to the same retry dialog.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "",
                            14, R.color.warmGrey), null);
                }
                // closeProgress comes after the try/catch, so it runs on every outcome.
                closeProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave all lists unchanged.
        if (Activity.RESULT_OK != resultCode) return;
        if (10002 == requestCode && data != null) {
            // The picker's lists replace the current ones outright. A missing "answers" extra
            // becomes an empty list, and submitting then stops at the no-answers toast.
            changeMemberList.clear();
            changeMemberList = (List<MemberBean>) data.getSerializableExtra("answers");
            memberOldList = (List<MemberBean>) data.getSerializableExtra("old_answers");
            if (null == changeMemberList) changeMemberList = new ArrayList<>();

            selectedMemberList = getSelectMemberList(changeMemberList);//当前选中的答案列表

            // Same visibility rule as in initView: avatars when any member is selected, otherwise
            // the placeholder.
            if (null != selectedMemberList && 0 < selectedMemberList.size()) {
                rcvHead.setVisibility(View.VISIBLE);
                tvAnswerName.setVisibility(View.GONE);
                initHeadAdapter();
            } else {
                rcvHead.setVisibility(View.GONE);
                tvAnswerName.setVisibility(View.VISIBLE);
            }
        }
    }

    // add：添加   update：修改
    private void submitApi(String action) {
        // The checks run in order and stop at the first failure: empty text after trimming, text
        // longer than 1000 as measured by UserUtil.getChineseLength, then no selected answer.
        String problem = edtProblem.getText().toString().trim();
        if (TextUtils.isEmpty(problem)) {
            showToast(getResources().getString(R.string.toast_problem_content_null));
            return;
        }
        if (UserUtil.getChineseLength(problem) > 1000) {
            PromptUtil.tipsDialog(new DialogModel(mContext, getResources().getString(R.string.alert_reflect_content),
                    getResources().getString(R.string.alert_reflect_submit), "好"), null);
            return;
        }
        if (0 == selectedMemberList.size()) {
            showToast(getResources().getString(R.string.toast_answers_null));
            return;
        }
        // IDs are sent as strings. The class and team come from the launch extras, and the
        // employee id is the one stored in SharedPreferencesUtils.
        AddHomeWorkRequest request = new AddHomeWorkRequest();
        request.setQuestion(problem);
        request.setMedicalClassID(String.valueOf(medicalClassID));
        request.setMedicalClassGroupID(String.valueOf(teamId));
        request.setEmployeeID(String.valueOf(SharedPreferencesUtils.getEmployeeId()));
        request.setAction(action);
        if (action.equals("update"))
            request.setID(homeWorkId);
        // Member entries are built from changeMemberList, not from the selected list. For an
        // update, only members carrying an action are sent, so members with no action are left
        // out. For an add, deleted members are dropped and every other one is sent with action
        // "add". Example: actions null, "add" and "deleteByID" give two entries either way: "add"
        // and "deleteByID" for an update, and two "add" entries for an add.
        List<AddHomeWorkRequest.MemberBean> members = new ArrayList<>();
        for (int i = 0; i < changeMemberList.size(); i++) {
            AddHomeWorkRequest.MemberBean member = new AddHomeWorkRequest.MemberBean();
            MemberBean oldBean = changeMemberList.get(i);
            member.setEmployeeID(oldBean.getEmployeeID());
            member.setHomeWorkID(oldBean.getHomeWorkID());
            member.setID(oldBean.getID());
            String memberAction = oldBean.getAction();
            member.setAction(memberAction);
            if ("update".equals(action)) {
                if (null == memberAction || memberAction.isEmpty()) continue;
                else members.add(member);
            } else {
                if ("deleteByID".equals(memberAction)) continue;
                member.setAction("add");
                members.add(member);
            }
        }
        request.setMember(members);
        showProgress(ProgressDialog.ProgressType.submitting);
        HomeWorkUtil.addHomeWork(mContext, request, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception ex) {
                try {
                    if (null != ex) {
                        PromptUtil.tipsDialog(new DialogModel(AddHomeWorkActivity.this, "服务器繁忙", "请重试", "好", "",
                                14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        // On success, RESULT_OK and finish hand control back to the starter, which
                        // sees request code 10005.
                        if (jsonObject.getBoolean("success")) {
                            showToast("发布成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(AddHomeWorkActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "",
                            14, R.color.warmGrey), null);
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
                closeProgress();
            }
        });
    }

    /**
     * Handles the response the same way submitApi does. Success shows a toast, sets RESULT_OK and
     * closes the screen, failures show dialogs, and the progress spinner closes in every case.
     */
    private void deleteHomeworkById(String id) {
        showProgress(ProgressDialog.ProgressType.deleting);
        HomeWorkUtil.deleteHomeWorkById(mContext, id, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception ex) {
                try {
                    if (null != ex) {
                        PromptUtil.tipsDialog(new DialogModel(AddHomeWorkActivity.this, "服务器繁忙", "请重试", "好", "",
                                14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.getBoolean("success")) {
                            showToast("删除成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(AddHomeWorkActivity.this, jsonObject, "发布失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "",
                            14, R.color.warmGrey), null);
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
                closeProgress();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory image cache when the screen is destroyed, which includes the
        // avatars loaded here.
        Glide.get(this).clearMemory();
    }
}
