package com.edu.pbl.ui.debrief;

import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.database.DBManager;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.database.bean.RoomBean;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.detail.CourseDetailInfoActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.PopupMemberAdapter;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.ChangeManagerActivity;
import com.edu.pbl.ui.scan.ScanActivity;
import com.edu.pbl.ui.widget.DebriefViewPager;
import com.edu.pbl.utility.FastClickUtils;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.SocketUtil;
import com.tencent.liteav.trtcvoiceroom.ui.widget.ConfirmDialogFragment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Debrief screen for one team in one class: a paged view of sections, a popup menu of team
 * actions, a member filter for the chat, and polling of new chat messages into the local database.
 */
public class DebriefNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SensorEventListener,
        View.OnClickListener {

    /**
     * Index into mMedicalCaseScenarioList. Several actions read the scenario id at this index, so
     * it must be in range before the menu is used.
     */
    private int mMedicalCaseScenarioPosition;

    /**
     * Tagging returned with the last batch of messages that was written to the database
     * successfully.
     */
    private String mNewTagging;

    // extend pop menu
    private PopupWindow mPopupMenu;
    private PopupWindow popupMemberWindow;		// member filter menu
    private ImageView imgAddAll;				// select all member
    private PopupMemberAdapter popupMemberAdapter;


    private ImageView ivTeacherScreenChat;

    // unread msg
    private int unReadHomeworkNum;
    private String mRoomId;


    protected ConfirmDialogFragment mConfirmDialogFragment;

    private MedicalClass medicalClass;									// lesson Object

    private List<MedicalClassTeamMembers> mAllMemberList;

    private String mTeamName;												// teamName
    private int mTeamId;													// teamID

    private int mMedicalClassID;

    private int mMedicalCaseID;

    private int mMedicalCaseScenarioID;
    private String mManagerId;
    private String courseTime;
    private List<MedicalCaseScenario> mMedicalCaseScenarioList;

    // current class member list
    private List<MedicalClassTeamMembers> mNowList;
    private List<MedicalClassTeamMembers> mStudentList;
    private boolean isSelectAll;
    private MedicalClassTeamMembers teacher;
    private DebriefViewPager mDebriefViewpager;

    private List<MessageBean> messageList;


    /**
     * Select-all is ticked only when every student, plus the teacher if the teacher has an
     * employee id, is selected. For example, 5 students and a teacher give 6 required selections.
     */
    private void setAllCheckState() {

        int selectCount = 0;
        selectCount = mStudentList.size();

        if (teacher != null && !TextUtils.isEmpty(teacher.getEmployeeID())) {
            selectCount = mStudentList.size() + 1;
        }
        if (popupMemberAdapter.getSelectList().size() == selectCount) {
            isSelectAll = true;
            imgAddAll.setImageResource(R.drawable.checkbox_selt);
        } else {
            isSelectAll = false;
            imgAddAll.setImageResource(R.drawable.checkbox_n);
        }
    }

    /**
     * The filter icon shows the "exist" state whenever the confirmed selection differs in size
     * from the full member list. The selection is then broadcast, so the list it returns must be
     * Serializable at runtime, or the cast throws.
     */
    private void popupConfirmClickListener() {
        popupMemberWindow.dismiss();
        popupMemberAdapter.setConfirm();
        int listSize = popupMemberAdapter.getSelectList().size();
        if (listSize != mAllMemberList.size()) {
            ivTeacherScreenChat.setBackgroundResource(R.drawable.selector_filtrate_exist);
        } else {
            ivTeacherScreenChat.setBackgroundResource(R.drawable.selector_filtrate);
        }
        Intent intent = new Intent("changeMessage");
        intent.putExtra("memberList", (Serializable) popupMemberAdapter.getSelectList());
        sendBroadcast(intent);
    }

    private void popupCancelClickListener() {
        popupMemberWindow.dismiss();
        popupMemberAdapter.setCancel();
    }

    /**
     * Toggling select-all replaces the whole selection: either every member or an empty list.
     */
    private void popupAddAllClickListener() {
        isSelectAll = !isSelectAll;
        imgAddAll.setImageResource(isSelectAll ? R.drawable.checkbox_selt : R.drawable.checkbox_n);
        popupMemberAdapter.selectAllSelectList(isSelectAll ? mAllMemberList : new ArrayList<>());
        popupMemberAdapter.notifyDataSetChanged();
    }

    /**
     * The popup menu is dismissed at once. The dialogs only act when their yes button is pressed.
     */
    private void exitTeamClickListener() {

        // the leader of a team with other members has to hand over leadership before leaving
        if (SharedPreferencesUtils.getEmployeeId().equals(mManagerId) && mNowList.size() > 1) {
            PromptUtil.alertsDialog(new DialogModel(this, "您是讨论小组组长",
                    "确认转让组长并退出小组？", "转让并退组", "取 消",
                    14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // changeFlag 1 marks the transfer-and-leave flow. When the result comes back
                    // under 1003, the team id is taken from it only in this case.
                    Intent intent = new Intent(DebriefNewActivity.this, ChangeManagerActivity.class);
                    intent.putExtra("teamId", mTeamId);
                    intent.putExtra("changeFlag", 1);
                    intent.putExtra("medicalClassID", mMedicalClassID);
                    intent.putExtra("medicalCaseScenarioID", mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id);
                    intent.putExtra("mManagerId", mManagerId);

                    setAnimBeforeStartActivity(1);

                    DebriefNewActivity.this.startActivityForResult(intent, 1003);
                }
            });
        } else {
            PromptUtil.alertsDialog(new DialogModel(this, "确认退出讨论组？", "", "退出小组", "取 消",
                    14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    exitTeamRequestServer(mTeamId);
                }
            });
        }
        mPopupMenu.dismiss();
    }

    /**
     * A plain leadership transfer returns under 1003 without changeFlag 1, so the current team id
     * is kept.
     */
    private void changeTeamLeaderClickListener() {
        PromptUtil.alertsDialog(new DialogModel(this, "确认转让组长身份？",
                "请选择小组成员", "确 认", "取 消",
                14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(DebriefNewActivity.this, ChangeManagerActivity.class);
                intent.putExtra("teamId", mTeamId);
                intent.putExtra("medicalClassID", mMedicalClassID);
                intent.putExtra("medicalCaseScenarioID", mMedicalCaseScenarioID);
                intent.putExtra("medicalCaseScenarioID", mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id);
                intent.putExtra("mManagerId", mManagerId);

                setAnimBeforeStartActivity(1);
                DebriefNewActivity.this.startActivityForResult(intent, 1003);
            }
        });
        mPopupMenu.dismiss();
    }

    /**
     * The scan result returns under request code 1001 and is parsed by qrCodeResult.
     */
    private void popupQRCodeClickListener() {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1001);
        mPopupMenu.dismiss();
    }

    /**
     * Returns under 1004 with the new manager id, team id and team name, which replace the current
     * ones.
     */
    private void popupCourseClickListener() {
        mPopupMenu.dismiss();
        Intent intent = new Intent(DebriefNewActivity.this, CourseDetailInfoActivity.class);
        intent.putExtra("teamId", mTeamId);
        intent.putExtra("teamName", mTeamName);
        intent.putExtra("medicalClass", medicalClass);
        intent.putExtra("courseTime", courseTime);
        intent.putExtra("teacher", teacher);
        intent.putExtra("medicalCaseScenarioID", mMedicalCaseScenarioID);
        intent.putExtra("managerId", mManagerId);
        intent.putExtra("teamCount", mNowList.size());
        startActivityForResult(intent, 1004);
    }

    private void popupEvaluateClickListener() {
        Intent intent = new Intent(this, EvaluateActivity.class);
        intent.putExtra("TEAM_ID", mTeamId);
        intent.putExtra("medicalClassID", mMedicalClassID);
        intent.putExtra("teacher", teacher);
        startActivity(intent);
        mPopupMenu.dismiss();
    }

    /**
     * The body runs only when isFastClick returns true. The unread homework count is cleared
     * locally before, and regardless of, the server update, whose response is ignored.
     */
    private void popupTaskClickListener() {
        if (FastClickUtils.isFastClick()) {
            mPopupMenu.dismiss();
            unReadHomeworkNum = 0;
            refreshHomeworkTip();
            // change the state of the assignment of "reading"
            String employeeId = SharedPreferencesUtils.getEmployeeId();
            HomeWorkUtil.updateHomeWorkStatusById(mContext, mMedicalClassID, employeeId, new IWebAPIResponse() {
                @Override
                public void didComplete(Object object, Exception error) {
                }
            });

            Intent intent = new Intent(DebriefNewActivity.this, HomeWorkActivity.class);
            intent.putExtra("TEAM_ID", mTeamId);
            intent.putExtra("managerId", mManagerId);
            intent.putExtra("medicalClassID", mMedicalClassID);
            intent.putExtra("medicalCaseID", mMedicalCaseID);
            intent.putExtra("medicalCaseScenarioID", mMedicalCaseScenarioID);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    /**
     * Request codes: 1001 scan, 1002 manager/team change, 1003 leader change, 1004 course detail.
     * Any other code, and any of these four arriving without data, is passed on to the visible
     * fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data != null) {
            qrCodeResult(data);
        } else if (requestCode == 1004 && data != null) {
            // course detail
            mManagerId = data.getStringExtra("managerId");
            // A missing TEAM_ID extra becomes team id 0.
            mTeamId = data.getIntExtra("TEAM_ID", 0);
            mTeamName = data.getStringExtra("teamName");
            refreshAllView();
        } else if (requestCode == 1002 && data != null) {
            mManagerId = data.getStringExtra("managerId");
            mTeamId = data.getIntExtra("TEAM_ID", 0);
            refreshAllView();
        } else if (requestCode == 1003 && data != null) {
            // leader change
            int changeFlag = data.getIntExtra("changeFlag", 0);
            mManagerId = data.getStringExtra("managerId");
            if (changeFlag == 1) {
                mTeamId = data.getIntExtra("TEAM_ID", 0);
            }
            refreshAllView();
        } else {
            getVisibleFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    public Fragment getVisibleFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private void qrCodeResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        // Any other result type, or a missing one, is reported as an invalid code.
        if (bundle.getInt("result_type") == 1) { // QR code
            String content = bundle.getString("result_string");
            Pattern pattern = Pattern.compile("<PBL>([^<]*)</PBL>");
            // The whole string must match, and the inner text cannot contain '<'. For example,
            // "<PBL>abc123</PBL>" passes and "abc123" is sent. Any text around the tags rejects
            // the code.
            if (Pattern.matches(pattern.pattern(), content)) {

                // Class id and team id are sent as decimal strings.
                MedicalClassUtil.bindingMic(this, content.replace("<PBL>", "").replace("</PBL>", ""),
                        "" + mMedicalClassID, "" + mTeamId,
                        new IWebAPIResponse() {

                            @Override
                            public void didComplete(Object object, final Exception error) {
                                JSONObject json;
                                try {
                                    if (error != null) {
                                        // The error toast is posted to the UI thread because the
                                        // callback may arrive on another thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(DebriefNewActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        json = (JSONObject) object;
                                        if (json.getBoolean("success")) {
                                            Toast.makeText(DebriefNewActivity.this, "扫描成功!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
            } else {
                Toast.makeText(this, "二维码不合法!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "二维码不合法!", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Uses the scenario at the current position. The server's answer is ignored.
     */
    private void clearVoiceRoomId() {
        MedicalClassUtil.clearVoiceRoomId(mMedicalClassID, mTeamId, mManagerId, mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {

            }
        });
    }

    // invitation to join the voice meeting
    private void showExitRoom(final String name) {
        // The same dialog instance is reused for each invitation, so an earlier one is closed
        // first.
        if (mConfirmDialogFragment.isAdded()) {
            mConfirmDialogFragment.dismiss();
        }
        // Even with no delay, posting queues the show behind the dismiss above, so the instance is
        // not shown while it is still added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mConfirmDialogFragment.setMessage(name + "\n邀请您加入语音会议");
                    mConfirmDialogFragment.setNegativeClickListener(new ConfirmDialogFragment.NegativeClickListener() {
                        @Override
                        public void onClick() {
                            mConfirmDialogFragment.dismiss();
                        }
                    });
                    mConfirmDialogFragment.setPositiveClickListener(new ConfirmDialogFragment.PositiveClickListener() {
                        @Override
                        public void onClick() {
                            mConfirmDialogFragment.dismiss();
                            // ROOM_ID -1 means the meeting ended before the invitation was
                            // accepted.
                            if (Global.ROOM_ID != -1) {
                                enterRoom("" + Global.ROOM_ID);
                            } else {
                                showToast("语音会议已取消");
                            }
                        }
                    });
                    mConfirmDialogFragment.show(getFragmentManager(), "confirm_fragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }


    /**
     * Fetches new messages for the room and stores them. On success it updates the room's tagging
     * and either marks the messages read or refreshes the unread count. Every failure ends in a
     * toast.
     */
    private void getNewMessage(final String roomId, final int teamId, final String isNeedSendBroadcast) {
        refreshTeamName(mTeamId);

        SocketUtil.getNewMessage(roomId, mRoomId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    if (error != null) {
                        showToast("获取消息失败：网络异常");
                    } else {
                        JSONObject json = (JSONObject) object;
                        int errorCode = JsonUtil.getInt(json, "errorCode");
                        if (errorCode == 0) {
                            int operationCount = 0;

                            // Messages are stamped with the local time of receipt, not a server
                            // time.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            JSONArray messageArray = json.getJSONArray("message");

                            messageList = new ArrayList<>();
                            int size = 0;
                            if (messageArray != null) {
                                size = messageArray.length();
                                for (int i = 0; i < size; i++) {
                                    MessageBean message = new MessageBean();
                                    // Every fetched message starts as unread. The mark-read step
                                    // below changes this only while the chat page is shown.
                                    message.setReadStatus(0);
                                    message.setFileUri(JsonUtil.getString(messageArray.getJSONObject(i), "fileUri"));
                                    message.setContent(JsonUtil.getString(messageArray.getJSONObject(i), "content"));
                                    message.setServerMessId(JsonUtil.getInt(messageArray.getJSONObject(i), "id"));
                                    // Each message must carry a "notes" object. Without it,
                                    // getJSONObject throws, and the whole batch ends in the
                                    // generic failure toast.
                                    message.setNoteExt(JsonUtil.getString(messageArray.getJSONObject(i).getJSONObject("notes"), "ext"));
                                    message.setNoteLength(JsonUtil.getInt(messageArray.getJSONObject(i).getJSONObject("notes"), "length"));
                                    message.setNoteName(JsonUtil.getString(messageArray.getJSONObject(i).getJSONObject("notes"), "name"));
                                    message.setNoteSize(JsonUtil.getInt(messageArray.getJSONObject(i).getJSONObject("notes"), "size"));
                                    message.setNoteThumb(JsonUtil.getString(messageArray.getJSONObject(i).getJSONObject("notes"), "thumb"));

                                    // Reminded user ids are joined with commas and no trailing
                                    // comma. For example, [3,7,9] becomes "3,7,9". A missing array
                                    // gives an empty string.
                                    String remindUserIds="";
                                    if(messageArray.getJSONObject(i).has("remindUserIds")){
                                        for (int j=0;j<messageArray.getJSONObject(i).getJSONArray("remindUserIds").length();j++){
                                            if(j==messageArray.getJSONObject(i).getJSONArray("remindUserIds").length()-1){
                                                remindUserIds = remindUserIds+messageArray.getJSONObject(i).getJSONArray("remindUserIds").get(j).toString();
                                            }else {
                                                remindUserIds = remindUserIds+messageArray.getJSONObject(i).getJSONArray("remindUserIds").get(j).toString()+",";
                                            }
                                        }
                                    }
                                    message.setRemindUserIds(remindUserIds);
                                    message.setReplyee(JsonUtil.getString(messageArray.getJSONObject(i), "replyee"));
                                    message.setSenderId(JsonUtil.getString(messageArray.getJSONObject(i) , "senderId"));
                                    message.setSenderMessId(JsonUtil.getString(messageArray.getJSONObject(i),"senderMessId"));
                                    message.setType(JsonUtil.getInt(messageArray.getJSONObject(i),"type"));
                                    message.setRoomId(mRoomId);
                                    message.setCreateTime(String.valueOf(formatter.format(System.currentTimeMillis())));
                                    // Only messages whose isDeleted is 0 or below are stored.
                                    if (JsonUtil.getInt(messageArray.getJSONObject(i), "isDeleted") <= 0){
                                        messageList.add(message);
                                    }

                                }
                            }
                            // Stays null when no message survives the filter, so an empty fetch
                            // changes neither the tagging nor the unread state.
                            HashMap<String, String> resultMap = null;
                            if (messageList.size() > 0) {
                                Log.i("----- about to write db" , "total: "+messageList.size()+" records");
                                Date start = new Date();
                                resultMap = DBManager.getInstance(DebriefNewActivity.this).insertOrUpdateMsgBatch(messageList, SharedPreferencesUtils.getEmployeeId(), mRoomId);
                                Log.i("----- write Result" , resultMap==null?"false":resultMap.get("executeResult"));
                                Date current = new Date();
                                Log.i("----------- duration" , (current.getTime()-start.getTime())+" ms");
                            }
                            // messages were written to the DB
                            if (resultMap != null && "true".equals(resultMap.get("executeResult"))) {
                                mNewTagging = json.getString("tagging");
                                // From here on, roomId is the id returned by the server, not the
                                // method argument.
                                String roomId = json.getString("roomId");
                                // to check if '[RoomId]' already there
                                List<RoomBean> roomList = DBManager.getInstance(DebriefNewActivity.this).queryTaggingByRoomId(roomId, SharedPreferencesUtils.getEmployeeId());
                                RoomBean roomBean = new RoomBean();
                                roomBean.setRoomId(roomId);
                                roomBean.setTagging(mNewTagging);
                                roomBean.setOwnerId(SharedPreferencesUtils.getEmployeeId());
                                roomBean.setCreateTime(String.valueOf(formatter.format(new Date(System.currentTimeMillis()))));
                                if (roomList.size() > 0) {
                                    // update Tagging by RoomId
                                    DBManager.getInstance(DebriefNewActivity.this).updateRoomTableByRoomId(mNewTagging, roomId, SharedPreferencesUtils.getEmployeeId());
                                } else {
                                    //  add new RoomData
                                    DBManager.getInstance(DebriefNewActivity.this).insertRoomData(roomBean);
                                }
                                // now, send Tagging
                                sendTagging();
                                // If insertNum is missing or not a number, operationCount stays 0,
                                // and no read update or broadcast follows.
                                try {
                                    operationCount = Integer.parseInt(resultMap.get("insertNum"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (operationCount > 0) {
                                    // When the chat page is showing, new messages are marked read
                                    // immediately. Otherwise they stay unread and only the count
                                    // is refreshed.
                                    if (mDebriefViewpager.getCurrentItem() == 1) { // stay in chat Section
                                        // set Read State of all records to true
                                        boolean isSuccess = DBManager.getInstance(DebriefNewActivity.this).updateMsgToRead(roomId, SharedPreferencesUtils.getEmployeeId());
                                        if (!isSuccess) {
                                            Toast.makeText(DebriefNewActivity.this, "更新消息状态失败！", Toast.LENGTH_LONG).show();
                                        }
                                        Intent intent = new Intent("message");
                                        // Passed on as the string given by the caller, not as a
                                        // boolean.
                                        intent.putExtra("useSmoothScroll", isNeedSendBroadcast);
                                        sendBroadcast(intent);
                                    } else { // Not in chat Section, only keep the unreadMessage number
                                        updateUnreadMsgText(roomId);
                                    }
                                }
                            }
                        } else if (errorCode == 100) {
                            // errorCode 100 is a server connection failure and 101 a finished
                            // course. Any other non-zero code is reported as unknown.
                            showToast("连接服务器失败");
                        } else if (errorCode == 101) {
                            showToast("该课程已经结束");
                        } else {
                            showToast("消息服务器发生未知错误");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    showToast("获取消息失败：未知错误");
                }
            }
        });
    }


}
