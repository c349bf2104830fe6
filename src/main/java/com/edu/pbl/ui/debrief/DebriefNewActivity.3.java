package com.edu.pbl.ui.debrief;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.voiceroom.anchor.VoiceRoomState;
import com.edu.pbl.ui.voiceroom.anchor.VoiceRoomTime;
import com.edu.pbl.ui.voiceroom.widget.FloatViewLayout;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AnimationUtil;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.tencent.liteav.trtcvoiceroom.ui.widget.ConfirmDialogFragment;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebriefNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SensorEventListener, View.OnClickListener {

    TextView tvTime;
    private Timer roomTimer;
    private int time;// 计时 秒
    private FloatViewLayout floatViewLayout;
    private LinearLayout llRightBg;
    protected ConfirmDialogFragment mConfirmDialogFragment;
    private int mMedicalCaseID;
    private int mTeamId;
    private String mTeamName;
    private boolean isCourseEnd;

    private List<MedicalClassTeamMembers> mStudentList;
    private List<MedicalClassTeamMembers> mNowList;
    private String mManagerId;
    private int mReviewCheck;
    private int mMedicalCaseScenarioID;
    private String mMedicalCaseScenarioName;
    private ImageView mIvSceneChangeLeader;
    private LinearLayout mLlChangeSceneBg;
    private View viewSceneLine;
    private List<MedicalCaseScenario> mMedicalCaseScenarioList;
    private int mMedicalCaseScenarioPosition;
    private PermissionHelper mPermissionHelper;
    //引导工具类
    private GuidanceUtil util;
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static DebriefNewActivity instance;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The storage request is asynchronous; the setup below continues without waiting for the
        // answer, which comes back under request code 102.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},102);
        }
        instance=this;
        Global.debrief_task_id = getTaskId();
        util = new GuidanceUtil(this);
        if (!DataUtils.isStudentApp(this)) {
            setToolbarTheme("white", "Debrief", true);
        } else {
            setToolbarTheme("white", "", true);
        }
        btn_bar.setVisibility(View.GONE);
        mConfirmDialogFragment = new ConfirmDialogFragment(1);
        registerBroadCastReceiver();
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                // 全部权限申请完后的回调，暂不处理
            }
        });
        /**
         * 初始化聊天通信
         */
        initSocket();

        /** * 接收上一个界面传过来的数据 * */
        initIntentData();

        /**
         * 初始化控件
         */
        initView();

        /**
         * 刷新界面
         */
        refreshAllView();
        // 初始化语音聊天
        initVoiceRoomData();
        // When the room opens, the float view is shown and the voice views are refreshed. When it
        // closes, the float view is hidden, the clock stops and the voice button state is checked
        // again.
        Global.IS_ROOM_OPEN.setBroadListener(new VoiceRoomState.BroadListener() {
            @Override
            public void Listener(boolean state) {
                if (state) {
                    floatViewLayout(View.GONE);
                    floatViewLayout(View.INVISIBLE);
                    floatViewLayout(View.VISIBLE);
                    checkVoiceView();
                } else {
                    floatViewLayout(View.GONE);
                    stopRoomTimer();
                    chectVoiceBtn();
                }
            }
        });
    }
    /**
     * Starts the voice-room clock from zero and ticks once per second on a daemon Timer thread, so
     * the clock never keeps the process alive. A cancelled Timer cannot be rescheduled, so a new
     * Timer is created on every call.
     */
    private void initRoomTimer() {
        time = 0;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Minutes are not wrapped at 60: 75 s gives "01:15", 3600 s gives "60:00" and 6000
                // s gives "100:00".
                time++;
                String roomMin = time / 60 + "";
                String roomSec = time % 60 + "";
                // Pads a single digit to two, so 7 becomes "07"; values with two or more digits
                // are left as they are.
                if (roomMin.length() <= 1) {
                    roomMin = "0" + roomMin;
                }
                if (roomSec.length() <= 1) {
                    roomSec = "0" + roomSec;
                }
                // The shared room time is set on the timer thread. Only the TextView update is
                // posted to the UI thread, because views may only be touched there.
                VoiceRoomTime.getInstance().setRoomTime(roomMin + ":" + roomSec);
                if (tvTime != null) {
                    final String minStr = roomMin;
                    final String secStr = roomSec;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTime.setText(minStr + ":" + secStr);
                        }
                    });
                }
            }
        };
        roomTimer = new Timer(true);
        roomTimer.schedule(task, 0, 1000); //延时0ms后执行，1000ms执行一次
    }

    /**
     * Does nothing when no timer was started. Pending ticks are dropped, and the counter keeps its
     * last value until initRoomTimer resets it.
     */
    private void stopRoomTimer() {
        if (roomTimer != null) {
            roomTimer.cancel();
        }
    }

    /**
     * Reads the views and the intent fields without null checks, so it must run after initView and
     * initIntentData.
     */
    private void refreshAllView() {
        initMenu();

        if (mReviewCheck == 2) {
            llRightBg.setVisibility(View.GONE);
        } else {
            llRightBg.setVisibility(View.VISIBLE);
        }

        refreshHomeworkTip();
        //判断是不是组长
        boolean isLeader = false;
        // The user is leader only when their employee id equals mManagerId; a null mManagerId
        // never matches.
        if (SharedPreferencesUtils.getEmployeeId().equals(mManagerId)) {
            isLeader = true;
        }

        // Only a non-leader in the student app with mReviewCheck 0 loses the scene bar. The
        // teacher app and every other review state always show it.
        if (!isLeader && mReviewCheck == 0) {
            if (DataUtils.isStudentApp(this)) {
                //组员无法切换场景
                setChangeSceneBarVisibility(false);
            } else {
                setChangeSceneBarVisibility(true);
            }

        } else {
            setChangeSceneBarVisibility(true);
        }

        //判断是不是组长
        if (isLeader && (mReviewCheck == 0)) {
            mIvSceneChangeLeader.setVisibility(View.VISIBLE);
            viewSceneLine.setVisibility(View.GONE);
        } else {
            mIvSceneChangeLeader.setVisibility(View.GONE);
            viewSceneLine.setVisibility(View.VISIBLE);
        }

        // With no team, scenes load directly. Otherwise the member request loads them once for
        // each returned team entry.
        if (mTeamId == 0) {
            getAllScenesByMedicalCase(mMedicalCaseID);
        } else {
            getMedicalClassTeamMembers(mTeamId);
        }
    }


    /**
     * Does nothing until the bar view exists. The slide-in animation is set only when the bar is
     * shown.
     */
    public void setChangeSceneBarVisibility(boolean visible) {
        if (mLlChangeSceneBg != null) {
            if (visible) {
                mLlChangeSceneBg.setVisibility(View.VISIBLE);
                mLlChangeSceneBg.setAnimation(AnimationUtil.moveToViewLocation());
            } else {
                mLlChangeSceneBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取医疗分组成员
     */
    private void getMedicalClassTeamMembers(int id) {

        // Loads the team's members and scene state. Both member lists are cleared only after a
        // successful response, so after a failure they keep their previous contents.
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.getMedicalClassTeamMembers(id, true, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object data, Exception e) {
                try {
                    if (e != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                "服务器繁忙",
                                "请重试", "好", "",
                                14, R.color.warmGrey), null);
                    } else {
                        JSONObject obj = (JSONObject) data;
                        boolean success = obj.getBoolean("success");

                        if (success) {
                            JSONArray dataArray = obj.getJSONArray("data");
                            Log.i("2---data---2", dataArray.toString());
                            // mStudentList keeps every member, deleted ones included. mNowList
                            // keeps only members whose isDeleted is not 1.
                            mStudentList.clear();
                            mNowList.clear();
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    String roomId = JsonUtil.getString(dataArray.getJSONObject(i), "Voice_Chat_Room_ID");
                                    // An empty or missing room id leaves Global.ROOM_ID unchanged.
                                    // A non-numeric id throws and falls into the catch below,
                                    // which shows the retry dialog.
                                    if (roomId != null && !roomId.equals("")) {
                                        Global.ROOM_ID = Integer.valueOf(roomId);
                                    }
                                    checkVoiceView();
                                    // Each team entry overwrites the name, the scene and the end
                                    // state, so with several entries the last one wins. The scenes
                                    // are also reloaded once per entry.
                                    mTeamName = JsonUtil.getString(dataArray.getJSONObject(i), "name");
                                    mMedicalCaseScenarioName = JsonUtil.getString(dataArray.getJSONObject(i), "medicalCaseScenarioName");
                                    mMedicalCaseScenarioID = JsonUtil.getInt(dataArray.getJSONObject(i), "medicalCaseScenarioID");
                                    int discussCompleteStatus = JsonUtil.getInt(dataArray.getJSONObject(i), "discussCompleteStatus");
                                    //0：未完成
                                    if (discussCompleteStatus == 0) {
                                        isCourseEnd = false;
                                    } else {
                                        isCourseEnd = true;
                                    }
                                    refreshTitleName(mMedicalCaseScenarioName);
                                    getAllScenesByMedicalCase(mMedicalCaseID);
                                    JSONArray medicalClassTeamMemberList = dataArray.getJSONObject(i).getJSONArray("member");

                                    for (int j = 0; j < medicalClassTeamMemberList.length(); j++) {
                                        MedicalClassTeamMembers students = new MedicalClassTeamMembers();
                                        students.id = JsonUtil.getInt(medicalClassTeamMemberList.getJSONObject(j), "ID");
                                        students.employeeID = JsonUtil.getString(medicalClassTeamMemberList.getJSONObject(j), "employeeID");
                                        students.userID = JsonUtil.getInt(medicalClassTeamMemberList.getJSONObject(j), "userID");
                                        students.employeeName = JsonUtil.getString(medicalClassTeamMemberList.getJSONObject(j), "employeeName");
                                        students.userAvatar = JsonUtil.getString(medicalClassTeamMemberList.getJSONObject(j), "userAvatar");
                                        students.userAvatarVersion = JsonUtil.getInt(medicalClassTeamMemberList.getJSONObject(j), "userAvatarVersion");
                                        if (JsonUtil.getInt(medicalClassTeamMemberList.getJSONObject(j), "isDeleted") != 1) {
                                            mNowList.add(students);
                                        }
                                        mStudentList.add(students);

                                    }
                                }
                            }
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, obj);
                        }
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e2.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                            "服务器繁忙",
                            "请重试", "好", "",
                            14, R.color.warmGrey), null);
                    closeProgress();
                }
                // Runs after every outcome, including server errors and parse failures, whenever a
                // team is set.
                if (mTeamId > 0) {
                    initPopup();
                }
            }
        });
    }
    /**
     * Only updates the voice room id; the member lists and titles are left untouched.
     */
    private void teacherGetTeamVoiceRoomId(int id) {
        MedicalClassUtil.getMedicalClassTeamMembers(id, true, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object data, Exception e) {
                try {
                    if (e != null) {
                        PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                "服务器繁忙",
                                "请重试", "好", "",
                                14, R.color.warmGrey), null);
                    } else {
                        JSONObject obj = (JSONObject) data;
                        boolean success = obj.getBoolean("success");

                        if (success) {
                            JSONArray dataArray = obj.getJSONArray("data");
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    String roomId = JsonUtil.getString(dataArray.getJSONObject(i), "Voice_Chat_Room_ID");
                                    // Looked up for each entry. An out-of-range
                                    // mMedicalCaseScenarioPosition throws into the catch below.
                                    int id = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                                    int medicalCaseScenarioID = JsonUtil.getInt(dataArray.getJSONObject(i), "medicalCaseScenarioID");
                                    // A room id is kept only when the entry's scene matches the
                                    // selected scene; otherwise ROOM_ID becomes -1. An empty room
                                    // id leaves it unchanged, and the last entry decides.
                                    if (roomId != null && !roomId.equals("")) {
                                        if (id == medicalCaseScenarioID) {
                                            Global.ROOM_ID = Integer.valueOf(roomId);
                                        } else {
                                            Global.ROOM_ID = -1;
                                        }
                                    }
                                    checkVoiceView();
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, obj);
                        }
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e2.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                            "服务器繁忙",
                            "请重试", "好", "",
                            14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * 刷新分组名称
     */
    private void refreshTeamName(int id) {
        // Only the first entry's name is used. This request opens no progress dialog itself but
        // closes any open one on failure.
        MedicalClassUtil.getMedicalClassTeamMembers(id, true, this, new IWebAPIResponse() {

            @Override
            public void didComplete(Object data, Exception e) {
                try {
                    if (e != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                "服务器繁忙",
                                "请重试", "好", "",
                                14, R.color.warmGrey), null);
                    } else {
                        JSONObject obj = (JSONObject) data;
                        boolean success = obj.getBoolean("success");

                        if (success) {
                            JSONArray dataArray = obj.getJSONArray("data");
                            Log.i("1---data---1", dataArray.toString());
                            if (dataArray != null && dataArray.length() > 0) {
                                mTeamName = JsonUtil.getString(dataArray.getJSONObject(0), "name");
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, obj);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e2.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                            "服务器繁忙",
                            "请重试", "好", "",
                            14, R.color.warmGrey), null);
                    closeProgress();
                }

            }
        });
    }

}
