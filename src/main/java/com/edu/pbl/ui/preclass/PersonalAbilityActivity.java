/*
 * Shows one person's ability scores both as a chart in AbilityView and as a list of names and
 * scores. init reads the Intent extras and builds the adapter before getAbilityApi runs, because
 * the callback refills mList and notifies that adapter. The employeeID extra picks whose scores
 * are fetched and falls back to the logged-in user. type picks between two query actions, and the
 * positive case also sends class, group and evaluator ids. Only the first member of the first
 * record in the reply is displayed.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.AbilityModel;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.request.AbilityRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.EvaluateUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UMConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 个人中心能力维度
 *
 * */
public class PersonalAbilityActivity extends BaseActivity {

    private AbilityView abilityView;
    private RecyclerView rcvAbility;
    private BaseQuickAdapter<AbilityModel.MembersBean.EvaluationValueBean> mAdapter;
    /**
     * Shared by the adapter and AbilityView. The callback replaces its contents in place rather
     * than assigning a new list.
     */
    private List<AbilityModel.MembersBean.EvaluationValueBean> mList = new ArrayList<>();
    private String employeeId = "";//传过来查看人的id
    private int type;//大于0为老师查看学生能力维度，否则为自己
    private String teacherEmployeeID;//type > 0 时使用
    private int medicalClassId;//type > 0 时使用,班级id
    private int teamId;//type > 0 时使用,组id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("red", "能力维度", true);
        init();
        getAbilityApi();
    }

    private void init() {
        employeeId = getIntent().getStringExtra("employeeID");
        // Defaults to -1 when the extra is absent, which selects the own-evaluation query in
        // getAbilityApi.
        type = getIntent().getIntExtra("type",-1);
        teacherEmployeeID = getIntent().getStringExtra("teacherEmployeeID");
        // Both default to -1 and are read only when type is positive. A missing extra there is
        // sent as the text "-1".
        medicalClassId = getIntent().getIntExtra("medicalClassID", -1);
        teamId = getIntent().getIntExtra("medicalGroupId", -1);
        abilityView = (AbilityView) findViewById(R.id.view_Ability);
        rcvAbility = (RecyclerView) findViewById(R.id.ability_rcv);
        rcvAbility.setLayoutManager(new LinearLayoutManager(mContext));
        initAdapter();
    }


    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<AbilityModel.MembersBean.EvaluationValueBean>(mContext, R.layout.item_ability, mList) {
            @Override
            protected void convert(BaseViewHolder helper, AbilityModel.MembersBean.EvaluationValueBean item, int position) {
                helper.setText(R.id.item_tv_name, item.getTypeName());
                // A null or empty score shows "--".
                helper.setText(R.id.item_tv_score, TextUtils.isEmpty(item.getValue()) ? "--" : item.getValue());
            }
        };
        rcvAbility.setAdapter(mAdapter);
    }

    private void getAbilityApi() {
        AbilityRequest request = new AbilityRequest();
        // A missing or empty employeeID means the user is viewing their own scores, so the stored
        // employee id is used instead.
        if(!TextUtils.isEmpty(employeeId)){
            //有传入学生id，就查看学生能力维度
            request.setEmployeeID(employeeId);
        }else{
            request.setEmployeeID(SharedPreferencesUtils.getEmployeeId());
        }

        // For example, type 1 with class 5 and group 3 sends "5" and "3" as strings under
        // queryMyGroupTeacherEvaluation, together with the evaluator id.
        if(type > 0){
            request.setAction("queryMyGroupTeacherEvaluation");
            request.setMedicalClassID(String.valueOf(medicalClassId));
            request.setMedicalClassGroupID(String.valueOf(teamId));
            request.setEvaluationEmployeeID(teacherEmployeeID);
        }else{
            request.setAction("queryMyTeacherEvaluation");
        }

        EvaluateUtil.getMyAbility(request, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(PersonalAbilityActivity.this.mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jresponse = (JSONObject) response;
                        if (jresponse.getBoolean("success")) {
                            // The org.json reply is parsed again with fastjson, so the data array
                            // can be mapped onto AbilityModel beans.
                            com.alibaba.fastjson.JSONObject jsb = JSON.parseObject(jresponse.toString());
                            String data = jsb.get("data").toString();
                            LogUtils.e("response",data);
                            List<AbilityModel> models = JSON.parseArray(data, AbilityModel.class);
                            if (models.size() > 0) {
                                // Only the first model's first member is read. An empty members
                                // list throws here and lands in the catch block's busy dialog.
                                List<AbilityModel.MembersBean.EvaluationValueBean> beanList = models.get(0).getMembers().get(0).getEvaluationValue();
                                // An empty value list leaves the previous list and chart as they
                                // were.
                                if (beanList.size() > 0) {
                                    mList.clear();
                                    mList.addAll(beanList);
                                    mAdapter.notifyDataSetChanged();
                                    abilityView.setability(mList);
                                    // Redraws the chart, which has just been handed the updated
                                    // values.
                                    abilityView.invalidate();
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(PersonalAbilityActivity.this.mContext, jresponse);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(PersonalAbilityActivity.this.mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_personal_ability;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the analytics event every time the screen comes back to the foreground, not only
        // when it first opens.
        UMConstant.onEventAnalytics(this, "ABILITY_DIAGNOSIS_VIEW");
    }
}
