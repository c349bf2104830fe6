/*
 * Loads one medical class from the server by its ID and shows its name, case name, address,
 * overall time span and a numbered list of its teams. Tapping a team opens one of four follow-up
 * screens, chosen by the intentType extra. On every resume, getMedicalClassByScene fetches the
 * class and fills medicalClass, teacher and groups, then builds the list through setTeamList, and
 * then getAllMembers requests each team's members. Those member responses arrive asynchronously in
 * teamMembersAll, which only the team-ability branch of the tap handler reads, so that branch
 * works only after the matching request has finished.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.common.AvatarBean;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.teamlist.TeamAdapter;
import com.edu.pbl.ui.preclass.teamlist.TeamModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseCloseGroupActivity extends BaseActivity {

    /**
     * Filled from the "teacher" array of the class response and passed to the debrief,
     * team-ability and evaluate screens.
     */
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
    /**
     * Selects the tap target: 1 debrief, 2 homework, 3 team ability, 4 evaluate. It is overwritten
     * from the extras in onCreate, where a missing key yields 0, which matches no case, so taps
     * then do nothing.
     */
    private int intentType = 1;
    private int medicalClassID;
    private List<MedicalClassTeamMembers> membersList = null;//组员列表
    private List<StudentGroup> groups;
    /**
     * Raw "time" entries of the class. Only the first and last entries build the displayed span,
     * and the whole array is forwarded as a string in the debrief branch.
     */
    private JSONArray courseTimeArray;
    private String courseTime;
    private List<TeamModel> teamModelList;
    private ListView teamList;
    private TextView textName;
    private TextView txtDescription;
    private TextView txtTime;
    private TextView txtAddress;
    private TextView tvModelType;//基础PBL 或 临床PBL
    /**
     * Reused for every team-ability tap and cleared before each fill, so it only ever holds the
     * tapped team's avatars.
     */
    ArrayList<AvatarBean> avatarFile = new ArrayList<>(); // 头像
    /**
     * These three are overwritten by every member response, entry by entry, so they hold the
     * values of the last entry of whichever response finished last.
     */
    String managerId;
    int medicalCaseScenarioID;
    int progress;
    /**
     * Team ID as a decimal string mapped to that team's full member list. The first completed
     * response per team is kept, and the map is not cleared on resume.
     */
    HashMap<String,ArrayList<MedicalClassTeamMembers>> teamMembersAll = new HashMap<>();
    private TeamAdapter teamAdapter;
    private MedicalClass medicalClass;
    private String teacherEmployeeID;
    /**
     * Replaced in onCreate by the "modelType" extra, which reads as false (clinical) when the key
     * is absent.
     */
    private boolean isBasicModel = true;//是否为基础PBL

    @Override
    protected int setLayoutId() {
        return R.layout.activity_course_close_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt and getBoolean return 0 and false for missing keys, so absent extras
        // silently become ID 0, no tap action and the clinical label.
        Bundle mTeamExtras = getIntent().getExtras();
        this.medicalClassID = mTeamExtras.getInt("ID");
        intentType = mTeamExtras.getInt("intentType");//点击小组后的跳转类型
        teacherEmployeeID = mTeamExtras.getString("teacherEmployeeID");//老师ID(老师角色登录)
        isBasicModel = mTeamExtras.getBoolean("modelType");//是否是基础PBL， false临床 true基础
        medicalClass = new MedicalClass();
        // initView reads isBasicModel to pick the model label, so the extras must be parsed before
        // it runs.
        initView();
        setToolbarTheme("red", "", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a child screen reloads the class and the teams'
        // progress shown in the list.
        getMedicalClassByScene(this.medicalClassID);
    }

    //初始化控件
    private void initView() {
        teamList = (ListView) findViewById(R.id.team_list);
        textName = (TextView) findViewById(R.id.textName);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        tvModelType = (TextView) findViewById(R.id.tv_course_introduction_model_type);
        if(isBasicModel){
            tvModelType.setText("（基础PBL）");
        }else{
            tvModelType.setText("（临床PBL）");
        }
    }

    //从服务器获取医学课程数据
    private void getMedicalClassByScene(int medicalClassID) {
        // The callback parses the first element of "data". Any JSONException or parse failure
        // jumps to the catch block, leaving the views partly filled.
        MedicalClassUtil.getMedicalClassByScene(medicalClassID, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject jsonResult = (JSONObject) result;
                        boolean success = jsonResult.getBoolean("success");
                        if (success) {
                            JSONArray arrayData = jsonResult.getJSONArray("data");
                            // An empty or missing data array skips all view updates. Only
                            // closeProgress runs.
                            if (arrayData != null && arrayData.length() > 0) {
                                JSONObject dataJsonObj;
                                JSONArray arrayTeacher = null;
                                JSONArray arrayGroup;
                                dataJsonObj = arrayData.getJSONObject(0);
                                arrayTeacher = dataJsonObj.getJSONArray("teacher");
                                // A fresh object each load. The loop writes into this same object,
                                // so with several teacher entries the last entry's values remain,
                                // and an empty array leaves the defaults.
                                teacher = new MedicalClassTeamMembers();
                                for (int t = 0; t < arrayTeacher.length(); t++) {
                                    teacher.id = (JsonUtil.getInt(arrayTeacher.getJSONObject(t), "ID"));
                                    teacher.userID = (JsonUtil.getInt(arrayTeacher.getJSONObject(t), "userID"));
                                    teacher.employeeName = (JsonUtil.getString(arrayTeacher.getJSONObject(t), "employeeName"));
                                    teacher.employeeID = (JsonUtil.getString(arrayTeacher.getJSONObject(t), "employeeID"));
                                    //老师头像版本号
                                    teacher.userAvatarVersion = (JsonUtil.getInt(arrayTeacher.getJSONObject(t),"avatarVersion"));
                                }
                                // JSONObject.getInt and getString throw when a key is missing,
                                // which aborts the rest of the parse, including the team list.
                                medicalClass.id = dataJsonObj.getInt("ID");
                                medicalClass.medicalCaseID = dataJsonObj.getInt("medicalCaseID");
                                medicalClass.medicalCaseName = dataJsonObj.getString("medicalCaseName");
                                medicalClass.name = dataJsonObj.getString("name");
                                medicalClass.address = dataJsonObj.getString("address");
                                medicalClass.status = dataJsonObj.getInt("status");
                                medicalClass.membersPerGroup = JsonUtil.getInt(dataJsonObj, "membersPerGroup");
                                medicalClass.isRemind = JsonUtil.getInt(dataJsonObj, "isRemind");
                                arrayGroup = dataJsonObj.getJSONArray("group");
                                courseTimeArray = dataJsonObj.getJSONArray("time");
                                textName.setText(medicalClass.name);
                                // A null case name is shown as an empty string rather than the
                                // text "null".
                                txtDescription.setText(medicalClass.medicalCaseName==null?"":medicalClass.medicalCaseName);
                                txtAddress.setText(medicalClass.address);
                                // The span runs from the first entry's day plus startTime to the
                                // last entry's day plus endTime. Each is parsed as "yyyy-MM-dd
                                // HH:mm:ss", reformatted with Global.sDateFormat, and joined with
                                // " - ". An empty time array makes getJSONObject(0) throw, so no
                                // groups are built.
                                SimpleDateFormat resolver = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date mStartTime = resolver.parse(courseTimeArray.getJSONObject(0).getString("day") + " " + courseTimeArray.getJSONObject(0).getString("startTime"));
                                Date mEndTime = resolver.parse(courseTimeArray.getJSONObject(courseTimeArray.length() - 1).getString("day") + " " + courseTimeArray.getJSONObject(courseTimeArray.length() - 1).getString("endTime"));
                                courseTime = Global.sDateFormat.format(mStartTime) + " - " + Global.sDateFormat.format(mEndTime);
                                txtTime.setText(Global.sDateFormat.format(mStartTime) + " - " + Global.sDateFormat.format(mEndTime));
                                // Rebuilt from scratch on each load, so teams removed on the
                                // server disappear from the list.
                                groups = new ArrayList<StudentGroup>();
                                int i, j;
                                for (i = 0; i < arrayGroup.length(); i++) {
                                    StudentGroup group = new StudentGroup();
                                    group.ID = (JsonUtil.getInt(arrayGroup.getJSONObject(i), "ID"));
                                    group.name = (JsonUtil.getString(arrayGroup.getJSONObject(i), "name"));
                                    group.manager = (JsonUtil.getString(arrayGroup.getJSONObject(i), "manager"));
                                    group.managerName=(JsonUtil.getString(arrayGroup.getJSONObject(i), "managerName"));
                                    group.medicalCaseScenarioID = (JsonUtil.getInt(arrayGroup.getJSONObject(i), "medicalCaseScenarioID"));
                                    group.medicalCaseScenarioName = (JsonUtil.getString(arrayGroup.getJSONObject(i), "medicalCaseScenarioName"));
                                    group.progress = (JsonUtil.getInt(arrayGroup.getJSONObject(i), "progress"));
                                    group.progressName = (JsonUtil.getString(arrayGroup.getJSONObject(i), "progressName"));
                                    // These members carry only employeeID and employeeName. The
                                    // userID and avatar version needed for team ability come from
                                    // getMedicalClassTeamMembers instead.
                                    JSONArray memberList1 = arrayGroup.getJSONObject(i).getJSONArray("member");
                                    ArrayList<MedicalClassTeamMembers> teacherList1 = new ArrayList<MedicalClassTeamMembers>();
                                    JSONObject jb;
                                    for (j = 0; j < memberList1.length(); j++) {
                                        jb = memberList1.getJSONObject(j);
                                        MedicalClassTeamMembers m = new MedicalClassTeamMembers();
                                        m.setEmployeeID(jb.getString("employeeID"));
                                        m.setEmployeeName(jb.getString("employeeName"));
                                        teacherList1.add(m);
                                    }
                                    group.memberList = teacherList1;
                                    group.showOrder = JsonUtil.getString(arrayGroup.getJSONObject(i), "showOrder");
                                    group.lockProgress = JsonUtil.getInt(arrayGroup.getJSONObject(i), "lockProgress");
                                    groups.add(group);
                                }
                                // The team list must be built first, because getAllMembers
                                // iterates teamModelList to choose which teams to request.
                                setTeamList(groups);
                                // 请求每组所有成员信息
                                getAllMembers();
                            }
                        } else {
                            // A response with success false shows the server's error through a
                            // dialog and leaves the previous views as they were.
                            ApiErrorTipUtils.apiErrorTipDialog(CourseCloseGroupActivity.this, jsonResult);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                }
                // Reached after success, error and exception alike, so the progress indicator
                // always closes.
                closeProgress();
            }
        });
    }

    /**
     * Converts the parsed groups into display models with 1-based labels, installs a new adapter,
     * and wires the tap handler that dispatches on intentType.
     */
    private void setTeamList(List<StudentGroup> studentGroups) {
        // 设置列表，序号从1开始
        teamModelList = new ArrayList<TeamModel>();
        int i = 0;
        while (i < studentGroups.size()) {
            // The index is incremented inside the argument list. For i = 0, the ID, name and
            // progressName are read at index 0, then i becomes 1, so the label is "1" and
            // lockProgress and the manager fields are read at i - 1 = 0.
            TeamModel teamModel = new TeamModel(studentGroups.get(i).ID, studentGroups.get(i).name, studentGroups.get(i++).progressName, i + "", studentGroups.get(i-1).lockProgress);
            teamModel.setManagerId(studentGroups.get(i - 1).manager);
            teamModel.setManagerName(studentGroups.get(i - 1).managerName);
            teamModelList.add(teamModel);
        }
        teamAdapter = new TeamAdapter(medicalClassID, teamModelList, this, this);
        teamAdapter.setReview(true);
        teamList.setAdapter(teamAdapter);
        teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 跳转场景小组任务
                final TeamModel teamModel = teamModelList.get(position);
                String managerId = teamModel.getManagerId();
                // A team without a manager is blocked for every intent type, and only a toast is
                // shown.
                if (managerId == null || "".equals(managerId)) {
                    Toast.makeText(CourseCloseGroupActivity.this, R.string.toast_group_manager_null, Toast.LENGTH_LONG).show();
                }
                 else {
                    Intent intent;
                    ArrayList<MedicalClassTeamMembers> oneTeamMember = new ArrayList<>();
                    switch (intentType) {
                        case 1:
                            // The debrief screen receives teamModel.getScene() both as "progress"
                            // and as "medicalCaseScenarioID", plus the whole class object and the
                            // teacher.
                            intent = new Intent(mContext, DebriefNewActivity.class);
                            intent.putExtra("TEAM_ID", teamModel.getId());
                            intent.putExtra("progress", teamModel.getScene());
                            //组长信息并传入组长ID
                            intent.putExtra("managerId", managerId);
                            intent.putExtra("medicalClassID", medicalClass.getId());
                            intent.putExtra("medicalCaseID", medicalClass.getMedicalCaseID());
                            intent.putExtra("medicalCaseScenarioID", teamModel.getScene());
                            intent.putExtra("medicalClass", medicalClass);
                            // The full time array goes as a JSON string, not the formatted span.
                            intent.putExtra("courseTime", courseTimeArray.toString());
                            intent.putExtra("teacher", teacher);
                            intent.putExtra("reviewcheck", 2);
                            intent.putExtra("modelType", isBasicModel);//课程模式：基础、临床
                            startActivity(intent);
                            break;
                        case 2:
                            // The homework screen also gets the class status so it can depend on
                            // whether the class has ended.
                            intent = new Intent(mContext, HomeWorkActivity.class);
                            intent.putExtra("managerId", managerId);
                            intent.putExtra("TEAM_ID", teamModel.getId());
                            intent.putExtra("medicalClassID", medicalClass.getId());
                            intent.putExtra("medicalClassStatus", medicalClass.status);
                            startActivity(intent);
                            break;
                        case 3:
                            // Entries arrive asynchronously from getAllMembers, keyed by the team
                            // ID as a string. If the tapped team's request has not completed yet,
                            // it is requested again and the tap does nothing.
                            oneTeamMember = teamMembersAll.get(Integer.toString(teamModel.getId()));
                            if (oneTeamMember == null) {
                                getMedicalClassTeamMembers(teamModel.getId());
                                break;
                            }
                            // Builds one avatar record per member, in the same order as
                            // oneTeamMember, which is passed alongside it.
                            avatarFile.clear();
                            for (int i = 0; i < oneTeamMember.size(); i++) {
                                AvatarBean a = new AvatarBean();
                                // For userID 12 and avatar version 3 the path is
                                // "avatar_12_3.png".
                                a.setAvatarPath("avatar_" + oneTeamMember.get(i).userID + "_" + oneTeamMember.get(i).userAvatarVersion + ".png");
                                a.setEmployeeId(oneTeamMember.get(i).getEmployeeID());
                                avatarFile.add(a);
                            }
                            int studentNum = avatarFile.size();
                            // Teams with fewer than three members cannot open the ability view and
                            // get a toast instead.
                            if (studentNum < 3) {
                                showToast("小组成员小于3人，不可查看小组能力维度");
                            } else {
                                intent = new Intent(mContext, TeamAbilityActivity.class);
                                intent.putExtra("teamMember", studentNum);
                                intent.putExtra("memberName", oneTeamMember);
                                intent.putExtra("TEAM_ID", teamModel.getId());
                                intent.putExtra("medicalClassID", medicalClass.getId());
                                intent.putExtra("teacher", teacher);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("avatarFile", avatarFile);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case 4:
                            // The evaluate screen needs only the team, the teacher and the class
                            // ID.
                            intent = new Intent(mContext, EvaluateActivity.class);
                            intent.putExtra("TEAM_ID", teamModel.getId());
                            intent.putExtra("teacher", teacher);
                            intent.putExtra("medicalClassID", medicalClass.getId());
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    //根据小组ID获取小组成员信息
    private void getMedicalClassTeamMembers(int medicalClassTeamID) {
        MedicalClassUtil.getMedicalClassTeamMembers(medicalClassTeamID, true, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        // On a network error nothing is stored, so a later team-ability tap issues
                        // the request again.
                        PromptUtil.tipsDialog(new DialogModel(CourseCloseGroupActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                null);
                    } else {
                        JSONObject jsonResult = (JSONObject) result;
                        boolean success = jsonResult.getBoolean("success");
                        if (success) {
                            ArrayList<MedicalClassTeamMembers> oneTeamMember = new ArrayList<>();//一个小组
                            JSONArray arrayData = jsonResult.getJSONArray("data");
                            if(arrayData!=null) {
                                for (int i = 0; i < arrayData.length(); i++) {
                                    // Each entry overwrites these fields, so only the last entry's
                                    // values survive.
                                    managerId = arrayData.getJSONObject(i).getString("manager");//小组的负责人ID
                                    medicalCaseScenarioID = arrayData.getJSONObject(i).getInt("medicalCaseScenarioID");//当前小组所在场景
                                    progress = arrayData.getJSONObject(i).getInt("progress");//小组进行到第几步
                                    JSONArray memberList = arrayData.getJSONObject(i).getJSONArray("member");
                                    for (int j = 0; j < memberList.length(); j++) {
                                        // This local shadows the teacher field, which stays
                                        // unchanged.
                                        MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
                                        teacher.id = (JsonUtil.getInt(memberList.getJSONObject(j), "ID"));//成员ID
                                        teacher.employeeID = (JsonUtil.getString(memberList.getJSONObject(j), "employeeID"));//学号
                                        teacher.userID = (JsonUtil.getInt(memberList.getJSONObject(j), "userID"));//小组成员userID
                                        teacher.employeeName = (JsonUtil.getString(memberList.getJSONObject(j), "employeeName"));//成员姓名
                                        teacher.userAvatar = (JsonUtil.getString(memberList.getJSONObject(j), "userAvatar"));//成员头像
                                        teacher.userAvatarVersion = (JsonUtil.getInt(memberList.getJSONObject(j), "userAvatarVersion"));//成员头像版本
                                        oneTeamMember.add(teacher);
                                    }
                                }
                                // The first response wins. After a resume, getAllMembers fetches
                                // again, but the new lists are discarded, so team ability keeps
                                // the member lists from the first load.
                                if (!teamMembersAll.containsKey(Integer.toString(medicalClassTeamID))) {
                                    teamMembersAll.put(Integer.toString(medicalClassTeamID), oneTeamMember);
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(CourseCloseGroupActivity.this, jsonResult);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A parse failure shows the same retry dialog as a network error and stores
                    // nothing.
                    PromptUtil.tipsDialog(new DialogModel(CourseCloseGroupActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                            null);
                }
            }
        });
    }

    //获取所有组成员
    private void getAllMembers() {
        if (teamModelList != null && teamModelList.size() > 0) {
            for (int i = 0; i < teamModelList.size(); i++) {
                getMedicalClassTeamMembers(teamModelList.get(i).getId());
            }
        }
    }
}
