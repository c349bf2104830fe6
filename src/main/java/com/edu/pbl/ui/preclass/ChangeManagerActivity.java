/*
 * Lets the current team leader pick another member of the team and hand leadership to them,
 * optionally leaving the team afterward. onCreate reads the team, class, scenario and manager ids
 * from the launching Intent, loads the member list from the server into the ListView, and logs
 * into the voice room. Tapping a member asks for confirmation, tears down any open voice room,
 * then calls the transfer API. On success the result Intent carries the new manager id and
 * changeFlag; when changeFlag is 1 the team-exit request follows and GroupTeamActivity is opened
 * for a result, whose reply is forwarded back to the caller. Global.ROOM_ID and
 * Global.IS_ROOM_OPEN are shared state that this screen resets.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blankj.utilcode.util.ToastUtils;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.base.EarMonitorInstance;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeManagerActivity extends BaseActivity {

    private ChangeManagerAdapter changeManagerAdapter;
    /**
     * Filled only by the member-list response and handed to the adapter as the same list object,
     * so the position reported by a row click indexes straight into it.
     */
    private List<MedicalClassTeamMembers> membersList;
    private ListView teamMemberList;

    //小组ID
    private int teamId;
    private int changeFlag = 0; //0为转让组长，1为转让组长后退出小组
    private int medicalClassID;
    private String mManagerId;
    /**
     * Sent along with the voice-room clear request and the transfer request; it is only read here,
     * never changed.
     */
    private int medicalCaseScenarioID;

    /**
     * Shared instance from TRTCVoiceRoom.sharedInstance; initVoiceRoomData logs it in and
     * destroyRoom shuts it down.
     */
    private TRTCVoiceRoom mTRTCVoiceRoom;

    /**
     * Request code for GroupTeamActivity after leaving the team; onActivityResult acts only on
     * replies with this code.
     */
    private final int EXIT_TEAM_RESULT_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(9216);
        setToolbarTheme("other", "选择新组长", true);
        teamMemberList = findViewById(R.id.teamMemberList);
        // Missing int extras fall back to 0, and a missing mManagerId stays null.
        teamId = getIntent().getIntExtra("teamId", 0);
        changeFlag = getIntent().getIntExtra("changeFlag", 0);
        medicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        medicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
        mManagerId = getIntent().getStringExtra("mManagerId");
        // The request is asynchronous, so rows appear only once setDate runs inside its callback.
        getMedicalClassTeamMembers(teamId);
        teamMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // 转让组长
                PromptUtil.alertsDialog(new DialogModel(ChangeManagerActivity.this, "提示", "是否转让组长给"
                        + membersList.get(position).employeeName + "?", "确 认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {

                        // The room is torn down before the transfer request goes out; destroyRoom
                        // returns at once when Global.ROOM_ID is -1.
                        destroyRoom();

                        //转让组长:
                        changeManager(medicalClassID, teamId, SharedPreferencesUtils.getEmployeeId(), membersList.get(position).getEmployeeID());
                    }
                });

            }
        });

        initVoiceRoomData();
    }

    /**
     * 初始化聊天室数据
     */
    private void initVoiceRoomData() {
        // userId and userSig are used for the login, and userName and userAvatar for the profile
        // set after it.
        UserModel userModel = UserModelManager.getInstance().getUserModel();
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        // TRTC SDK app id
        mTRTCVoiceRoom.login(0, userModel.userId, userModel.userSig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // The profile is set only after a login that returns code 0; any other code is
                // dropped without a message.
                if (code == 0) {
                    mTRTCVoiceRoom.setSelfProfile(userModel.userName, userModel.userAvatar, new
                            TRTCVoiceRoomCallback.ActionCallback() {
                                @Override
                                public void onCallback(int code, String msg) {
                                    if (code == 0) {
                                        Log.d("DebriefNewActivity", "setSelfProfile success");
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * A ROOM_ID of -1 means no room is open. Otherwise the steps turn off ear monitoring, destroy
     * the room through TRTCVoiceRoom and VoiceRoomManager, drop the delegate, mark the room
     * closed, reset ROOM_ID, ask the server to clear the room id, and broadcast.
     */
    private void destroyRoom() {
        if (Global.ROOM_ID == -1) {
            return;
        }
        // 1.先判断是否开启了耳返，如果耳返是开启状态，则先关闭耳返
        if (EarMonitorInstance.getInstance().ismEarMonitorOpen()) {
            EarMonitorInstance.getInstance().updateEarMonitorState(false);
            // 操作TRTCCloud关闭耳返功能
            mTRTCVoiceRoom.setVoiceEarMonitorEnable(false);
        }
        //销毁聊天室
        mTRTCVoiceRoom.destroyRoom(new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    Log.d("TAG", "IM destroy room success");
                } else {
                    Log.d("TAG", "IM destroy room failed:" + msg);
                }
            }
        });
        // Reads Global.ROOM_ID before it is reset to -1 further down; moving the reset above this
        // call would pass -1 instead of the real room.
        VoiceRoomManager.getInstance().destroyRoom(Global.ROOM_ID, new VoiceRoomManager.ActionCallback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError(int code, String errorMsg) {
            }
        });
        // Clearing the delegate stops room events from reaching any listener that was set earlier.
        mTRTCVoiceRoom.setDelegate(null);
        Global.IS_ROOM_OPEN.setRoomOpen(false);
        // Resetting to -1 turns any later destroyRoom call into an immediate return.
        Global.ROOM_ID = -1;
        clearVoiceRoomId();

        //发送关闭组长的广播
        sendFinishActivityBroadcast(this);

    }

    private void clearVoiceRoomId() {
        // Uses the mManagerId taken from the launching Intent. Only a transport error is reported,
        // as a long toast, and success does nothing.
        MedicalClassUtil.clearVoiceRoomId(medicalClassID, teamId, mManagerId, medicalCaseScenarioID, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object returnedObject, Exception error) {
                if (error != null) {
                    ToastUtils.showLong("聊天室关闭异常");
                    return;
                }
            }
        });
    }

    /**
     * 发送关闭组长的广播
     */
    public void sendFinishActivityBroadcast(Context context) {
        // The broadcast carries only the action string and no extras, and it reaches any receiver
        // registered for that action.
        Intent intent = new Intent("receiver_action_finish_anchor");
        context.sendBroadcast(intent);
    }

    /**
     * 请求接口获取小组成员
     */
    private void getMedicalClassTeamMembers(int teamId) {
        // The response is expected as {success, data:[{member:[...]}, ...]}, a list of groups that
        // each hold their own members.
        MedicalClassUtil.getMedicalClassTeamMembers(teamId, ChangeManagerActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object returnedObject, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        return;
                    }
                    JSONObject result = (JSONObject) returnedObject;
                    // A response with success false shows the server's error dialog, and the list
                    // stays empty.
                    if (result.getBoolean("success")) {
                        membersList = new ArrayList<>();
                        MedicalClassTeamMembers medicalClassTeamMembers;
                        JSONArray data = result.getJSONArray("data");
                        Log.i("1---data---1", data.toString());
                        JSONArray datas;
                        if (data != null) {
                            // The nested loops flatten every group's members into one list; for
                            // example, groups of 3 and 2 that include the current user give 4
                            // rows.
                            for (int i = 0; i < data.length(); i++) {
                                datas = data.getJSONObject(i).getJSONArray("member");
                                for (int j = 0; j < datas.length(); j++) {
                                    //不添加自己
                                    if(SharedPreferencesUtils.getEmployeeId().equals(JsonUtil.getString(datas.getJSONObject(j),"employeeID"))){
                                        continue;
                                    }
                                    medicalClassTeamMembers = new MedicalClassTeamMembers();
                                    medicalClassTeamMembers.id = JsonUtil.getInt(datas.getJSONObject(j), "ID");
                                    medicalClassTeamMembers.employeeID = JsonUtil.getString(datas.getJSONObject(j), "employeeID");
                                    medicalClassTeamMembers.userID = JsonUtil.getInt(datas.getJSONObject(j), "userID");
                                    medicalClassTeamMembers.employeeName = JsonUtil.getString(datas.getJSONObject(j), "employeeName");
                                    medicalClassTeamMembers.userAvatar = JsonUtil.getString(datas.getJSONObject(j), "userAvatar");
                                    medicalClassTeamMembers.userAvatarVersion = JsonUtil.getInt(datas.getJSONObject(j), "userAvatarVersion");
                                    membersList.add(medicalClassTeamMembers);
                                }
                            }
                        }
                        // A new adapter is created on each load, replacing any earlier one.
                        setDate(membersList);
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(ChangeManagerActivity.this, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    //数据联动
    private void setDate(List<MedicalClassTeamMembers> membersList) {
        changeManagerAdapter = new ChangeManagerAdapter(membersList, this);
        teamMemberList.setAdapter(changeManagerAdapter);
    }

    //转让组长接口
    private void changeManager(int medicalClassID, int teamId, String managerId, String memberId) {
        // Local time in the pattern yyyy-MM-dd HH:mm:ss:SSS, with the milliseconds after a colon
        // instead of a dot.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String endTime = df.format(new Date());
        MedicalClassUtil.changeManager(medicalClassID, teamId, managerId, memberId,medicalCaseScenarioID, endTime, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object returnedObject, Exception error) {
                JSONObject result = null;
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        return;
                    }
                    result = (JSONObject) returnedObject;
                    if (result.getBoolean("success")) {
                        showToast(getResources().getString(R.string.toast_transfer_team_success));

                        // 是否需要退出小组
                        Intent intent = new Intent();
                        // The result is set before branching, so both paths return the new manager
                        // id and changeFlag; with changeFlag 1, onActivityResult may later replace
                        // this result.
                        intent.putExtra("managerId", memberId);
                        intent.putExtra("changeFlag", changeFlag);
                        setResult(RESULT_OK, intent);
                        // A changeFlag of 1 means the leader leaves the team after the hand-over;
                        // any other value just leaves this screen.
                        if (changeFlag == 1) {
                            exitTeamRequestServer(ChangeManagerActivity.this.teamId);
                        } else {
                            // Leaves the screen through onBackPressed, which carries the result
                            // set above back to the caller.
                            onBackPressed();
                        }
                    } else {
                        // On a failed transfer the screen stays open with an error dialog, using
                        // the given text as the fallback message.
                        ApiErrorTipUtils.apiErrorTipDialog(ChangeManagerActivity.this, result, "转让组长失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * Sent only after a successful transfer with changeFlag 1, using this activity's teamId field.
     */
    private void exitTeamRequestServer(int teamId) {
        MedicalClassUtil.exitTeamRequest(this, teamId, new IWebAPIResponse() {
            @Override
            public void didComplete(Object returnedObject, Exception error) {
                // A transport error or an unparsable response shows the retry dialog, and the
                // screen stays open.
                if (error == null) {
                    try {
                        JSONObject result = (JSONObject) returnedObject;
                        if (result.getBoolean("success")) {
                            showToast("退组成功");
                            Intent groupTeamIntent = new Intent(ChangeManagerActivity.this, GroupTeamActivity.class);
                            Bundle bundle = new Bundle();
                            // GroupTeamActivity receives the class id under the key "ID".
                            bundle.putInt("ID", medicalClassID);
                            groupTeamIntent.putExtras(bundle);
                            // setAnimBeforeStartActivity(1) is called before the activity starts.
                            setAnimBeforeStartActivity(1);
                            // Started for a result, so the team chosen there comes back through
                            // onActivityResult with EXIT_TEAM_RESULT_CODE.
                            ChangeManagerActivity.this.startActivityForResult(groupTeamIntent, EXIT_TEAM_RESULT_CODE);
                        } else {
                            // Passes an empty fallback text, so any message comes from the
                            // server's error dialog.
                            ApiErrorTipUtils.apiErrorTipDialog(ChangeManagerActivity.this, result, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                        PromptUtil.tipsDialog(new DialogModel(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }
                } else {
                    PromptUtil.tipsDialog(new DialogModel(ChangeManagerActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });

    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to the exit-team request are handled, and a null data Intent leaves the
        // screen open with the earlier result.
        if (requestCode == EXIT_TEAM_RESULT_CODE) {
            if (data != null) {
                String mManagerID = data.getStringExtra("managerId");
                // teamId is overwritten from the reply and becomes 0 if TEAM_ID is absent.
                teamId = data.getIntExtra("TEAM_ID", 0);
                showToast(getResources().getString(R.string.toast_transfer_team_success));
                Intent intent = new Intent();
                intent.putExtra("managerId", mManagerID);
                intent.putExtra("TEAM_ID", teamId);
                intent.putExtra("changeFlag", changeFlag);
                // Replaces the earlier result with the reply's managerId and TEAM_ID plus the
                // original changeFlag before closing.
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        }
    }
}
