package com.edu.pbl.ui.debrief;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalCaseScenarioQuestion;
import com.edu.pbl.common.MedicalCaseScenarioQuestionTemp;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.database.DBManager;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.database.bean.RoomBean;
import com.edu.pbl.demo.PixelConversionUtil;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.socket.SocketJSONObject;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.DebriefPagerAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.DiagnosisFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.DiscussionFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.ProblemFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.SceneFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.VindicateFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.detail.CourseDetailInfoActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.PopupMemberAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.RemindTimeModel;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.ChangeManagerActivity;
import com.edu.pbl.ui.scan.ScanActivity;
import com.edu.pbl.ui.widget.DebriefViewPager;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AnimationUtil;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.LoginUtils;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.SocketUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own ViewPager page listener and proximity-sensor listener. Its public
 * getters expose the current scenario, progress, team and manager ids, and the values change
 * whenever the shown scenario changes.
 */
public class DebriefActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SensorEventListener {
    private static final String TAG = "DiscussionFragment";
    private DebriefViewPager debriefViewPager;
    private TabLayout mTabLayout;
    private ArrayList<Fragment> fragments;
    private List<String> titles;

    /**
     * Class id from the "medicalClassID" extra, 0 if absent. It is the first part of roomId and is
     * matched against the ids carried by socket broadcasts and reminder entries.
     */
    private int MedicalClassID;
    /**
     * A value of 0 means whole-class mode with no team. refreshAllActivity then fetches scenes
     * directly, and the member-filter popup is not built by the team-member callback.
     */
    private int teamId;
    private String teamName;
    /**
     * Filled from the team's "showOrder" field as text. It keeps "0" until team data arrives.
     */
    private String teamNum = "0";
    private String courseTime;
    private String medicalCaseScenarioName;
    /**
     * Id of the scenario on screen. It is 0 until team data or getCurrentScene sets it; 0 together
     * with teamId 0 makes getCurrentScene start at the first scenario.
     */
    private int medicalCaseScenarioID;
    private int medicalCaseID;
    private MedicalCaseScenario medicalCaseScenario;
    /**
     * Index into medicalCaseScenarioList of the shown scenario. Back/next handlers, changeScene,
     * changePerScene and changeBtnStatus index the list with it, so it must stay within 0..size-1.
     */
    private int medicalCaseScenarioPostion;
    /**
     * Set together with medicalCaseScenarioPostion whenever getCurrentScene resolves the shown
     * scenario.
     */
    private int currentMedicalCaseScenarioPostion;

    private TextView btn_bar, btn_backSecne, btn_nextSecne;
    private ImageView ivSceneChangeLeader;
    private LinearLayout changeTeamLeader, exitTeam;

    private DebriefPagerAdapter myPagerAdapter;
    private PopupWindow menu, detail;
    private LinearLayout task, evaluate, course, qrCode, ll_parent;
    private String managerId;
    private DiagnosisFragment diagnosisFragment;
    private Socket mSocket;
    private TextView qrCodeLine;

    private View titleHomeworkTip;
    private View popupHomeworkTip; //课业的小红点，popup
    private View viewSceneLine;
    private LinearLayout changeSceneBar;

    /**
     * Members whose isDeleted flag is not 1. Its size is passed as teamCount to course details and
     * decides whether a leader must hand over before leaving the team.
     */
    private List<MedicalClassTeamMembers> mNowList = new ArrayList<>();

    private MedicalClass medicalClass;
    /**
     * The intent's "teacher" extra replaces this default. initPopup appends it to the member list,
     * so the filter total is team members plus one.
     */
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();

    //班级状态
    private int classStatus = 0;
    /**
     * Starts from the "isLock" extra and is overwritten by newer lockProgress broadcasts for this
     * class and group.
     */
    private int isLock;
    /**
     * When this is 2 (the TestPaper mode), scenario moves stay local, the menu button is hidden
     * and no finish prompt is offered.
     */
    private int reviewCheck;
    /**
     * Copy of reviewCheck that getCurrentScene consumes: the value 2 is turned into 0 after its
     * first use, so the jump to the first scenario happens once.
     */
    private int reviewChecks;
    /**
     * Holds a scenario id, not a list index: the furthest scenario reached. It is raised only when
     * a newly shown scenario has a larger id.
     */
    private int progress;
    private int progressMedicalCaseScenarioPostion;// 课程进度所在场景的位置

    //未读课业数量
    int unReadHomeworkNum = 0;
    /**
     * A value of 1 lets the scene loader show the suggested-duration dialog for the first
     * scenario, if reminders are on and the user is leader.
     */
    private int showPop;// 0 关闭， 1：开启
    //课程是否已结束
    private boolean isCourseEnd = false;
    //是否执行了切换场景
    private boolean isSelfChange = false;

    //场景信息
    private List<MedicalCaseScenario> medicalCaseScenarioList;

    /**
     * Built as classId_teamId_scenarioId; for example class 12, team 3, scenario 45 gives
     * "12_3_45". It keys the chat room in the database and in socket payloads.
     */
    private String roomId;
    /**
     * Last tagging stored for roomId, or "" when the room has no stored row. It is sent to the
     * server and used as the starting point when new messages are fetched.
     */
    private String newTagging;
    private TextView tvTab;
    private TextView tvNewMessage;//新消息
    /**
     * Mirror of the unread count on the discussion tab badge. onPageSelected broadcasts it when
     * the discussion page opens.
     */
    private int newMessage;

    private TextView textName, txtTime, txtAddress, txtDescription;
    /**
     * Selected page index. Page 1 on the teacher app turns the menu button into the member filter.
     */
    private int currPosition = 0;

    //讨论会议成员
    private RecyclerView listDiscussionMember;
    private PopupMemberAdapter popupMemberAdapter;
    private List<MedicalClassTeamMembers> mList = new ArrayList<>();//讨论小组成员
    private TextView tvCancel;
    private TextView tvConfirm;
    private ImageView imgAddAll;
    private LinearLayout layoutAddAll;
    private PopupWindow window;
    /**
     * Popup height in pixels, set to half the display height.
     */
    private int popHeight;
    /**
     * Toggled by doAll; setAllCheckState recomputes it from the adapter's selection before each
     * showing.
     */
    private boolean isSelectAll = false;
    private List<MessageBean> messageList = new ArrayList<>();

    /**
     * Last accepted clientTime for synchronizeScenario broadcasts. The next two fields do the same
     * for lockProgress and changeManager. An empty string means nothing has been accepted yet, so
     * the first event always passes.
     */
    private String clientTime = "";
    private String clientTimeLock = "";
    private String clientTimeManager = "";

    private SensorManager mManager;
    private AudioManager audioManager;

    /**
     * Stores the one-shot guidance keys checked in the tab listener; each key is set to false once
     * its overlay has been shown.
     */
    private GuidanceUtil util;

    private PermissionHelper mPermissionHelper;
    /**
     * Storage and camera permissions needed before the QR scanner opens. The request codes 102 and
     * 105 match the constants below.
     */
    private PermissionHelper.PermissionModel[] mPermissionModels = new PermissionHelper.PermissionModel[]{
            new PermissionHelper.PermissionModel("存储空间", "android.permission.WRITE_EXTERNAL_STORAGE", "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", 102),
            new PermissionHelper.PermissionModel("拍照", "android.permission.CAMERA", "我们需要您的拍照权限", 105)
    };
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 102;
    private static final int OPEN_CAMERA_PERMISSION = 105;

    /**
     * Reconnects the chat socket when a "submitFile" broadcast arrives and the socket is not
     * connected. The broadcast is registered in registerBroadCastReceiver.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("submitFile")) {
                if (mSocket != null && !mSocket.connected())
                    mSocket.connect();
            }

        }
    };

    /**
     * Holds the last dialog built by setDialog, so that a newer leader-change notice can dismiss a
     * showing one first.
     */
    private PopupAlertDialog dialog = null;

    /**
     * Request codes used to tell apart the results in onActivityResult. Any other code is
     * forwarded to the visible fragment.
     */
    private final int COURSE_DETAIL_CODE = 1004;
    private final int EXIT_TEAM_RESULT_CODE = 1002;
    private final int CHANGE_TEAM_LEADER_RESULT_CODE = 1003;
    private final int QR_RESULT_CODE = 1001;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_debrief;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar and asks for dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        util = new GuidanceUtil(this);
        // The teacher app starts with a fixed title. The student title stays blank until a
        // scenario name arrives from the team or scene data.
        if (!DataUtils.isStudentApp(this))
            setToolbarTheme("white", "Debrief", true);
        else
            setToolbarTheme("white", "", true);

        // The socket is created first because initViewPager and onConnect call sendTagging, which
        // emits on mSocket without a null check.
        initSocket();
        // Must run before refreshAllActivity, which branches on teamId, managerId and reviewCheck.
        // It also needs the "medicalClass" extra, because it calls getStatus on it.
        getIntentData();


        mPermissionHelper = new PermissionHelper(this);
        // After both permissions are granted, opens the scanner exactly as the menu's QR entry
        // does when permissions are already held.
        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                Intent intent = new Intent(DebriefActivity.this, ScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, QR_RESULT_CODE);
            }
        });

        refreshAllActivity();
    }


    /**
     * Runs on create, after a course-detail result and after a leader-change dialog is confirmed.
     * It rebinds views, the menu and all listeners from the current field values, then starts the
     * team or scene fetch.
     */
    private void refreshAllActivity() {

        initView();
        initMenu();
        registerBroadCastReceiver();
        // Shows the red dot in the title and in the popup menu when the intent reported unread
        // homework.
        if (unReadHomeworkNum > 0) {
            refreshHomeworkTip(true);
        } else {
            refreshHomeworkTip(false);
        }
        // The scene bar is hidden only for a student who is not the leader while reviewCheck is 0.
        // For example, a student leader, or any user with reviewCheck 2, sees it.
        if ((!SharedPreferencesUtils.getEmployeeId().equals(managerId) && DataUtils.isStudentApp(this)) && reviewCheck == 0) {
            setChangeSceneBarVisibility(false);
        } else if (reviewCheck == 2) {
            //顶部进度条展示
            setChangeSceneBarVisibility(true);
        } else {
            //顶部进度条展示
            setChangeSceneBarVisibility(true);
        }
        // With no team, scenes are fetched directly. Otherwise the team-member callback sets the
        // team's current scenario and then requests the scenes.
        if (teamId == 0) {
            getAllScenesByMedicalCase(medicalCaseID);
        } else {
            getMedicalClassTeamMembers(teamId);
        }

        // On the teacher app's discussion page (index 1) the button opens the member filter popup;
        // everywhere else it opens the dropdown menu. Both dim the window to alpha 0.5.
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataUtils.isStudentApp(DebriefActivity.this) && currPosition == 1) {

                    // 如果正在播放语言立刻停止
                    AudioHelper.getInstance().stopPlayer();
                    // The select-all box is synced to the adapter's selection before showing.
                    // setSelectList is called before the popup is shown.
                    setAllCheckState();
                    popupMemberAdapter.setSelectList();
                    popupMemberAdapter.notifyDataSetChanged();
                    window.showAtLocation(getLayoutInflater().inflate(R.layout.activity_debrief, null), Gravity.BOTTOM, 0, 0);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                } else {
                    hideKeyboard();
                    menu.showAsDropDown(btn_bar);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                }
            }
        });

        // Undoes the dimming from the button handler when the menu closes, so the window returns
        // to full opacity.
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        btn_backSecne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the scene list has loaded.
                if (medicalCaseScenarioList == null)
                    return;

                // At the first scenario no move happens, but getCurrentScene at the end still
                // runs.
                if (medicalCaseScenarioPostion > 0) {
                    // Teacher app: moves back one scenario locally with no server call. It
                    // rebuilds the pager and rebuilds the filter popup.
                    if (!DataUtils.isStudentApp(DebriefActivity.this)) {
                        medicalCaseScenarioPostion = medicalCaseScenarioPostion - 1;
                        medicalCaseScenario = medicalCaseScenarioList.get(medicalCaseScenarioPostion);
                        medicalCaseScenarioID = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                        medicalCaseScenarioName = medicalCaseScenarioList.get(medicalCaseScenarioPostion).name;
                        setToolbarTheme("white", medicalCaseScenarioName + "", true);
                        initViewPager();
                        changeBtnStatus();
                        initPopup();
                    } else if (DataUtils.isStudentApp(DebriefActivity.this)) {
                        // The target index is captured now because the confirmation callback runs
                        // later, after the position may have changed.
                        int scenarioPostion = medicalCaseScenarioPostion - 1;
                        boolean isChOther;
                        if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && teamId > 0) {
                            isChOther = true;
                        } else {
                            isChOther = false;
                        }
                        // A student leader in a team, outside reviewCheck 2, must confirm.
                        // changePerScene then asks the server, and the position is decremented
                        // only when the server reports success.
                        if (isChOther && reviewCheck != 2) {  //组长切换场景前确认
                            PromptUtil.alertsDialog(new DialogModel(DebriefActivity.this, "确定进入上一场景？", "小组其他成员将同时进入此场景", "确 认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    // Marks the change as self-made so the broadcast that follows
                                    // is skipped by onBroadcast instead of moving the scene a
                                    // second time.
                                    isSelfChange = true;
                                    changePerScene(MedicalClassID, teamId, SharedPreferencesUtils.getEmployeeId(), medicalCaseScenarioList.get(scenarioPostion).id);
                                }
                            });
                        }

                        // With reviewCheck 2 the student steps back locally without asking the
                        // server.
                        if (reviewCheck == 2) {//是否为TestPaper场景
                            medicalCaseScenarioPostion = medicalCaseScenarioPostion - 1;
                            medicalCaseScenario = medicalCaseScenarioList.get(medicalCaseScenarioPostion);
                            medicalCaseScenarioID = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                            medicalCaseScenarioName = medicalCaseScenarioList.get(medicalCaseScenarioPostion).name;
                            setToolbarTheme("white", medicalCaseScenarioName + "", true);
                            initViewPager();
                            changeBtnStatus();
                        }
                    }
                }
                // Runs after every click, moved or not. It re-derives the position and button
                // states from medicalCaseScenarioID, so a pending server change does not shift the
                // view until its callback rebuilds it.
                getCurrentScene();
            }
        });

        btn_nextSecne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (medicalCaseScenarioList == null)
                    return;

                // Not yet on the last scenario, so move forward. On the last scenario the else
                // branch offers to finish the discussion.
                if ((medicalCaseScenarioPostion + 1) < medicalCaseScenarioList.size()) {
                    //判断是否为当前场景， 不是的话不提示
                    if (medicalCaseScenarioList.get(medicalCaseScenarioPostion).id == progress && reviewCheck != 2) {
                        // Shown when the current scenario is the furthest reached (its id equals
                        // progress). Only a leader with a team sends changeScene with type 1,
                        // which also starts the duration reminder; other users' confirmation
                        // changes nothing.
                        PromptUtil.alertsDialog(new DialogModel(DebriefActivity.this, "确定进入下一场景？", "小组其他成员将同时进入此场景", "确 认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                int scenarioPostion = medicalCaseScenarioPostion + 1;
                                //只有组长触发场景切换
                                if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && teamId > 0) {
                                    isSelfChange = true;
                                    changeScene(MedicalClassID, teamId, SharedPreferencesUtils.getEmployeeId(), medicalCaseScenarioList.get(scenarioPostion).id, 1);
                                }
                            }
                        });

                    } else {
                        // Here the shown scenario is behind progress, so moving forward revisits
                        // an already-reached scenario.
                        boolean isChOther;
                        if (!DataUtils.isStudentApp(DebriefActivity.this)) {
                            int scenarioPostion = medicalCaseScenarioPostion + 1;
                            if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && teamId > 0) {
                                isChOther = true;
                            } else {
                                isChOther = false;
                            }
                            if (isChOther && reviewCheck != 2) {
                                isSelfChange = true;
                                // Type 0 advances on the server without the duration reminder
                                // dialog.
                                changeScene(MedicalClassID, teamId, SharedPreferencesUtils.getEmployeeId(), medicalCaseScenarioList.get(scenarioPostion).id, 0);
                            }

                            // Inside this teacher branch the first operand is true, so the teacher
                            // always moves forward locally as well.
                            if (!DataUtils.isStudentApp(DebriefActivity.this) || reviewCheck == 2) {
                                medicalCaseScenarioPostion = medicalCaseScenarioPostion + 1;
                                medicalCaseScenario = medicalCaseScenarioList.get(medicalCaseScenarioPostion);
                                medicalCaseScenarioID = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                                medicalCaseScenarioName = medicalCaseScenarioList.get(medicalCaseScenarioPostion).name;
                                setToolbarTheme("white", medicalCaseScenarioName + "", true);
                                initViewPager();
                                changeBtnStatus();
                                initPopup();
                            }
                        } else if (DataUtils.isStudentApp(DebriefActivity.this)) {
                            // Student app: a team leader confirms and the server change runs. The
                            // local position is advanced only in changeScene's success callback.
                            int scenarioPostion = medicalCaseScenarioPostion + 1;
                            if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && teamId > 0) {
                                isChOther = true;
                            } else {
                                isChOther = false;
                            }
                            if (isChOther && reviewCheck != 2) {
                                PromptUtil.alertsDialog(new DialogModel(DebriefActivity.this, "确定进入下一场景？", "小组其他成员将同时进入此场景", "确 认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        isSelfChange = true;
                                        changeScene(MedicalClassID, teamId, SharedPreferencesUtils.getEmployeeId(), medicalCaseScenarioList.get(scenarioPostion).id, 0);
                                    }
                                });
                            }

                            // In the student branch this local step happens only when reviewCheck
                            // is 2.
                            if (!DataUtils.isStudentApp(DebriefActivity.this) || reviewCheck == 2) {
                                medicalCaseScenarioPostion = medicalCaseScenarioPostion + 1;
                                medicalCaseScenario = medicalCaseScenarioList.get(medicalCaseScenarioPostion);
                                medicalCaseScenarioID = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                                medicalCaseScenarioName = medicalCaseScenarioList.get(medicalCaseScenarioPostion).name;
                                setToolbarTheme("white", medicalCaseScenarioName + "", true);
                                initViewPager();
                                changeBtnStatus();
                            }
                        }
                    }
                } else {
                    // On the last scenario, offers to finish unless the course has already ended
                    // or reviewCheck is 2.
                    if (!isCourseEnd && reviewCheck != 2) {
                        PromptUtil.alertsDialog(new DialogModel(DebriefActivity.this, "确认结束讨论？", "", "确认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                discussComplete();
                            }
                        });
                    }
                }
                getCurrentScene();
            }
        });

        // Registers the activity for proximity events at the normal rate. onDestroy unregisters
        // through mManager.
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mManager = mSensorManager;
        Sensor mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mSensorManager.registerListener(DebriefActivity.this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        // The configured AudioManager is handed to the AudioHelper singleton used for voice
        // playback.
        initAudioManager(DebriefActivity.this);
        AudioHelper.getInstance().setAudioManager(audioManager);

        // Keeps the tab indicator in step with pager swipes.
        debriefViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // Each tab title maps to one-shot guidance overlays keyed by GuidanceUtil. Clearing a key
        // after display means each overlay appears at most once per key.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Compares against the titles set in initViewPager and removeVindicate, so
                // renaming a title there also requires changing these cases.
                switch (tab.getText().toString()) {
                    case "场景":
                        break;
                    case "讨论":
                        // The team leader or the teacher gets the role-specific overlay. Plain
                        // students fall through to the separate student key below.
                        if (Boolean.valueOf(util.isKey("DebrieTalk1.9.1")) && (SharedPreferencesUtils.getEmployeeId().equals(managerId) || !DataUtils.isStudentApp(DebriefActivity.this))) {
                            if (!DataUtils.isStudentApp(DebriefActivity.this)) {
                                setDrawable(R.drawable.teacher_talk);
                                util.setKey("DebrieTalk1.9.1", false);
                            } else {
                                setDrawable(R.drawable.manager_talk);
                                util.setKey("DebrieTalk1.9.1", false);
                            }
                        } else if (Boolean.valueOf(util.isKey("DebrieTalkStudent1.9.1")) && DataUtils.isStudentApp(DebriefActivity.this)) {
                            // The student overlay is shown only when the user is not the leader; a
                            // leader's key stays set.
                            if (!SharedPreferencesUtils.getEmployeeId().equals(managerId)) {
                                setDrawable(R.drawable.student_talk);
                                util.setKey("DebrieTalkStudent1.9.1", false);
                            }
                        }
                        break;
                    case "问题":
                        // On the teacher app or for the leader, the overlay is shown and its key
                        // cleared. A plain student leaves the key untouched.
                        if (Boolean.valueOf(util.isKey("DebrieProblem1.9.1"))) {
                            if (!DataUtils.isStudentApp(DebriefActivity.this)) {
                                setDrawable(R.drawable.teacher_problem);
                                util.setKey("DebrieProblem1.9.1", false);
                            } else {
                                if (managerId.equals(SharedPreferencesUtils.getEmployeeId())) {
                                    setDrawable(R.drawable.manager_problem);
                                    util.setKey("DebrieProblem1.9.1", false);
                                }
                            }

                        }
                        break;
                    case "VINDICATE":
                        if (Boolean.valueOf(util.isKey("DebrieVindicate1.9.1")) && (SharedPreferencesUtils.getEmployeeId().equals(managerId) || !DataUtils.isStudentApp(DebriefActivity.this))) {
                            if (!DataUtils.isStudentApp(DebriefActivity.this)) {
                                setDrawable(R.drawable.teacher_vindicate);
                                util.setKey("DebrieVindicate1.9.1", false);
                            } else {
                                setDrawable(R.drawable.manager_vindicate);
                                util.setKey("DebrieVindicate1.9.1", false);
                            }
                        } else if (Boolean.valueOf(util.isKey("DebrieVindicateStudent1.9.1")) && DataUtils.isStudentApp(DebriefActivity.this)) {
                            if (!SharedPreferencesUtils.getEmployeeId().equals(managerId)) {
                                setDrawable(R.drawable.student_vindicate);
                                util.setKey("DebrieVindicateStudent1.9.1", false);
                            }
                        }
                        break;
                    case "诊断":
                        if (Boolean.valueOf(util.isKey("DebrieDiagnosis1.9.1"))) {
                            if (!DataUtils.isStudentApp(DebriefActivity.this)) {
                                setDrawable(R.drawable.teacher_diagnosis);
                                util.setKey("DebrieDiagnosis1.9.1", false);
                            } else {
                                if (managerId.equals(SharedPreferencesUtils.getEmployeeId())) {
                                    setDrawable(R.drawable.manager_diagnosis);
                                    util.setKey("DebrieDiagnosis1.9.1", false);
                                }
                            }

                        }
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Both reviewCheck and reviewChecks come from the same "reviewcheck" extra; only reviewChecks
     * is later consumed by getCurrentScene. Missing int extras default to 0.
     */
    private void getIntentData() {
        reviewCheck = getIntent().getIntExtra("reviewcheck", 0);
        reviewChecks = getIntent().getIntExtra("reviewcheck", 0);
        medicalClass = (MedicalClass) getIntent().getSerializableExtra("medicalClass");
        courseTime = getIntent().getStringExtra("courseTime");
        teacher = (MedicalClassTeamMembers) getIntent().getSerializableExtra("teacher");
        isLock = getIntent().getIntExtra("isLock", 0);
        managerId = getIntent().getStringExtra("managerId");
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        medicalCaseID = getIntent().getIntExtra("medicalCaseID", 0);
        // Class status 2 makes changeBtnStatus use the student-style button logic even on the
        // teacher app.
        classStatus = medicalClass.getStatus();
        MedicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        progress = getIntent().getIntExtra("progress", 0);
        showPop = getIntent().getIntExtra("showPop", 0);
        unReadHomeworkNum = getIntent().getIntExtra("unReadHomeworkNum", 0);
    }

    /**
     * Listeners are removed before disconnecting so no callback touches the finished activity. The
     * broadcast receiver and the proximity listener are also released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The same four handlers registered in initSocket are detached here.
        if (mSocket != null) {
            mSocket.off(io.socket.client.Socket.EVENT_CONNECT, onConnect);
            mSocket.off(io.socket.client.Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(io.socket.client.Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off("broadcast", onBroadcast);
            mSocket.disconnect();
            LogUtils.e("---onDestroy()---", "mSocket remove listener");
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        // mManager is set in refreshAllActivity, so it is null only if that method never ran.
        if (mManager != null) {
            mManager.unregisterListener(DebriefActivity.this);//注销传感器监听
        }
    }

    @Override
    protected void onPause() {
        // Voice playback stops and the keyboard closes when the screen loses focus.
        super.onPause();
        AudioHelper.getInstance().stopPlayer();
        hideKeyboard();

        if (mSocket != null) {
            mSocket.disconnect();
            LogUtils.e("---onPause()---", "Disconnected");
        }
        // The timer is nulled so that onResume's initTimer creates a fresh one instead of
        // rescheduling a cancelled Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reconnects after onPause's disconnect. Listeners stay registered across the cycle, and
        // onConnect re-sends the tagging.
        if (mSocket != null && !mSocket.connected()) {
            mSocket.connect();
            LogUtils.e("---onResume()---", "connected");
        }
        // The overtime check restarts on each resume, but only for the current leader when the
        // class has reminders turned on.
        if (medicalClass.isRemind == 1 && SharedPreferencesUtils.getEmployeeId().equals(managerId)) { // 开启了讨论时长提醒且当前用户是组长时，定时检查是否超时
            initTimer();
        }
    }


    /**
     * 隐藏或显示teamLeader相关的进度条
     */

    public void setChangeSceneBarVisibility(boolean isVisible) {
        // Does nothing if the bar has not been bound yet. Showing it also starts the animation
        // from AnimationUtil.moveToViewLocation.
        if (changeSceneBar != null) {
            if (isVisible) {
                changeSceneBar.setVisibility(View.VISIBLE);
                changeSceneBar.setAnimation(AnimationUtil.moveToViewLocation());
            } else {
                changeSceneBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the heights of the toolbar, tab container, separator and scene bar; missing views count
     * as 0. For example, 56 + 48 + 1 + 40 gives 145 px. Before layout, heights read as 0.
     */
    public int getHeightOfViews() {
        RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.debriefBar);
        int toolBarHeight = 0;
        if (toolBarLayout != null)
            toolBarHeight = toolBarLayout.getHeight();

        LinearLayout tabLayoutContainer = (LinearLayout) findViewById(R.id.debriefTabLayoutContainer);

        int tabLayoutContainerHeight = 0;
        if (tabLayoutContainer != null)
            tabLayoutContainerHeight = tabLayoutContainer.getHeight();

        TextView separatorLine = (TextView) findViewById(R.id.tvSeparatorLine);

        int separatorLineHeight = 0;
        if (separatorLine != null)
            separatorLineHeight = separatorLine.getHeight();

        LinearLayout teamLeaderContainer = (LinearLayout) findViewById(R.id.changeSceneBar);

        int teamLeaderContainerHeight = 0;
        if (teamLeaderContainer != null)
            teamLeaderContainerHeight = teamLeaderContainer.getHeight();

        int height = toolBarHeight + tabLayoutContainerHeight + separatorLineHeight + teamLeaderContainerHeight;
        return height;
    }

    public String getManagerId() {
        return managerId;
    }

    /**
     * forceNew gives this screen its own connection. The query string carries the stored token and
     * employee id, and a malformed server URL surfaces as a RuntimeException.
     */
    private void initSocket() {
        try {
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.query = "token=" + SharedPreferencesUtils.getToken() + "&uid=" + SharedPreferencesUtils.getEmployeeId();
            mSocket = IO.socket(SeverInfoUtil.getChatLongUrl(this), opts);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        // Handlers are attached before any connect; the first connect happens in onResume.
        mSocket.on(io.socket.client.Socket.EVENT_CONNECT, onConnect);
        mSocket.on(io.socket.client.Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(io.socket.client.Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on("broadcast", onBroadcast);
    }

    /**
     * Binds the toolbar, tabs, pager and scene-bar views. It must run before initViewPager and
     * refreshHomeworkTip, which use these fields.
     */
    private void initView() {

        RelativeLayout debriefBar = (RelativeLayout) findViewById(R.id.debriefBar);
        ll_parent = findViewById(R.id.ll_parent);
        btn_bar = (TextView) debriefBar.findViewById(R.id.btn_bar);
        titleHomeworkTip = findViewById(R.id.view_title_homework_dot);

        // With reviewCheck 2 the menu button is hidden entirely.
        if (reviewCheck == 2) {
            btn_bar.setVisibility(View.GONE);
        } else {
            btn_bar.setBackgroundResource(R.drawable.selector_menu);
            btn_bar.setVisibility(View.VISIBLE);
        }

        //获取控件
        mTabLayout = (TabLayout) findViewById(R.id.debriefTabLayout);
        debriefViewPager = (DebriefViewPager) findViewById(R.id.debriefViewPager);
        // The activity's own onPageSelected runs alongside the TabLayout listener added later.
        debriefViewPager.addOnPageChangeListener(this);

        btn_backSecne = (TextView) findViewById(R.id.btnBackSecne);
        btn_nextSecne = (TextView) findViewById(R.id.btnNextSecne);
        viewSceneLine = findViewById(R.id.view_scene_line);
        ivSceneChangeLeader = (ImageView) findViewById(R.id.iv_scene_change_leader);
        // Confirming opens ChangeManagerActivity for a result with the team, class and scenario
        // ids.
        ivSceneChangeLeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptUtil.alertsDialog(new DialogModel(DebriefActivity.this, "确认转让组长身份？", "请选择小组成员", "确 认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        Intent intent = new Intent(DebriefActivity.this, ChangeManagerActivity.class);
                        intent.putExtra("teamId", teamId);
                        intent.putExtra("medicalClassID", MedicalClassID);
                        intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                        setAnimBeforeStartActivity(1);
                        startActivityForResult(intent, CHANGE_TEAM_LEADER_RESULT_CODE);
                    }
                });
            }
        });

        changeSceneBar = (LinearLayout) findViewById(R.id.changeSceneBar);
        // The current leader outside reviewCheck 2 sees the transfer icon in place of the divider
        // line.
        if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && reviewCheck != 2) {
            viewSceneLine.setVisibility(View.GONE);
            ivSceneChangeLeader.setVisibility(View.VISIBLE);
        } else {
            viewSceneLine.setVisibility(View.VISIBLE);
            ivSceneChangeLeader.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every tab for the current scenario. It derives roomId, loads the stored tagging,
     * announces it on the socket, creates four new fragments, lets removeVindicate insert a fifth,
     * then attaches custom tab views.
     */
    private void initViewPager() {
        // With class 12, team 3 and scenario 45, roomId becomes "12_3_45".
        roomId = MedicalClassID + "_" + teamId + "_" + medicalCaseScenarioID;

        List<RoomBean> mList_roomBean = DBManager.getInstance(this).queryTaggingByRoomId(roomId, SharedPreferencesUtils.getEmployeeId());

        // Only the first row's tagging is used when the query returns several.
        if (mList_roomBean.size() == 0) { //差异化，创建房间/获取当前房间tagging
            newTagging = "";
        } else {
            newTagging = mList_roomBean.get(0).getTagging();
        }

        // Runs even when newTagging is "", so the server always receives the room currently shown.
        sendTagging();

        //加载ViewPager
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // The order is fixed: scene, discussion, problem, diagnosis. Discussion stays at index 1
        // because VINDICATE is inserted at index 2.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    fragments.add(new SceneFragment());
                    titles.add("场景");
                    break;
                case 1:
                    // The discussion fragment receives roomId and the full member list, including
                    // members marked deleted.
                    fragments.add(DiscussionFragment.newInstance(roomId, mList));
                    titles.add("讨论");
                    break;
                case 2:
                    fragments.add(new ProblemFragment());
                    titles.add("问题");
                    break;
                case 3:
                    diagnosisFragment = new DiagnosisFragment();
                    fragments.add(diagnosisFragment);
                    titles.add("诊断");
                    break;
            }
        }

        // The adapter receives the same lists that removeVindicate edits afterwards, which is why
        // that method calls notifyDataSetChanged.
        myPagerAdapter = new DebriefPagerAdapter(this, getSupportFragmentManager(), fragments, titles, roomId, mList);

        debriefViewPager.setAdapter(myPagerAdapter);
        //将ViewPager和TabLayout绑定
        mTabLayout.setupWithViewPager(debriefViewPager);

        // 自定义 tab item 布局
        removeVindicate();
        // This runs after removeVindicate, so the count already includes any VINDICATE tab.
        for (int i = 0; i < myPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_tab_item);

            // The first tab's text starts in the selected state to match the initially shown page.
            if (i == 0)
                tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);

            // The discussion tab keeps references to its text and badge views in fields, so that
            // unread updates can reach them later.
            if (i == 1) {
                final TabLayout.Tab tab_discussion = mTabLayout.getTabAt(i);
                tvTab = tab_discussion.getCustomView().findViewById(R.id.tab_text);
                tvTab.setText("讨论");
                tvNewMessage = tab_discussion.getCustomView().findViewById(R.id.tvNewMessage);
                updateUnreadMsgText(roomId);
            } else {
                // Every other tab gets its title from titles and a hidden badge.
                final TextView tv = tab.getCustomView().findViewById(R.id.tab_text);
                final TextView tvNewMessage = tab.getCustomView().findViewById(R.id.tvNewMessage);
                tvNewMessage.setVisibility(View.GONE);
                tv.setText(titles.get(i));
            }

        }
    }

    /**
     * Posted to the tab layout so the overlay is placed after the tabs have been laid out.
     */
    private void setDrawable(int id) {
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                util.setPop(R.id.debriefTabLayout, id);
            }
        });
    }


    /**
     * 仅在第一个场景显示VINDICATE
     */
    private void removeVindicate() {
        // In team mode the shown scenario is matched to the first one by medicalCaseScenarioName;
        // in class mode by medicalCaseScenario.name. Both require a non-empty scenario list.
        boolean isFirstMedicalCaseScenario = false;
        if (teamId > 0) {
            if (medicalCaseScenarioName.equals(medicalCaseScenarioList.get(0).name)) //小组
                isFirstMedicalCaseScenario = true;
        } else if (teamId == 0) {
            if (medicalCaseScenario.name.equals(medicalCaseScenarioList.get(0).name)) //实体班
                isFirstMedicalCaseScenario = true;
        }

        if (isFirstMedicalCaseScenario) { //如果是第一个场景添加 VINDICATE
            // Inserting at 2 moves the problem and diagnosis tabs to indexes 3 and 4.
            fragments.add(2, new VindicateFragment());
            titles.add(2, "VINDICATE");
            myPagerAdapter.notifyDataSetChanged();
        } else { //删除 VINDICATE
            // Removes a VINDICATE entry only if one is actually at index 2.
            if (titles.get(2).equals("VINDICATE")) {
                fragments.remove(2);
                titles.remove(2);
                myPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Stores the page index, then sets the menu button's icon and visibility for this page and app
     * type.
     */
    @Override
    public void onPageSelected(int position) {
        currPosition = position;


        // Teacher on the discussion page: the button becomes the member filter. Teacher on the
        // scene page, outside reviewCheck 2: the menu. Students always see it. Any other teacher
        // page hides it.
        if (position == 1 && !DataUtils.isStudentApp(DebriefActivity.this)) {
            btn_bar.setBackgroundResource(R.drawable.selector_filtrate);
            btn_bar.setVisibility(View.VISIBLE);
        } else if (position == 0 && (!DataUtils.isStudentApp(DebriefActivity.this) && reviewCheck != 2)) {
            btn_bar.setBackgroundResource(R.drawable.selector_menu);
            btn_bar.setVisibility(View.VISIBLE);
        } else if (DataUtils.isStudentApp(this)) {
            btn_bar.setVisibility(View.VISIBLE);
        } else {
            btn_bar.setVisibility(View.GONE);
        }

        // On entering the discussion page with unread messages, broadcasts the count as a string
        // plus roomId under "unreadMessage".
        if (position == 1 && newMessage > 0) {
            // 更新阅读消息postion
            Intent intent = new Intent("unreadMessage");
            intent.putExtra("unreadMessageNumber", String.valueOf(newMessage));
            intent.putExtra("roomId", roomId);
            sendBroadcast(intent);
        }

        // The soft keyboard is needed only on the discussion page.
        if (position != 1) {
            hideKeyboard();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initMenu() {
        final View root = LayoutInflater.from(this).inflate(R.layout.layout_popup_menu, null, false);
        // A focusable 180 dp wide dropdown with a transparent background, closed by touches
        // outside it.
        menu = new PopupWindow(root, PixelConversionUtil.dpToPx(this, 180), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(0));
        menu.setFocusable(true);
        menu.setOutsideTouchable(true);
        menu.setTouchable(true);


        task = (LinearLayout) root.findViewById(R.id.task);
        popupHomeworkTip = root.findViewById(R.id.view_popup_homework_dot);
        evaluate = (LinearLayout) root.findViewById(R.id.evaluate);
        TextView tv_evaluate_title = (TextView) root.findViewById(R.id.tv_evaluate_title);
        course = (LinearLayout) root.findViewById(R.id.course);
        qrCode = (LinearLayout) root.findViewById(R.id.qr_code);
        qrCodeLine = (TextView) root.findViewById(R.id.change_team_leader_line);

        changeTeamLeader = (LinearLayout) root.findViewById(R.id.change_team_leader_bg);
        exitTeam = (LinearLayout) root.findViewById(R.id.exit_team_bg);
        TextView changeTeamLeaderLine = (TextView) root.findViewById(R.id.change_team_leader_line);
        TextView exitTeamLine = (TextView) root.findViewById(R.id.exit_team_line);

        // The student app relabels the evaluation entry and hides leader transfer for both leader
        // and non-leader, as well as exit-team. The teacher app also hides the QR entry.
        if (DataUtils.isStudentApp(DebriefActivity.this)) {
            tv_evaluate_title.setText("课程评价");
            if (SharedPreferencesUtils.getEmployeeId().equals(managerId)) {
                changeTeamLeader.setVisibility(View.GONE);
                changeTeamLeaderLine.setVisibility(View.GONE);
            } else {
                changeTeamLeader.setVisibility(View.GONE);
                changeTeamLeaderLine.setVisibility(View.GONE);
            }
            exitTeam.setVisibility(View.GONE);
            exitTeamLine.setVisibility(View.GONE);
        } else {
            tv_evaluate_title.setText("学员评价");
            changeTeamLeader.setVisibility(View.GONE);
            exitTeam.setVisibility(View.GONE);
            changeTeamLeaderLine.setVisibility(View.GONE);
            exitTeamLine.setVisibility(View.GONE);
            qrCode.setVisibility(View.GONE);
            qrCodeLine.setVisibility(View.GONE);
        }


        // Opens homework with the team, manager, class and case ids, clears both red dots, and
        // reports the view to the server; the server reply is not checked.
        task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("TEAM_ID", teamId);
                intent.putExtra("managerId", managerId);
                intent.putExtra("medicalClassID", MedicalClassID);
                intent.putExtra("medicalCaseID", medicalCaseID);

                HomeWorkActivity.start(mContext, intent);

                menu.dismiss();
                refreshHomeworkTip(false);

                // 发送点击信息到后台
                String employeeID = SharedPreferencesUtils.getEmployeeId();
                HomeWorkUtil.updateHomeWorkStatusById(mContext, MedicalClassID, employeeID, new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object o, Exception e) {

                    }
                });


            }
        });

        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DebriefActivity.this, EvaluateActivity.class);
                intent.putExtra("TEAM_ID", teamId);
                intent.putExtra("medicalClassID", MedicalClassID);
                intent.putExtra("teacher", teacher);
                DebriefActivity.this.startActivity(intent);
                menu.dismiss();
            }
        });

        // Opens course details for a result; onActivityResult reads a possibly changed manager,
        // team id and name from it.
        course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                Intent intent = new Intent(DebriefActivity.this, CourseDetailInfoActivity.class);
                intent.putExtra("teamId", teamId);
                intent.putExtra("teamName", teamName);
                intent.putExtra("medicalClass", medicalClass);
                intent.putExtra("courseTime", courseTime);
                intent.putExtra("teacher", teacher);
                intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                intent.putExtra("managerId", managerId);
                // Counts only active members from mNowList.
                intent.putExtra("teamCount", mNowList.size());
                DebriefActivity.this.startActivityForResult(intent, COURSE_DETAIL_CODE);
            }
        });

        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scanning needs both permissions. Otherwise the helper asks for them and its
                // listener in onCreate opens the scanner after approval.
                if (mPermissionHelper.isRequestedPermissionGranted(mPermissionModels)) {
                    Intent intent = new Intent(DebriefActivity.this, ScanActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, QR_RESULT_CODE);
                } else {
                    mPermissionHelper.applyPermissions();
                }
                menu.dismiss();
            }
        });

        // Same confirmation as the scene-bar transfer icon, then ChangeManagerActivity is opened
        // for a result.
        changeTeamLeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptUtil.alertsDialog(new DialogModel(DebriefActivity.this, "确认转让组长身份？", "请选择小组成员", "确 认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        Intent intent = new Intent(DebriefActivity.this, ChangeManagerActivity.class);
                        intent.putExtra("teamId", teamId);
                        intent.putExtra("medicalClassID", MedicalClassID);
                        intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                        setAnimBeforeStartActivity(1);
                        startActivityForResult(intent, CHANGE_TEAM_LEADER_RESULT_CODE);
                    }
                });
                menu.dismiss();
            }
        });

        exitTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A leader with other active members must hand over first; changeFlag 1 marks the
                // hand-over as part of leaving. For example, a leader in a 3-member team gets the
                // transfer dialog, while a leader alone just leaves.
                if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && mNowList.size() > 1) {
                    PromptUtil.alertsDialog(new DialogModel(DebriefActivity.this, "您是讨论小组组长", "确认转让组长并退出小组？", "转让并退组", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            Intent intent = new Intent(DebriefActivity.this, ChangeManagerActivity.class);
                            intent.putExtra("teamId", teamId);
                            intent.putExtra("changeFlag", 1);
                            intent.putExtra("medicalClassID", MedicalClassID);
                            setAnimBeforeStartActivity(1);
                            startActivityForResult(intent, CHANGE_TEAM_LEADER_RESULT_CODE);
                        }
                    });
                } else {
                    PromptUtil.alertsDialog(new DialogModel(DebriefActivity.this, "确认退出讨论组？", "", "退出小组", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            exitTeamRequestServer(teamId);
                        }
                    });
                }
                menu.dismiss();
            }
        });
    }

    /**
     * On success, shows a toast and opens GroupTeamActivity with the class id. API errors show the
     * server's message; transport or parsing errors close any progress and show a retry dialog.
     */
    private void exitTeamRequestServer(int teamId) {
        MedicalClassUtil.exitTeamRequest(DebriefActivity.this, teamId, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error == null) {
                        JSONObject resultSet = (JSONObject) result;
                        if (resultSet.getBoolean("success")) {
                            showToast("退组成功");
                            Intent intent = new Intent(DebriefActivity.this, GroupTeamActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ID", MedicalClassID);
                            intent.putExtras(bundle);
                            setAnimBeforeStartActivity(1);
                            startActivityForResult(intent, EXIT_TEAM_RESULT_CODE);
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefActivity.this, resultSet, "");
                        }
                    } else {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }
                } catch (Exception e) {
                    closeProgress();
                    PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * Builds the member filter popup from the team members plus the teacher, so a 4-member team
     * gives a list of 5. It is not focusable and not dismissed by outside touches, so only Cancel
     * and Confirm close it.
     */
    private void initPopup() {
        final List<MedicalClassTeamMembers> list = new ArrayList<>();
        list.addAll(mList);

        list.add(teacher);

        popupMemberAdapter = new PopupMemberAdapter(this, list);
        // For example, a 1920 px tall display gives a 960 px popup.
        popHeight = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2;
        View root = LayoutInflater.from(this).inflate(R.layout.layout_popup_discussion, null, false);
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, popHeight, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(false);
        window.setOutsideTouchable(false);  //点击外部不能取消
        window.setTouchable(true);
        window.setAnimationStyle(R.style.popwin_anim_style_bottom); //底部弹入
        tvCancel = root.findViewById(R.id.tvCancel);
        tvConfirm = root.findViewById(R.id.tvConfirm);
        imgAddAll = root.findViewById(R.id.imgAddAll);
        layoutAddAll = root.findViewById(R.id.layoutAddAll);

        listDiscussionMember = root.findViewById(R.id.listDiscussionMember);

        listDiscussionMember.setAdapter(popupMemberAdapter);

        listDiscussionMember.setLayoutManager(new LinearLayoutManager(this));

        // The total is captured at build time, so later changes to mList need a new initPopup to
        // be counted.
        final int total = list.size();

        popupMemberAdapter.setOnSelectListener(new PopupMemberAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position, MedicalClassTeamMembers members, int count) {
                // The adapter reports a position. A value below total clears the select-all box, a
                // value equal to total ticks it, and larger values change nothing.
                if (position < total) {
                    imgAddAll.setImageResource(R.drawable.checkbox_n);
                } else if (position == total) {
                    imgAddAll.setImageResource(R.drawable.checkbox_selt);
                }
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);


            }
        });

        layoutAddAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAll(list);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                popupMemberAdapter.setCancel();
            }
        });

        // Closes the popup, commits the adapter's selection and broadcasts it under
        // "changeMessage".
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                window.dismiss();

                popupMemberAdapter.setConfirm();

                // A partial selection shows the filter-active icon; for example, 3 of 5 selected
                // gives selector_filtrate_exist.
                if (popupMemberAdapter.getSelectList().size() != total) {
                    btn_bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_filtrate_exist));
                } else {
                    btn_bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_filtrate));
                }

                Intent intent = new Intent("changeMessage");
                intent.putExtra("memberList", (Serializable) popupMemberAdapter.getSelectList());
                sendBroadcast(intent);
            }
        });

    }


    /**
     * Counts the teacher only when the teacher has a non-empty employee id. For example, 4 members
     * plus a teacher with an id gives 5, and the box is ticked only if all 5 are selected.
     */
    private void setAllCheckState() {
        int total = mList.size();

        if (teacher != null && !TextUtils.isEmpty(teacher.getEmployeeID()))
            total = mList.size() + 1;

        if (this.popupMemberAdapter.getSelectList().size() == total) {
            this.isSelectAll = true;
            this.imgAddAll.setImageResource(R.drawable.checkbox_selt);
        } else {
            this.isSelectAll = false;
            this.imgAddAll.setImageResource(R.drawable.checkbox_n);
        }
    }

    /**
     * Flips isSelectAll and either selects the whole list or clears the selection with an empty
     * list.
     */
    private void doAll(final List<MedicalClassTeamMembers> list) {
        this.isSelectAll = !isSelectAll;
        this.imgAddAll.setImageResource(isSelectAll ? R.drawable.checkbox_selt : R.drawable.checkbox_n);
        this.popupMemberAdapter.selectAllSelectList(isSelectAll ? list : new ArrayList<MedicalClassTeamMembers>());
        this.popupMemberAdapter.notifyDataSetChanged();
    }


    //获取小组信息及成员列表
    private void getMedicalClassTeamMembers(int teamID) {
        // The loading dialog is closed here only on failure; on success, the scene request chain
        // started inside the loop closes it.
        this.showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.getMedicalClassTeamMembers(teamID, true, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject resultSet = (JSONObject) result;
                        if (resultSet.getBoolean("success")) {
                            JSONArray data = resultSet.getJSONArray("data");
                            Log.i("1---data---1", data.toString());
                            // Both lists are cleared before refilling, so a repeat call does not
                            // duplicate members.
                            mList.clear();
                            mNowList.clear();
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    teamName = (JsonUtil.getString(data.getJSONObject(i), "name"));
                                    teamNum = (JsonUtil.getString(data.getJSONObject(i), "showOrder"));
                                    medicalCaseScenarioName = (JsonUtil.getString(data.getJSONObject(i), "medicalCaseScenarioName"));
                                    medicalCaseScenarioID = (JsonUtil.getInt(data.getJSONObject(i), "medicalCaseScenarioID"));
                                    // A discussCompleteStatus of 0 means discussion still open;
                                    // any other value marks the course as ended, which greys the
                                    // finish button.
                                    if (JsonUtil.getInt(data.getJSONObject(i), "discussCompleteStatus") == 0) {
                                        isCourseEnd = false;
                                    } else {
                                        isCourseEnd = true;
                                    }
                                    setToolbarTheme("white", medicalCaseScenarioName + "", true);

                                    // Called for each team entry after medicalCaseScenarioID is
                                    // set, so getCurrentScene in that callback can find the team's
                                    // scenario.
                                    getAllScenesByMedicalCase(medicalCaseID);

                                    JSONArray member = data.getJSONObject(i).getJSONArray("member");
                                    for (int j = 0; j < member.length(); j++) {
                                        MedicalClassTeamMembers members = new MedicalClassTeamMembers();
                                        members.id = JsonUtil.getInt(member.getJSONObject(j), "ID");
                                        members.employeeID = JsonUtil.getString(member.getJSONObject(j), "employeeID");
                                        members.userID = JsonUtil.getInt(member.getJSONObject(j), "userID");
                                        members.employeeName = JsonUtil.getString(member.getJSONObject(j), "employeeName");
                                        members.userAvatar = JsonUtil.getString(member.getJSONObject(j), "userAvatar");
                                        members.userAvatarVersion = JsonUtil.getInt(member.getJSONObject(j), "userAvatarVersion");
                                        // Deleted members stay in mList, which feeds the
                                        // discussion and filter lists, but are left out of the
                                        // active count in mNowList.
                                        if (JsonUtil.getInt(member.getJSONObject(j), "isDeleted") != 1) {
                                            mNowList.add(members);
                                        }
                                        mList.add(members);
                                    }
                                }
                            }
                        } else {
                            closeProgress();
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefActivity.this, resultSet);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    closeProgress();
                }

                // Runs after success and after failure alike, as long as a team is set.
                if (teamId > 0) {
                    initPopup();//初始化讨论成员筛选弹窗
                }
            }
        });
    }

    /**
     * On success, advances exactly one position whatever scenarioID was sent, raises progress if
     * the new id is larger, and rebuilds the pager. Type 1 also records and shows the duration
     * reminder.
     */
    private void changeScene(int medicalClassID, final int teamID, String employeeID, final int scenarioID, final int type) {
        this.showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.changeScene(medicalClassID, teamID, employeeID, scenarioID, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        isSelfChange = false;
                        PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject resultSet = (JSONObject) result;
                        // Every failure path clears isSelfChange so the next server broadcast is
                        // handled normally.
                        if (resultSet.getBoolean("success")) {
                            // For example, at index 1 of ids [11, 12, 13] with progress 12,
                            // success moves to index 2 and progress becomes 13.
                            medicalCaseScenarioPostion += 1;
                            if (medicalCaseScenarioList.get(medicalCaseScenarioPostion).id > progress) {
                                progress = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                            }
                            medicalCaseScenario = medicalCaseScenarioList.get(medicalCaseScenarioPostion);
                            medicalCaseScenarioID = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                            medicalCaseScenarioName = medicalCaseScenarioList.get(medicalCaseScenarioPostion).name;
                            setToolbarTheme("white", medicalCaseScenarioName + "", true);
                            initViewPager();
                            changeBtnStatus();

                            //讨论时长提醒弹窗
                            if (medicalClass.isRemind == 1 && SharedPreferencesUtils.getEmployeeId().equals(managerId) && (type == 1) && teamId > 0) {
                                // progress is passed as the scenario id of the reminder entry; the
                                // timer later matches it against medicalCaseScenarioID.
                                saveRemindTime(MedicalClassID, teamId, progress);
                                String remindStr = medicalCaseScenarioList.get(medicalCaseScenarioPostion).discussionDuration;
                                // A duration type of "1" is shown in minutes; any other value is
                                // shown in hours.
                                String unit = Integer.valueOf(medicalCaseScenarioList.get(medicalCaseScenarioPostion).discussionDurationType) == 1 ? "分钟" : "小时";
                                String content = "本场景建议讨论时长" + remindStr + unit;
                                PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "请注意时间把控", content, "好", "", 14, R.color.warmGrey), null);
                            }
                        } else {
                            isSelfChange = false;
                            // A failure message containing 锁定 gets the scene-locked dialog; other
                            // failures show the generic API error.
                            if (resultSet.getString("message").contains("锁定"))
                                PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "Oops!您进行的太快了", "当前场景已被教师锁定", "好", "", 14, R.color.warmGrey), null);
                            else
                                ApiErrorTipUtils.apiErrorTipDialog(DebriefActivity.this, resultSet);
                        }
                    }
                } catch (Exception e) {
                    // isSelfChange is also cleared here when handling throws.
                    isSelfChange = false;
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Closes the loading dialog after every outcome, including the catch path.
                closeProgress();
            }
        });
    }

    //讨论完成
    private void discussComplete() {
        // On success, marks the course ended, makes a visible diagnosis page read-only and
        // recolours the buttons, so the last scenario's finish button turns grey.
        MedicalClassUtil.discussComplete(teamId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {

                try {
                    if (error == null) {
                        // The toast appears once success is confirmed.
                        JSONObject resultSet = (JSONObject) result;
                        if (resultSet.getBoolean("success")) {
                            showToast("课程已完成讨论");
                            isCourseEnd = true;
                            if (myPagerAdapter.getCurrentFragment() != null) //当前显示诊断页时设为不可编辑
                                if (myPagerAdapter.getCurrentFragment() instanceof DiagnosisFragment) {
                                    ((DiagnosisFragment) myPagerAdapter.getCurrentFragment()).diagnosisEditable(false);
                                }
                            changeBtnStatus();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefActivity.this, resultSet, "");
                        }
                    } else {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }
                } catch (Exception e) {
                    closeProgress();
                    PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    // 保存诊断记录
    private void uploadDiagnosisRecord() {
        // Sends the current class, team and scenario ids to the diagnosis-record upload.
        MedicalClassUtil.uploadDiagnosisRecord(DebriefActivity.this, MedicalClassID, teamId, medicalCaseScenarioID);
    }

    //切换到上一场景
    private void changePerScene(int medicalClassID, final int teamID, final String employeeID, final int scenarioID) {
        showProgress(ProgressDialog.ProgressType.loading);

        // Moves back one position only after the server confirms; failures clear isSelfChange like
        // changeScene does.
        MedicalClassUtil.changePerScene(medicalClassID, teamID, employeeID, scenarioID, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        isSelfChange = false;
                        PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject resultSet = (JSONObject) result;
                        if (resultSet.getBoolean("success")) {
                            medicalCaseScenarioPostion = medicalCaseScenarioPostion - 1;
                            medicalCaseScenario = medicalCaseScenarioList.get(medicalCaseScenarioPostion);
                            medicalCaseScenarioID = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                            medicalCaseScenarioName = medicalCaseScenarioList.get(medicalCaseScenarioPostion).name;
                            setToolbarTheme("white", medicalCaseScenarioName + "", true);
                            initViewPager();
                            changeBtnStatus();

                        } else {
                            isSelfChange = false;
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefActivity.this, resultSet);
                        }
                    }
                } catch (Exception e) {
                    isSelfChange = false;
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                closeProgress();
            }
        });
    }

    // 通过病例ID获取场景
    private void getAllScenesByMedicalCase(final int MedicalCaseId) {
        // The response nests scenarios as data[i].medicalCaseScenario[j], each with its files and
        // questions. org.json getters throw on a missing key, which sends the whole parse to the
        // catch block's retry dialog.
        MedicalCaseUtil.getAllScenesByMedicalCase(MedicalCaseId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject resultSet = (JSONObject) result;
                        if (resultSet.getBoolean("success")) {
                            JSONArray data = resultSet.getJSONArray("data");
                            // The list is replaced, not appended to, so repeated calls do not
                            // duplicate scenarios.
                            medicalCaseScenarioList = new ArrayList<>();
                            Log.i("1---data---1", data.toString());
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    // Each outer data entry contributes its scenarios to the same
                                    // list in order; list indexes become the positions used
                                    // everywhere else.
                                    JSONArray medicalCaseScenario = data.getJSONObject(i).getJSONArray("medicalCaseScenario");
                                    for (int j = 0; j < medicalCaseScenario.length(); j++) {
                                        MedicalCaseScenario scenario = new MedicalCaseScenario();
                                        scenario.id = medicalCaseScenario.getJSONObject(j).getInt("ID");
                                        scenario.name = medicalCaseScenario.getJSONObject(j).getString("name");
                                        scenario.description = medicalCaseScenario.getJSONObject(j).getString("description");
                                        scenario.discussionDuration = medicalCaseScenario.getJSONObject(j).getString("discussionDuration");
                                        scenario.discussionDurationType = medicalCaseScenario.getJSONObject(j).getString("discussionDurationType");

                                        JSONArray medicalCaseScenarioFiles = medicalCaseScenario.getJSONObject(j).getJSONArray("medicalCaseScenarioFile");
                                        QuestionAnswerFileBean scenarioFileBean;
                                        scenario.medicalCaseScenarioFile = new ArrayList<>();
                                        for (int k = 0; k < medicalCaseScenarioFiles.length(); k++) {
                                            scenarioFileBean = new QuestionAnswerFileBean();
                                            scenarioFileBean.setID(medicalCaseScenarioFiles.getJSONObject(k).getString("ID"));
                                            scenarioFileBean.setFile(medicalCaseScenarioFiles.getJSONObject(k).getString("file"));
                                            scenarioFileBean.setType(medicalCaseScenarioFiles.getJSONObject(k).getString("type"));
                                            scenarioFileBean.setName(medicalCaseScenarioFiles.getJSONObject(k).getString("name"));
                                            scenarioFileBean.setMd5(medicalCaseScenarioFiles.getJSONObject(k).getString("md5"));

                                            // Width and height strings pass through
                                            // DataUtils.getTempText before being stored.
                                            scenarioFileBean.setWidth(DataUtils.getTempText(medicalCaseScenarioFiles.getJSONObject(k).getString("width")));
                                            scenarioFileBean.setHeight(DataUtils.getTempText(medicalCaseScenarioFiles.getJSONObject(k).getString("height")));
                                            scenario.medicalCaseScenarioFile.add(scenarioFileBean);
                                        }

                                        JSONArray medicalCaseScenarioQuestions = medicalCaseScenario.getJSONObject(j).getJSONArray("medicalCaseScenarioQuestion");
                                        scenario.medicalCaseScenarioQuestion = new ArrayList<>();
                                        MedicalCaseScenarioQuestion question;
                                        for (int k = 0; k < medicalCaseScenarioQuestions.length(); k++) {
                                            question = new MedicalCaseScenarioQuestion();
                                            question.id = medicalCaseScenarioQuestions.getJSONObject(k).getInt("ID");
                                            question.question = medicalCaseScenarioQuestions.getJSONObject(k).getString("question");
                                            question.resolution = medicalCaseScenarioQuestions.getJSONObject(k).getString("resolution");
                                            scenario.medicalCaseScenarioQuestion.add(question);
                                        }
                                        // Starts empty; the personal temp-question request in the
                                        // finally block fills it.
                                        scenario.medicalCaseScenarioQuestionTemp = new ArrayList<>();

                                        medicalCaseScenarioList.add(scenario);
                                    }
                                    // The position is resolved before the pager is rebuilt,
                                    // because removeVindicate compares the shown scenario with the
                                    // first one. Both calls run once per outer data entry.
                                    getCurrentScene();
                                    initViewPager();
                                    // The duration shown comes from the first scenario in the
                                    // list.
                                    if (showPop == 1 && medicalClass.isRemind == 1 && SharedPreferencesUtils.getEmployeeId().equals(managerId)) { //判断是否开启了倒计时,如果开启，当前登录人是否是组长
                                        String remindStr = medicalCaseScenarioList.get(0).discussionDuration;
                                        String unit = Integer.valueOf(medicalCaseScenarioList.get(0).discussionDurationType) == 1 ? "分钟" : "小时";
                                        String content = "本场景建议讨论时长" + remindStr + unit;
                                        PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "请注意时间把控", content, "好", "", 14, R.color.warmGrey), null);
                                    }
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefActivity.this, resultSet);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } finally {

                    // Success is re-read here because the try block may have thrown after a
                    // successful response; a null or unreadable result counts as failure and just
                    // closes the loading dialog.
                    boolean isSuccess = false;

                    if (result != null)
                        try {

                            JSONObject resultSet = (JSONObject) result;
                            isSuccess = resultSet.getBoolean("success");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    if (isSuccess) {
                        // Fetches the user's own temp questions for this case and organization;
                        // its callback closes the loading dialog in every outcome.
                        MedicalCaseUtil.queryMyQuestionMedicalCaseScenarioQuestionTemp(DebriefActivity.this, MedicalCaseId, SharedPreferencesUtils.getEmployeeId(), SharedPreferencesUtils.getOrganizationUuid(), new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object responseObject, Exception e) {
                                try {
                                    if (e != null) {

                                        PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                    } else {

                                        JSONObject resultSet = (JSONObject) responseObject;

                                        if (resultSet.getBoolean("success")) {

                                            JSONArray temp_question_list = resultSet.getJSONArray("data");
                                            if (temp_question_list != null) {

                                                int i = 0;
                                                MedicalCaseScenarioQuestionTemp questionModel;

                                                for (i = 0; i < temp_question_list.length(); i++) {

                                                    JSONObject jsonObject = temp_question_list.getJSONObject(i);

                                                    questionModel = new MedicalCaseScenarioQuestionTemp();
                                                    questionModel.id = jsonObject.getInt("ID");
                                                    questionModel.employeeID = jsonObject.getString("employeeID");
                                                    questionModel.question = jsonObject.getString("question");
                                                    questionModel.resolution = jsonObject.getString("resolution");
                                                    questionModel.status = jsonObject.getInt("status");
                                                    questionModel.medicalCaseID = jsonObject.getInt("medicalCaseID");
                                                    questionModel.medicalCaseScenarioID = jsonObject.getInt("medicalCaseScenarioID");
                                                    // Each parsed temp question is attached to the
                                                    // scenario with the matching id.
                                                    updateMedicalCaseScenarioWithTempQuestion(questionModel);
                                                }
                                            }
                                        } else {
                                            ApiErrorTipUtils.apiErrorTipDialog(DebriefActivity.this, resultSet);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                                    PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                } finally {
                                    closeProgress();
                                }
                            }
                        });

                    } else {
                        closeProgress();
                    }
                }
            }
        });
    }

    // 更新 medicalCaseScenario 里的 medicalCaseScenarioQuestionTemp 数据
    private void updateMedicalCaseScenarioWithTempQuestion(MedicalCaseScenarioQuestionTemp tempQuestion) {

        try {
            // Adds the question to the first scenario whose id matches. A question with no
            // matching scenario, or an empty list, leaves everything unchanged.
            if ((medicalCaseScenarioList != null) && (medicalCaseScenarioList.size() > 0)) {

                int i;
                MedicalCaseScenario scenarioItem;

                for (i = 0; i < medicalCaseScenarioList.size(); i++) {

                    scenarioItem = medicalCaseScenarioList.get(i);
                    if (scenarioItem.id == tempQuestion.medicalCaseScenarioID) {

                        scenarioItem.medicalCaseScenarioQuestionTemp.add(tempQuestion);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("-----Exception", "Got Exception from Method updateMedicalCaseScenarioWithTempQuestion(): " + e.getMessage());
            e.printStackTrace();
        }
    }

    public MedicalCaseScenario getMedicalCaseScenario() {
        return medicalCaseScenario;
    }

    public int getMedicalCaseScenarioID() {
        return medicalCaseScenarioID;
    }

    /**
     * Returns a scenario id, not a list index.
     */
    public int getProgress() {
        return progress;
    }

    public boolean isCourseEnd() {
        return isCourseEnd;
    }

    public int getTeamId() {
        return teamId;
    }

    private void getCurrentScene() {
        // In class mode with no scenario yet, the first scenario is shown and all three positions
        // are set to 0. This requires a non-empty list.
        if (teamId == 0 && medicalCaseScenarioID == 0) { //未分组且尚无场景时，默认第一个场景
            medicalCaseScenario = medicalCaseScenarioList.get(0);
            medicalCaseScenarioPostion = 0;
            currentMedicalCaseScenarioPostion = 0;
            progressMedicalCaseScenarioPostion = 0;
            setToolbarTheme("white",  medicalCaseScenario.name + "", true);
            changeBtnStatus();

            return;
        }


        // Normal mode: finds the index of the shown id and of the progress id. An id that is not
        // in the list leaves the old index in place.
        if (reviewChecks == 0) {
            for (int i = 0; i < medicalCaseScenarioList.size(); i++) {
                if (medicalCaseScenarioID == medicalCaseScenarioList.get(i).id) { //当前场景id是否跟卡片列表对应

                    medicalCaseScenario = medicalCaseScenarioList.get(i);
                    medicalCaseScenarioPostion = i;
                    currentMedicalCaseScenarioPostion = i;
                }

                // For example, ids [11, 12, 13] with progress 12 give a progress position of 1.
                if (progress == medicalCaseScenarioList.get(i).id) {
                    progressMedicalCaseScenarioPostion = i;
                }
            }
            changeBtnStatus();
        } else if (reviewChecks == 2) {  //是否为TestPaper场景
            // With reviewChecks 2 the view jumps to the first scenario; reviewChecks becomes 0
            // afterwards, so later calls take the normal branch.
            medicalCaseScenarioID = medicalCaseScenarioList.get(0).id;
            medicalCaseScenarioName = medicalCaseScenarioList.get(0).name;
            setToolbarTheme("white", medicalCaseScenarioList.get(0).name + "", true);

            for (int i = 0; i < medicalCaseScenarioList.size(); i++) {

                if (medicalCaseScenarioID == medicalCaseScenarioList.get(i).id) {
                    medicalCaseScenario = medicalCaseScenarioList.get(i);
                    medicalCaseScenarioPostion = i;
                    currentMedicalCaseScenarioPostion = i;
                }

                if (progress == medicalCaseScenarioList.get(i).id) {
                    progressMedicalCaseScenarioPostion = i;
                }
            }

            //TestPaper只执行一次
            changeBtnStatus();
            reviewChecks = reviewChecks - 2;
        }
    }


    private void changeBtnStatus() {
        // The student app, or class status 2, colours the buttons by the shown position and labels
        // the last step 完成. These buttons stay clickable; the click handlers do their own bounds
        // checks.
        if (DataUtils.isStudentApp(this) || classStatus == 2) {
            if (medicalCaseScenarioPostion == 0) {
                // With a single scenario both buttons are grey.
                if (medicalCaseScenarioList.size() == 1) {
                    btn_backSecne.setTextColor(getResources().getColor(R.color.textbtndis));
                    btn_nextSecne.setTextColor(getResources().getColor(R.color.textbtndis));
                } else {
                    btn_backSecne.setTextColor(getResources().getColor(R.color.textbtndis));
                    btn_nextSecne.setTextColor(getResources().getColor(R.color.red_text));
                }
            } else if ((medicalCaseScenarioPostion + 1) == medicalCaseScenarioList.size()) { //当其为最后一张卡片
                // On the last scenario, outside reviewCheck 2, the finish button is grey once the
                // course has ended. With reviewCheck 2 it stays grey and is labelled as a next
                // step.
                if (reviewCheck != 2) {
                    btn_backSecne.setTextColor(getResources().getColor(R.color.red_text));
                    if (isCourseEnd) {
                        btn_nextSecne.setTextColor(getResources().getColor(R.color.textbtndis));
                    } else {
                        btn_nextSecne.setTextColor(getResources().getColor(R.color.red_text));
                    }
                    btn_nextSecne.setText("完成");
                } else {
                    btn_nextSecne.setTextColor(getResources().getColor(R.color.textbtndis));
                    btn_nextSecne.setText("下一场景");
                }
            } else {
                btn_backSecne.setTextColor(getResources().getColor(R.color.red_text));
                btn_nextSecne.setTextColor(getResources().getColor(R.color.red_text));
                btn_nextSecne.setText("下一场景");
            }

        } else {
            // Teacher app: buttons follow the progress position and also toggle clickability. With
            // ids [11, 12, 13] and progress 13 (index 2), showing index 1 enables both buttons,
            // and showing index 2 enables only back.
            if (progressMedicalCaseScenarioPostion == 0) {
                btn_backSecne.setTextColor(getResources().getColor(R.color.textbtndis));
                btn_nextSecne.setTextColor(getResources().getColor(R.color.textbtndis));
                btn_backSecne.setClickable(false);
                btn_nextSecne.setClickable(false);
            } else if (progressMedicalCaseScenarioPostion != 0 && medicalCaseScenarioPostion == progressMedicalCaseScenarioPostion) {
                btn_backSecne.setTextColor(getResources().getColor(R.color.red_text));
                btn_nextSecne.setTextColor(getResources().getColor(R.color.textbtndis));
                btn_backSecne.setClickable(true);
                btn_nextSecne.setClickable(false);
            } else if (medicalCaseScenarioPostion == 0) {
                btn_backSecne.setTextColor(getResources().getColor(R.color.textbtndis));
                btn_nextSecne.setTextColor(getResources().getColor(R.color.red_text));
                btn_backSecne.setClickable(false);
                btn_nextSecne.setClickable(true);
            } else {
                btn_backSecne.setTextColor(getResources().getColor(R.color.red_text));
                btn_nextSecne.setTextColor(getResources().getColor(R.color.red_text));
                btn_backSecne.setClickable(true);
                btn_nextSecne.setClickable(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the QR and course-detail results here and forwards every other request code to
        // the visible fragment.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == QR_RESULT_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null)
                return;
            if (bundle.getInt("result_type") == 1) {
                String QRText = bundle.getString("result_string");
                // The whole text must be one <PBL>...</PBL> pair containing no '<'. For example,
                // "<PBL>ABC</PBL>" is accepted and "ABC" is sent.
                if (Pattern.matches("<PBL>([^<]*)</PBL>", QRText)) {
                    // The scanned code is bound to this class and team; the ids are sent as
                    // strings. Exceptions in the reply handler are swallowed.
                    MedicalClassUtil.bindingMic(this, QRText.replace("<PBL>", "").replace("</PBL>", ""), MedicalClassID + "", teamId + "", new IWebAPIResponse() {
                        @Override
                        public void didComplete(Object result, Exception error) {
                            try {
                                if (error != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DebriefActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    JSONObject resultSet = (JSONObject) result;
                                    if (resultSet.getBoolean("success")) {
                                        Toast.makeText(DebriefActivity.this, "扫描成功!", Toast.LENGTH_LONG).show();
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
        } else if (requestCode == COURSE_DETAIL_CODE && data != null) {
            // Course details can return a changed leader or team, so the whole screen is rebuilt
            // from the returned values.
            managerId = data.getStringExtra("managerId");
            teamId = data.getIntExtra("TEAM_ID", 0);
            teamName = data.getStringExtra("teamName");
            refreshAllActivity();
        } else {
            // 将结果转交给当前显示的Fragment
            getVisibleFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    // 取出当前显示的Fragment
    public Fragment getVisibleFragment() {
        // Returns the first fragment the manager reports as visible, or null when none is.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    private void refreshHomeworkTip(boolean visible) {
        // The title dot and the menu dot always change together; both views must already be bound
        // by initView and initMenu.
        if (visible) {
            titleHomeworkTip.setVisibility(View.VISIBLE);
            popupHomeworkTip.setVisibility(View.VISIBLE);
        } else {
            titleHomeworkTip.setVisibility(View.GONE);
            popupHomeworkTip.setVisibility(View.GONE);
        }

    }

    private void getNewMessage(String tagging, int unreadCount, final String useSmoothScroll) {
        // Fetches messages newer than the given tagging for roomId. The non-deleted ones are
        // stored, the room's tagging is advanced, the new tagging is announced, and the messages
        // are either marked read or counted on the badge.
        SocketUtil.getNewMessage(tagging, roomId, DebriefActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {

                    if (error != null) {
                        showToast("获取消息失败：网络异常");
                    } else {
                        JSONObject resultSet = (JSONObject) result;
                        int errorCode = JsonUtil.getInt(resultSet, "errorCode");
                        // errorCode 0 means success; 100 and 101 get their own toasts; any other
                        // code gets a generic toast.
                        if (errorCode == 0) {
                            MessageBean mMessage;
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            JSONArray data = resultSet.getJSONArray("message");
                            messageList = new ArrayList<>();
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    mMessage = new MessageBean();
                                    mMessage.setReadStatus(0);
                                    mMessage.setFileUri(JsonUtil.getString(data.getJSONObject(i), "fileUri"));
                                    mMessage.setContent(JsonUtil.getString(data.getJSONObject(i), "content"));
                                    mMessage.setServerMessId(JsonUtil.getInt(data.getJSONObject(i), "id"));
                                    mMessage.setNoteExt(JsonUtil.getString(data.getJSONObject(i).getJSONObject("notes"), "ext"));
                                    mMessage.setNoteLength(JsonUtil.getInt(data.getJSONObject(i).getJSONObject("notes"), "length"));
                                    mMessage.setNoteName(JsonUtil.getString(data.getJSONObject(i).getJSONObject("notes"), "name"));
                                    mMessage.setNoteSize(JsonUtil.getInt(data.getJSONObject(i).getJSONObject("notes"), "size"));
                                    mMessage.setNoteThumb(JsonUtil.getString(data.getJSONObject(i).getJSONObject("notes"), "thumb"));
                                    // Joins the reminded user ids with commas, with no trailing
                                    // comma; for example [7, 9] becomes "7,9".
                                    String remindUserIds = "";
                                    if (data.getJSONObject(i).has("remindUserIds")) {
                                        for (int j = 0; j < data.getJSONObject(i).getJSONArray("remindUserIds").length(); j++) {
                                            if (j == data.getJSONObject(i).getJSONArray("remindUserIds").length() - 1){
                                                remindUserIds += data.getJSONObject(i).getJSONArray("remindUserIds").get(j).toString() ;
                                            } else {
                                                remindUserIds += data.getJSONObject(i).getJSONArray("remindUserIds").get(j).toString() + ",";
                                            }
                                        }
                                    }
                                    mMessage.setRemindUserIds(remindUserIds);
                                    mMessage.setReplyee(JsonUtil.getString(data.getJSONObject(i), "replyee"));
                                    mMessage.setSenderId(JsonUtil.getString(data.getJSONObject(i), "senderId"));
                                    mMessage.setSenderMessId(JsonUtil.getString(data.getJSONObject(i), "senderMessId"));
                                    mMessage.setType(JsonUtil.getInt(data.getJSONObject(i), "type"));
                                    mMessage.setRoomId(roomId);
                                    //使用客户端时间
                                    mMessage.setCreateTime(String.valueOf(df.format(System.currentTimeMillis())));
                                    // Only messages with isDeleted at or below 0 are written.
                                    if (JsonUtil.getInt(data.getJSONObject(i), "isDeleted") <= 0) {
                                        messageList.add(mMessage);
                                    }
                                }
                            }

                            HashMap<String, String> jsonObject = null;

                            if (messageList.size() > 0) {

                                Log.i("----- about to write db", "total: " + messageList.size() + " records");

                                Date date = new Date();

                                // The batch write returns string values such as executeResult and
                                // insertNum, or null.
                                jsonObject = DBManager.getInstance(DebriefActivity.this).insertOrUpdateMsgBatch(messageList, SharedPreferencesUtils.getEmployeeId(), roomId);

                                if (jsonObject != null) {
                                    Log.i("----- write Result", jsonObject.get("executeResult"));
                                } else
                                    Log.i("----- write Result", "false");

                                Log.i("----------- duration", (new Date().getTime() - date.getTime()) + " ms");
                            }

                            //检查消息是否都写入到了数据库
                            //检查房间新的tagging是否放入数据库
                            if (jsonObject != null && "true".equals(jsonObject.get("executeResult"))) {

                                // The tagging advances only after the write reports "true".
                                // Otherwise it stays put, and the next fetch requests the same
                                // messages again.
                                newTagging = resultSet.getString("tagging");
                                String roomID = resultSet.getString("roomId");
                                List<RoomBean> tempData = DBManager.getInstance(DebriefActivity.this).queryTaggingByRoomId(roomID, SharedPreferencesUtils.getEmployeeId());

                                RoomBean roomBean = new RoomBean();
                                roomBean.setRoomId(roomID);
                                roomBean.setTagging(newTagging);
                                roomBean.setOwnerId(SharedPreferencesUtils.getEmployeeId());
                                roomBean.setCreateTime(String.valueOf(df.format(new Date(System.currentTimeMillis()))));

                                // An existing room row gets its tagging overwritten; a new room
                                // gets a fresh row with owner and creation time.
                                if (tempData.size() > 0) {
                                    //更新tagging 覆盖
                                    DBManager.getInstance(DebriefActivity.this).updateRoomTableByRoomId(newTagging, roomID, SharedPreferencesUtils.getEmployeeId());

                                } else {
                                    //存入新房间
                                    DBManager.getInstance(DebriefActivity.this).insertRoomData(roomBean);
                                }

                                //写数据库完成，发送新的tagging到服务端
                                sendTagging();


                                // 写入成功, 将最新消息更新为阅读状态
                                int insertNum = 0;
                                try {
                                    // A missing or non-numeric insertNum is treated as 0, so
                                    // nothing is marked read.
                                    insertNum = Integer.parseInt(jsonObject.get("insertNum"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only newly inserted messages trigger a read update or a badge
                                // refresh.
                                if (insertNum > 0) {
                                    // If the discussion page is showing, the room's messages are
                                    // marked read and a "message" broadcast carries the scroll
                                    // flag; otherwise the badge is recounted from the database.
                                    if (debriefViewPager.getCurrentItem() == 1) {


                                        boolean isSuccess = DBManager.getInstance(DebriefActivity.this).updateMsgToRead(roomID, SharedPreferencesUtils.getEmployeeId());
                                        if (!isSuccess) {
                                            Toast.makeText(DebriefActivity.this, "更新消息状态失败！", Toast.LENGTH_LONG).show();
                                        }
                                        Intent intent = new Intent("message");
                                        intent.putExtra("useSmoothScroll", useSmoothScroll);
                                        sendBroadcast(intent);

                                    } else {
                                        updateUnreadMsgText(roomID);
                                    }
                                }
                            }
                        } else if (errorCode == 100) {
                            showToast("连接服务器失败");
                        } else if (errorCode == 101) {
                            showToast("该课程已经结束");
                        } else
                            showToast("消息服务器发生未知错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    showToast("获取消息失败：未知错误");
                }

            }
        });
    }


    // 更新未读消息
    public void updateUnreadMsgText(String roomID) {

        // Counts unread rows for the room and current user, then updates the badge.
        int unreadNum = DBManager.getInstance(this).queryUnreadMsgNum(roomID, SharedPreferencesUtils.getEmployeeId());
        this.updateUnreadMsgText(unreadNum);
    }

    public void updateUnreadMsgText(final int unreadMsgNum) {
        // Posted to the UI thread because socket and web callbacks call this off the main thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvNewMessage != null) {

                    if (unreadMsgNum > 0) {
                        newMessage = unreadMsgNum;
                        tvNewMessage.setVisibility(View.VISIBLE);
                        // Counts above 99 show "99+"; for example 120 shows "99+" and 5 shows "5".
                        if (unreadMsgNum > 99)
                            tvNewMessage.setText("99+");
                        else
                            tvNewMessage.setText(String.valueOf(unreadMsgNum));
                    } else {
                        // Zero hides the badge and resets newMessage, so onPageSelected sends no
                        // unread broadcast.
                        newMessage = 0;
                        tvNewMessage.setText("0");
                        tvNewMessage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Only logs; reconnection is left to onResume and the submitFile receiver.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "diconnected");
                }
            });
        }
    };

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-announces the current room and tagging on every connect, including
                    // reconnects after onPause.
                    sendTagging();
                    Log.i("------Socket", "Connected");
                }
            });
        }
    };

    /**
     * Created with the constructing thread's looper; socket events post messages here with a 300
     * ms delay.
     */
    Handler msgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            com.alibaba.fastjson.JSONObject msgData = (com.alibaba.fastjson.JSONObject) msg.obj;
            String roomId = msgData.getString("roomId");
            //Msg房间编号
            if (DebriefActivity.this.roomId == null)
                DebriefActivity.this.roomId = MedicalClassID + "_" + teamId + "_" + medicalCaseScenarioID;

            // The roomId in the event must equal the one on screen; events for other rooms are
            // dropped.
            switch (msg.what) {
                case 1000:  //删除消息
                    String deleteMessId = msgData.getString("messageId");
                    // Only the first DiscussionFragment in the list is asked to remove the deleted
                    // message.
                    if (DebriefActivity.this.roomId.equals(roomId)) {
                        for (int i = 0; i < fragments.size(); i++) {
                            Fragment fragment = fragments.get(i);
                            if (fragment instanceof DiscussionFragment) {
                                ((DiscussionFragment) fragment).refreshDelMsgView(deleteMessId);
                                break;
                            }
                        }
                    }

                    return;

                // A new question in this room makes the problem fragment reload its questions and
                // answers for the current class, team and scenario.
                case 1001:  //新增问题
                    if (DebriefActivity.this.roomId.equals(roomId)) {
                        for (int i = 0; i < fragments.size(); i++) {
                            Fragment fragment = fragments.get(i);
                            if (fragment instanceof ProblemFragment) {
                                ((ProblemFragment) fragment).getMedicalClassQuestionAnswers(DebriefActivity.this.MedicalClassID, DebriefActivity.this.teamId, DebriefActivity.this.medicalCaseScenarioID);
                                break;
                            }
                        }
                    }
                    return;

                default:
                    break;
            }
        }
    };


    /**
     * Parses each socket event's source, type and data. Server events for the student app are
     * handled first, then server events for all apps; non-server "message" events carry unread
     * counts per room.
     */
    private Emitter.Listener onBroadcast = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];

                    try {
                        Log.i("------onBroadcast data", data.toString());
                        com.alibaba.fastjson.JSONObject resultData = JSON.parseObject(String.valueOf(data.getString("data")));
                        String source = data.getString("source");
                        String type = data.getString("type");

                        // Lock, leader-change and homework events are handled on the student app
                        // only.
                        if (source.equals("server") && DataUtils.isStudentApp(DebriefActivity.this)) {
                            if (type.equals("lockProgress")) {
                                // Timestamps include milliseconds; an event is accepted only if
                                // strictly newer than the last accepted one, so equal times are
                                // ignored.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                String clientNewTimeLock = resultData.getString("clientTime");
                                //只处理比上次更新的消息
                                if (clientTimeLock.equals("") || df.parse(clientNewTimeLock).getTime() - df.parse(clientTimeLock).getTime() > 0) {
                                    clientTimeLock = clientNewTimeLock;
                                    // Here the timestamp is stored before the class and group
                                    // check, so a newer event for another group still advances
                                    // clientTimeLock.
                                    if ((MedicalClassID == resultData.getInteger("medicalClassID")) && teamId == resultData.getInteger("medicalClassGroupID")) {
                                        isLock = resultData.getInteger("lockProgressFlag");
                                    }
                                }

                            } else if (type.equals("changeManager")) {
                                // managerId is updated for every matching event. The notice
                                // appears only when the current user is the old or new leader and
                                // the leader actually changed.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                String clientNewTimeManager = resultData.getString("clientTime");
                                //只处理比上次更新的消息
                                if (clientTimeManager.equals("") || df.parse(clientNewTimeManager).getTime() - df.parse(clientTimeManager).getTime() > 0) {
                                    clientTimeManager = clientNewTimeManager;

                                    if ((MedicalClassID == resultData.getInteger("medicalClassID")) && teamId == resultData.getInteger("medicalClassGroupID")) {
                                        //当前组长
                                        String localManager = managerId;
                                        // 最新组长
                                        managerId = resultData.getString("manager");

                                        String employeeId = SharedPreferencesUtils.getEmployeeId();
                                        // 当前用户是原组长或新组长
                                        if ((employeeId.equals(localManager)) || (employeeId.equals(managerId))) {

                                            // The scene-bar visibility rule from
                                            // refreshAllActivity is re-applied for the new role.
                                            if (!localManager.equals(managerId)) {
                                                if ((!SharedPreferencesUtils.getEmployeeId().equals(managerId) && DataUtils.isStudentApp(DebriefActivity.this)) && reviewCheck == 0) {
                                                    setChangeSceneBarVisibility(false);
                                                } else if (reviewCheck == 2) {
                                                    setChangeSceneBarVisibility(true);
                                                } else {
                                                    setChangeSceneBarVisibility(true);
                                                }

                                                String message = "";
                                                if (employeeId.equals(managerId)) {
                                                    message = "您已成为该小组组长。";
                                                } else if (employeeId.equals(localManager)) {
                                                    message = "您已不是该小组组长。";
                                                }

                                                if (dialog != null) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                }

                                                // false is passed for the no-button visibility;
                                                // confirming rebuilds the whole screen so the menu
                                                // and transfer icon match the new role.
                                                setDialog(new DialogModel(mContext, "提示", message, "确认"), false, new PopupAlertDialog.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesClick() {
                                                        refreshAllActivity();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }

                            } else if (type.equals("Homework")) {
                                // The employee ids arrive as one comma-separated string; for
                                // example "3,8,15" lights the dot for user 8 in this class.
                                String employeeIds = resultData.getString("employeeID");
                                int classId = resultData.getIntValue("medicalClassID");
                                String employeeId = SharedPreferencesUtils.getEmployeeId();
                                List<String> ids = Arrays.asList(employeeIds.split(","));
                                if (ids.contains(employeeId) && MedicalClassID == classId) {
                                    refreshHomeworkTip(true);
                                }
                            }
                        }

                        // Student-only events above do not return early, so they also pass through
                        // this block.
                        if (source.equals("server")) {

                            // Any server event that arrives while isSelfChange is set is dropped,
                            // whatever its type, and the flag is cleared.
                            if (isSelfChange) {
                                isSelfChange = false;
                                return;
                            }

                            if (type.equals("synchronizeScenario")) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                String clientNewTime = resultData.getString("clientTime");

                                // Unlike the lock and leader handlers, clientTime is stored only
                                // after the class and group match.
                                if (clientTime.equals("") || df.parse(clientNewTime).getTime() - df.parse(clientTime).getTime() > 0) {

                                    if (MedicalClassID == resultData.getInteger("medicalClassID") && (teamId == resultData.getInteger("medicalClassGroupID"))) {
                                        clientTime = clientNewTime;

                                        // Points the position at the synced scenario id; an id
                                        // that is not in the list keeps the old position.
                                        for (int i = 0; i < medicalCaseScenarioList.size(); i++) {
                                            if (medicalCaseScenarioList.get(i).id == resultData.getInteger("medicalCaseScenarioID")) {
                                                medicalCaseScenarioPostion = i;
                                            }
                                        }

                                        // The teacher's shown scenario is not changed. Progress
                                        // may rise, then getCurrentScene recomputes the positions
                                        // from the unchanged medicalCaseScenarioID.
                                        if (!DataUtils.isStudentApp(DebriefActivity.this)) {
                                            if (medicalCaseScenarioList.get(medicalCaseScenarioPostion).id > progress) {
                                                progress = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                                            }

                                            getCurrentScene();
                                        } else if (DataUtils.isStudentApp(DebriefActivity.this)) {

                                            // A student adopts the synced scenario whenever its id
                                            // differs from the shown one, in either direction, and
                                            // rebuilds the pager; an equal id changes nothing.
                                            if (medicalCaseScenarioID < resultData.getInteger("medicalCaseScenarioID")) {

                                                medicalCaseScenario = medicalCaseScenarioList.get(medicalCaseScenarioPostion);
                                                medicalCaseScenarioID = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                                                medicalCaseScenarioName = medicalCaseScenarioList.get(medicalCaseScenarioPostion).name;
                                                setToolbarTheme("white", medicalCaseScenarioName + "", true);
                                                initViewPager();
                                                getCurrentScene();
                                            } else if (medicalCaseScenarioID > resultData.getInteger("medicalCaseScenarioID")) {

                                                medicalCaseScenario = medicalCaseScenarioList.get(medicalCaseScenarioPostion);
                                                medicalCaseScenarioID = medicalCaseScenarioList.get(medicalCaseScenarioPostion).id;
                                                medicalCaseScenarioName = medicalCaseScenarioList.get(medicalCaseScenarioPostion).name;
                                                setToolbarTheme("white", medicalCaseScenarioName + "", true);
                                                initViewPager();
                                                getCurrentScene();
                                            }
                                        }
                                    }
                                }
                            } else if (type.equals("deleteMessage")) {
                                // Handed to msgHandler with a 300 ms delay instead of being
                                // handled inline.
                                Message msg = new Message();
                                msg.obj = resultData;
                                msg.what = 1000;

                                msgHandler.sendMessageDelayed(msg, 300);
                            } else if (type.equals("addQuestion")) {
                                Message msg = new Message();
                                msg.obj = resultData;
                                msg.what = 1001;

                                msgHandler.sendMessageDelayed(msg, 300);
                            }
                        } else {
                            // The data maps room ids to unread counts as strings; for example
                            // {"12_3_45":"4"} gives 4 for that room.
                            int unreadMessageNumberTemp = 0;
                            // message source
                            if (source.equals("message")) {
                                if ("Remind".equals(type)) {
                                    String remindEmployeeId = resultData.getString("userId");
                                    resultData.getString("roomId");

                                    LogUtils.e("------onBroadcast employeeId-------", remindEmployeeId);
                                }
                                // Only the count for the room on screen is used; counts for other
                                // rooms are ignored.
                                if (resultData != null && resultData.containsKey(roomId)) {
                                    unreadMessageNumberTemp = Integer.valueOf(resultData.getString(roomId));
                                }

                                if (unreadMessageNumberTemp != 0) {


                                    // "true" when the current pager fragment is the discussion
                                    // page.
                                    String useSmoothScroll = myPagerAdapter.getCurrentFragment() != null && myPagerAdapter.getCurrentFragment() instanceof DiscussionFragment ? "true" : "false";

                                    getNewMessage(newTagging, unreadMessageNumberTemp, useSmoothScroll);

                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * A connection error whose cause message is "401" stops reconnect attempts and asks the user
     * to log in again; other errors are only logged.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "Error connecting");
                    // Assumes the first argument is an Exception, as the cast shows.
                    if (((Exception) args[0]).getCause() != null && "401".equals(((Exception) args[0]).getCause().getLocalizedMessage()) && mSocket != null) {
                        mSocket.disconnect();
                        Toast.makeText(getApplicationContext(), "身份验证失败，请尝试重新登录！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 发送unionTagging
     */
    private void sendTagging() {
        // Sends a payload like {"data":"[{\"roomId\":\"12_3_45\",\"tagging\":\"...\"}]"}; the room
        // array is embedded as a string.
        JSONObject jsonObject = new SocketJSONObject();
        JSONArray param = new JSONArray();
        JSONObject roomObject = new JSONObject();

        try {
            roomObject.put("roomId", roomId);
            roomObject.put("tagging", newTagging);
            param.put(roomObject);
            // String.valueOf serialises the array, so the server receives text inside the data
            // field.
            jsonObject.put("data", String.valueOf(param));
            Log.i("--- send tagging", "para:"+param);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Emits whether or not the socket is connected.
        mSocket.emit("notify", jsonObject);
    }

    private void registerBroadCastReceiver() {

        // Registered on each refreshAllActivity call and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("submitFile"); // 收到submitFile时重连socket
        this.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void saveRemindTime(int classId, int teamId, int scenarioId) { //记录本场景讨论时长到期的提醒时间
        // Computes the time the current scenario's discussion is due and stores it as one reminder
        // entry per class and team, replacing any older entry for that pair.
        String discussionDuration = medicalCaseScenarioList.get(medicalCaseScenarioPostion).discussionDuration;
        double discussionType = Float.valueOf(medicalCaseScenarioList.get(medicalCaseScenarioPostion).discussionDurationType);
        float discussionDurationTemp = Float.valueOf(discussionDuration);
        // Type 1 is taken as minutes and type 2 as hours converted to minutes; any other type is
        // left as minutes. For example, "1.5" with type 2 gives 90 minutes.
        if (discussionType == 1.0) { //分钟
        } else if (discussionType == 2.0) { //小时
            discussionDurationTemp *= 60;
        }


        // The stored JSON list may be missing, in which case a new list is started.
        List<RemindTimeModel> list = JSON.parseArray(SharedPreferencesUtils.getRemindTimeList(), RemindTimeModel.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        RemindTimeModel model = new RemindTimeModel();
        model.setMedicalClassID(classId);
        model.setTeamId(teamId);
        model.setMedicalCaseScenarioID(scenarioId);
        Calendar now = Calendar.getInstance();
        // The duration is cut to whole minutes, so "2.5" minutes adds 2.
        now.add(Calendar.MINUTE, (int) discussionDurationTemp);
        Date date = now.getTime();
        model.setRemindTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));

        // A matching class and team entry is replaced in place; otherwise the new entry is
        // appended.
        if (list.size() != 0) {
            int position = -1;
            RemindTimeModel model1;
            for (int i = 0; i < list.size(); i++) {
                model1 = list.get(i);
                if (MedicalClassID == model1.getMedicalClassID()) {
                    if (teamId == model1.getTeamId()) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                list.set(position, model);
            } else {
                list.add(model);
            }
        } else {
            list.add(model);
        }
        // The list is written back as JSON so that the timer can read it after the activity
        // restarts.
        SharedPreferencesUtils.saveRemindTimeList(new Gson().toJson(list));
    }

    private Timer timer;

    /**
     * Leader only. The task runs immediately and then every 60000 ms on the Timer's own thread.
     */
    private void initTimer() {
        if (SharedPreferencesUtils.getEmployeeId().equals(managerId)) {
            timer = new Timer();
            // The task reads the stored reminders fresh on each run, so a reminder saved after the
            // timer started is still found.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //每分钟检查一次本场景讨论时长是否已超出
                    List<RemindTimeModel> list = JSON.parseArray(SharedPreferencesUtils.getRemindTimeList(), RemindTimeModel.class);
                    RemindTimeModel model;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            model = list.get(i);
                            // Only the entry for this class, team and currently shown scenario is
                            // checked.
                            if (MedicalClassID == model.getMedicalClassID() && teamId == model.getTeamId() && model.getMedicalCaseScenarioID() == medicalCaseScenarioID) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The current time is formatted and parsed again so both sides are
                                // compared at whole-second precision.
                                final String now = df.format(new Date());
                                //获取当前系统时间，判断是否超出提醒时间
                                try {
                                    Date dateNow = df.parse(now);
                                    Date date1 = df.parse(model.getRemindTime());
                                    //已超出讨论时长
                                    if (dateNow.getTime() > date1.getTime()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PromptUtil.tipsDialog(new DialogModel(DebriefActivity.this, "已超出讨论时长", "请尽快完成讨论进入下一场景", "好", "", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesClick() {
                                                    }
                                                });
                                            }
                                        });
                                        // The overdue entry is removed and saved, so each reminder
                                        // warns only once.
                                        list.remove(i);
                                        SharedPreferencesUtils.saveRemindTimeList(new Gson().toJson(list)); // 如果超时，也要把本条信息移出
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }, 0, 1 * 60 * 1000);
        }
    }

    /**
     * Hides the keyboard from whatever view holds focus, using the decor view's window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    public DebriefViewPager getDebriefViewPager() {
        return debriefViewPager;
    }

    //监听手机接近时，切换听筒/扬声器播放
    @Override
    public void onSensorChanged(SensorEvent event) {// 传感器获取数据
        // Applies only to proximity events.
        float[] its = event.values;

        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A reading of 0.0 counts as near and routes playback to the earpiece; any other value
            // goes back to the speaker. Nothing changes unless audio is playing.
            if (its[0] == 0.0) {//接近
                if(AudioHelper.getInstance().isPlaying())
                    AudioHelper.getInstance().setSpeakerphoneOn(false);// 一旦靠近听筒，听筒播放
            } else {
                if (AudioHelper.getInstance().isPlaying())
                    AudioHelper.getInstance().setSpeakerphoneOn(true);
            }

        }


    }

    /*
    * 初始化audioManager
    * */
    public void initAudioManager(Context mContex) {
        // Puts the audio manager into the call-style mode, turns the speaker on, returns to normal
        // mode, and then re-applies the current music volume.
        audioManager = (AudioManager) mContex.getSystemService(Context.AUDIO_SERVICE);
        // Devices at API 11 or later use MODE_IN_COMMUNICATION; older ones use MODE_IN_CALL.
        if (Build.VERSION.SDK_INT >= 11) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        // 开启扬声器
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // 按当前媒体音量重新设置一次
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /*
        弹出AlertDialog
    */
    public void setDialog(final DialogModel dialogModel, boolean isVisible, final PopupAlertDialog.onYesOnclickListener onYesOnclickListener) {
        try {
            // Kept in the dialog field so a later leader-change notice can dismiss it.
            dialog = new PopupAlertDialog(dialogModel.getContext(), R.style.Dialog);

            if (onYesOnclickListener == null) {
                dialog.setYesOnclickListener(dialogModel.getYesStr(), new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // Any title or message containing "Token" is treated as an expired login:
                        // the confirm button logs out, and the text is replaced by the re-login
                        // prompt.
                        if (dialogModel.getMessage().contains("Token") || dialogModel.getTitle().contains("Token")) { // Token失效需要重新登录
                            LoginUtils.Logout(dialogModel.getContext());
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                // With a listener, the dialog closes first and the listener runs only when the
                // text is not a Token message.
                dialog.setYesOnclickListener(dialogModel.getYesStr(), new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                        if (dialogModel.getMessage().contains("Token") || dialogModel.getTitle().contains("Token")) { // Token失效需要重新登录
                            LoginUtils.Logout(dialogModel.getContext());

                        } else {
                            onYesOnclickListener.onYesClick();
                        }
                    }
                });
            }
            if (dialogModel.getMessage().contains("Token") || dialogModel.getTitle().contains("Token")) {
                dialog.setTitle("登录已失效，请重新登录");
                dialog.setMessage("");
            } else {
                dialog.setTitle(dialogModel.getTitle());
                dialog.setMessage(dialogModel.getMessage());
            }
            dialog.setdialogMessageSize(dialogModel.getSize());
            dialog.setdialogMessageColour(dialogModel.getContext().getResources().getColor(dialogModel.getColor()));
            // Forwards isVisible to the no-button visibility setter.
            dialog.setNoVisibility(isVisible);
            dialog.show();
        } catch (Exception e) {
            Log.i("Exception", e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the helper match results against the same permission models; once all are granted
        // it fires onAfterApplyAllPermission.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionModels);
    }

    /**
     * Accuracy changes are not used; only proximity readings matter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
