/*
 * Shows one team's page within a class: a grid of its members, a list of the team's progress
 * through the case's scenes, and buttons that open the homework, evaluation, activity-level,
 * team-ability and debrief screens. onCreate reads the class, team and case ids from the launching
 * intent and wires the buttons. onResume reloads the data on every visit. Each resume starts a
 * member request, which fills membersList, managerId, medicalCaseScenarioID and progress before
 * building the grid. It also starts a scene request whose callback, however it ends, starts the
 * per-team scene-progress request. The buttons read this shared state when clicked, so they act on
 * whatever the latest responses left in it.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.AvatarBean;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.livendegree.LivenDegreeActivity;
import com.edu.pbl.ui.preclass.TeamGridView.SceneProgressAdapter;
import com.edu.pbl.ui.preclass.TeamGridView.SceneProgressModel;
import com.edu.pbl.ui.preclass.TeamGridView.TeamGridAdapter;
import com.edu.pbl.ui.preclass.TeamGridView.TeamGridModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamPersonalInformationActivity extends BaseActivity {
    private Context mContext;
    private String name;
    /**
     * The ids below are read from the launching intent in onCreate, and each one falls back to 0
     * when its extra is absent.
     */
    private int teamId;
    private int teamNum;
    private int MedicalClassID;
    /**
     * Holds the scenario the team is currently in, taken from the member response. It stays 0
     * until that response arrives, and the debrief button treats 0 as "team has not entered a
     * scene".
     */
    private int medicalCaseScenarioID;
    private int medicalCaseId;

    /**
     * Flattened id/name maps of every scenario in the case, rebuilt by the scene request and
     * handed to the activity-level screen. It is null until the first scene response succeeds.
     */
    private List<HashMap<String, String>> medicalCaseScenarioList;
    /**
     * Holds every member returned for the team, including ones flagged deleted. It starts empty,
     * so the member-dependent buttons show a dialog until the first load fills it.
     */
    private List<MedicalClassTeamMembers> membersList = new ArrayList<>();
    /**
     * Team progress value from the member response, forwarded unchanged to the debrief screen.
     */
    private int progress;

    private GuidanceUtil util;
    private MedicalClass medicalClass;
    /**
     * Rows for the scene-progress list. The same list object is cleared and refilled by each
     * successful progress response, and the visibility check after the response reads it.
     */
    private LinkedList<SceneProgressModel> progressSceneList = new LinkedList<>();
    private SceneProgressAdapter adapter = null;
    /**
     * Manager id taken from the member response and forwarded to the homework, debrief and
     * member-detail screens.
     */
    private String managerId;
    private GridView teamGridview;
    private ListView sceneProgresList;
    private TeamGridAdapter mAdapter;
    private TextView btnHomeworkNext, btnEvaluateNext, btnDebriefNext, tvnull;
    private LinearLayout btnActivity;
    /**
     * Grid rows built only from non-deleted members. The item click listener indexes this list by
     * position, so it must stay the exact list the grid adapter was given.
     */
    private ArrayList<TeamGridModel> mData;
    private String courseTime;
    private LinearLayout btnTeamAbility;
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
    /**
     * The field starts as true, but onCreate always overwrites it from the modelType extra, whose
     * default there is false; the debrief screen receives it unchanged.
     */
    private boolean isBasicModel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar and asks for dark status-bar icons to suit
        // the white toolbar theme.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mContext = this;
        util = new GuidanceUtil(this);

        medicalClass = (MedicalClass) getIntent().getSerializableExtra("medicalClass");
        courseTime = getIntent().getStringExtra("courseTime");
        name = getIntent().getStringExtra("Name");
        isBasicModel = getIntent().getBooleanExtra("modelType",false);
        setToolbarTheme("white", name, true);
        // Replaces the default teacher object with the one passed in; it is forwarded to the
        // evaluation and debrief screens.
        teacher = (MedicalClassTeamMembers) getIntent().getSerializableExtra("teacher");
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        medicalCaseId = getIntent().getIntExtra("MedicalCaseID", 0);
        teamNum = getIntent().getIntExtra("TeamNum", 0);
        MedicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        teamGridview = (GridView) findViewById(R.id.teamGridview);
        sceneProgresList = (ListView) findViewById(R.id.sceneProgresList);
        btnHomeworkNext = (TextView) findViewById(R.id.btnHomeworkNext);
        btnEvaluateNext = (TextView) findViewById(R.id.btnEvaluateNext);
        btnDebriefNext = (TextView) findViewById(R.id.btnDebriefNext);
        btnActivity = (LinearLayout) findViewById(R.id.btnActivity);
        tvnull = (TextView) findViewById(R.id.tvnull);
        // The list stays visible and the empty-state text stays hidden until the scene-progress
        // response decides which of the two to show.
        tvnull.setVisibility(View.GONE);
        sceneProgresList.setVisibility(View.VISIBLE);
        btnTeamAbility = (LinearLayout) findViewById(R.id.btnTeamAbility);
        btnHomeworkNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The managerId and team and class ids are read at click time, so they reflect the
                // latest member response.
                intent.putExtra("managerId", managerId);
                intent.putExtra("TEAM_ID", teamId);
                intent.putExtra("medicalClassID", MedicalClassID);
                HomeWorkActivity.start(mContext, intent);
            }
        });
        btnEvaluateNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty membersList means the member load has not succeeded or the team has no
                // members, so a dialog is shown instead of opening the screen.
                if (membersList.size() > 0) {
                    Intent intent = new Intent(TeamPersonalInformationActivity.this, EvaluateActivity.class);
                    intent.putExtra("TEAM_ID", teamId);
                    intent.putExtra("teacher", teacher);
                    intent.putExtra("medicalClassID", MedicalClassID);
                    startActivity(intent);
                } else {
                    PromptUtil.alertsDialog(new DialogModel(mContext, getString(R.string.tips_no_member), "不能评价", "确认"), null);
                }
            }
        });

        btnActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (membersList.size() > 0) {
                    Intent intent = new Intent(TeamPersonalInformationActivity.this, LivenDegreeActivity.class);
                    intent.putExtra("TEAM_ID", teamId);
                    // The scenario list is passed as a Serializable extra. ArrayList and HashMap
                    // both implement Serializable, so the cast holds once the scene request has
                    // filled the list.
                    intent.putExtra("medicalCaseScenarioList", (Serializable) medicalCaseScenarioList);
                    intent.putExtra("medicalClassID", MedicalClassID);
                    startActivity(intent);
                } else {
                    PromptUtil.alertsDialog(new DialogModel(mContext, getString(R.string.tips_no_member), "不能查看", "确认"), null);
                }
            }
        });
        btnTeamAbility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the team-ability screen needs at least one member to pass the first
                // check and at least three to pass the second; with one or two members only a
                // toast is shown.
                if (membersList.size() > 0) {
                    List<AvatarBean> avatarBeans = new ArrayList<>();
                    for (int i = 0; i < membersList.size(); i++) {
                        AvatarBean avatarBean = new AvatarBean();
                        // The file name is built from the user id and avatar version. For example,
                        // userID 42 with version 3 gives avatar_42_3.png.
                        avatarBean.setAvatarPath("avatar_" + membersList.get(i).userID + "_" + membersList.get(i).userAvatarVersion + ".png");
                        avatarBean.setEmployeeId(membersList.get(i).getEmployeeID());
                        avatarBeans.add(avatarBean);
                    }
                    if (membersList.size() < 3) {
                        showToast("小组成员小于3人，不可查看小组能力维度");
                    } else {
                        Intent teamAbility = new Intent(TeamPersonalInformationActivity.this, TeamAbilityActivity.class);
                        teamAbility.putExtra("teamMember", membersList.size());
                        teamAbility.putExtra("memberName", (Serializable) membersList);
                        teamAbility.putExtra("TEAM_ID", teamId);
                        teamAbility.putExtra("medicalClassID", MedicalClassID);

                        // The avatar list goes into a separate Bundle under the key avatarFile.
                        // putExtras merges that Bundle into the extras already set on the intent.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("avatarFile", (Serializable) avatarBeans);
                        teamAbility.putExtras(bundle);

                        startActivity(teamAbility);
                    }
                } else {
                    PromptUtil.alertsDialog(new DialogModel(mContext, getString(R.string.tips_no_member), "不能查看", "确认"), null);
                }
            }
        });
        btnDebriefNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debrief screen is only opened once the member response has set a non-zero
                // current scenario; otherwise a dialog says the team has not entered a scene.
                if (medicalCaseScenarioID != 0) {
                    Intent intent = new Intent(TeamPersonalInformationActivity.this, DebriefNewActivity.class);
                    intent.putExtra("medicalCaseID", medicalCaseId);
                    intent.putExtra("TEAM_ID", teamId);
                    intent.putExtra("managerId", managerId);
                    intent.putExtra("medicalClass", medicalClass);
                    intent.putExtra("courseTime", courseTime);
                    intent.putExtra("teacher", teacher);
                    intent.putExtra("progress", progress);
                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                    intent.putExtra("medicalClassID", MedicalClassID);
                    intent.putExtra("modelType",isBasicModel);
                    startActivity(intent);
                } else {
                    PromptUtil.alertsDialog(new DialogModel(mContext, "提示", "该小组未进入场景", "确认"), null);
                }
            }
        });
        // One-time guidance: while the stored flag reads as true, it is cleared at once, so the
        // overlay appears on a single visit only, and the overlay is only set when this is not the
        // student app.
        if(Boolean.valueOf(util.isKey("GroupDetails1.9.1"))){
            util.setKey("GroupDetails1.9.1",false);
            if(!DataUtils.isStudentApp(mContext)){
                setDrawable(R.drawable.teacher_group_details);
            }
        }

    }

    private void setDrawable(int id){
        // Posting to the button defers setPop until after onCreate returns and the button is
        // attached. This lets the pop-up use the button's id on a view that is already laid out.
        btnActivity.post(new Runnable(){
            @Override
            public void run() {
                util.setPop(R.id.btnActivity,id);
            }
        });
    }

    /**
     * 设置  GrideView
     */
    private void setGridView() {
        // The cast requires the grid's parent to be a LinearLayout, or a ClassCastException is
        // thrown here.
        LinearLayout.LayoutParams gridlayoutParams = (LinearLayout.LayoutParams) teamGridview.getLayoutParams();
        mData = new ArrayList<TeamGridModel>();
        for (int i = 0; i < membersList.size(); i++) {
            // A member with isDeleted equal to 1 is kept in membersList but left out of the grid.
            if (membersList.get(i).isDeleted != 1) {
                mData.add(new TeamGridModel(membersList.get(i).userID, membersList.get(i).userAvatarVersion, membersList.get(i).employeeName, membersList.get(i).userAvatar, membersList.get(i).employeeID));
            }
        }
        // With more than 15 visible members, for example 16, the grid height is fixed at 750
        // pixels. With 15 or fewer, the layout's own height is kept.
        if (mData.size() > 15) {
            gridlayoutParams.height = 750;
            teamGridview.setLayoutParams(gridlayoutParams);
        }
        // A new adapter is built on each successful member load, so the grid always shows the
        // latest response.
        mAdapter = new TeamGridAdapter(mData, mContext);

        teamGridview.setAdapter(mAdapter);
        teamGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeamPersonalInformationActivity.this, TeamMembersActivity.class);
                // The position indexes mData, the filtered list, so deleted members can never be
                // picked.
                intent.putExtra("employeeID", mData.get(position).getEmployeeID());
                intent.putExtra("managerId", managerId);
                intent.putExtra("medicalClassID", MedicalClassID);
                intent.putExtra("TEAM_ID", teamId);
                intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                startActivity(intent);
            }
        });

    }


    /**
     * 获取班级课堂 小组成员
     *
     * @param teamId
     */
    private void getMedicalClassTeamMembers(int teamId) {
        // The member request runs on every resume, and its callback below shares the screen's
        // fields with the button handlers.
        MedicalClassUtil.getMedicalClassTeamMembers(teamId, true, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseObject, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(TeamPersonalInformationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) responseObject;
                        // Only a response whose success flag is true updates the fields and grid;
                        // otherwise the shared error-tip dialog shows the server's response.
                        if (jsonObject.getBoolean("success")) {
                            // A fresh list replaces the old one, so reloading on resume never
                            // duplicates members.
                            membersList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // These three values are overwritten for each data entry, so
                                    // when several entries come back the last one decides
                                    // managerId, scenario and progress.
                                    managerId = jsonArray.getJSONObject(i).getString("manager");
                                    medicalCaseScenarioID = jsonArray.getJSONObject(i).getInt("medicalCaseScenarioID");
                                    progress = jsonArray.getJSONObject(i).getInt("progress");
                                    JSONArray jsonArrayMembersList = jsonArray.getJSONObject(i).getJSONArray("member");
                                    for (int j = 0; j < jsonArrayMembersList.length(); j++) {
                                        MedicalClassTeamMembers medicalClassTeamMembers = new MedicalClassTeamMembers();
                                        // Member fields are read through JsonUtil getters, while
                                        // the team-level fields above use JSONObject getters,
                                        // which throw when a key is missing.
                                        medicalClassTeamMembers.id = JsonUtil.getInt(jsonArrayMembersList.getJSONObject(j), "ID");

                                        medicalClassTeamMembers.employeeID =
                                                JsonUtil.getString(jsonArrayMembersList.getJSONObject(j), "employeeID");
                                        medicalClassTeamMembers.userID =
                                                JsonUtil.getInt(jsonArrayMembersList.getJSONObject(j), "userID");

                                        medicalClassTeamMembers.employeeName =
                                                JsonUtil.getString(jsonArrayMembersList.getJSONObject(j), "employeeName");
                                        medicalClassTeamMembers.userAvatar =
                                                JsonUtil.getString(jsonArrayMembersList.getJSONObject(j), "userAvatar");
                                        medicalClassTeamMembers.userAvatarVersion =
                                                JsonUtil.getInt(jsonArrayMembersList.getJSONObject(j), "userAvatarVersion");
                                        medicalClassTeamMembers.isDeleted =
                                                JsonUtil.getInt(jsonArrayMembersList.getJSONObject(j), "isDeleted");
                                        membersList.add(medicalClassTeamMembers);
                                    }
                                }
                            }
                            // The grid is rebuilt only after a successful parse; a parse failure
                            // lands in the catch below and leaves the previous grid in place.
                            setGridView();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(TeamPersonalInformationActivity.this, jsonObject);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(TeamPersonalInformationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }


    /**
     * Loads every scenario of the case into medicalCaseScenarioList and then, whatever the
     * outcome, starts the per-team progress request.
     */
    private void getAllScenesByMedicalCase(int medicalCaseId) {
        MedicalCaseUtil.getAllScenesByMedicalCase(medicalCaseId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseObject, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(TeamPersonalInformationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) responseObject;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArraySend = jsonObject.getJSONArray("data");
                            // The list is replaced rather than cleared, so an activity-level
                            // screen opened earlier keeps the list it was given.
                            medicalCaseScenarioList = new ArrayList<>();

                            Log.i("1---data---1", jsonArraySend.toString());
                            if (jsonArraySend != null) {
                                for (int i = 0; i < jsonArraySend.length(); i++) {
                                    JSONArray jsonArrayScenarioList = jsonArraySend.getJSONObject(i).getJSONArray("medicalCaseScenario");
                                    for (int j = 0; j < jsonArrayScenarioList.length(); j++) {
                                        HashMap<String, String> map = new HashMap<>();
                                        // Scenario ids are stored as strings, so readers of these
                                        // maps must parse the id back into a number.
                                        map.put("id", String.valueOf(jsonArrayScenarioList.getJSONObject(j).getInt("ID")));
                                        map.put("name", jsonArrayScenarioList.getJSONObject(j).getString("name"));
                                        medicalCaseScenarioList.add(map);
                                    }
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(TeamPersonalInformationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(TeamPersonalInformationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // This call sits after the try/catch, so scene progress is requested even when the
                // scene list failed to load.
                getMedicalClassByScene(MedicalClassID);

            }
        });
    }


    /**
     * 获取各个小组进度下一环节
     */
    private void getMedicalClassByScene(int medicalClassID) {
        // Finds this team's group in the class-wide response and turns its per-scenario message
        // counts into rows for the progress list.
        MedicalClassUtil.getMedicalClassByScene(medicalClassID, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseObject, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(TeamPersonalInformationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject jsonObject = (JSONObject) responseObject;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Log.i("1---data---1", jsonArray.toString());
                            if (jsonArray != null) {
                                // The rows are cleared only once a successful response with data
                                // has arrived, so a failed request leaves the earlier rows on
                                // screen.
                                progressSceneList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray groupJsonArray = jsonArray.getJSONObject(i).getJSONArray("group");
                                    for (int j = 0; j < groupJsonArray.length(); j++) {
                                        JSONObject object = groupJsonArray.getJSONObject(j);
                                        // Groups from every class-level entry are scanned, and
                                        // only the one whose ID equals teamId produces rows.
                                        if (object.getInt("ID") == teamId) {
                                            int ID = object.getInt("medicalCaseScenarioID");
                                            int progress = object.getInt("progress");// 小组进度
                                            JSONArray array = object.getJSONArray("messageCount");
                                            for (int m = 0; m < array.length(); m++) {
                                                JSONObject jsonObject1 = array.getJSONObject(m);
                                                String name = jsonObject1.getString("name");   //当前小组场景名称
                                                int scenarioId = jsonObject1.getInt("scenarioId");
                                                String send = jsonObject1.getString("send");
                                                String total = jsonObject1.getString("total");//总数量
                                                SceneProgressModel model = new SceneProgressModel();
                                                // Suppose the current scenario is 7 and progress is
                                                // 7. Then scenario 7 gets status 1 because it is
                                                // current, scenario 5 gets status 2 because it is at
                                                // or below progress, and scenario 9 gets status 0.
                                                if (scenarioId == ID) {
                                                    model.setStatus(1);
                                                } else if (scenarioId <= progress) {
                                                    model.setStatus(2);
                                                } else {
                                                    model.setStatus(0);
                                                }
                                                model.setNumber(send);
                                                model.setSceneProgress(name);
                                                model.setTotalNumber(total);
                                                progressSceneList.add(model);
                                            }
                                            // Once the team's group is found, the remaining groups
                                            // in this entry are skipped, but the outer loop still
                                            // moves on to later entries.
                                            break;
                                        }
                                    }
                                }
                                // A fresh adapter wraps the same list object, so the list view
                                // shows the refilled rows.
                                adapter = new SceneProgressAdapter(progressSceneList, mContext);
                                sceneProgresList.setAdapter(adapter);
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(TeamPersonalInformationActivity.this, jsonObject);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                }
                // This runs after every response, errors included, and switches between the list
                // and the empty-state text based on whatever rows the list now holds.
                if (progressSceneList != null && progressSceneList.size() > 0) {
                    sceneProgresList.setVisibility(View.VISIBLE);
                    tvnull.setVisibility(View.GONE);
                } else {
                    sceneProgresList.setVisibility(View.GONE);
                    tvnull.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private List<Integer> getTeamsProgress(List<Integer> scenarioIdList, List<HashMap<String, String>> scenarioList) {
        List<Integer> teamsProgressList = new ArrayList<>();

        for (int i = 0; i < scenarioList.size(); i++)
            teamsProgressList.add(0);

        for (int i = 0; i < scenarioIdList.size(); i++) {
            if (scenarioIdList.get(i) == 0)
                continue;
            for (int j = 0; j < scenarioList.size(); j++) {
                teamsProgressList.set(j, teamsProgressList.get(j) + 1);
                if (Integer.valueOf(scenarioList.get(j).get("id")) == scenarioIdList.get(i).intValue())
                    break;
            }
        }

        return teamsProgressList;
    }


    /**
     * Supplies the layout resource, and every view id looked up in onCreate must exist in it.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_team_personal_information;
    }


    /**
     * Both requests run on each return to this screen, so the data reflects changes made on the
     * screens opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMedicalClassTeamMembers(teamId);
        getAllScenesByMedicalCase(medicalCaseId);
    }

}
