/*
 * Shows the detail page of one course for either the teacher app or the student app, and routes
 * the user on to grouping, homework, evaluation, teaching guidance or a discussion scene. onResume
 * loads the course through getMedicalClassByScene: once if classStatus is 2, otherwise every 30
 * seconds through a Timer that onPause cancels. Each response rebuilds the course header, time
 * span, team list and, for a student, the card of the group that contains the current employee ID.
 * The click handlers read fields that the responses fill (teamId, managerId, medicalCaseID,
 * medicalCaseScenarioID, timeArray, teacher), so clicks made before the first response see zeros
 * or nulls. A teacher can start or end the course and share a QR join card through WeChat,
 * DingTalk or local storage. When the user's group already has a scenario, or the leader enters
 * one, the page opens DebriefNewActivity and finishes.
 */
package com.edu.pbl.ui.preclass;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.RemindTimeModel;
import com.edu.pbl.ui.evaluate.EvaluateActivity;
import com.edu.pbl.ui.groupteam.GroupActivity;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.preclass.teamlist.TeamAdapter;
import com.edu.pbl.ui.preclass.teamlist.TeamModel;
import com.edu.pbl.ui.teachguidance.TeachGuidanceActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.BitmapUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UMConstant;
import com.edu.pbl.utility.WeiXinDingDingUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.CodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：课程详情
 */
public class CourseIntroductionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Course ID taken from the "ID" extra. It is sent with every server call and forwarded to each
     * child screen.
     */
    private int medicalClassID;
    /**
     * Null until the first successful course fetch. qrCodeCreateClickListener returns early while
     * it is null, and the fetch replaces it on every poll.
     */
    private MedicalClass medicalClass;

    private ListView teamList;
    private TextView textName, txtDescription, txtTime, txtAddress, btn_bar;
    private ImageView ivCourseQrCode;
    private TextView teachGuidance, teachGuidanceTop;
    private LinearLayout perCourse;
    private LinearLayout notStartStudent, startStudent;
    private TextView tvTransfer, tvChangeTeamLeader, tvEvaluate, tvHomework,
            tvGroup, tvEnterScene, tvLine, tvTeamName, tvTeamFullName, tvModelType;
    private ImageView imgLeader;
    private LinearLayout waitingEnter;
    /**
     * membersPerGroups greater than 0 means groups have been set. That value gates starting the
     * course, homework, evaluation and the join prompt, and it picks between GroupActivity and
     * GroupTeamActivity. teamId is the ID of the group holding the current user and stays 0 until
     * such a group is found.
     */
    private int medicalCaseID, teamId, membersPerGroups, studentsNum = 0;
    /**
     * Rebuilt from the "group" array on every fetch. The team list and the member scan both read
     * this list.
     */
    private List<StudentGroup> groups;

    private TeamAdapter teamAdapter;
    /**
     * managerId is the manager of the user's own group and stays null until the user is found in a
     * group. The two duration strings come from the first scenario of the case and are parsed as
     * floats in saveRemindTime.
     */
    private String managerId, courseTime, discussionDuration, discussionDurationType;
    private List<TeamModel> teamModelList;
    /**
     * Array of objects with "day", "startTime" and "endTime". The first and last entries bound the
     * course span, and the whole array is serialised into child intents and the QR payload.
     */
    private JSONArray timeArray;

    private LinearLayout teacherCard, bottomBarStudent, bottomBarTeacher;
    private RelativeLayout studentCard;
    private LinearLayout layoutTeamName, layoutTeamNum;

    private LinearLayout llExitTeamBg;
    private TextView tvExitTeam;

    /**
     * Written both by the group match in getMedicalClassByScene and by getAllScenesByMedicalCase.
     * Because both are asynchronous, whichever response is handled last decides the value that
     * enterScene uses.
     */
    private int medicalCaseScenarioID;
    /**
     * Set true when the current user is found as manager of their group, and passed to
     * GroupTeamActivity from the grouping button.
     */
    private boolean isLeader;

    /**
     * Rebuilt on each fetch. It is read by the QR payload and the share card, and it is put into
     * evaluation and debrief intents.
     */
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();

    /**
     * Limits the join-a-group prompt in checkStart to once per instance of this screen, even
     * though polling re-runs the check every 30 seconds.
     */
    private boolean popIsShown = false;//学生入组弹框
    /**
     * Held in a field so that the dialog's own yes listener can dismiss it.
     */
    private PopupAlertDialog dialog;

    /**
     * Progress value of the user's group, forwarded to DebriefNewActivity when the page jumps
     * there automatically.
     */
    private int progress;
    /**
     * Created by checkStatus on each onResume and cancelled and cleared in onPause, so polling
     * only runs while this screen is in the foreground.
     */
    private Timer timer;
    /**
     * classStatus starts from the "classStatus" extra (default 0) and is overwritten with the
     * server's status on each fetch. onResume's single-fetch-or-poll choice therefore follows the
     * latest server value. isLock copies lockProgress of the user's group.
     */
    private int classStatus, isLock;
    /**
     * Helper that stores one-time guide flags under "ClassDetails1.9.1", shows guide popups and
     * performs the WeChat and DingTalk image shares.
     */
    private GuidanceUtil util;

    /**
     * Remembers whether the "you are now group leader" dialog has been shown. The "you are no
     * longer leader" dialog appears only after it has, and each dialog flips the flag, so they
     * alternate instead of repeating on every poll.
     */
    private boolean groupManagerPop = false;
    /**
     * Member count of the group whose ID equals teamId. A leader whose group has more than one
     * member must transfer leadership before leaving.
     */
    private int groupMemberCount = 0;

    /**
     * Overwritten in onCreate by the "modelType" extra, which reads as false when the extra is
     * absent. It picks the header label and the leader tip text and is forwarded to debrief and
     * team screens.
     */
    private boolean isBasicModel = true;//默认基础pbl

    /**
     * WeChat SDK handle, registered in onCreate with the app ID that WeiXinDingDingUtil derives
     * from the package name.
     */
    private IWXAPI api;
    /**
     * Owns the bottom share popup. onClick dismisses it for cancel, and shareQrCode dismisses it
     * after sharing.
     */
    private PopupWindowUtils popupWindowUtils;
    /**
     * Request code used when the exit flow opens ChangeManagerActivity so the leader can hand over
     * the group before leaving.
     */
    private final int CHANGE_TEAM_LEADER_RESULT_CODE = 1003;

    /**
     * DingTalk share API handle. shareQrCode checks it through util.checkDing before it sends an
     * image.
     */
    private IDDShareApi iddShareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up after this call, so the layout from setLayoutId has to be in
        // place by now.
        super.onCreate(savedInstanceState);
        String dingId = WeiXinDingDingUtil.getDingId(getPackageName());
        String weiXinId = WeiXinDingDingUtil.getWeiXinId(getPackageName());
        // The SDK handles are created before any view work, so the share buttons of a later QR
        // popup can use them directly.
        api = WXAPIFactory.createWXAPI(this, weiXinId, true);
        api.registerApp(weiXinId);
        iddShareApi = DDShareApiFactory.createDDShareApi(this, dingId, true);
        popupWindowUtils = new PopupWindowUtils(this);
        util = new GuidanceUtil(this);

        // getExtras must be non-null here, so this screen has to be started with a bundle. A
        // missing "ID" reads as 0 and is sent to the server unchanged.
        Bundle bundle = getIntent().getExtras();
        medicalClassID = bundle.getInt("ID");
        classStatus = bundle.getInt("classStatus", 0);
        isBasicModel = bundle.getBoolean("modelType");

        // 定义好page元素
        textName = (TextView) findViewById(R.id.textName);
        tvHomework = (TextView) findViewById(R.id.tvHomework);
        tvEvaluate = (TextView) findViewById(R.id.tvEvaluate);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        tvModelType = (TextView) findViewById(R.id.tv_course_introduction_model_type);
        // The label only reflects the launch extra. Later polls do not change isBasicModel.
        if (isBasicModel) {
            tvModelType.setText("（基础PBL）");
        } else {
            tvModelType.setText("（临床PBL）");
        }

        llExitTeamBg = (LinearLayout) findViewById(R.id.ll_stu_exit_team_bg);
        tvExitTeam = (TextView) findViewById(R.id.tv_stu_exit_team);
        tvChangeTeamLeader = (TextView) findViewById(R.id.tv_stu_change_team_manager);

        // init must run before checkRole and before the listener below, because it assigns btn_bar
        // and the other views they touch.
        init();
        setToolbarTheme("red", "", true);
        // Sets the initial visibility for the student or teacher layout. onResume and each fetch
        // adjust parts of it later.
        checkRole();

        //开始/结束课程点击事件
        btn_bar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The action is chosen by the button's current label. init sets "开始课程" (start
                // course), and a successful open or a fetch with status 1 changes it to "结束课程"
                // (end course). Any other label does nothing.
                String text = btn_bar.getText().toString();
                if (text.equals("开始课程")) {
                    // Starting needs groups. With membersPerGroups at 0, setDidlog shows a failure
                    // dialog instead of a confirmation.
                    if (membersPerGroups > 0) {
                        DialogModel model = new DialogModel(mContext, "是否开始课程？", "课程开始后无法恢复",
                                "确认", "取消", 14, R.color.warmGrey);
                        PromptUtil.alertsDialog(model, new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                // Runs only after the user confirms the irreversible start dialog.
                                setMyClassOpen();
                            }
                        });
                    } else {
                        setDidlog();
                    }
                } else if (text.equals("结束课程")) {

                    DialogModel model = new DialogModel(CourseIntroductionActivity.this, "确认结束课程？", "当前案例讨论将完结，" +
                            "课程进入PBL回顾", "结束课程", "取 消", 14, R.color.warmGrey);
                    PromptUtil.alertsDialog(model, new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            // Runs only after the user confirms. The close request then finishes
                            // this screen.
                            setMyClassClose();
                        }
                    });
                }
            }
        });

        // Teacher-side guide shown at most once. The flag is cleared before the popup is queued,
        // so later launches skip it. Leaders in the student app get their own guide during the
        // fetch.
        if (Boolean.valueOf(util.isKey("ClassDetails1.9.1")) && !DataUtils.isStudentApp(mContext)) {
            util.setKey("ClassDetails1.9.1", false);
            setDrawable(R.drawable.teacher_details);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With status 2 the course is fetched once and not polled, and the start/end button is
        // hidden for everyone. In every other case polling starts and only the teacher app sees
        // the button.
        if (classStatus == 2) {
            // The response of this single fetch can still open DebriefNewActivity if the user's
            // group already has a scenario.
            getMedicalClassByScene(medicalClassID);
            btn_bar.setVisibility(View.GONE);
        } else {
            // checkStatus runs its first fetch at once and then every 30 seconds until onPause
            // cancels the timer.
            checkStatus();
            if (DataUtils.isStudentApp(mContext)) {
                btn_bar.setVisibility(View.GONE);
            } else {
                btn_bar.setVisibility(View.VISIBLE);
            }
        }
        UMConstant.onEventAnalytics(this, "COURSE_DETAIL");
    }

    /**
     * Defers the guide popup with post so it is anchored to txtAddress after the current UI pass,
     * not while the views are still being set up.
     */
    private void setDrawable(final int drawable) {
        txtAddress.post(new Runnable() {
            @Override
            public void run() {
                util.setPop(R.id.txtAddress, drawable);
            }
        });
    }

    // 未分组时开始课程失败的提示
    private void setDidlog() {
        // A new dialog is built on every call, and the field keeps the latest one so that its "好"
        // (OK) button can dismiss it.
        dialog = new PopupAlertDialog(this, R.style.Dialog);
        dialog.setYesOnclickListener("好", new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
            }
        });
        dialog.setTitle("开始课程失败");
        dialog.setMessage("请设置完分组再开始课程");
        dialog.setdialogMessageSize(14);
        dialog.setdialogMessageColour(getResources().getColor(R.color.warmGrey));
        // Hides the second button so the only way out is the OK button.
        dialog.setNoVisibility(false);
        dialog.show();
    }

    /**
     * Sends the current employee ID with the course ID. A progress dialog covers the request until
     * didComplete runs.
     */
    private void setMyClassOpen() {
        showProgress();
        MedicalClassUtil.setMyClassOpen(SharedPreferencesUtils.getEmployeeId(), medicalClassID, this,
                new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object object, Exception error) {
                        try {
                            // A transport error shows a busy-server retry dialog and leaves the
                            // page unchanged.
                            if (error != null) {
                                //显示错误对话框给用户
                                PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this,
                                        "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                Log.d("Exception", "error: " + error.getMessage());
                            } else {
                                JSONObject data = (JSONObject) object;
                                Log.i("1---data---1", data.toString());
                                // Only success true switches the bar to "end course" and swaps the
                                // pre-course panel for the team list. With success false only the
                                // progress dialog closes.
                                if (data.getBoolean("success")) {
                                    btn_bar.setText("结束课程");
                                    perCourse.setVisibility(View.GONE);
                                    teamList.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());

                        }
                        // Placed after the try/catch so the progress dialog closes even when
                        // parsing the response throws.
                        closeProgress();
                    }
                });
    }

    /**
     * Closes the course on the server. The success flag is not read: any response without an error
     * counts as closed, shows a toast and finishes with RESULT_OK for the caller.
     */
    private void setMyClassClose() {
        showProgress();
        MedicalClassUtil.setMyClassClose(medicalClassID, this,
                new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object object, Exception error) {
                        try {
                            if (error != null) {
                                //显示错误对话框给用户
                                PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this,
                                        "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                Log.d("Exception", "error: " + error.getMessage());
                            } else {
                                JSONObject data = (JSONObject) object;

                                Toast.makeText(CourseIntroductionActivity.this, "结束课程成功",
                                        Toast.LENGTH_LONG).show();
                                // The intent only carries the RESULT_OK back to whichever screen
                                // started this one. It does not start LandingActivity.
                                Intent intent = new Intent(CourseIntroductionActivity.this, LandingActivity.class);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                Log.i("1---data---1", data.toString());

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());

                        }
                        // Runs even after finish() so the progress dialog does not outlive the
                        // screen.
                        closeProgress();
                    }
                });
    }

    /**
     * Binds the views and registers this activity as the click handler. onCreate calls it before
     * checkRole, which depends on btn_bar and the card views assigned here.
     */
    private void init() {

        RelativeLayout courseIntroductionBar = (RelativeLayout) findViewById(R.id.course_introduction_bar);
        // btn_bar and the QR icon belong to the custom toolbar layout, so they are looked up
        // inside that bar and not on the whole window.
        btn_bar = (TextView) courseIntroductionBar.findViewById(R.id.btn_bar);
        // Every open begins in the "start course" state. Fetch results and the open response move
        // it to "end course".
        btn_bar.setText("开始课程");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.white_text));

        ivCourseQrCode = (ImageView) courseIntroductionBar.findViewById(R.id.iv_right);
        ivCourseQrCode.setImageResource(R.drawable.icon_qr_code_white);
        ivCourseQrCode.setVisibility(View.VISIBLE);
        // The QR icon goes through onClick like the other buttons, where its case builds the QR
        // payload.
        ivCourseQrCode.setOnClickListener(this);

        teamList = (ListView) findViewById(R.id.team_list);

        teachGuidance = (TextView) findViewById(R.id.teachGuidance);
        teachGuidanceTop = (TextView) findViewById(R.id.teachGuidanceTop);
        tvGroup = (TextView) findViewById(R.id.tvGroup);
        perCourse = (LinearLayout) findViewById(R.id.perCourse);
        bottomBarStudent = (LinearLayout) findViewById(R.id.bottomBarStudent);
        // The student bottom bar starts hidden. Students use the controls on studentCard.
        bottomBarStudent.setVisibility(View.GONE);
        bottomBarTeacher = (LinearLayout) findViewById(R.id.bottomBarTeacher);
        teacherCard = (LinearLayout) findViewById(R.id.teacherCard);
        studentCard = (RelativeLayout) findViewById(R.id.studentCard);
        tvTeamName = (TextView) findViewById(R.id.tvTeamName);
        tvTeamFullName = (TextView) findViewById(R.id.tvTeamFullName);
        layoutTeamName = (LinearLayout) findViewById(R.id.layoutTeamName);
        notStartStudent = (LinearLayout) findViewById(R.id.notStartStudent);
        startStudent = (LinearLayout) findViewById(R.id.startStudent);
        tvTransfer = (TextView) findViewById(R.id.tvTransfer);
        imgLeader = (ImageView) findViewById(R.id.imgLeader);
        tvEnterScene = (TextView) findViewById(R.id.tvEnterScene);
        waitingEnter = (LinearLayout) findViewById(R.id.waitingEnter);
        layoutTeamNum = (LinearLayout) findViewById(R.id.layoutTeamNum);
        tvLine = (TextView) findViewById(R.id.tvLine);

        // All of these buttons route to the shared switch in onClick. The share popup's buttons
        // are added there later by showSharePopupWindow.
        tvTransfer.setOnClickListener(this);
        tvChangeTeamLeader.setOnClickListener(this);
        tvGroup.setOnClickListener(this);
        teachGuidance.setOnClickListener(this);
        teachGuidanceTop.setOnClickListener(this);
        tvEnterScene.setOnClickListener(this);
        tvHomework.setOnClickListener(this);
        tvEvaluate.setOnClickListener(this);
        tvExitTeam.setOnClickListener(this);
    }

    /**
     * 点击事件及关联方法
     */

    @Override
    public void onClick(View v) {
        // Handles both the page buttons and the share popup's buttons, because
        // showSharePopupWindow registers this activity on the popup views as well.
        switch (v.getId()) {
            case R.id.iv_right://生成二维码
                qrCodeCreateClickListener();
                break;
            case R.id.tv_popup_course_detail_share_cancel://分享取消
                popupWindowUtils.popupWindowDismiss();
                break;
            case R.id.ll_popup_course_detail_share_wx_bg://微信分享
                shareQrCode("WeiXin");
                break;
            case R.id.ll_popup_course_detail_share_dd_bg://钉钉分享
                shareQrCode("Ding");
                break;
            case R.id.ll_popup_course_detail_share_save_bg://保存
                saveShareImageClickListener();
                break;
            case R.id.tvTransfer:
            // Transferring and switching the leader share one confirmation. After yes,
            // ChangeManagerActivity gets the team and course IDs and is started without waiting
            // for a result.
            case R.id.tv_stu_change_team_manager://转让或切换组长弹框
                DialogModel leader = new DialogModel(this, "确认转让组长身份？", "请选择小组成员",
                        "确 认", "取 消", 14, R.color.warmGrey);
                PromptUtil.alertsDialog(leader, new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        Intent intent = new Intent(CourseIntroductionActivity.this, ChangeManagerActivity.class);
                        intent.putExtra("teamId", teamId);
                        intent.putExtra("medicalClassID", medicalClassID);
                        setAnimBeforeStartActivity(1);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.tv_stu_exit_team://学生退组事件处理

                // A leader whose group has other members must hand leadership over first:
                // ChangeManagerActivity opens for a result with changeFlag 1. A leader alone in
                // the group (count 1) or an ordinary member goes straight to the exit request.
                // managerId is only set once the user has been found in a group.
                if (managerId.equals(SharedPreferencesUtils.getEmployeeId()) && groupMemberCount > 1) {
                    DialogModel model = new DialogModel(this, "您是讨论小组组长", "确认转让组长并退出小组？",
                            "转让并退组", "取 消", 14, R.color.warmGrey);
                    PromptUtil.alertsDialog(model, new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            Intent intent = new Intent(CourseIntroductionActivity.this, ChangeManagerActivity.class);
                            intent.putExtra("teamId", teamId);
                            intent.putExtra("medicalClassID", medicalClassID);
                            intent.putExtra("changeFlag", 1);
                            setAnimBeforeStartActivity(1);
                            startActivityForResult(intent, CHANGE_TEAM_LEADER_RESULT_CODE);
                        }
                    });
                } else {
                    DialogModel model = new DialogModel(this, "确认退出讨论组？", "",
                            "退出小组", "取 消", 14, R.color.warmGrey);
                    PromptUtil.alertsDialog(model, new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            exitTeamRequestServer(teamId);
                        }
                    });
                }
                break;
            case R.id.tvGroup:  //分组

                // Without groups the teacher goes to GroupActivity with the student count to
                // create them. Once groups exist, GroupTeamActivity shows them with joinFrom
                // "outer" and the leader flag.
                if (membersPerGroups < 1) {
                    //未分组进入分组页面
                    Intent intent = new Intent(this, GroupActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", medicalClassID);
                    bundle.putInt("studentsNum", studentsNum);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    //已分组查看分组
                    Intent intent = new Intent(this, GroupTeamActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", medicalClassID);
                    intent.putExtras(bundle);
                    intent.putExtra("isLeader", isLeader);
                    intent.putExtra("joinFrom", "outer");
                    startActivity(intent);
                }

                break;
            case R.id.tvHomework:
                //作业
                if (membersPerGroups > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("TEAM_ID", teamId);
                    intent.putExtra("managerId", managerId);
                    intent.putExtra("medicalClassID", medicalClassID);
                    intent.putExtra("medicalCaseID", medicalCaseID);
                    HomeWorkActivity.start(mContext, intent);
                } else {
                    showToast("课程尚未分组");
                }
                break;
            case R.id.teachGuidance:
            case R.id.teachGuidanceTop://教学引导
                // Opens guidance for the case. medicalCaseID stays 0 until the first fetch has
                // parsed it.
                Intent intent = new Intent(this, TeachGuidanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("medicalCaseID", medicalCaseID);
                bundle.putInt("medicalClassID", medicalClassID);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tvEnterScene: //进入场景
                // Entering a scene affects the whole group, so it asks for confirmation first
                // using string resources.
                DialogModel model = new DialogModel(CourseIntroductionActivity.this,
                        getResources().getString(R.string.alert_start_discuss),
                        getResources().getString(R.string.alert_others_enter_discuss),
                        getResources().getString(R.string.Confirm),
                        getResources().getString(R.string.cancel),
                        14, R.color.warmGrey);
                PromptUtil.alertsDialog(model, new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // Passes the current user's employee ID as the manager, with whichever
                        // scenario ID was written last by the group match or the scene list.
                        enterScene(medicalClassID, teamId, SharedPreferencesUtils.getEmployeeId(), medicalCaseScenarioID);
                    }
                });
                break;
            case R.id.tvEvaluate: //评价
                // Evaluation also needs groups and forwards the teacher object parsed by the
                // latest fetch.
                if (membersPerGroups > 0) {
                    Intent intent10 = new Intent(CourseIntroductionActivity.this, EvaluateActivity.class);
                    intent10.putExtra("TEAM_ID", teamId);
                    intent10.putExtra("medicalClassID", medicalClassID);
                    intent10.putExtra("teacher", teacher);
                    startActivity(intent10);
                } else {
                    showToast("课程尚未分组");
                }
                break;
        }
    }

    //生成二维码
    private void qrCodeCreateClickListener() {
        // Does nothing until a fetch has filled medicalClass.
        if (medicalClass != null) {
            try {
                // The payload holds the time list, course ID and name, teacher name, case ID and
                // name, organization UUID and course type.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("time", timeArray);
                jsonObject.put("ID", medicalClass.getId());
                jsonObject.put("name", medicalClass.getName());
                jsonObject.put("teacher", teacher.getEmployeeName());
                jsonObject.put("medicalCaseID", medicalClass.getMedicalCaseID());
                jsonObject.put("medicalCaseName", medicalClass.getMedicalCaseName());
                jsonObject.put("organizationUUID", SharedPreferencesUtils.getOrganizationUuid());
                jsonObject.put("type", medicalClass.getType());

                showProgress("二维码生成中");
                // The server stores the payload under the "MedicalClass" type and the course ID.
                // Its reply carries the record ID that goes into the join URL.
                MedicalClassUtil.addQrCodeData(this, "MedicalClass", jsonObject.toString(),
                        medicalClass.getId() + "", new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object object, Exception error) {
                                try {
                                    if (error == null) {
                                        JSONObject json = (JSONObject) object;
                                        if (json.getBoolean("success")) {
                                            JSONArray array = json.getJSONArray("data");
                                            // The reply's data array must have at least one entry.
                                            // If it is empty, getJSONObject(0) throws a
                                            // JSONException, which is caught, and only the
                                            // progress dialog closes.
                                            String id = array.getJSONObject(0).getString("ID");
                                            showSharePopupWindow(id);

                                        }

                                    } else {
                                        // A transport error shows a busy-server dialog, and no
                                        // popup opens.
                                        PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this,
                                                        "服务器繁忙", "", "好", "", 14, R.color.warmGrey),
                                                null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                closeProgress();
                            }
                        });
            } catch (Exception e) {
                // Catches failures while building the payload or sending the request, so the
                // progress dialog does not stay open.
                closeProgress();
            }
        }
    }

    /**
     * 显示分享二维码的popupWindow
     *
     * @param id 二维码数据ID
     */
    private void showSharePopupWindow(String id) {
        // The join link is the server base URL plus the JoinCourse path with the stored record ID.
        // It is drawn as a 400 by 400 QR bitmap.
        String url = SeverInfoUtil.getBaseUrl(CourseIntroductionActivity.this)
                + "/console/#/JoinCourse?id=" + id;
        Bitmap qrCodeBitmap = CodeUtils.createImage(url, 400, 400, null);

        View courseShareView = getLayoutInflater().inflate(R.layout.popup_course_detail, null);
        RelativeLayout shareContent = (RelativeLayout) courseShareView.findViewById(R.id.rl_popup_course_detail_bg);
        TextView tvType = (TextView) courseShareView.findViewById(R.id.tv_popup_course_detail_type);
        // Type 1 is labelled an internal course on a blue badge. Every other type is labelled a
        // course open to the whole network on a green badge.
        if (medicalClass.getType() == 1) {
            tvType.setText("内部课程");
            GradientDrawable gradientDrawable = (GradientDrawable) tvType.getBackground();
            gradientDrawable.setColor(Color.parseColor("#62C3F5"));
        } else {
            tvType.setText("全网公开课");
            GradientDrawable gradientDrawable = (GradientDrawable) tvType.getBackground();
            gradientDrawable.setColor(Color.parseColor("#38B17C"));
        }
        ((TextView) courseShareView.findViewById(R.id.tv_popup_course_detail_name)).setText(medicalClass.getName());
        ((TextView) courseShareView.findViewById(R.id.tv_popup_course_detail_case_name)).setText(medicalClass.getMedicalCaseName());
        ((TextView) courseShareView.findViewById(R.id.tv_popup_course_detail_teacher)).setText("授课教师：" + teacher.getEmployeeName());
        TextView tvTime = (TextView) courseShareView.findViewById(R.id.tv_popup_course_detail_time);

        // Builds one line per time entry as "day HH:mm - HH:mm", cutting seconds off the stored
        // HH:mm:ss times, with newlines only between entries. For example, two entries with
        // 08:00:00–09:30:00 and 14:00:00–15:00:00 give "<day1> 08:00 - 09:30\n<day2> 14:00 -
        // 15:00".
        StringBuffer buffer = new StringBuffer();
        try {
            for (int i = 0; i < timeArray.length(); i++) {
                JSONObject jsonObj = timeArray.getJSONObject(i);
                buffer.append(jsonObj.getString("day"));
                buffer.append(" ");
                buffer.append(DataUtils.formatDate(jsonObj.getString("startTime"),
                        "HH:mm:ss", "HH:mm"));
                buffer.append(" - ");
                buffer.append(DataUtils.formatDate(jsonObj.getString("endTime"),
                        "HH:mm:ss", "HH:mm"));
                if (i < timeArray.length() - 1) {
                    buffer.append("\n");
                }
            }
        } catch (Exception e) {
        }
        tvTime.setText(buffer.toString());

        ImageView ivQRCode = (ImageView) courseShareView.findViewById(R.id.iv_popup_course_detail_qr_code);
        ivQRCode.setImageBitmap(qrCodeBitmap);

        // Renders the card off-screen into a bitmap kept in cacheBitmap. The save and share
        // buttons use that bitmap, not the live view.
        shareContent.setDrawingCacheEnabled(true);
        shareContent.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        shareContent.setDrawingCacheBackgroundColor(Color.WHITE);
        cacheBitmap = loadBitmapFromView(shareContent, ivQRCode);
        shareContent.destroyDrawingCache();

        LinearLayout llWxBg = (LinearLayout) courseShareView.findViewById(R.id.ll_popup_course_detail_share_wx_bg);
        LinearLayout llDdBg = (LinearLayout) courseShareView.findViewById(R.id.ll_popup_course_detail_share_dd_bg);
        LinearLayout llSaveBg = (LinearLayout) courseShareView.findViewById(R.id.ll_popup_course_detail_share_save_bg);
        TextView tvCancel = (TextView) courseShareView.findViewById(R.id.tv_popup_course_detail_share_cancel);
        // The popup's buttons use this activity as their listener, so their IDs are handled in
        // onClick.
        llWxBg.setOnClickListener(this);
        llDdBg.setOnClickListener(this);
        llSaveBg.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        popupWindowUtils.initPopupWindow(courseShareView, PopupWindowUtils.Location.BOTTOM.ordinal(), 0.92f);
    }

    //保存图片
    private void saveShareImageClickListener() {
        // Nothing is saved until a share card has been rendered at least once.
        if (cacheBitmap == null) {
            return;
        }
        // 将最新的cacheBitmap保存至本地
        BitmapUtils.saveBitmap(medicalClass.getName(), cacheBitmap, this);
        showToast("保存成功！");
    }

    //分享二维码到社交平台
    private void shareQrCode(String platform) {
        // Sharing needs a rendered card, and the popup stays open if there is none.
        if (cacheBitmap == null) {
            return;
        }
        switch (platform) {
            case "WeiXin": // 分享至微信
                util.wxImg(api, cacheBitmap);
                break;
            case "Ding": // 分享至钉钉
                // DingTalk sharing goes ahead only if the helper's check on the DingTalk API
                // passes. Otherwise nothing is sent, but the popup still closes.
                if (util.checkDing(iddShareApi)) {
                    util.sendByteImage(iddShareApi, cacheBitmap);
                }
                break;
        }
        // Closes the popup after either platform and after any unrecognised platform string.
        popupWindowUtils.popupWindowDismiss();
    }

    // 视图转化为bitmap
    private Bitmap loadBitmapFromView(View shareContent, ImageView ivQRCode) {
        // Reads the full screen size so the card can be drawn at screen width.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Measures with no limits and then lays the card out at full width and 80% of screen
        // height, because a view that was never attached has no size of its own to draw at.
        shareContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        shareContent.layout(0, 0, width, (int) (height * 0.8));
        // The bitmap uses ARGB_8888, four bytes per pixel. On a 1080 by 1920 screen the height is
        // (int)(1920 × 0.8) = 1536, so the bitmap takes 1080 × 1536 × 4 = 6,635,520 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, (int) (height * 0.8), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the bitmap white first so transparent parts of the card do not come out black in
        // saved or shared images.
        canvas.drawColor(Color.WHITE);
        shareContent.draw(canvas);
        return bitmap;
    }

    /**
     * Latest rendered share card. Each QR popup replaces it, and onDestroy recycles it.
     */
    private Bitmap cacheBitmap = null;

    // 学生退组
    private void exitTeamRequestServer(final int teamId) {
        // No progress dialog is shown here. The result appears as a toast or dialog, and
        // exceptions thrown while handling the reply are ignored.
        MedicalClassUtil.exitTeamRequest(this, teamId, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    if (error == null) {
                        JSONObject json = (JSONObject) object;
                        // After a successful exit, GroupTeamActivity opens so the student can join
                        // another group. This screen stays on the back stack.
                        if (json.getBoolean("success")) {
                            showToast("退组成功");

                            Intent intent = new Intent(CourseIntroductionActivity.this, GroupTeamActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ID", medicalClassID);
                            bundle.putString("joinFrom", "outer");
                            intent.putExtras(bundle);
                            setAnimBeforeStartActivity(1);
                            startActivity(intent);
                        } else {
                            // A reply with success false is shown through the shared API error
                            // dialog.
                            ApiErrorTipUtils.apiErrorTipDialog(CourseIntroductionActivity.this, json, "");
                        }
                    } else {
                        PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this,
                                        "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                null);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    //通过场景获取班课 基础数据
    private void getMedicalClassByScene(int id) {
        // Main refresh, run once or every 30 seconds from onResume. It fills the course fields,
        // the team list and the user's own group card, and it can jump to the debrief screen. Any
        // exception inside the handler aborts the rest of that refresh, and the exception is only
        // logged.
        MedicalClassUtil.getMedicalClassByScene(id, this,
                new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object object, Exception error) {

                        try {
                            // Errors are only logged so that a failed poll does not pop a dialog
                            // every 30 seconds.
                            if (error != null) {
                                Log.d("Exception", "error: " + error.getMessage());
                            } else {
                                // 课程详情引导是否需要显示
                                Boolean isGuide = util.isKey("ClassDetails1.9.1");
                                JSONObject data = (JSONObject) object;

                                if (data.getBoolean("success")) {
                                    JSONArray dataArray = data.getJSONArray("data");

                                    Log.i("1---data---1", dataArray.toString());
                                    if (dataArray != null) {
                                        // Each entry overwrites the same fields, so if several
                                        // entries arrive the page ends up with the last one's
                                        // course.
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONArray teacherArray = dataArray.getJSONObject(i).getJSONArray("teacher");
                                            teacher = new MedicalClassTeamMembers();
                                            // Every teacher entry writes into the same object, so
                                            // with several teachers the last entry's values
                                            // remain.
                                            for (int j = 0; j < teacherArray.length(); j++) {
                                                teacher.id = JsonUtil.getInt(teacherArray.getJSONObject(j), "ID");
                                                teacher.userID = JsonUtil.getInt(teacherArray.getJSONObject(j), "userID");
                                                teacher.employeeName = JsonUtil.getString(teacherArray.getJSONObject(j), "employeeName");
                                                teacher.employeeID = JsonUtil.getString(teacherArray.getJSONObject(j), "employeeID");
                                                teacher.userAvatarVersion = JsonUtil.getInt(teacherArray.getJSONObject(j), "avatarVersion");
                                            }
                                            medicalCaseID = dataArray.getJSONObject(i).getInt("medicalCaseID");
                                            // Starts a second request on every refresh. Its reply
                                            // sets the discussion duration fields and may
                                            // overwrite medicalCaseScenarioID after this handler
                                            // has set it.
                                            getAllScenesByMedicalCase(medicalCaseID);

                                            MedicalClass m = new MedicalClass();
                                            // Plain getInt and getString throw when a key is
                                            // missing, which ends this refresh. The JsonUtil
                                            // getters are used for keys the reply may leave out.
                                            m.id = dataArray.getJSONObject(i).getInt("ID");
                                            m.medicalCaseID = dataArray.getJSONObject(i).getInt("medicalCaseID");
                                            m.medicalCaseName = dataArray.getJSONObject(i).getString("medicalCaseName");
                                            m.name = dataArray.getJSONObject(i).getString("name");
                                            m.address = dataArray.getJSONObject(i).getString("address");
                                            m.status = dataArray.getJSONObject(i).getInt("status");
                                            m.membersPerGroup = JsonUtil.getInt(dataArray.getJSONObject(i), "membersPerGroup");
                                            m.isRemind = JsonUtil.getInt(dataArray.getJSONObject(i), "isRemind");
                                            m.type = JsonUtil.getInt(dataArray.getJSONObject(i), "type");


                                            medicalClass = m;
                                            membersPerGroups = m.membersPerGroup;
                                            // Copies the server status so the next onResume picks
                                            // single fetch or polling from it.
                                            classStatus = m.status;

                                            JSONArray groupArray = dataArray.getJSONObject(i).getJSONArray("group");
                                            // The array is not stored. Its only effect is that a
                                            // missing or non-array "student" field throws and ends
                                            // the refresh.
                                            dataArray.getJSONObject(i).getJSONArray("student");
                                            timeArray = dataArray.getJSONObject(i).getJSONArray("time");
                                            // The member array's length minus one, so 31 members
                                            // give studentsNum 30. This count goes to
                                            // GroupActivity when groups are created.
                                            studentsNum = dataArray.getJSONObject(i).getJSONArray("member").length() - 1;

                                            textName.setText(m.name);
                                            txtDescription = (TextView) findViewById(R.id.txtDescription);
                                            txtDescription.setText((m.medicalCaseName == null ? "" : m.medicalCaseName));

                                            txtAddress.setText(m.address);
                                            // The span runs from the first entry's day and
                                            // startTime to the last entry's day and endTime,
                                            // parsed as yyyy-MM-dd HH:mm:ss. With three entries,
                                            // the first entry's start and the third's end are
                                            // shown. An empty array makes getJSONObject(0) throw
                                            // and ends the refresh.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date sdStartTime = sdf.parse(timeArray.getJSONObject(0).getString("day") + " " + timeArray.getJSONObject(0).getString("startTime"));
                                            Date sdEndTime = sdf.parse(timeArray.getJSONObject(timeArray.length() - 1).getString("day") + " " + timeArray.getJSONObject(timeArray.length() - 1).getString("endTime"));
                                            courseTime = Global.sDateFormat.format(sdStartTime) + " - " + Global.sDateFormat.format(sdEndTime);
                                            txtTime.setText(Global.sDateFormat.format(sdStartTime) + " - " + Global.sDateFormat.format(sdEndTime));

                                            groups = new ArrayList<>();
                                            for (int j = 0; j < groupArray.length(); j++) {
                                                StudentGroup group = new StudentGroup();
                                                group.ID = JsonUtil.getInt(groupArray.getJSONObject(j), "ID");
                                                group.name = JsonUtil.getString(groupArray.getJSONObject(j), "name");
                                                group.manager = JsonUtil.getString(groupArray.getJSONObject(j), "manager");
                                                group.managerName = JsonUtil.getString(groupArray.getJSONObject(j), "managerName");
                                                group.medicalCaseScenarioID = JsonUtil.getInt(groupArray.getJSONObject(j), "medicalCaseScenarioID");
                                                group.medicalCaseScenarioName = JsonUtil.getString(groupArray.getJSONObject(j), "medicalCaseScenarioName");
                                                group.progress = JsonUtil.getInt(groupArray.getJSONObject(j), "progress");
                                                group.progressName = JsonUtil.getString(groupArray.getJSONObject(j), "progressName");

                                                // Each member needs an employeeID. The name is
                                                // optional and stays unset when the key is absent.
                                                JSONArray memberArray = groupArray.getJSONObject(j).getJSONArray("member");
                                                ArrayList<MedicalClassTeamMembers> memberList = new ArrayList<>();
                                                for (int k = 0; k < memberArray.length(); k++) {
                                                    JSONObject o = memberArray.getJSONObject(k);
                                                    MedicalClassTeamMembers member = new MedicalClassTeamMembers();
                                                    member.setEmployeeID(o.getString("employeeID"));
                                                    if (o.has("employeeName")) {
                                                        member.setEmployeeName(o.getString("employeeName"));
                                                    }
                                                    memberList.add(member);
                                                }

                                                group.memberList = memberList;
                                                group.showOrder = JsonUtil.getString(groupArray.getJSONObject(j), "showOrder");
                                                group.lockProgress = JsonUtil.getInt(groupArray.getJSONObject(j), "lockProgress");
                                                // Overwritten by every group, so after the loop it
                                                // holds the last group's value until the user's own
                                                // group resets it below.
                                                progress = Integer.valueOf(group.progress);
                                                groups.add(group);
                                            }

                                            Log.i("1---groups---1", groups.size() + "");

                                            // The adapter and the item click listener are rebuilt
                                            // on every refresh from the new groups.
                                            setTeamList(groups);

                                            // Status 1 gives the teacher the end-course button and
                                            // team list, and gives the student the started layout
                                            // with team number. Other statuses give the student
                                            // the not-started layout. A teacher with any other
                                            // status keeps the current layout.
                                            if (m.status == 1 && !DataUtils.isStudentApp(mContext)) {
                                                btn_bar.setText("结束课程");
                                                perCourse.setVisibility(View.GONE);
                                                teamList.setVisibility(View.VISIBLE);
                                                llExitTeamBg.setVisibility(View.GONE);
                                            } else if (m.status == 1 && DataUtils.isStudentApp(mContext)) {
                                                notStartStudent.setVisibility(View.GONE);
                                                startStudent.setVisibility(View.VISIBLE);
                                                layoutTeamNum.setVisibility(View.VISIBLE);
                                                llExitTeamBg.setVisibility(View.VISIBLE);
                                            } else if (m.status != 1 && DataUtils.isStudentApp(mContext)) {
                                                notStartStudent.setVisibility(View.VISIBLE);
                                                startStudent.setVisibility(View.GONE);
                                                layoutTeamNum.setVisibility(View.GONE);
                                                llExitTeamBg.setVisibility(View.VISIBLE);
                                            }

                                        }

                                        // Collects every member ID for the not-in-a-group check
                                        // below, and sets up the group card for each group that
                                        // lists the current user.
                                        String employeeID = SharedPreferencesUtils.getEmployeeId();
                                        List<String> employeeIds = new ArrayList<>();

                                        for (int i = 0; i < groups.size(); i++) {
                                            for (int j = 0; j < groups.get(i).memberList.size(); j++) {
                                                employeeIds.add(groups.get(i).memberList.get(j).getEmployeeID());

                                                if (groups.get(i).memberList.get(j).getEmployeeID().equals(employeeID)) {
                                                    tvTeamName.setText(groups.get(i).showOrder);
                                                    GradientDrawable gradientDrawable = (GradientDrawable) tvTeamName.getBackground();
                                                    // The badge color index is showOrder minus one,
                                                    // wrapped by the color table length. If TEAM_COLOR
                                                    // had 6 colors, showOrder 8 would give index 7, and
                                                    // 7 % 6 = 1. showOrder must parse as an integer, or
                                                    // the refresh ends.
                                                    int teamIndex = Integer.valueOf(groups.get(i).showOrder) - 1;
                                                    if (teamIndex > Global.TEAM_COLOR.length - 1) {
                                                        // 取余数 显示颜色
                                                        teamIndex = teamIndex % Global.TEAM_COLOR.length;
                                                    }
                                                    gradientDrawable.setColor(mContext.getResources().getColor(Global.TEAM_COLOR[teamIndex]));
                                                    medicalCaseScenarioID = Integer.valueOf(groups.get(i).medicalCaseScenarioID);
                                                    String name = groups.get(i).name;
                                                    // The exit button appears only when the group has a
                                                    // non-empty name.
                                                    if (name != null && !name.isEmpty()) {
                                                        tvExitTeam.setVisibility(View.VISIBLE);
                                                    } else {
                                                        tvExitTeam.setVisibility(View.GONE);
                                                    }
                                                    tvTeamFullName.setText(name);
                                                    layoutTeamName.setVisibility(View.VISIBLE);
                                                    teamId = groups.get(i).ID;
                                                    layoutTeamNum.setVisibility(View.VISIBLE);

                                                    managerId = groups.get(i).manager;
                                                    // The leader dialog is shown when the enter button
                                                    // is not yet visible, the user is the manager and
                                                    // the dialog has not yet been shown. The reverse
                                                    // dialog is shown when the user is no longer manager
                                                    // but was announced as one. Both update
                                                    // groupManagerPop, so each change produces one
                                                    // dialog.
                                                    if (!tvEnterScene.isShown() && managerId.equals(SharedPreferencesUtils.getEmployeeId()) && !groupManagerPop) {
                                                        // Basic mode asks only for scene control. Clinical
                                                        // mode also mentions the VINDICATE submission.
                                                        String tips = isBasicModel ? "请负责场景进程控制" : "请负责场景进程控制及VINDICATE提交";
                                                        PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this, "您已成为本小组组长", tips,
                                                                        "好", "", 14, R.color.warmGrey),
                                                                null);
                                                        groupManagerPop = true;
                                                    } else if (!managerId.equals(SharedPreferencesUtils.getEmployeeId()) && groupManagerPop) {
                                                        PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this, "您已不是本小组组长", "", "好",
                                                                        "", 14, R.color.warmGrey),
                                                                null);
                                                        groupManagerPop = false;
                                                    }
                                                    isLock = groups.get(i).lockProgress;
                                                    progress = Integer.valueOf(groups.get(i).progress);

                                                    // The leader sees the leader icon, the change-leader
                                                    // button and the enter-scene button. Other members
                                                    // see a waiting notice, and the teacher bottom bar
                                                    // is hidden for them.
                                                    if (groups.get(i).manager.equals(SharedPreferencesUtils.getEmployeeId())) {
                                                        imgLeader.setVisibility(View.VISIBLE);
                                                        tvTransfer.setVisibility(View.GONE);
                                                        tvChangeTeamLeader.setVisibility(View.VISIBLE);
                                                        tvEnterScene.setVisibility(View.VISIBLE);
                                                        waitingEnter.setVisibility(View.GONE);

                                                        // Shows the leader guide once and clears the shared
                                                        // flag so neither guide appears again.
                                                        if (isGuide) {
                                                            util.setKey("ClassDetails1.9.1", false);
                                                            setDrawable(R.drawable.manager_details);
                                                        }
                                                        isLeader = true;
                                                    } else {
                                                        imgLeader.setVisibility(View.GONE);
                                                        tvTransfer.setVisibility(View.GONE);
                                                        tvChangeTeamLeader.setVisibility(View.GONE);
                                                        tvEnterScene.setVisibility(View.GONE);
                                                        waitingEnter.setVisibility(View.VISIBLE);
                                                        bottomBarTeacher.setVisibility(View.GONE);
                                                    }

                                                    // A nonzero scenario means the group is already in a
                                                    // scene. The page goes straight to
                                                    // DebriefNewActivity with this group's state and
                                                    // finishes, which also stops polling through
                                                    // onPause.
                                                    if (medicalCaseScenarioID != 0) {
                                                        Intent intent = new Intent(CourseIntroductionActivity.this,
                                                                DebriefNewActivity.class);
                                                        intent.putExtra("TEAM_ID", teamId);
                                                        // progress holds the value of the user's group.
                                                        intent.putExtra("progress", progress);
                                                        intent.putExtra("managerId", managerId);
                                                        intent.putExtra("medicalClassID", medicalClassID);
                                                        intent.putExtra("medicalCaseID", medicalCaseID);
                                                        intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                                                        intent.putExtra("medicalClass", medicalClass);
                                                        intent.putExtra("courseTime", timeArray.toString());
                                                        intent.putExtra("teacher", teacher);
                                                        intent.putExtra("isLock", isLock);
                                                        intent.putExtra("showPop", 1);
                                                        intent.putExtra("modelType", isBasicModel);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            }
                                        }


                                        // Counts the members of the group matching teamId. The
                                        // exit flow reads this count to decide whether a leader
                                        // must transfer first.
                                        for (int i = 0; i < groups.size(); i++) {
                                            if (teamId == groups.get(i).ID) {
                                                groupMemberCount = groups.get(i).memberList.size();
                                            }
                                        }

                                        // For a course that is grouped but has no group listing
                                        // the user, the join prompt appears once for this instance
                                        // of the screen.
                                        if (!employeeIds.contains(SharedPreferencesUtils.getEmployeeId()) && !popIsShown && membersPerGroups > 0) {
                                            checkStart();
                                            popIsShown = true;
                                        }
                                    }
                                } else {
                                    // success false shows the API error dialog, and the page keeps
                                    // its previous content.
                                    ApiErrorTipUtils.apiErrorTipDialog(CourseIntroductionActivity.this, data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());

                        }
                        closeProgress();
                    }
                });
    }

    /**
     * Builds the teacher's team rows. The order label is the row's 1-based position in the reply,
     * not the group's showOrder, and each row carries its lock progress.
     */
    private void setTeamList(List<StudentGroup> groups) {
        teamModelList = new ArrayList<TeamModel>();
        for (int i = 0; i < groups.size(); i++) {
            int id = groups.get(i).ID;
            String name = groups.get(i).name;
            String proName = groups.get(i).progressName;
            String order = "" + (i + 1);
            int lock = groups.get(i).lockProgress;
            teamModelList.add(new TeamModel(id, name, proName, order, lock));
        }
        teamAdapter = new TeamAdapter(medicalClassID, teamModelList, CourseIntroductionActivity.this, this);
        // The adapter is created in non-review mode for this screen.
        teamAdapter.setReview(false);
        teamList.setAdapter(teamAdapter);
        teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the tapped team with the total team count and the shared course context.
                // timeArray is always set here because setTeamList runs only after the time array
                // has been parsed.
                Intent intent = new Intent(CourseIntroductionActivity.this, TeamPersonalInformationActivity.class);
                intent.putExtra("TEAM_ID", teamModelList.get(position).getId());
                intent.putExtra("TeamNum", teamModelList.size());
                intent.putExtra("Name", teamModelList.get(position).getName());
                intent.putExtra("MedicalCaseID", medicalCaseID);
                intent.putExtra("managerId", managerId);
                intent.putExtra("medicalClass", medicalClass);
                intent.putExtra("medicalClassID", medicalClassID);
                intent.putExtra("courseTime", timeArray.toString());
                intent.putExtra("teacher", teacher);
                intent.putExtra("modelType", isBasicModel);
                startActivity(intent);
            }

        });
    }

    // 根据角色 显示底部菜单哪一个
    private void checkRole() {
        // Students get the student card and no course button or teacher bar. Teachers get the
        // teacher card, and the teacher bar is hidden only when the launch status is 2.
        if (DataUtils.isStudentApp(mContext)) {
            btn_bar.setVisibility(View.GONE);
            bottomBarTeacher.setVisibility(View.GONE);
            studentCard.setVisibility(View.VISIBLE);
            teacherCard.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
        } else {
            btn_bar.setVisibility(View.VISIBLE);
            if (classStatus == 2) {
                bottomBarTeacher.setVisibility(View.GONE);
            } else {
                bottomBarTeacher.setVisibility(View.VISIBLE);
            }
            studentCard.setVisibility(View.GONE);
            teacherCard.setVisibility(View.VISIBLE);
        }
    }

    // 学生尚未加入小组且课程已分组时，弹出入组提示
    private void checkStart() {
        // Only the student app, and only for a grouped course, hides the team list and asks the
        // user to pick a group.
        if (DataUtils.isStudentApp(mContext)) {
            if (membersPerGroups > 0) {
                teamList.setVisibility(View.GONE);
                PromptUtil.tipsDialog(new DialogModel(mContext, getResources().getString(R.string.tips_tutor_group),
                                        "请选择一个小组加入", getResources().getString(R.string.Confirm)),
                        new PopupAlertDialog.onYesOnclickListener() {

                            @Override
                            public void onYesClick() {
                                // Confirming opens GroupTeamActivity with joinFrom "outer" so the
                                // student can join a group.
                                Intent intent = new Intent(CourseIntroductionActivity.this, GroupTeamActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("ID", medicalClassID);
                                bundle.putString("joinFrom", "outer");
                                intent.putExtras(bundle);
                                setAnimBeforeStartActivity(1);
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                // Consumes only the first BACK press, where repeat count is 0, so
                                // BACK does not close the prompt. Other keys and repeated BACK
                                // events are passed on.
                                if ((keyCode == KeyEvent.KEYCODE_BACK)
                                        && (event.getRepeatCount() == 0)) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
            }
        }
    }

    //  查询单个病例全部场景 是为了获取最新的 场景id  和时间

    private void getAllScenesByMedicalCase(int id) {
        // Fetches the case's scenes on each refresh to get the current first scenario's ID and
        // discussion duration. A failure here shows a busy-server dialog.
        MedicalCaseUtil.getAllScenesByMedicalCase(id, this,
                new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object object, Exception error) {
                        try {
                            if (error != null) {
                                //显示错误对话框给用户
                                PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this,
                                        "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                            } else {
                                JSONObject data = (JSONObject) object;

                                if (data.getBoolean("success")) {
                                    JSONArray dataArray = data.getJSONArray("data");

                                    Log.i("1---data---1", dataArray.toString());

                                    if (dataArray != null) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONArray medicalCaseScenarios = dataArray.getJSONObject(i).getJSONArray("medicalCaseScenario");
                                            // Only index 0 of each scenario array is used. With
                                            // several case entries the last one wins, and an empty
                                            // scenario array leaves the fields unchanged.
                                            for (int j = 0; j < medicalCaseScenarios.length(); j++) {
                                                // 最新场景讨论时间，取的是第一个场景的讨论时间
                                                if (j == 0) {
                                                    discussionDuration = medicalCaseScenarios.getJSONObject(j).getString("discussionDuration");
                                                    discussionDurationType = medicalCaseScenarios.getJSONObject(j).getString("discussionDurationType");
                                                    medicalCaseScenarioID = medicalCaseScenarios.getJSONObject(j).getInt("ID");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    ApiErrorTipUtils.apiErrorTipDialog(CourseIntroductionActivity.this, data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this,
                                    "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);

                        }
                    }
                }

        );
    }

    // 进入场景
    private void enterScene(int classID, int teamID, String managerID, int scenarioID) {

        // Sends the enter request with the arguments passed in. The success path reads the fields
        // current at reply time and does not use these parameters.
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.enterScene(classID, teamID, managerID, scenarioID, this,
                new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object object, Exception error) {
                        try {
                            if (error != null) {
                                PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this,
                                        "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                            } else {
                                JSONObject json = (JSONObject) object;
                                if (json.getBoolean("success")) {
                                    // 保存本地讨论提醒时间
                                    saveRemindTime(medicalClassID, teamId, medicalCaseScenarioID);
                                    Intent intent = new Intent(CourseIntroductionActivity.this, DebriefNewActivity.class);
                                    intent.putExtra("TEAM_ID", teamId);
                                    intent.putExtra("teacher", teacher);
                                    // Unlike the automatic jump, which sends the group's progress
                                    // value, this path sends the scenario ID as "progress".
                                    intent.putExtra("progress", medicalCaseScenarioID);
                                    intent.putExtra("managerId", managerId);
                                    intent.putExtra("medicalClassID", medicalClassID);
                                    intent.putExtra("medicalCaseID", medicalCaseID);
                                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                                    intent.putExtra("medicalClass", medicalClass);
                                    intent.putExtra("courseTime", timeArray.toString());
                                    intent.putExtra("isLock", isLock);
                                    intent.putExtra("showPop", 1);
                                    intent.putExtra("modelType", isBasicModel);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ApiErrorTipUtils.apiErrorTipDialog(CourseIntroductionActivity.this, json);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            PromptUtil.tipsDialog(new DialogModel(CourseIntroductionActivity.this,
                                    "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);

                        }
                        closeProgress();
                    }
                });
    }

    // 保存讨论结束提醒时间到本地
    private void saveRemindTime(int medicalClassID, int teamId, int medicalCaseScenarioID) {
        // Both strings are parsed as floats. Type 1 keeps the value as minutes, type 2 turns hours
        // into minutes, and any other type is kept as minutes. For example, "1.5" with type "2"
        // gives 90 minutes.
        float time = Float.valueOf(discussionDuration);
        float type = Float.valueOf(discussionDurationType);
        if (type == 1) {
            // 分钟
        } else if (type == 2) {
            // 小时
            time = time * 60;
        }
        // Loads the stored reminder list, starting a new list when nothing is stored. Each call
        // appends one entry, so entering the same scene twice leaves two entries.
        List<RemindTimeModel> objects = JSON.parseArray(SharedPreferencesUtils.getRemindTimeList(),
                RemindTimeModel.class);
        if (objects == null) {
            objects = new ArrayList<>();
        }

        RemindTimeModel model = new RemindTimeModel();
        model.setMedicalClassID(medicalClassID);
        model.setTeamId(teamId);
        model.setMedicalCaseScenarioID(medicalCaseScenarioID);
        Calendar gnow = Calendar.getInstance();
        // The reminder time is now plus the minutes, cut to a whole number, so 2.5 minutes becomes
        // 2. It is stored as yyyy-MM-dd HH:mm:ss.
        gnow.add(Calendar.MINUTE, (int) time);
        Date time1 = gnow.getTime();
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        model.setRemindTime(simpleDateFormat2.format(time1));
        objects.add(model);
        Gson gson = new Gson();
        // The list is read with fastjson and written back with Gson as a JSON array of
        // RemindTimeModel objects.
        String json = gson.toJson(objects);
        SharedPreferencesUtils.saveRemindTimeList(json);
    }

    // 每30秒刷新一次课程状态

    private void checkStatus() {
        // A new Timer is created on each onResume. The first fetch runs at once (delay 0) and then
        // every 30000 ms on the timer's background thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                getMedicalClassByScene(medicalClassID);
            }
        }, 0, 30000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer here ends polling while the page is hidden. Clearing the field lets
        // the next onResume start a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last rendered share card. Only the newest bitmap is held in cacheBitmap.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
    }

    @Override
    protected int setLayoutId() {
        // Overrides BaseActivity's hook to supply the course-detail layout.
        return R.layout.activity_course_introduction;
    }

}
