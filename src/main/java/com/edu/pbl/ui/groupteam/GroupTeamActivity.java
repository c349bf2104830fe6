/*
 * Shows the groups of one medical class as a list and lets the user act on a tapped group.
 * onCreate reads the class ID and join source from the launching intent, then
 * getMedicalClassByScene fetches the class, fills the shared groups list and passes it to
 * setTeamList, which builds one display row per group so that row position i indexes both mData
 * and groups. Outside the student app a tap opens member review; in the student app a non-leader
 * confirms a dialog and joinTeam posts the join, returns team ID, name and manager ID as the
 * result and finishes. isLeader is read in onResume and controls the title, tap handling and back
 * navigation.
 */
package com.edu.pbl.ui.groupteam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.groupteam.grouplist.GroupAdapter;
import com.edu.pbl.ui.groupteam.grouplist.GroupModel;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.ui.transferTeamLeader.ReviewTeamMemberActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTeamActivity extends BaseActivity {

    private ListView groupList;
    /**
     * Display rows, rebuilt by setTeamList; row i describes the same group as groups.get(i).
     */
    private List<GroupModel> mData = null;
    private GroupAdapter mAdapter = null;
    /**
     * Value of the "ID" extra, used as the scene ID for the fetch and as medicalClassID for
     * joining and for member review.
     */
    private int id;
    /**
     * Value of the "joinFrom" extra, forwarded unchanged to MedicalClassUtil.joinTeam.
     */
    private String joinFrom;
    /**
     * Filled by the fetch callback; the click handler looks up the tapped group here by row
     * position.
     */
    private List<StudentGroup> groups = new ArrayList<>();
    /**
     * Overwritten for each class entry in the response, so after parsing it holds the last entry's
     * membersPerGroup.
     */
    private int perGroupMembers;
    private int studentsNum = 0;
    private Context mContext;
    /**
     * Stays false until the first onResume reads the "isLeader" extra; the click handler and
     * onBackPressed read it.
     */
    private boolean isLeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw under the status bar and asks for dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Expects an int "ID" extra and a String "joinFrom" extra.
        Bundle bd = getIntent().getExtras();
        id = bd.getInt("ID");
        joinFrom = bd.getString("joinFrom");
        mContext = this;
        groupList = findViewById(R.id.groupList);
        // Taps can only reach the listener once the fetch has set an adapter, so mData and groups
        // are filled by then.
        getMedicalClassByScene(id);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                if (!DataUtils.isStudentApp(mContext)) {
                    // getNumber holds the group's member count as a string; an empty group gets a
                    // notice instead of the review screen.
                    if (Integer.parseInt(mData.get(i).getNumber()) > 0) {
                        Intent intent = new Intent(GroupTeamActivity.this, ReviewTeamMemberActivity.class);
                        intent.putExtra("medicalClassID", id);
                        // The review screen gets the group through a static field, so it must be
                        // set before startActivity.
                        ReviewTeamMemberActivity.staticGroup = groups.get(i);
                        startActivity(intent);
                    } else {
                        PromptUtil.tipsDialog(new DialogModel(mContext, getResources().getString(R.string.no_member_ingroup), "", "知道了"), null);
                    }
                } else if (!isLeader) {
                    // Compares member count with memberMax, e.g. 3 of 5 gives a plain join prompt
                    // while 5 of 5 warns that the suggested size is exceeded; both prompts lead to
                    // the same join call.
                    if (Integer.valueOf(mData.get(i).getNumber()) < Integer.valueOf(mData.get(i).getTotalnumber())) {
                        PromptUtil.alertsDialog(new DialogModel(mContext, "提示", "确认加入该组？", "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                // i is final so the callback reads the same row that was tapped;
                                // memberMax must be a numeric string or Integer.valueOf throws.
                                joinTeam(id, groups.get(i).ID, groups.get(i).name, Integer.valueOf(groups.get(i).memberMax), SharedPreferencesUtils.getEmployeeId());
                            }
                        });
                    } else {
                        PromptUtil.alertsDialog(new DialogModel(mContext, "提示", "小组人员已超出建议人数量\n确认入组？", "确认", "取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                joinTeam(id, groups.get(i).ID, groups.get(i).name, Integer.valueOf(groups.get(i).memberMax), SharedPreferencesUtils.getEmployeeId());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, defaulting to false when the extra is absent.
        isLeader = this.getIntent().getBooleanExtra("isLeader",false);
        if (DataUtils.isStudentApp(mContext) && !isLeader) {
            setToolbarTheme("white", "选择分组", true);
        } else if (DataUtils.isStudentApp(mContext) && isLeader){
            setToolbarTheme("white", "分组", true);
        }else if (!DataUtils.isStudentApp(mContext)) {
            setToolbarTheme("white", "分组", true);
        }
    }

    @Override
    public void onBackPressed() {
        // The parent call finishes this screen first; a non-leader student is then sent to
        // LandingActivity, and CLEAR_TOP removes any activities above an existing instance of it.
        super.onBackPressed();
        if (DataUtils.isStudentApp(mContext) && !isLeader) {
            Intent intent = new Intent(GroupTeamActivity.this, LandingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setAnimBeforeStartActivity(1);
            startActivity(intent);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group_team;
    }

    private void getMedicalClassByScene(int sceneID) {
        // Closed at the end of the callback whatever the outcome, including parse failures.
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.getMedicalClassByScene(sceneID, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseObject, Exception error) {
                try {
                    // A network error shows a retry dialog and leaves the list empty.
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(GroupTeamActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject jsonObj = (JSONObject) responseObject;
                        // When the server reports failure, ApiErrorTipUtils shows its message
                        // instead of parsing data.
                        if (jsonObj.getBoolean("success")) {
                            JSONArray responseDataList = jsonObj.getJSONArray("data");
                            Log.i("1-responseDataList-1", responseDataList.toString());

                            if (responseDataList != null) {

                                for (int i = 0; i < responseDataList.length(); i++) {
                                    MedicalClass medicalClass = new MedicalClass();
                                    // Fields of medicalClass are filled but the object is not
                                    // stored beyond this iteration.
                                    medicalClass.id = responseDataList.getJSONObject(i).getInt("ID");
                                    medicalClass.medicalCaseID = responseDataList.getJSONObject(i).getInt("medicalCaseID");
                                    medicalClass.medicalCaseName = responseDataList.getJSONObject(i).getString("medicalCaseName");
                                    medicalClass.name = responseDataList.getJSONObject(i).getString("name");
                                    medicalClass.address = responseDataList.getJSONObject(i).getString("address");
                                    medicalClass.status = responseDataList.getJSONObject(i).getInt("status");
                                    perGroupMembers = responseDataList.getJSONObject(i).getInt("membersPerGroup");
                                    JSONArray listGroup = responseDataList.getJSONObject(i).getJSONArray("group");
                                    JSONArray student = responseDataList.getJSONObject(i).getJSONArray("student");
                                    // Counts the student array of the current entry, so the last
                                    // entry's count remains.
                                    studentsNum = student.length();
                                    for (int groupID = 0; groupID < listGroup.length(); groupID++) {
                                        StudentGroup group = new StudentGroup();
                                        // Group fields go through JsonUtil, while member fields
                                        // below use JSONObject.getString, which throws on a
                                        // missing key; the catch below then stops parsing with no
                                        // dialog.
                                        group.ID = JsonUtil.getInt(listGroup.getJSONObject(groupID), "ID");
                                        group.name = JsonUtil.getString(listGroup.getJSONObject(groupID), "name");
                                        group.manager = JsonUtil.getString(listGroup.getJSONObject(groupID), "manager");
                                        group.managerName = JsonUtil.getString(listGroup.getJSONObject(groupID), "managerName");
                                        group.medicalCaseScenarioID = JsonUtil.getInt(listGroup.getJSONObject(groupID), "medicalCaseScenarioID");
                                        group.medicalCaseScenarioName = JsonUtil.getString(listGroup.getJSONObject(groupID), "medicalCaseScenarioName");
                                        group.progress = JsonUtil.getInt(listGroup.getJSONObject(groupID), "progress");
                                        group.progressName = JsonUtil.getString(listGroup.getJSONObject(groupID), "progressName");
                                        group.memberMax = JsonUtil.getString(listGroup.getJSONObject(groupID), "memberMax");
                                        JSONArray members = listGroup.getJSONObject(groupID).getJSONArray("member");
                                        ArrayList<MedicalClassTeamMembers> member = new ArrayList<>();
                                        for (int memberID = 0; memberID < members.length(); memberID++) {
                                            JSONObject teamMember = members.getJSONObject(memberID);
                                            MedicalClassTeamMembers medicalClassTeamMembers = new MedicalClassTeamMembers();
                                            medicalClassTeamMembers.setEmployeeID(teamMember.getString("employeeID"));
                                            medicalClassTeamMembers.setEmployeeName(teamMember.getString("employeeName"));
                                            member.add(medicalClassTeamMembers);
                                        }
                                        group.memberList = member;
                                        groups.add(group);
                                    }
                                    // Called once per class entry with everything accumulated so
                                    // far, e.g. entries with 3 and then 2 groups show 3 rows and
                                    // then 5.
                                    setTeamList(groups);

                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(GroupTeamActivity.this, jsonObj);
                        }
                    }
                } catch (Exception ex) {
                    // Any parse or cast failure ends up here; the list keeps whatever setTeamList
                    // last set and the progress still closes below.
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                }
                closeProgress();
            }
        });
    }

    private void setTeamList(List<StudentGroup> groups) {
        // Builds a fresh list each call, replacing the adapter rather than updating it.
        mData = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            // Passes a 1-based row number, name, memberMax and member count, all as strings; e.g.
            // the third group with 4 members gives "3" and "4".
            mData.add(new GroupModel((i + 1) + "", groups.get(i).name, groups.get(i).memberMax + "", groups.get(i).memberList.size() + ""));
        }
        // The cast holds because mData was created as an ArrayList just above.
        mAdapter = new GroupAdapter((ArrayList<GroupModel>) mData, mContext);
        groupList.setAdapter(mAdapter);
    }

    /**
     * memberMax has already been parsed to int by the caller; groupID and groupName are final so
     * the callback can put them in the result.
     */
    private void joinTeam(int medicalClassID, final int groupID, final String groupName, int memberMax, String loginID) {
        showProgress();
        MedicalClassUtil.joinTeam(medicalClassID, groupID, memberMax, loginID, joinFrom, GroupTeamActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseObject, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(GroupTeamActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObj = (JSONObject) responseObject;
                        if (jsonObj.getBoolean("success")) {
                            Toast.makeText(GroupTeamActivity.this,"加入小组成功",Toast.LENGTH_LONG).show();
                            JSONArray responseDataList = jsonObj.getJSONArray("data");
                            // Stays null when the response data array is empty, so the caller then
                            // receives a null managerId extra.
                            String managerId = null;
                            if (responseDataList.length()>0) {
                                managerId = responseDataList.getJSONObject(0).getString("manager");
                            }
                            Intent data = new Intent();
                            data.putExtra("TEAM_ID",groupID);
                            data.putExtra("TEAM_NAME",groupName);
                            data.putExtra("managerId",managerId);
                            // The result must be set before finish so the launching activity
                            // receives RESULT_OK with TEAM_ID, TEAM_NAME and managerId.
                            setResult(RESULT_OK,data);
                            finish();
                        } else {
                            // On a failed join the screen stays open so the user can pick again.
                            ApiErrorTipUtils.apiErrorTipDialog(GroupTeamActivity.this, jsonObj);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    // Unlike the fetch, a failure while handling this response also shows the
                    // retry dialog.
                    PromptUtil.tipsDialog(new DialogModel(GroupTeamActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                closeProgress();
            }
        });
    }
}
