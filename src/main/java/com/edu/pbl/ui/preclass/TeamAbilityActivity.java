/*
 * Loads one group's scores on four ability dimensions from the server and shows them as a radar
 * chart with member avatars placed around it. onCreate reads the class, group, member, teacher and
 * avatar extras, binds the views and starts the request. The response callback fills the four
 * score lists and hands them, with the axis count, to TeamAbilityView. It then posts a runnable
 * that inflates one avatar view per axis around the chart centre. The score lists are filled only
 * through getScoreList, and the avatar layout only gains children inside that runnable.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.AbilityModel;
import com.edu.pbl.common.AvatarBean;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.demo.PixelConversionUtil;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.request.GroupAbilityRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.EvaluateUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 组队课前界面-->小组能力维度
 */

public class TeamAbilityActivity extends BaseActivity {
    /**
     * Axis count for the radar and the number of avatars placed. It defaults to 0 when the extra
     * is absent, which leaves the chart blank and places no avatars.
     */
    private int teamMember;
    private TeamAbilityView teamAbilityView;
    private ArrayList<AvatarBean> avatarFile = new ArrayList<>();

    private RelativeLayout avatarLayout;
    /**
     * The four score lists are index-aligned with the response's member order, so entry i of each
     * belongs to the member drawn on axis i. getScoreList appends to them without clearing them
     * first.
     */
    private List<Float> studyList = new ArrayList<>();
    private List<Float> analyList = new ArrayList<>();
    private List<Float> resourceList = new ArrayList<>();
    private List<Float> workList = new ArrayList<>();
    private List<MedicalClassTeamMembers> membersList = new ArrayList<>();
    private int medicalClassId;
    private int teamId;
    private ImageView ivAbilityType;
    private TextView tvContent;
    /**
     * onCreate replaces this with the extra, which is null when absent; null selects the logged-in
     * user as evaluator.
     */
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_team_ability;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("red", "小组能力维度", true);

        // This is an unchecked cast of the serialized member list. The name lookup in the avatar
        // loop indexes it up to teamMember, and entries past its end throw inside the per-entry
        // try, which writes "--".
        membersList = (List<MedicalClassTeamMembers>) getIntent().getSerializableExtra("memberName");  //小组成员信息
        teamMember = getIntent().getIntExtra("teamMember", 0);   //小组成员数量
        medicalClassId = getIntent().getIntExtra("medicalClassID", -1);
        teamId = getIntent().getIntExtra("TEAM_ID", -1);
        teacher = (MedicalClassTeamMembers) getIntent().getSerializableExtra("teacher"); //老师的信息
        avatarFile = (ArrayList<AvatarBean>) getIntent().getExtras().getSerializable("avatarFile");   //小组成员头像列表
        teamAbilityView = (TeamAbilityView) this.findViewById(R.id.teamAbilityView2);
        avatarLayout = (RelativeLayout) this.findViewById(R.id.avatarLayout);
        ivAbilityType = findViewById(R.id.imgMarking);
        tvContent = findViewById(R.id.ability_tv_content);

        // The views must be bound before this call, because the response callback writes into
        // them.
        getTeamAbilityApi();
    }

    private void getTeamAbilityApi() {
        GroupAbilityRequest request = new GroupAbilityRequest();
        request.setMedicalClassID(String.valueOf(medicalClassId));
        request.setMedicalClassGroupID(String.valueOf(teamId));

        // The evaluator ID is the group teacher's when one was passed; otherwise it is the
        // logged-in user's ID from shared preferences.
        if (teacher != null) {  //带组老师
            request.setEvaluationEmployeeID(teacher.getEmployeeID());
        } else {  //默认显示自己的小组能力
            request.setEvaluationEmployeeID(SharedPreferencesUtils.getEmployeeId());
        }


        EvaluateUtil.getGroupAbility(request, mContext, new IWebAPIResponse() {

            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    // A transport failure shows the busy dialog and returns without touching the
                    // chart.
                    if (error != null) {

                        DialogModel tipDialogModel = new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(tipDialogModel, null);
                        return;
                    }
                    JSONObject respone = (JSONObject) object;
                    boolean success = respone.getBoolean("success");
                    if (success) {
                        // The org.json response is serialized and re-parsed with fastjson so the
                        // data array can be bound straight to AbilityModel.
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(respone.toString());
                        String data = jsonObject.get("data").toString();
                        LogUtils.e("response", data);
                        List<AbilityModel> abilityModelList = JSON.parseArray(data, AbilityModel.class);
                        // An empty data array leaves the chart undrawn, because pointCount stays 0
                        // and onDraw returns at once.
                        if (abilityModelList.size() <= 0) {
                            return;
                        }
                        // Only the first record is used, and its member order sets the axis order
                        // for both scores and avatars.
                        List<AbilityModel.MembersBean> memberBeanList = abilityModelList.get(0).getMembers();
                        String resultType = abilityModelList.get(0).getResultType();

                        setView(resultType);
                        // Order matters here: the scores must be in the lists before setValue
                        // hands those same list objects to the view, and invalidate then requests
                        // a redraw with them.
                        getScoreList(memberBeanList);
                        teamAbilityView.setValue(teamMember, studyList, analyList, resourceList, workList, getAvatarList(memberBeanList));
                        teamAbilityView.invalidate();

                        // The avatars are placed once the radar is laid out: its centre is known only then.
                        teamAbilityView.post(new Runnable() {
                            @Override
                            public void run() {
                                // TeamAbilityView overrides getX and getY to return its centre,
                                // and r repeats its radius formula, so these match the chart
                                // geometry. For example, an 800×600 view gives centre (400, 300)
                                // and r 225.
                                float x = teamAbilityView.getX();
                                float y = teamAbilityView.getY();
                                float r = Math.min(x, y) / 4 * 3;
                                //头像围绕雷达图排列，距中心为半径的8/7
                                for (int i = 0; i < teamMember; i++) {
                                    // Avatar i sits on axis i at 8/7 of r. With r 225 that
                                    // distance is about 257, so for i 0 the point is (400, about
                                    // 43), straight above the centre.
                                    float pointX = (float) (x + r * 8 / 7 * Math.sin(2 * i * Math.PI / teamMember));
                                    float pointY = (float) (y - r * 8 / 7 * Math.cos(2 * i * Math.PI / teamMember));

                                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    final View avatarView = layoutInflater.inflate(R.layout.layout_teamability_img, null);
                                    ImageView imageView = avatarView.findViewById(R.id.teamAbilityImg);
                                    // memberBeanList needs teamMember entries here. This runnable
                                    // runs later on the UI thread, outside the try block of
                                    // didComplete.
                                    String url = DataUtils.getDownLoadImageUrl(memberBeanList.get(i).getEmployeeID());
                                    GlideUtils.loadCircleImage(TeamAbilityActivity.this, url, imageView);

                                    //给头像名字赋值
                                    TextView textView = avatarView.findViewById(R.id.tvName);
                                    // A name is set only when an employee ID matches. An exception on an
                                    // entry before the match writes "--", but a later match still overwrites it.
                                    for (int j = 0; j < teamMember; j++) {
                                        try {
                                            if (membersList.get(j).getEmployeeID().equals(memberBeanList.get(i).getEmployeeID())) {
                                                textView.setText(membersList.get(j).employeeName);
                                                break;
                                            }
                                        } catch (Exception e) {
                                            textView.setText("--");
                                        }
                                    }

                                    // The inflated view is positioned through left and top
                                    // padding, offset 20dp left and 15dp up from the computed
                                    // point, rather than through layout params.
                                    avatarView.setPadding((int) pointX - PixelConversionUtil.dpToPx(TeamAbilityActivity.this, 20), (int) pointY - PixelConversionUtil.dpToPx(TeamAbilityActivity.this, 15), 0, 0);
                                    avatarLayout.addView(avatarView);
                                }
                                // One layout request follows after all avatars have been added.
                                avatarLayout.requestLayout();
                            }
                        });
                    } else {
                        //获取服务器返回的错误信息
                        ApiErrorTipUtils.apiErrorTipDialog(mContext, respone);
                    }
                } catch (Exception ex) {
                    // Any parse or cast failure ends here with the same busy dialog as a transport
                    // error. That includes a missing "success" or "data" key, or fewer than four
                    // evaluation values.
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogModel tipDialogModel = new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(tipDialogModel, null);
                }
            }
        });
    }

    /**
     * 获取对应成员的分数集合
     *
     * @param members
     */
    private void getScoreList(List<AbilityModel.MembersBean> members) {
        // For each member, blank values are rewritten to "0" in the model before parsing, so
        // Float.valueOf never sees an empty string. Non-numeric text still throws
        // NumberFormatException.
        for (int i = 0; i < members.size(); i++) {
            List<AbilityModel.MembersBean.EvaluationValueBean> evaluationValues = members.get(i).getEvaluationValue();
            for (int j = 0; j < evaluationValues.size(); j++) {
                if (TextUtils.isEmpty(evaluationValues.get(j).getValue())) {
                    evaluationValues.get(j).setValue("0");
                }
            }
            // Positions 0 to 3 map to the study, analysis, resource and work lists. A member with
            // fewer than four values throws IndexOutOfBoundsException.
            studyList.add(Float.valueOf(evaluationValues.get(0).getValue()));
            analyList.add(Float.valueOf(evaluationValues.get(1).getValue()));
            resourceList.add(Float.valueOf(evaluationValues.get(2).getValue()));
            workList.add(Float.valueOf(evaluationValues.get(3).getValue()));
        }
    }

    private void setView(String type) {
        // The result type string selects both the badge image and the description text through
        // DataUtils.
        ivAbilityType.setImageResource(DataUtils.getAblityResByType(type));
        tvContent.setText(DataUtils.getAblityContentByType(type));
    }

    /**
     * 获取对应成员头像路径集合
     *
     * @param members
     */
    private ArrayList<String> getAvatarList(List<AbilityModel.MembersBean> members) {
        ArrayList<String> paths = new ArrayList<>();
        // Each member adds the path of every avatar whose employee ID is equal to its own. A
        // member with no match adds nothing, so the result can be shorter than members and its
        // positions need not line up with member order.
        for (int i = 0; i < members.size(); i++) {
            for (int j = 0; j < avatarFile.size(); j++) {
                if (members.get(i).getEmployeeID().equals(avatarFile.get(j).getEmployeeId())) {
                    paths.add(avatarFile.get(j).getAvatarPath());
                }
            }
        }
        return paths;
    }
}
