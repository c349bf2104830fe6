/*
 * Lets the user choose which members of one team answer together. The screen loads the team's
 * members from the server and pre-ticks those whose employee ID appears in the "answers" extra.
 * Rows can be toggled one at a time or through the select-all bar, and each change re-runs
 * setAllCheckState so isSelectAll and the select-all icon stay in step. On confirm, the selection
 * is compared with the "old_answers" extra to tag members "add", "deleteByID" or "". The tagged
 * list is returned as the activity result together with the unchanged old list.
 */
package com.edu.pbl.ui.homework.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.SelectAdapter;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多人作答
 * 团队作答选择作答人界面
 */

public class SelectAnswersActivity extends BaseActivity implements View.OnClickListener,SelectAdapter.OnSelectedListener {

    /**
     * Written only by setAllCheckState. It records whether every loaded member is selected and
     * decides whether the select-all bar ticks or clears everyone.
     */
    private boolean isSelectAll = false;
    private int teamId;//某组组id
    private RecyclerView recyclerView;
    private ImageView ivAll;
    private LinearLayout llAll;
    private LinearLayout llAllBg;
    private SelectAdapter mMemberAdapter;
    /**
     * Filled by the members request callback. Positions reported by the adapter index into this
     * list, and selection state is kept on each bean in it.
     */
    private List<MemberBean> mAllMemberList = new ArrayList<>();//某组组所有成员
    /**
     * Read only while members load: an employee ID found here makes the matching loaded member
     * start ticked.
     */
    private List<MemberBean> mSelectedList = new ArrayList<>();//传历该组的选择的作答人
    /**
     * The answerers saved before. A matching employee ID gives a member its stored ID and decides
     * between add and delete on commit.
     */
    private List<MemberBean> mOldMemberList = new ArrayList<>();//多人作答人之前数据

    /**
     * Opens the screen for a result with request code 10002, copying every extra from the given
     * intent (such as answers, old_answers and TEAM_ID) onto the new one.
     */
    public static void start(Activity activity, Intent intent) {
        Intent mIntent = new Intent(activity, SelectAnswersActivity.class);
        if (intent != null) {
            mIntent.putExtras(intent);
        }
        activity.startActivityForResult(mIntent, 10002);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_select_answers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 亮色状态栏

        setToolbarTheme("other", "指定作答人", true);
        setRightTitle("确定");
        setRightTitleColor(getResources().getColorStateList(R.color.red_text));

        // If an extra is missing, the field keeps its empty default list instead of null, so the
        // later loops need no null check.
        List<MemberBean> answers = (List<MemberBean>) getIntent().getSerializableExtra("answers");
        if (answers != null) {
            mSelectedList = answers;
        }
        List<MemberBean> oldAnswers = (List<MemberBean>) getIntent().getSerializableExtra("old_answers");
        if (oldAnswers != null) {
            mOldMemberList = oldAnswers;
        }
        // A missing TEAM_ID falls back to 0, and that value is still sent in the members request.
        teamId = getIntent().getIntExtra("TEAM_ID",0);
        // initView must run first because setListener registers on llAll and mMemberAdapter, which
        // initView creates.
        initView();
        setListener();
    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_select_recycler);

        ivAll = (ImageView) findViewById(R.id.activity_select_iv_all);
        llAll = (LinearLayout) findViewById(R.id.activity_select_ll_all);
        llAllBg = (LinearLayout) findViewById(R.id.ll_select_all_bg);

        // The adapter starts over a still-empty list. Rows appear once the request callback
        // appends members and calls notifyDataSetChanged.
        mMemberAdapter = new SelectAdapter(this, mAllMemberList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mMemberAdapter);

        //在此处获取团队成员，遍历成员选择部分成员
        getMedicalClassTeamMembers(teamId);
    }

    private void setListener() {
        llAll.setOnClickListener(this);
        btn_bar.setOnClickListener(this);
        mMemberAdapter.setOnSelectedListener(this);
    }

    @Override
    public void onSelected(MemberBean bean, int position) {
        // Flips the tapped bean's flag, then recounts so the select-all icon follows. For example,
        // unticking one of three ticked members switches the icon to unchecked.
        bean.setSelected(!bean.isSelected());
        mAllMemberList.set(position, bean);
        mMemberAdapter.setMemberList(mAllMemberList);
        mMemberAdapter.notifyDataSetChanged();
        setAllCheckState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_select_ll_all://全选
                selectedAllClickListener();
                break;
            case R.id.btn_bar:
                commitClickListener();
                break;
        }
    }
    /**
     * If everyone was selected, every member is cleared; otherwise every member is ticked. For
     * example, with 2 of 3 selected, one tap ticks all 3. On an empty list isSelectAll stays true,
     * so a tap changes nothing.
     */
    private void selectedAllClickListener() {
        for (int i = 0; i < mAllMemberList.size(); i++) {
            boolean isChecked;
            MemberBean bean = mAllMemberList.get(i);
            if (isSelectAll) {
                isChecked = false;
            } else {
                isChecked = true;
            }
            bean.setSelected(isChecked);
            mAllMemberList.set(i, bean);
        }
        mMemberAdapter.setMemberList(mAllMemberList);
        mMemberAdapter.notifyDataSetChanged();
        setAllCheckState();
    }


    private void commitClickListener(){
        List<MemberBean> mNewSelectedList = new ArrayList<>();
        for(int i=0; i<mAllMemberList.size(); i++){
            MemberBean bean = mAllMemberList.get(i);
            boolean isExsit = false;
            String employeeId = bean.getEmployeeID();
            // Linear search in which the first old record with the same employee ID wins. The
            // member adopts that record's ID so a delete can refer to it.
            for (int j=0;j<mOldMemberList.size();j++) {
                MemberBean memberBean = mOldMemberList.get(j);
                if(employeeId.equals(memberBean.getEmployeeID())) {
                    isExsit = true;
                    bean.setID(memberBean.getID());
                    break;
                }
            }
            // Four cases: selected and new gives "add"; selected and already old gives ""
            // (unchanged); unselected and old gives "deleteByID"; unselected and new is left out.
            // For example, with old {A,B} and ticked {B,C}, the result is A "deleteByID", B "", C
            // "add", in member-list order.
            if(bean.isSelected()) {
                if(!isExsit) {
                    bean.setAction("add");
                }else {
                    bean.setAction("");
                }
                mNewSelectedList.add(bean);
            }else {
                if(isExsit) {
                    bean.setAction("deleteByID");
                    mNewSelectedList.add(bean);
                }
            }
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("answers", (Serializable) mNewSelectedList);
        // The old list is passed back unchanged, so the caller can hand the same baseline in again
        // next time.
        mIntent.putExtra("old_answers", (Serializable) mOldMemberList);
        setResult(RESULT_OK, mIntent);
        finish();

    }
    /**
     * Shows the loading indicator while requesting members. A transport exception or any parse
     * failure shows the retry dialog, and a response with success false goes to ApiErrorTipUtils.
     * closeProgress runs after every path.
     */
    private void getMedicalClassTeamMembers(int teamID) {
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.getMedicalClassTeamMembers(teamID, SelectAnswersActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception exception) {
                try {
                    if (exception != null) {
                        DialogModel dialogModel = new DialogModel(
                                mContext, "服务器繁忙", "请重试", "好", "",
                                14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject response = (JSONObject) result;
                        if (response.getBoolean("success")) {
                            JSONArray data = response.getJSONArray("data");
                            Log.i("1---data---1",data.toString());
                            MemberBean bean = null;
                            if (data != null) {
                                // The data array may hold several team objects. The members of
                                // each are appended, in order, to the one list.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject team = data.getJSONObject(i);
                                    JSONArray members = team.getJSONArray("member");
                                    for (int j = 0 ; j < members.length() ; j++) {
                                        bean = new MemberBean();
                                        bean.setID(JsonUtil.getString(members.getJSONObject(j), "ID"));
                                        String employeeId = JsonUtil.getString(members.getJSONObject(j), "employeeID");
                                        bean.setEmployeeID(employeeId);
                                        bean.setUserID(JsonUtil.getString(members.getJSONObject(j), "userID"));
                                        bean.setEmployeeName(JsonUtil.getString(members.getJSONObject(j), "employeeName"));
                                        bean.setUserAvatar(JsonUtil.getString(members.getJSONObject(j), "userAvatar"));
                                        bean.setUserAvatarVersion(JsonUtil.getString(members.getJSONObject(j), "userAvatarVersion"));
                                        // A member starts ticked when its employee ID equals that
                                        // of any bean in the passed answers.
                                        for(int k =0;k<mSelectedList.size();k++) {
                                            if(mSelectedList.get(k).getEmployeeID().equals(employeeId)) {
                                                bean.setSelected(true);
                                                break;
                                            }
                                        }
                                        mAllMemberList.add(bean);
                                        
                                    }
                                    // The select-all bar is shown only when at least one member
                                    // has loaded. It is re-evaluated after each team object.
                                    if(mAllMemberList != null && mAllMemberList.size()>0) {
                                        llAllBg.setVisibility(View.VISIBLE);
                                    }else {
                                        llAllBg.setVisibility(View.GONE);
                                    }
                                    setAllCheckState();
                                    mMemberAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel dialogModel = new DialogModel(
                            mContext, "服务器繁忙", "请重试", "好", "",
                            14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

                closeProgress();
            }
        });

    }

    //判断是否全选
    private void setAllCheckState() {
        // Counts the selected members, and "all selected" means the count reaches the list size.
        // An empty list counts as all selected (0 >= 0), so the icon shows ticked.
        int size = 0;
        for(int i=0; i<mAllMemberList.size(); i++){
            boolean isChecked = mAllMemberList.get(i).isSelected();
            if(isChecked){
                size++;
            }
        }
        //全选
        if(size >= mAllMemberList.size()) {
            isSelectAll = true;
            ivAll.setImageResource(R.drawable.checkbox_selt);
        } else {
            isSelectAll = false;
            ivAll.setImageResource(R.drawable.checkbox_n);
        }
    }
}
