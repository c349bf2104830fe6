/*
 * Lets the user mark which members of one team are sources of an opinion. Members are loaded from
 * the server and pre-ticked when their employee ID matches an entry in the "adviceOriginList"
 * extra. Rows can be toggled singly or through the select-all bar, and each change re-runs
 * setAllCheckState to keep isSelectAll and the icon in step. Confirming returns the whole member
 * list, ticked and unticked, under "answers", so the caller must read each bean's selected flag.
 * It reuses the answerer picker's layout and request code 10002.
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
import com.edu.pbl.ui.homework.info.AdviceOriginInfo;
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
 * 团队成员中选择意见来源界面
 */

public class SelectSupporterActivity extends BaseActivity implements View.OnClickListener,SelectAdapter.OnSelectedListener {

    /**
     * Written only by setAllCheckState. When true, the select-all bar clears every member instead
     * of ticking them.
     */
    private boolean isSelectAll = false;
    private int teamId;//某组组id
    private RecyclerView recyclerView;
    private ImageView ivAll;
    private LinearLayout llAll;
    private LinearLayout llAllBg;

    private SelectAdapter mMemberAdapter;
    private List<MemberBean> mAllMemberList = new ArrayList<>();
    /**
     * Existing opinion sources, matched by employee ID while loading. A missing extra is replaced
     * by an empty list so the matching loop never sees null.
     */
    private List<AdviceOriginInfo> adviceOriginList = new ArrayList<>();

    /**
     * Opens the screen for a result with request code 10002 after copying all extras from the
     * given intent. The answerer picker in this package uses the same code.
     */
    public static void start(Activity activity, Intent intent) {
        Intent mIntent = new Intent(activity, SelectSupporterActivity.class);
        if (intent != null) {
            mIntent.putExtras(intent);
        }
        activity.startActivityForResult(mIntent, 10002);
    }

    @Override
    protected int setLayoutId() {
        // Shares the answerer picker's layout, so the same view IDs are looked up below.
        return R.layout.activity_select_answers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 亮色状态栏

        setToolbarTheme("other", "意见来源", true);
        setRightTitle("确定");
        setRightTitleColor(getResources().getColorStateList(R.color.red_text));

        initView();
        setListener();
    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_select_recycler);

        ivAll = (ImageView) findViewById(R.id.activity_select_iv_all);
        llAll = (LinearLayout) findViewById(R.id.activity_select_ll_all);
        llAllBg = (LinearLayout) findViewById(R.id.ll_select_all_bg);

        // The extras are read here because the members request at the end of initView needs teamId
        // and adviceOriginList already set. TEAM_ID defaults to 0.
        teamId = getIntent().getIntExtra("TEAM_ID",0);
        adviceOriginList = (List<AdviceOriginInfo>) getIntent().getSerializableExtra("adviceOriginList");
        if (adviceOriginList == null) {
            adviceOriginList = new ArrayList<>();
        }
        // The adapter starts over the still-empty list that the request callback later fills.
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

    @Override
    public void onSelected(MemberBean bean, int position) {
        // Flips the tapped bean and recounts. For example, ticking the last unticked member of
        // four turns the select-all icon to checked.
        bean.setSelected(!bean.isSelected());
        mAllMemberList.set(position, bean);
        mMemberAdapter.setMemberList(mAllMemberList);
        mMemberAdapter.notifyDataSetChanged();
        setAllCheckState();
    }

    /**
     * Returns every loaded member rather than only the ticked ones, with no add or delete tagging
     * as in the answerer picker.
     */
    private void commitClickListener(){
        Intent mIntent = new Intent();
        mIntent.putExtra("answers", (Serializable) mAllMemberList);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Toggles the whole team: if all were selected, everyone is cleared; otherwise everyone is
     * ticked. For example, 1 of 4 selected becomes 4 of 4 after one tap.
     */
    private void selectedAllClickListener() {
        for (int i = 0; i < mAllMemberList.size(); i++) {
            boolean isChecked = false;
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
    
    /**
     * Shows the loading indicator and requests the team's members. Exceptions, including JSON
     * parse errors caught below, show the retry dialog; success false goes to ApiErrorTipUtils.
     * closeProgress runs after every path.
     */
    private void getMedicalClassTeamMembers(int teamID) {
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.getMedicalClassTeamMembers(teamID, SelectSupporterActivity.this, new IWebAPIResponse() {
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
                                // Each team object in data contributes its member array. All
                                // members are appended in order to the one list.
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
                                        // of any existing opinion source.
                                        for(int k =0;k<adviceOriginList.size();k++) {
                                            if(adviceOriginList.get(k).getEmployeeID().equals(employeeId)) {
                                                bean.setSelected(true);
                                                break;
                                            }
                                        }
                                        mAllMemberList.add(bean);
                                    }
                                    // The select-all bar is shown only when at least one member
                                    // has loaded.
                                    if(mAllMemberList != null && mAllMemberList.size()>0) {
                                        llAllBg.setVisibility(View.VISIBLE);
                                    }else {
                                        llAllBg.setVisibility(View.GONE);
                                    }
                                    setAllCheckState();
                                    // Hands the list to the adapter again before refreshing, after
                                    // the icon state has been recomputed.
                                    mMemberAdapter.setMemberList(mAllMemberList);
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
    
    private void setAllCheckState() {
        // Counts the ticked members, and the count reaching the list size means all selected. For
        // example, 3 of 3 gives a checked icon. An empty list also counts as all selected, since 0
        // >= 0.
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
