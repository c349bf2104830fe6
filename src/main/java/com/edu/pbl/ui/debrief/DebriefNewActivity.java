/*
 * Runs one team's case-based discussion for one class. It loads the team roster and the case's
 * scenario list from web APIs, builds a tabbed fragment pager for the current scenario, and moves
 * between scenarios either locally or through the server. A Socket.IO connection delivers server
 * broadcasts, such as scenario sync, leader change, homework, voice room open and close, and
 * fragment refresh events, along with chat counts; these are routed to fragments through
 * msgHandler or pulled as new messages into the local database. Voice room state lives in
 * Global.ROOM_ID and Global.IS_ROOM_OPEN, which this screen shares with the anchor and audience
 * activities it starts. Many actions read the scenario at mMedicalCaseScenarioPosition, so the
 * scenario list must be loaded before the scenario buttons, the menu or the room controls are
 * used.
 */
package com.edu.pbl.ui.debrief;
import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalCaseScenarioQuestion;
import com.edu.pbl.common.MedicalCaseScenarioQuestionTemp;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.NetWorkUtils;
import com.edu.pbl.database.DBManager;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.database.bean.RoomBean;
import com.edu.pbl.demo.PixelConversionUtil;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.socket.SocketJSONObject;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.coursemanagement.CourseMangeIntentCode;
import com.edu.pbl.ui.debrief.fargmentpackage.DebriefNewPagerAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.DiagnosisNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.DiscussionNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.KeywordNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.ProblemNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.SceneNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.VindicateNewFragment;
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
import com.edu.pbl.ui.voiceroom.VoiceRoomAnchorActivity;
import com.edu.pbl.ui.voiceroom.VoiceRoomAudienceActivity;
import com.edu.pbl.ui.voiceroom.VoiceRoomBaseActivity;
import com.edu.pbl.ui.voiceroom.anchor.VoiceRoomState;
import com.edu.pbl.ui.voiceroom.anchor.VoiceRoomTime;
import com.edu.pbl.ui.voiceroom.view.FloatViewImpl;
import com.edu.pbl.ui.voiceroom.widget.FloatViewLayout;
import com.edu.pbl.ui.widget.DebriefViewPager;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AnimationUtil;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.FastClickUtils;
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
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.VoiceRoomManager;
import com.tencent.liteav.trtcvoiceroom.ui.base.EarMonitorInstance;
import com.tencent.liteav.trtcvoiceroom.ui.base.VoiceRoomSeatEntity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomCreateDialog;
import com.tencent.liteav.trtcvoiceroom.ui.widget.ConfirmDialogFragment;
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
 * Debrief screen for one team and case scenario. It owns the popup menu, the discussion member
 * picker and the entry into the voice room, and passes the screen's class, team and scenario state
 * along when the room is opened.
 *
 * Debrief screen that steps a team through mMedicalCaseScenarioList. In the student app, scenario
 * changes go through the server for the team manager. It also tears down the voice room.
 *
 * Debrief screen for one team in one class: a paged view of sections, a popup menu of team
 * actions, a member filter for the chat, and polling of new chat messages into the local database.
 */
public class DebriefNewActivity
        extends BaseActivity
        implements ViewPager.OnPageChangeListener, SensorEventListener, View.OnClickListener {
    /**
     * Holds the same value as the request code of the camera PermissionModel in mPermissionModels,
     * so a camera permission answer comes back under code 105.
     */
    private static final int OPEN_CAMERA_PERMISSION = 105;
    /**
     * Matches the literal 102 used both by the storage request in onCreate and by the storage
     * PermissionModel, so either path reports its answer under this code.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 102;
    /**
     * Static handle to the most recently created instance, set in onCreate and cleared in its
     * onDestroy.
     */
    public static DebriefNewActivity instance;
    /**
     * Request code for CourseDetailInfoActivity. popupCourseClickListener and onActivityResult use
     * the literal 1004, which equals this value, and a result there replaces the manager id, team
     * id and team name before the whole view is refreshed.
     */
    private final int COURSE_DETAIL_CODE = 1004;
    /**
     * Same value as the literal 1002 passed when GroupTeamActivity opens after leaving a team;
     * that result brings back a manager id and a team id, and refreshAllView reloads with them.
     */
    private final int EXIT_TEAM_RESULT_CODE = 1002;
    /**
     * Equals the literal 1003 used for ChangeManagerActivity by both the leader-transfer path and
     * the exit-team path; onActivityResult reads changeFlag to tell the two apart.
     */
    private final int CHANGE_TEAM_LEADER_RESULT_CODE = 1003;
    /**
     * Equals the literal 1001 used to start ScanActivity; onActivityResult passes a non-null
     * result for it to qrCodeResult.
     */
    private final int QR_RESULT_CODE = 1001;
    private final int VOICE_ACTIVITY = 2022;
    private final String INTENT_EXTRA_TASK_ID = "INTENT_EXTRA_TASK_ID";
    // viewPager适配器
    private DebriefNewPagerAdapter mPagerAdapter;
    /**
     * Pager holding the section fragments. getNewMessage treats current item 1 as the discussion
     * page, which matches the fixed order built in initViewPager, where discussion is always added
     * second.
     */
    private DebriefViewPager mDebriefViewpager;
    private TabLayout mDebriefTabLayout;
    /**
     * Section fragments are created anew on every initViewPager call, so these fields always point
     * at the latest set. msgHandler reaches fragments through mFragmentList instead, by type, so
     * it keeps working after a rebuild.
     */
    private KeywordNewFragment mKeywordNewFragment;
    private ProblemNewFragment mProblemFragment;
    private SceneNewFragment mSceneFragment;
    private DiscussionNewFragment mDiscussionFragment;
    private VindicateNewFragment mVindicateFragment;
    private DiagnosisNewFragment mDiagnosisFragment;

    /**
     * Parallel to mFragmentTitleList: title i labels fragment i. refreshVindicate inserts or
     * removes index 2 in both lists together, which keeps the pairing intact.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Titles double as keys: mTabSelectedListener switches on the trimmed title text, so renaming
     * a title here changes which guide or refresh runs when that tab is picked.
     */
    private List<String> mFragmentTitleList = new ArrayList<>();

    /**
     * Right-hand title controls; refreshAllView hides them whenever mReviewCheck is 2 and shows
     * them otherwise.
     */
    private LinearLayout llRightBg;
    private ImageView ivMore;
    /**
     * Floating badge shown while a voice room is open. Tapping it reopens the anchor activity for
     * the team manager and the audience activity for everyone else, and its time label is fed by
     * the room timer.
     */
    private FloatViewLayout floatViewLayout;

    /**
     * Rows inside mPopupMenu. initMenu looks them up again each time it inflates a new menu, which
     * happens on every refreshAllView, so these always belong to the latest menu.
     */
    private LinearLayout mLlChangeSceneBg, mLlExitTeamBg, mLlQrCodeBg,
            mLlChangeTeamLeaderBg, mLlTaskBg, mLlEvaluateBg, mLlCourseBg;
    // extend pop menu
    private PopupWindow mPopupMenu;
    // 扫码用到的权限
    private PermissionHelper mPermissionHelper;

    /**
     * 正在进行的小组ID
     */
    // 小组ID、课程ID、
    // teamID
    private int mTeamId;
    /**
     * Chat room key in the form classID_teamID_scenarioID; for example class 12, team 3 and
     * scenario 45 give "12_3_45". initViewPager rebuilds it, msgHandler builds it when still null,
     * and socket events and message counts are matched against it.
     */
    private String mRoomId;

    /**
     * 正在进行的班级ID
     */
    private int mMedicalClassID;

    /**
     * mTvTab ends up pointing at the text view of the last tab styled by initViewPager.
     */
    private TextView mTvQRCodeLine, mTvTab;
    /**
     * Scenario navigation buttons. changeBtnStatus sets their colours in every mode and, in the
     * teacher path only, their clickability too.
     */
    private TextView mTvPreviousScene, mTvNextScene;

    /**
     * mCurrentRole, mIsTakingSeat, seatId, content and mVoiceRoomSeatEntityList hold the arguments
     * of a seat invitation that arrived while the screen was stopped, so onResume can replay
     * recvPickSeat with the same values.
     */
    private int mCurrentRole;
    /**
     * Scenario object handed to the voice room activities and returned by getMedicalCaseScenario.
     * It stays null until the scenario list has loaded and getCurrentScene or a scenario move sets
     * it.
     */
    private MedicalCaseScenario mMedicalCaseScenario;

    /**
     * Index into mMedicalCaseScenarioList. Every move updates mMedicalCaseScenario, its ID and its
     * name from this index.
     *
     * Index into mMedicalCaseScenarioList. Several actions read the scenario id at this index, so
     * it must be in range before the menu is used.
     *
     * 当前所在案例情景
     */
    private int mMedicalCaseScenarioPosition = 0;

    /**
     * Divider shown in place of the leader-change icon; refreshAllView always shows exactly one of
     * the two.
     */
    private View viewSceneLine;
    /**
     * Last unread count shown on the discussion tab badge; onPageSelected forwards it in an
     * "unreadMessage" broadcast when the user opens that page.
     */
    private int mNewMessage;
    /**
     * Tag string for this room. It is read from the local room table in initViewPager, replaced by
     * the tagging of each stored message batch, sent to the socket by sendTagging, and passed as
     * the first argument of SocketUtil.getNewMessage.
     */
    private String mNewTagging;
    /**
     * 小组班级名称
     */
    // teamName
    private String mTeamName;
    // 老师/小组长ID
    // 导师ID
    private String mManagerId;
    /**
     * 案例ID
     */
    private int mMedicalCaseID;
    /**
     * 案例情景ID
     */
    private int mMedicalCaseScenarioID;
    /**
     * 案例情景名称
     */
    private String mMedicalCaseScenarioName;
    /**
     * Scenarios of the case, flattened in server order. getAllScenesByMedicalCase clears and
     * refills it; it starts empty, so any code that indexes it by mMedicalCaseScenarioPosition
     * must run after that load has finished.
     */
    private List<MedicalCaseScenario> mMedicalCaseScenarioList = new ArrayList<>();
    /**
     * Reminder timer started by initTimer for the leader in onResume, and cancelled and nulled in
     * onPause, so only one runs while the screen is in front.
     */
    private Timer timer;

    /**
     * Time label inside the floating view, assigned when FloatViewImpl.createFloatView inflates
     * it; the room timer writes to it only once it is non-null.
     */
    TextView tvTime;

    // 学生名单
    private List<MedicalClassTeamMembers> mStudentList = new ArrayList<>();
    // current class member list
    private List<MedicalClassTeamMembers> mNowList = new ArrayList<>();

    /**
     * Text of a deferred seat invitation; recvPickSeat parses it as an integer to build the
     * dialog's tag.
     */
    private String content;
    /**
     * Course time string taken from the intent and passed unchanged to the course detail screen
     * and the voice room activities.
     */
    private String courseTime;
    // select all member
    private ImageView imgAddAll;
    /**
     * Member filter button for the chat. onPageSelected shows it only on page 1 in the teacher
     * app, and popupConfirmClickListener switches its background to show whether only part of the
     * members is selected.
     */
    private ImageView ivTeacherScreenChat;
    // 选择讨论成员
    private RecyclerView listDiscussionMember;
    /**
     * Audio manager configured by initAudioManager during initViewPager and then handed to
     * AudioHelper for voice message playback.
     */
    private AudioManager mAudioManager;
    // 提示dialog
    protected ConfirmDialogFragment mConfirmDialogFragment;
    /**
     * Join button for an existing voice room; chectVoiceBtn and checkVoiceView decide its
     * visibility from the local role and Global.ROOM_ID.
     */
    private ImageView mEnterMeeting;
    private boolean mIsTakingSeat;
    /**
     * Leader-change icon in the scenario bar, shown only when the local user is the leader and
     * mReviewCheck is 0; it runs the same transfer flow as the menu row.
     */
    private ImageView mIvSceneChangeLeader;
    // 选择成员布局
    private LinearLayout mLlAddAll;
    /**
     * Start button for a new voice room, visible only to the team manager in the student app while
     * no room is open.
     */
    private ImageView mOpenMeeting;
    /**
     * 首页弹框内新作业提示红点
     */
    //作业未完成小红点
    private View mPopupHomeworkTip;
    /**
     * Compared against scenario ids, not list positions.
     *
     * 情景间进度
     */
    private int mProgress;
    /**
     * Index of the scenario whose id equals mProgress, found by getCurrentScene; the teacher path
     * of changeBtnStatus uses it as the furthest scenario the teacher can step to.
     */
    private int mProgressMedicalCaseScenarioPosition;
    /**
     * Intent extra "reviewcheck", default 0. A value of 2 hides the right-hand menu, lets users
     * step through scenarios locally without telling the server, and stops the last scenario from
     * offering to end the discussion.
     */
    private int mReviewCheck;
    /**
     * Used to register this activity for proximity events in initViewPager and to unregister it in
     * onDestroy.
     */
    private SensorManager mSensorManager;
    /**
     * Socket.IO client built in initSocket. onResume and the submitFile receiver connect it when
     * it is not connected, and onDestroy removes its listeners and then disconnects it.
     */
    private Socket mSocket;
    /**
     * Voice room instance obtained in initVoiceRoomData; destroyRoom, recvPickSeat and the seat
     * methods call into it, so initVoiceRoomData must have run before any of them.
     */
    private TRTCVoiceRoom mTRTCVoiceRoom;
    /**
     * Homework red dot in the title bar, kept in step with the menu's dot by refreshHomeworkTip.
     */
    private View mTitleHomeworkTip;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * Unread badge on tab 1, captured while initViewPager styles the tabs; updateUnreadMsgText
     * does nothing while it is still null.
     */
    private TextView mTvNewMessage;
    private List<VoiceRoomSeatEntity> mVoiceRoomSeatEntityList;
    // lesson Object
    private MedicalClass medicalClass;
    /**
     * Half of the default display height, used as the height of the member popup.
     */
    private int popHeight;
    /**
     * Adapter for the member picker. It keeps a pending selection that setConfirm commits and
     * setCancel discards; initPopup recreates it with the current member list.
     */
    private PopupMemberAdapter popupMemberAdapter;
    // member filter menu
    private PopupWindow popupMemberWindow;
    /**
     * Timer counting voice room seconds, started by initRoomTimer and cancelled by stopRoomTimer
     * when the room state listener reports the room closed.
     */
    private Timer roomTimer;
    private String seatId;
    /**
     * Intent extra. When it is 1, reminders are on for the class and the user is the leader,
     * loading the scenarios shows the suggested discussion time of the first scenario.
     */
    private int showPop;
    //引导工具类
    private GuidanceUtil util;
    // unread msg
    // 未完成作业数量
    private int unReadHomeworkNum = 0;
    /**
     * Mirrors the select-all checkbox. setAllCheckState derives it from the adapter's selection
     * before the popup opens, and popupAddAllClickListener flips it.
     */
    private boolean isSelectAll = false;
    /**
     * Status of the class from the intent's MedicalClass; a value of 2 makes changeBtnStatus apply
     * the student-style button rules in the teacher app too.
     */
    private int classStatus = 0;
    /**
     * Teacher of the class, replaced in initIntentData by the intent's value; initPopup appends it
     * after the students so the chat filter can include the teacher.
     */
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
    private List<MessageBean> messageList = new ArrayList<>();
    /**
     * Last page index reported to onPageSelected.
     */
    private int currPosition = 0;
    /**
     * 课程结束状态 true.已结束  false.未结束
     */
    private boolean isCourseEnd = false;
    /**
     * 当前课程是否是基础模块
     */
    private boolean isBasicModel = false; // 是否是基层领导力，默认不是
    /**
     * Set just before this client asks the server to change scenario, so the next server
     * broadcast, expected to echo that change, is dropped once in onBroadcast. Every failure path
     * of changeScene and changePerScene resets it so later events are not lost.
     */
    private boolean isSelfChange = false;
    /**
     * mClientTime, mClientTimeLock and mClientTimeManager keep the clientTime of the last accepted
     * synchronizeScenario, lockProgress and changeManager event. An empty string means none yet;
     * after that an event must carry a strictly later time to be accepted.
     */
    private String mClientTime = "";
    private String mClientTimeLock = "";
    private String mClientTimeManager = "";
    /**
     * Registered in onCreate for the "submitFile" action and unregistered in onDestroy; on each
     * delivery it reconnects the socket if the connection has dropped.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "submitFile" is registered, so this test passes for every intent the receiver
            // gets.
            if (intent.getAction().equals("submitFile")) {
                if (mSocket != null && !mSocket.connected()) {
                    mSocket.connect();
                }
            }
        }
    };
    /**
     * Last dialog built by setDialog; the leader-change handler dismisses it when still showing so
     * two leader notices do not stack.
     */
    private PopupAlertDialog dialog = null;
    /**
     * Storage and camera are requested with codes 102 and 105, each with its own rationale text.
     */
    // 扫码用到的权限
    private PermissionHelper.PermissionModel[] mPermissionModels
            = {
            new PermissionHelper.PermissionModel("存储空间",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", 102),
            new PermissionHelper.PermissionModel("拍照",
                    Manifest.permission.CAMERA,
                    "我们需要您的拍照权限", 105)
    };
    // 计时 秒
    private int time = 0;
    /**
     * Shows one-off guide images when a tab is picked. Each guide has a GuidanceUtil key; after
     * showing, the key is set to false so it does not reappear, and separate keys let teacher,
     * leader and member each see their own guide once.
     */
    TabLayout.OnTabSelectedListener mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The cases match the titles added in initViewPager and refreshVindicate: discussion,
            // problem, keyword, VINDICATE and diagnosis. The scene tab has no case, so picking it
            // does nothing here.
            switch (tab.getText().toString().trim()) {
                case "讨论":
                    // Android 11 及以上需申请所有文件访问权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + DebriefNewActivity.this.getPackageName()));
                            startActivity(intent);
                        }
                    }
                    // The basic module has its own guide keys: teacher app, leader and plain
                    // member each get a separate key and image.
                    if (isBasicModel) {
                        boolean baseTalk = util.isKey("DebrieBasicTalk2.0");
                        boolean baseTalkTeacher = util.isKey("DebrieBasicTalkTeacher2.0");
                        boolean baseTalkStudent = util.isKey("DebrieBasicTalkStudent2.0");
                        if (!DataUtils.isStudentApp(DebriefNewActivity.this)) {
                            if (baseTalkTeacher) {
                                setDrawable(R.drawable.teacher_basic_talk);
                                util.setKey("DebrieBasicTalkTeacher2.0", false);
                            }
                        } else {
                            // In the student app the leader is the user whose employee id equals
                            // mManagerId; everyone else counts as a member.
                            if (mManagerId.equals(SharedPreferencesUtils.getEmployeeId())) {
                                if (baseTalk) {
                                    setDrawable(R.drawable.manager_basic_talk);
                                    util.setKey("DebrieBasicTalk2.0", false);
                                }

                            } else {
                                if (baseTalkStudent) {
                                    setDrawable(R.drawable.student_basic_talk);
                                    util.setKey("DebrieBasicTalkStudent2.0", false);
                                }
                            }
                        }

                    } else {
                        // && binds tighter than ||, so this reads: (shared key set and (user is
                        // leader or teacher app)) or (student app and member key set and user is
                        // not leader). For a plain member whose member key is already false, both
                        // halves are false, so no guide shows even if the shared key is still
                        // true.
                        boolean debriefTalk = util.isKey("DebrieTalk1.9.1")
                                && (SharedPreferencesUtils.getEmployeeId().equals(mManagerId) || !DataUtils.isStudentApp(DebriefNewActivity.this))
                                || (DataUtils.isStudentApp(DebriefNewActivity.this) && util.isKey("DebrieTalkStudent1.9.1")
                                && !SharedPreferencesUtils.getEmployeeId().equals(mManagerId));
                        if (debriefTalk) {
                            if (!DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                setDrawable(R.drawable.teacher_talk);
                                util.setKey("DebrieTalk1.9.1", false);

                            } else {
                                if (mManagerId.equals(SharedPreferencesUtils.getEmployeeId())) {
                                    setDrawable(R.drawable.manager_talk);
                                    util.setKey("DebrieTalk1.9.1", false);

                                } else {
                                    setDrawable(R.drawable.student_talk);
                                    util.setKey("DebrieTalkStudent1.9.1", false);

                                }
                            }

                        }
                    }
                    break;
                case "问题":
                    // Basic module: a single key covers everybody, so the first user of this
                    // device to open the tab sees the guide whatever their role, and nobody after.
                    if (isBasicModel) {
                        boolean basicQuestionStudent = util.isKey("DebrieBasicQuestionStudent2.0");
                        if (basicQuestionStudent) {
                            setDrawable(R.drawable.manager_basic_question_student);
                            util.setKey("DebrieBasicQuestionStudent2.0", false);
                        }

                    } else {
                        // Non-basic module: only the teacher app and the leader get this guide;
                        // plain members see nothing and their key never changes.
                        if (util.isKey("DebrieProblem1.9.1")) {
                            if (!DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                setDrawable(R.drawable.teacher_problem);
                                util.setKey("DebrieProblem1.9.1", false);
                            } else {
                                if (mManagerId.equals(SharedPreferencesUtils.getEmployeeId())) {
                                    setDrawable(R.drawable.manager_problem);
                                    util.setKey("DebrieProblem1.9.1", false);

                                }
                            }
                        }
                    }
                    break;
                case "关键词":
                    // Re-requests keyword state with the current class, team and scenario ids
                    // every time this tab is picked.
                    if (DebriefNewActivity.this.mKeywordNewFragment != null) {
                        DebriefNewActivity.this.mKeywordNewFragment.requestKeywordStatus(mMedicalClassID, mTeamId, mMedicalCaseScenarioID);
                    }
                    break;
                case "VINDICATE":
                    // Once the VINDICATE tab has been opened, msgHandler starts passing refresh
                    // events to the vindicate fragment; the flag is never reset for the life of
                    // the activity.
                    VindicateBoo = true;
                    // Same precedence as the discussion guide: the shared key applies to the
                    // leader or the teacher app, the member key to a plain member in the student
                    // app.
                    boolean vindicateTalk = util.isKey("DebrieVindicate1.9.1")
                            && (SharedPreferencesUtils.getEmployeeId().equals(mManagerId) || !DataUtils.isStudentApp(DebriefNewActivity.this))
                            || (DataUtils.isStudentApp(DebriefNewActivity.this) && util.isKey("DebrieVindicateStudent1.9.1")
                            && !SharedPreferencesUtils.getEmployeeId().equals(mManagerId));
                    if (vindicateTalk) {
                        if (!DataUtils.isStudentApp(DebriefNewActivity.this)) {
                            setDrawable(R.drawable.teacher_vindicate);
                            util.setKey("DebrieVindicate1.9.1", false);

                        } else {
                            if (mManagerId.equals(SharedPreferencesUtils.getEmployeeId())) {
                                setDrawable(R.drawable.manager_vindicate);
                                util.setKey("DebrieVindicate1.9.1", false);

                            } else {
                                setDrawable(R.drawable.student_vindicate);
                                util.setKey("DebrieVindicateStudent1.9.1", false);

                            }
                        }

                    }
                    break;
                case "诊断":
                    // Diagnosis guide: teacher app or leader only; plain members are skipped.
                    if (util.isKey("DebrieDiagnosis1.9.1")) {
                        if (!DataUtils.isStudentApp(DebriefNewActivity.this)) {
                            setDrawable(R.drawable.teacher_diagnosis);
                            util.setKey("DebrieDiagnosis1.9.1", false);

                        } else {
                            if (mManagerId.equals(SharedPreferencesUtils.getEmployeeId())) {
                                setDrawable(R.drawable.manager_diagnosis);
                                util.setKey("DebrieDiagnosis1.9.1", false);

                            }
                        }
                    }

                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    // 所有成员
    private List<MedicalClassTeamMembers> mAllMemberList = new ArrayList<>();
    /**
     * Socket "broadcast" handler. The body runs on the UI thread; args[0] is a JSONObject with
     * source, type, and a data field that is itself a JSON string. Server events change scenario,
     * leader, homework and voice room state or are queued to msgHandler; message events report new
     * chat counts.
     */
    private Emitter.Listener onBroadcast = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            DebriefNewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = (JSONObject) args[0];
                    Log.e("Tag", obj.toString());
                    try {
                        // data arrives as a string and is parsed into its own object; any parse or
                        // missing-field error is caught at the end and only logged.
                        JSONObject data = new JSONObject(obj.getString("data"));
                        String source = obj.getString("source");
                        String type = obj.getString("type");
                        if ("server".equals(source)) {
                            //收到类型为锁定安排时间的指令
                            if (DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                if ("lockProgress".equals(type)) {
                                    //刷新时间时对比新旧Message的时间
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                    String clientTime = data.getString("clientTime");
                                    if (mClientTimeLock.equals("") || sdf.parse(clientTime).getTime() - sdf.parse(mClientTimeLock).getTime() > 0) {
                                        mClientTimeLock = clientTime;
                                    }
                                } else if ("changeManager".equals(type)) {
                                    //刷新时间时对比新旧Message的时间
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                    String clientTime = data.getString("clientTime");
                                    // The newer-time check runs before the class and team check,
                                    // so a later changeManager for another team still advances
                                    // mClientTimeManager.
                                    if (mClientTimeManager.equals("") || sdf.parse(clientTime).getTime() - sdf.parse(mClientTimeManager).getTime() > 0) {
                                        mClientTimeManager = clientTime;
                                        //更改组长
                                        if (mMedicalClassID == data.getInt("medicalClassID")
                                                && mTeamId == data.getInt("medicalClassGroupID")) {
                                            String oldManagerId = mManagerId;
                                            mManagerId = data.getString("manager");
                                            String employeeId = SharedPreferencesUtils.getEmployeeId();
                                            // Nothing on screen changes unless the local user is
                                            // the old or the new leader, although mManagerId
                                            // itself has already been updated above.
                                            if (employeeId.equals(oldManagerId) || employeeId.equals(mManagerId)) {
                                                // A repeat naming the same leader does nothing.
                                                if (!oldManagerId.equals(mManagerId)) {
                                                    // A student who is not the new leader, outside
                                                    // review mode, loses the scenario bar; the other
                                                    // branches both show it.
                                                    if (DataUtils.isStudentApp(DebriefNewActivity.this) && !SharedPreferencesUtils.getEmployeeId().equals(mManagerId) && mReviewCheck == 0) {
                                                        setChangeSceneBarVisibility(false);
                                                    } else {
                                                        if (mReviewCheck == 2) {
                                                            setChangeSceneBarVisibility(true);
                                                        } else {
                                                            setChangeSceneBarVisibility(true);
                                                        }
                                                    }
                                                    //满足条件则当前组长切换
                                                    //消息提示内容
                                                    String message = "";
                                                    // The new leader is told they now lead; the old
                                                    // leader is told they no longer lead, and any open
                                                    // voice room is torn down.
                                                    if (employeeId.equals(mManagerId)) {
                                                        message = "您已成为该小组组长。";
                                                    } else if (employeeId.equals(oldManagerId)) {
                                                        message = "您已不是该小组组长。";
                                                        // The old leader owned the room: clear its id on the
                                                        // server, tell the anchor activity to finish, mark
                                                        // the room closed, then redraw the voice controls.
                                                        if (Global.IS_ROOM_OPEN.isRoomOpen()) {
                                                            clearVoiceRoomId();
                                                            finishAnchorActivity(DebriefNewActivity.this);
                                                            Global.IS_ROOM_OPEN.setRoomOpen(false);
                                                            checkVoiceView();
                                                        }
                                                    }
                                                    //通知全部页面
                                                    Intent intent = new Intent();
                                                    intent.setAction(CourseMangeIntentCode.CHANGE_LEADER);
                                                    intent.putExtra("managerId", mManagerId);
                                                    sendBroadcast(intent);
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    //提示组长变化
                                                    setDialog(new DialogModel(mContext, "提示", message, "确认"), false, new PopupAlertDialog.onYesOnclickListener() {
                                                        @Override
                                                        public void onYesClick() {
                                                            refreshAllView();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } else if ("Homework".equals(type)) {
                                    String employeeIDGet = data.getString("employeeID");
                                    int medicalClassID = data.getInt("medicalClassID");
                                    String employeeId = SharedPreferencesUtils.getEmployeeId();
                                    // employeeID lists recipients separated by commas; for example
                                    // "a,b,c" reaches the user whose id is b. The counter goes up
                                    // by one per event, not per recipient.
                                    if (Arrays.asList(employeeIDGet.split(",")).contains(employeeId) && mMedicalClassID == medicalClassID) {
                                        unReadHomeworkNum++;
                                        refreshHomeworkTip();
                                        Intent intent = new Intent();
                                        intent.setAction(CourseMangeIntentCode.CHANGE_LEADER);
                                        intent.putExtra("managerId", mManagerId);
                                        sendBroadcast(intent);
                                    }
                                }
                            }

                            // The first server event after this client asked for a scenario change
                            // is dropped, whatever its type, and the flag cleared, so the client
                            // does not apply its own change twice. The student-only branch above
                            // has already run for that event.
                            if (isSelfChange) {
                                isSelfChange = false;
                                return;
                            }
                            // Another member opened a voice room for this class and team; the
                            // sender's own client ignores the event.
                            if (type.equals("initVoiceChat")) {
                                Log.e("Tag", obj.toString());
                                if (mMedicalClassID == data.getDouble("medicalClassID")
                                        && mTeamId == data.getInt("medicalClassGroupID")) {
                                    String employeeId = SharedPreferencesUtils.getEmployeeId();
                                    String employeeID = data.getString("employeeID");
                                    if (!employeeId.equals(employeeID)) {
                                        Global.is_voice_room_close = false;
                                        String voiceRoom = data.getString("voiceChatRoomId");
                                        // Students always take the new room id. The teacher app
                                        // takes it only when the event's scenario id equals the
                                        // scenario being viewed, and otherwise records -1 as no
                                        // room.
                                        if (DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                            Global.ROOM_ID = Integer.valueOf(voiceRoom);
                                        } else {
                                            String status = data.getString("medicalCaseScenarioID");
                                            if (status.equals(String.valueOf(mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id))) {
                                                Global.ROOM_ID = Integer.valueOf(voiceRoom);
                                            } else {
                                                Global.ROOM_ID = -1;
                                            }
                                        }
                                        // When no room is open locally, a student is shown an
                                        // invitation naming the sender, and both apps redraw the
                                        // voice controls.
                                        if (!Global.IS_ROOM_OPEN.isRoomOpen()) {
                                            DebriefNewActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                                        if (mConfirmDialogFragment.isAdded()) {
                                                            mConfirmDialogFragment.dismiss();
                                                        }
                                                        showExitRoom(employeeID);
                                                    }
                                                    checkVoiceView();
                                                }
                                            });

                                        }
                                    }
                                }
                            }
                            // Room closed for this class and team: forget the id, mark it closed
                            // and redraw the controls.
                            if (type.equals("closeVoiceChat")) {
                                Log.e("Tag", obj.toString());
                                if (mMedicalClassID == data.getDouble("medicalClassID")
                                        && mTeamId == data.getInt("medicalClassGroupID")) {
                                    Global.ROOM_ID = -1;
                                    Global.IS_ROOM_OPEN.setRoomOpen(false);
                                    DebriefNewActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkVoiceView();
                                        }
                                    });
                                }
                            }
                            if ("synchronizeScenario".equals(type)) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                                String clientTime = data.getString("clientTime");
                                // A synchronizeScenario that is not newer than the last accepted
                                // one of this team returns here, which also skips the message
                                // types below for this event.
                                if (!mClientTime.equals("") && sdf.parse(clientTime).getTime() - sdf.parse(mClientTime).getTime() <= 0) {
                                    return;
                                }
                                // Only this class and team move; events for other teams leave
                                // position and stored time unchanged.
                                if (mMedicalClassID == data.getDouble("medicalClassID")
                                        && mTeamId == data.getInt("medicalClassGroupID")) {
                                    mClientTime = clientTime;
                                    // Finds the index of the synced scenario; if its id is not in
                                    // the list, the position keeps its old value.
                                    for (int i = 0; i < mMedicalCaseScenarioList.size(); i++) {
                                        if (mMedicalCaseScenarioList.get(i).id == data.getInt("medicalCaseScenarioID")) {
                                            mMedicalCaseScenarioPosition = i;
                                        }
                                    }
                                    // Teacher app: only the progress marker rises, e.g. progress
                                    // 40 and synced id 42 make it 42. Outside review mode
                                    // getCurrentScene then resets the position from
                                    // mMedicalCaseScenarioID, so the teacher keeps viewing the
                                    // same scenario and only the buttons change.
                                    if (!DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                        if (mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id > mProgress) {
                                            mProgress = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                                        }
                                        getCurrentScene();
                                    } else if (mMedicalCaseScenarioID < data.getInt("medicalCaseScenarioID")) {
                                        mMedicalCaseScenario = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition);
                                        mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                                        mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                                        refreshTitleName(mMedicalCaseScenarioName);

                                        initViewPager();
                                        getCurrentScene();
                                    } else if (mMedicalCaseScenarioID > data.getInt("medicalCaseScenarioID")) {
                                        mMedicalCaseScenario = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition);
                                        mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                                        mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                                        refreshTitleName(mMedicalCaseScenarioName);
                                        initViewPager();
                                        getCurrentScene();
                                    }

                                }
                            } else if (type.equals("deleteMessage")) {
                                // The remaining server types are queued to msgHandler 300 ms later
                                // with a code: 1000 delete message, 1001 new question, 1002
                                // keyword changes, 1003 group question, 1004 homework sent or
                                // cancelled, 1005 homework answers, 1006 vindicate refresh or
                                // like.
                                Message msg = new Message();
                                msg.obj = data;
                                msg.what = 1000;
                                msgHandler.sendMessageDelayed(msg, 300);
                            } else if (type.equals("addQuestion")) {
                                Message msg = new Message();
                                msg.obj = data;
                                msg.what = 1001;
                                msgHandler.sendMessageDelayed(msg, 300);
                            } else if (type.equals("updatePraise")
                                    || type.equals("finishSubmitKeyword")
                                    || type.equals("updateKeyword")) {
                                Message msg = new Message();
                                msg.obj = data;
                                msg.what = 1002;
                                msgHandler.sendMessageDelayed(msg, 300);
                            } else if (type.equals("updateGroupQuestion")) {
                                Message msg = new Message();
                                msg.obj = data;
                                msg.what = 1003;
                                msgHandler.sendMessageDelayed(msg, 300);
                            } else if (type.equals("TransferHomework")
                                    || type.equals("cancelHomework")) {
                                Message msg = new Message();
                                msg.obj = data;
                                msg.what = 1004;
                                msgHandler.sendMessageDelayed(msg, 300);
                            } else if (type.equals("UpdateHomeworkAnswer")
                                    || type.equals("setCommonView")
                                    || type.equals("resolveHomework")) {
                                Message msg = new Message();
                                msg.obj = data;
                                msg.what = 1005;
                                msgHandler.sendMessageDelayed(msg, 300);
                            } else if (type.equals("vindicateDiagnosisRefresh") || type.equals("like")) {
                                Message msg = new Message();
                                msg.obj = data;
                                msg.what = 1006;
                                msgHandler.sendMessageDelayed(msg, 300);
                            }

                        } else if ("message".equals(source)) {
                            // A Remind message is only logged; the unread count below is still
                            // handled.
                            if ("Remind".equals(type)) {
                                String employeeId = data.getString("userId");
                                data.getString("roomId");
                                LogUtils.e("------onBroadcast employeeId-------", employeeId);
                            }
                            int count = 0;
                            // The payload maps room keys to counts; a missing key for this room
                            // means zero and nothing is fetched.
                            if (data.has(mRoomId)) {
                                count = Integer.valueOf(data.getString(mRoomId));
                            }
                            if (count != 0) {
                                // "true" when the discussion fragment is current; getNewMessage
                                // forwards it as the useSmoothScroll extra of its "message"
                                // broadcast.
                                String lastCurrent = mPagerAdapter.getCurrentFragment() != null && mPagerAdapter.getCurrentFragment() instanceof DiscussionNewFragment ? "true" : "false";
                                // Passes mNewTagging as the first argument and the count as the
                                // second, which getNewMessage names teamId.
                                getNewMessage(mNewTagging, count, lastCurrent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Tag", "Failed to handle broadcast: " + e.getMessage());
                    }
                }
            });
        }
    };
    /**
     * Set by the tab listener the first time VINDICATE is picked; it guards message code 1006.
     */
    private boolean VindicateBoo = false;
    /**
     * Package-private rather than private, as are tvTime and mTabSelectedListener, so other
     * classes in this package can reach it.
     *
     * Created on the main thread, so messages are handled on the main looper.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Events are matched to this room by their roomId field; when it is absent, to stays
            // null and every room-gated case is skipped.
            try {
                JSONObject data = (JSONObject) msg.obj;
                String to = null;
                if (data.has("roomId")) {
                    to = data.getString("roomId");
                }
                // Builds the room key if the pager has not run yet, so the comparisons below never
                // use a null key.
                if (mRoomId == null) {
                    mRoomId = mMedicalClassID + "_" + mTeamId + "_" + mMedicalCaseScenarioID;
                }
                switch (msg.what) {
                    // Removes the deleted message from the first discussion fragment in the list.
                    case 1000:
                        String messageId = data.getString("messageId");
                        if (mRoomId.equals(to)) {
                            for (int i = 0; i < mFragmentList.size(); i++) {
                                Fragment fragment = mFragmentList.get(i);
                                if (fragment instanceof DiscussionNewFragment) {
                                    ((DiscussionNewFragment) fragment).refreshDelMsgView(messageId);
                                    break;
                                }
                            }
                        }
                        break;
                    // A new question makes the problem fragment reload its questions from the
                    // server.
                    case 1001:
                        if (mRoomId.equals(to)) {
                            for (int i = 0; i < mFragmentList.size(); i++) {
                                Fragment fragment = mFragmentList.get(i);
                                if (fragment instanceof ProblemNewFragment) {
                                    ((ProblemNewFragment) fragment).requestQuestionFromServer();
                                    break;
                                }
                            }
                        }
                        break;
                    // Praise and keyword events make the keyword fragment reload its status.
                    case 1002:
                        if (mRoomId.equals(to)) {
                            for (int i = 0; i < mFragmentList.size(); i++) {
                                Fragment fragment = mFragmentList.get(i);
                                if (fragment instanceof KeywordNewFragment) {
                                    ((KeywordNewFragment) fragment).requestKeywordStatus();
                                    break;
                                }
                            }

                        }
                        break;
                    // No break in this loop: both the keyword and the problem fragment reload.
                    case 1003:
                        if (mRoomId.equals(to)) {
                            for (int i = 0; i < mFragmentList.size(); i++) {
                                Fragment fragment = mFragmentList.get(i);
                                if (fragment instanceof KeywordNewFragment) {
                                    ((KeywordNewFragment) fragment).requestKeywordStatus();
                                } else if (fragment instanceof ProblemNewFragment) {
                                    ((ProblemNewFragment) fragment).requestQuestionFromServer();
                                }
                            }
                        }

                        break;
                    // Homework sent or cancelled, not gated by room. When the user is a listed
                    // recipient and the class matches, the counter and dots update, problem
                    // fragments reload, and CHANGE_LEADER is broadcast with the current manager
                    // id.
                    case 1004:
                        String employeeIDGet = data.getString("employeeID");
                        int medicalClassID = data.getInt("medicalClassID");
                        String employeeId = SharedPreferencesUtils.getEmployeeId();
                        if (Arrays.asList(employeeIDGet.split(",")).contains(employeeId) && mMedicalClassID == medicalClassID) {
                            unReadHomeworkNum++;
                            refreshHomeworkTip();
                            for (int i = 0; i < mFragmentList.size(); i++) {
                                Fragment fragment = mFragmentList.get(i);
                                if (fragment instanceof ProblemNewFragment) {
                                    ((ProblemNewFragment) fragment).requestQuestionFromServer();
                                }
                            }
                            Intent intent = new Intent();
                            intent.setAction(CourseMangeIntentCode.CHANGE_LEADER);

                            intent.putExtra("managerId", mManagerId);
                            sendBroadcast(intent);
                        }

                        break;
                    // Homework answer changes in this room are passed on only as a CHANGE_LEADER
                    // broadcast.
                    case 1005://更新作业
                        if (mRoomId.equals(to)) {
                            Intent intent = new Intent();
                            intent.setAction(CourseMangeIntentCode.CHANGE_LEADER);
                            intent.putExtra("managerId", mManagerId);
                            sendBroadcast(intent);
                        }

                        break;
                    case 1006://刷新诊断
                        // Vindicate refresh runs only after the VINDICATE tab has been opened at
                        // least once.
                        if (mRoomId.equals(to) && VindicateBoo) {
                            for (int i = 0; i < mFragmentList.size(); i++) {
                                Fragment fragment = mFragmentList.get(i);
                                if (fragment instanceof VindicateNewFragment) {
                                    ((VindicateNewFragment) fragment).refreshVindicate();
                                    break;
                                }
                            }
                        }

                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * On every connect, including reconnects, the room's current tagging is sent to the server.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DebriefNewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendTagging();
                }
            });
        }
    };
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DebriefNewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                }
            });
        }
    };
    /**
     * An error whose cause message is "401" stops the socket and tells the user to log in again;
     * other connection errors are not handled here.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            DebriefNewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (((Exception) args[0]).getCause() != null && "401".equals(((Exception) args[0]).getCause().getLocalizedMessage())) {
                        if (mSocket != null) {
                            mSocket.disconnect();

                            Toast.makeText(getApplicationContext(), "身份验证失败，请尝试重新登录！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    };
    private boolean isStop = false;
    private boolean isShow = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content out under the status bar and asks for dark status bar icons.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Storage access is requested at start with code 102 when missing; the answer is forwarded
        // through onRequestPermissionsResult to mPermissionHelper.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},102);
        }
        // Static handle; onDestroy clears it only if it still points at this instance.
        instance=this;
        Global.debrief_task_id = getTaskId();
        util = new GuidanceUtil(this);
        // Only the teacher app shows a toolbar title.
        if (!DataUtils.isStudentApp(this)) {
            setToolbarTheme("white", "Debrief", true);
        } else {
            setToolbarTheme("white", "", true);
        }
        btn_bar.setVisibility(View.GONE);
        // Dialog used for voice room invitations; recvPickSeat replaces it with a new instance
        // each time.
        mConfirmDialogFragment = new ConfirmDialogFragment(1);
        registerBroadCastReceiver();
        // Helper for the QR scan permissions, created here so onClick can use it.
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
        // The preceding steps run in a fixed order: socket listeners, intent extras, views, then
        // refreshAllView, which needs all three, then the voice room login. The room-state
        // listener set here redraws the float view when the room opens and, when it closes, hides
        // it, stops the room timer and resets the buttons.
        Global.IS_ROOM_OPEN.setBroadListener(new VoiceRoomState.BroadListener() {
            @Override
            public void Listener(boolean state) {
                // Cycling GONE, INVISIBLE, VISIBLE pushes the floating view through a fresh
                // visibility change; onResume uses the same sequence.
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
     * Counts seconds from zero once a second and formats them as mm:ss, e.g. 75 becomes "01:15";
     * minutes above 99 print three digits, so 6000 gives "100:00". The text goes to the
     * VoiceRoomTime singleton and, on the UI thread, to the float view label.
     */
    private void initRoomTimer() {
        time = 0;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                time++;
                String roomMin = time / 60 + "";
                String roomSec = time % 60 + "";
                // Single-digit parts get a leading zero: 5 minutes 7 seconds give "05" and "07".
                if (roomMin.length() <= 1) {
                    roomMin = "0" + roomMin;
                }
                if (roomSec.length() <= 1) {
                    roomSec = "0" + roomSec;
                }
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
        // Timer(true) runs on a daemon thread; the first tick happens at once, then every 1000 ms.
        roomTimer = new Timer(true);
        roomTimer.schedule(task, 0, 1000); //延时0ms后执行，1000ms执行一次
    }

    /**
     * Cancels the counter; the seconds count is reset only when initRoomTimer runs again.
     */
    private void stopRoomTimer() {
        if (roomTimer != null) {
            roomTimer.cancel();
        }
    }

    /**
     * Redraws role-dependent UI and reloads data. It runs at start, after a leader-change notice
     * is confirmed, and after the course detail, exit-team and leader-change results.
     */
    private void refreshAllView() {
        // initMenu must come first, because refreshHomeworkTip writes to the homework dot inside
        // the menu it inflates.
        initMenu();

        if (mReviewCheck == 2) {
            llRightBg.setVisibility(View.GONE);
        } else {
            llRightBg.setVisibility(View.VISIBLE);
        }

        refreshHomeworkTip();
        //判断是不是组长
        boolean isLeader = false;
        if (SharedPreferencesUtils.getEmployeeId().equals(mManagerId)) {
            isLeader = true;
        }

        // Scenario bar: hidden only for a plain student member outside review mode; teachers,
        // leaders and review mode see it.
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

        // Without a team there is no roster, so scenarios load directly; with a team, the roster
        // request starts the scenario load for each entry it returns.
        if (mTeamId == 0) {
            getAllScenesByMedicalCase(mMedicalCaseID);
        } else {
            getMedicalClassTeamMembers(mTeamId);
        }
    }


    /**
     * The null check covers calls before initView has found the bar; showing it replays the
     * move-in animation each time.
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

        // Loads the roster and team state. For each returned entry it sets the voice room id, team
        // name, scenario name and id and discussion state, starts the scenario load, and fills the
        // member lists. The progress dialog closes here only on failure; on success the scenario
        // chain closes it.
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
                            // Both lists are cleared once before the loop, so members from several
                            // entries accumulate within one call.
                            mStudentList.clear();
                            mNowList.clear();
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    String roomId = JsonUtil.getString(dataArray.getJSONObject(i), "Voice_Chat_Room_ID");
                                    // An empty room id leaves Global.ROOM_ID as it was.
                                    if (roomId != null && !roomId.equals("")) {
                                        Global.ROOM_ID = Integer.valueOf(roomId);
                                    }
                                    checkVoiceView();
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
                                    // The scenario request starts before this entry's members are
                                    // parsed; its callback runs later and uses the lists as they
                                    // are then.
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
                                        // Members with isDeleted 1 stay in mStudentList for the
                                        // chat and the filter but are left out of mNowList, which
                                        // counts the current team.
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
                // The member popup is built whenever a team exists, after success or failure, from
                // whatever the lists hold at that point.
                if (mTeamId > 0) {
                    initPopup();
                }
            }
        });
    }
    /**
     * Uses the roster request only to pick the voice room id: an entry whose scenario matches the
     * current one gives its room id, otherwise -1. Entries with an empty room id leave the value
     * unchanged, and the controls are redrawn for each entry.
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
                                    // Reads the current scenario by position, so the scenario list
                                    // must already be loaded.
                                    int id = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                                    int medicalCaseScenarioID = JsonUtil.getInt(dataArray.getJSONObject(i), "medicalCaseScenarioID");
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
        // Refreshes only mTeamName, from the first roster entry; an empty array leaves it
        // unchanged.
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

    /**
     * Loads the scenarios of the case. Each data entry carries a medicalCaseScenario array, and
     * all arrays are appended in order into one list. After each entry the current scenario is
     * resolved and the pager rebuilt. If the load succeeded, a second request then fetches the
     * user's draft questions, and the progress dialog closes when the chain ends.
     */
    private void getAllScenesByMedicalCase(int MedicalCaseId) {
        MedicalCaseUtil.getAllScenesByMedicalCase(MedicalCaseId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) object;

                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // Cleared once per response, so scenarios are not duplicated across
                            // reloads.
                            mMedicalCaseScenarioList.clear();
                            Log.i("1---data---1", jsonArray.toString());

                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray mJsonArray = jsonArray.getJSONObject(i).getJSONArray("medicalCaseScenario");
                                    for (int j = 0; j < mJsonArray.length(); j++) {
                                        MedicalCaseScenario ms = new MedicalCaseScenario();
                                        ms.id = mJsonArray.getJSONObject(j).getInt("ID");
                                        ms.name = mJsonArray.getJSONObject(j).getString("name");
                                        ms.description = mJsonArray.getJSONObject(j).getString("description");
                                        ms.discussionDuration = mJsonArray.getJSONObject(j).getString("discussionDuration");
                                        ms.discussionDurationType = mJsonArray.getJSONObject(j).getString("discussionDurationType");

                                        JSONArray mJsonArrayCaseScenarioFile = mJsonArray.getJSONObject(j).getJSONArray("medicalCaseScenarioFile");
                                        ms.medicalCaseScenarioFile = new ArrayList<QuestionAnswerFileBean>();
                                        for (int k = 0; k < mJsonArrayCaseScenarioFile.length(); k++) {
                                            QuestionAnswerFileBean questionAnswerFileBean = new QuestionAnswerFileBean();
                                            questionAnswerFileBean.setID(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("ID"));
                                            questionAnswerFileBean.setFile(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("file"));
                                            questionAnswerFileBean.setType(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("type"));
                                            questionAnswerFileBean.setName(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("name"));
                                            questionAnswerFileBean.setMd5(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("md5"));
                                            // Width and height strings pass through
                                            // DataUtils.getTempText before they are stored.
                                            questionAnswerFileBean.setWidth(DataUtils.getTempText(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("width")));
                                            questionAnswerFileBean.setHeight(DataUtils.getTempText(mJsonArrayCaseScenarioFile.getJSONObject(k).getString("height")));
                                            ms.medicalCaseScenarioFile.add(questionAnswerFileBean);
                                        }

                                        JSONArray mJsonArrayCaseScenarioQuestion = mJsonArray.getJSONObject(j).getJSONArray("medicalCaseScenarioQuestion");
                                        ms.medicalCaseScenarioQuestion = new ArrayList<MedicalCaseScenarioQuestion>();
                                        for (int l = 0; l < mJsonArrayCaseScenarioQuestion.length(); l++) {
                                            MedicalCaseScenarioQuestion msq = new MedicalCaseScenarioQuestion();
                                            msq.id = mJsonArrayCaseScenarioQuestion.getJSONObject(l).getInt("ID");
                                            msq.question = mJsonArrayCaseScenarioQuestion.getJSONObject(l).getString("question");
                                            msq.resolution = mJsonArrayCaseScenarioQuestion.getJSONObject(l).getString("resolution");
                                            ms.medicalCaseScenarioQuestion.add(msq);
                                        }

                                        // The draft question list starts empty here and is filled
                                        // by updateMedicalCaseScenarioWithTempQuestion when the
                                        // second request returns.
                                        ms.medicalCaseScenarioQuestionTemp = new ArrayList<MedicalCaseScenarioQuestionTemp>();

                                        mMedicalCaseScenarioList.add(ms);
                                    }

                                    // getCurrentScene and initViewPager run once per outer entry,
                                    // after that entry's scenarios have been added.
                                    getCurrentScene();

                                    initViewPager();

                                    // Reminder shown to the leader on each load. It uses the first
                                    // scenario's duration: "30" with type 1 reads as 30 minutes,
                                    // any other type as hours.
                                    if (showPop == 1 && medicalClass.isRemind == 1 && SharedPreferencesUtils.getEmployeeId().equals(mManagerId)) {
                                        String number = mMedicalCaseScenarioList.get(0).discussionDuration;
                                        String unitStr = "";
                                        if (Integer.valueOf(mMedicalCaseScenarioList.get(0).discussionDurationType) == 1) {
                                            unitStr = "分钟";
                                        } else {
                                            unitStr = "小时";
                                        }
                                        PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                                "请注意时间把控", "本场景建议讨论时长" + number + unitStr, "好", "", 14, R.color.warmGrey), null);
                                    }
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                            "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } finally {
                    // Runs after success, failure or an exception; continued is true only when the
                    // response reports success.
                    boolean continued = false;
                    try {
                        if (object != null) {
                            continued = ((JSONObject) object).getBoolean("success");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only a successful scenario load starts the draft-question request; otherwise
                    // the progress dialog closes here.
                    if (continued) {
                        MedicalCaseUtil.queryMyQuestionMedicalCaseScenarioQuestionTemp(DebriefNewActivity.this,
                                MedicalCaseId, SharedPreferencesUtils.getEmployeeId(), SharedPreferencesUtils.getOrganizationUuid(), new IWebAPIResponse() {
                                    @Override
                                    public void didComplete(Object object, Exception error) {
                                        try {
                                            if (error != null) {
                                                PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                                        "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                            } else {
                                                JSONObject jsonObject = (JSONObject) object;

                                                if (jsonObject.getBoolean("success")) {
                                                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                                                    if (jsonArray != null) {
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject mJsonObject = jsonArray.getJSONObject(i);
                                                            MedicalCaseScenarioQuestionTemp medicalCaseScenarioQuestionTemp = new MedicalCaseScenarioQuestionTemp();
                                                            medicalCaseScenarioQuestionTemp.id = mJsonObject.getInt("ID");
                                                            medicalCaseScenarioQuestionTemp.employeeID = mJsonObject.getString("employeeID");
                                                            medicalCaseScenarioQuestionTemp.question = mJsonObject.getString("question");
                                                            medicalCaseScenarioQuestionTemp.resolution = mJsonObject.getString("resolution");
                                                            medicalCaseScenarioQuestionTemp.status = mJsonObject.getInt("status");
                                                            medicalCaseScenarioQuestionTemp.medicalCaseID = mJsonObject.getInt("medicalCaseID");
                                                            medicalCaseScenarioQuestionTemp.medicalCaseScenarioID = mJsonObject.getInt("medicalCaseScenarioID");

                                                            // Each draft is attached to the scenario with the
                                                            // same id; drafts for ids not in the list are
                                                            // dropped.
                                                            updateMedicalCaseScenarioWithTempQuestion(medicalCaseScenarioQuestionTemp);

                                                        }
                                                    }
                                                } else {
                                                    ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                            PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this,
                                                    "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);

                                        } finally {
                                            // Last step of the chain, so it closes the progress
                                            // dialog opened earlier.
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

    /**
     * Resolves the current and progress positions from ids, then refreshes the buttons. It needs a
     * loaded list, since the no-team start reads index 0 directly.
     */
    private void getCurrentScene() {
        /*根据id获取当前场景*/
        if (mTeamId == 0 && mMedicalCaseScenarioID == 0) {
            mMedicalCaseScenario = mMedicalCaseScenarioList.get(0);
            mMedicalCaseScenarioPosition = 0;
            mProgressMedicalCaseScenarioPosition = 0;
            refreshTitleName(mMedicalCaseScenario.name);
        } else {
            // In review mode the position is the source of truth, so the id and title are taken
            // from it before the search, which then finds the same index.
            if (mReviewCheck == 2) {
                mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                refreshTitleName(mMedicalCaseScenarioName);
            }
            // If no scenario matches an id, the matching position keeps its previous value.
            for (int i = 0; i < mMedicalCaseScenarioList.size(); i++) {
                if (mMedicalCaseScenarioID == mMedicalCaseScenarioList.get(i).id) {
                    mMedicalCaseScenario = mMedicalCaseScenarioList.get(i);
                    mMedicalCaseScenarioPosition = i;
                }
                if (mProgress == mMedicalCaseScenarioList.get(i).id) {
                    mProgressMedicalCaseScenarioPosition = i;
                }
            }

        }
        changeBtnStatus();
    }

    private void refreshTitleName(String s) {
        title.setText(s);
    }

    /**
     * Button state. Student app or class status 2: colours only, with next reading 完成 (finish) on
     * the last scenario and 下一场景 (next scenario) in between. Teacher app: colour and clickability
     * are both capped at the progress position.
     */
    private void changeBtnStatus() {
        if (DataUtils.isStudentApp(this) || classStatus == 2) {
            // With a single scenario both buttons are greyed; with more, only previous is.
            if (mMedicalCaseScenarioPosition == 0) {
                if (mMedicalCaseScenarioList.size() == 1) {
                    mTvPreviousScene.setTextColor(getResources().getColor(R.color.textbtndis));
                    mTvNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                } else {
                    mTvPreviousScene.setTextColor(getResources().getColor(R.color.textbtndis));
                    mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                }
            } else if (mMedicalCaseScenarioPosition + 1 == mMedicalCaseScenarioList.size()) {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.red_text));
                // On the last scenario, finishing is offered only while the course is open and not
                // in review mode.
                if (isCourseEnd || mReviewCheck == 2) {
                    mTvNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                } else {
                    mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                }
                mTvNextScene.setText("完成");
            } else {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvNextScene.setText("下一场景");
            }
        } else {
            // Teacher path, e.g. progress position 2: viewing 2 enables only previous, viewing 0
            // only next, viewing 1 both. A progress position of 0 disables both buttons.
            if (mProgressMedicalCaseScenarioPosition == 0) {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.textbtndis));
                mTvNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                mTvPreviousScene.setClickable(false);
                mTvNextScene.setClickable(false);
            } else if (mProgressMedicalCaseScenarioPosition != 0
                    && mMedicalCaseScenarioPosition == mProgressMedicalCaseScenarioPosition) {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvNextScene.setTextColor(getResources().getColor(R.color.textbtndis));
                mTvPreviousScene.setClickable(true);
                mTvNextScene.setClickable(false);
            } else if (mMedicalCaseScenarioPosition == 0) {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.textbtndis));
                mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvPreviousScene.setClickable(false);
                mTvNextScene.setClickable(true);
            } else {
                mTvPreviousScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvNextScene.setTextColor(getResources().getColor(R.color.red_text));
                mTvPreviousScene.setClickable(true);
                mTvNextScene.setClickable(true);
            }
        }
    }

    /**
     * Adds a draft question to the first scenario whose id matches; any error is logged and
     * swallowed.
     */
    private void updateMedicalCaseScenarioWithTempQuestion(MedicalCaseScenarioQuestionTemp medicalCaseScenarioQuestionTemp) {
        try {
            if (mMedicalCaseScenarioList != null && mMedicalCaseScenarioList.size() > 0) {

                for (int i = 0; i < mMedicalCaseScenarioList.size(); i++) {
                    MedicalCaseScenario mMedicalCaseScenario = mMedicalCaseScenarioList.get(i);
                    if (mMedicalCaseScenario.id == medicalCaseScenarioQuestionTemp.medicalCaseScenarioID) {

                        mMedicalCaseScenario.medicalCaseScenarioQuestionTemp.add(medicalCaseScenarioQuestionTemp);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("-----Exception", "Got Exception from Method updateMedicalCaseScenarioWithTempQuestion(): " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads the screen's state from the intent. Numeric extras default to 0, so reviewcheck 0
     * means normal mode; medicalClass must be present, since its status is read at once.
     */
    private void initIntentData() {
        mReviewCheck = getIntent().getIntExtra("reviewcheck", 0);
        medicalClass = (MedicalClass) getIntent().getSerializableExtra("medicalClass");
        courseTime = getIntent().getStringExtra("courseTime");
        teacher = (MedicalClassTeamMembers) getIntent().getSerializableExtra("teacher");
        mManagerId = getIntent().getStringExtra("managerId");
        mTeamId = getIntent().getIntExtra("TEAM_ID", 0);
        mMedicalCaseID = getIntent().getIntExtra("medicalCaseID", 0);
        classStatus = medicalClass.getStatus();
        mMedicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        mProgress = getIntent().getIntExtra("progress", 0);
        showPop = getIntent().getIntExtra("showPop", 0);
        unReadHomeworkNum = getIntent().getIntExtra("unReadHomeworkNum", 0);
        isBasicModel = getIntent().getBooleanExtra("modelType", false);
    }

    private void initSocket() {
        try {
            // forceNew gives this screen its own connection; the query string carries the token
            // and user id on connect.
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.query = "token=" + SharedPreferencesUtils.getToken() + "&" + "uid=" + SharedPreferencesUtils.getEmployeeId();
            mSocket = IO.socket(SeverInfoUtil.getChatLongUrl(this), options);
        } catch (URISyntaxException e) {
            // A malformed chat URL aborts onCreate with an unchecked exception.
            throw new RuntimeException(e);
        }
        // Listeners are attached now; the connection itself is opened in onResume.
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on("broadcast", onBroadcast);
    }

    private void initView() {
        mOpenMeeting = findViewById(R.id.iv_openmeeting);  //开启会议
        mOpenMeeting.setOnClickListener(this);
        mEnterMeeting = findViewById(R.id.iv_entermeeting);   //进入会议
        mEnterMeeting.setOnClickListener(this);
        mTitleHomeworkTip = findViewById(R.id.view_new_debrief_homework_dot);
        mDebriefTabLayout = findViewById(R.id.tl_debrief_tabs_title);
        mDebriefViewpager = findViewById(R.id.vp_debrief_content);
        mDebriefViewpager.addOnPageChangeListener(this);

        mTvPreviousScene = findViewById(R.id.tv_debrief_previous_scene);
        mTvPreviousScene.setOnClickListener(this);
        mTvNextScene = findViewById(R.id.tv_debrief_next_scene);
        mTvNextScene.setOnClickListener(this);
        mLlChangeSceneBg = findViewById(R.id.ll_debrief_change_scene_bg);
        mIvSceneChangeLeader = findViewById(R.id.iv_debrief_scene_change_leader);
        mIvSceneChangeLeader.setOnClickListener(this);
        viewSceneLine = findViewById(R.id.view_debrief_scene_line);
        ivTeacherScreenChat = findViewById(R.id.iv_new_debrief_teacher_screen_chat);
        ivTeacherScreenChat.setOnClickListener(this);
        ivMore = findViewById(R.id.iv_new_debrief_more);
        ivMore.setOnClickListener(this);
        llRightBg = findViewById(R.id.ll_new_debrief_right_bg);

        floatViewLayout = ((FloatViewLayout) findViewById(R.id.layout_float));
        // Tapping the floating view goes back into the room. The team manager reopens the anchor
        // activity with the first flag true; others rejoin as audience with Global.ROOM_ID. Both
        // pass the whole screen state along.
        floatViewLayout.setClickListener(new FloatViewLayout.ClickListener() {
            @Override
            public void clickView() {
                final Intent backIntent = new Intent();
                UserModelManager.getInstance().getUserModel();
                String userName = UserModelManager.getInstance().getUserModel().userName;
                String userId = UserModelManager.getInstance().getUserModel().userId;
                String roomTheme = getString(R.string.trtcvoiceroom_create_theme, userName);

                if (DataUtils.isTeamManager(mManagerId)) {
                    //主管，创建直播间
                    MedicalCaseScenario medicalCaseScenario = getMedicalCaseScenario();
                    VoiceRoomAnchorActivity.createRoom(DebriefNewActivity.this,true, roomTheme, userId, userName, "", 2,false,
                            medicalCaseScenario, mMedicalClassID, mTeamId, mManagerId,mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id,
                            mReviewCheck, medicalClass,courseTime,teacher,mMedicalCaseID,mProgress,showPop,unReadHomeworkNum,isBasicModel);
                } else {
                    //非主管，进入直播间
                    VoiceRoomAudienceActivity.enterRoom(DebriefNewActivity.this,true, Global.ROOM_ID, userId,
                            2, getMedicalCaseScenario(), mReviewCheck, mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id, mMedicalClassID,
                            medicalClass,courseTime,teacher, mManagerId, mTeamId, mMedicalCaseID, mProgress, showPop, unReadHomeworkNum,isBasicModel);
                }
            }
        });
        // The float view is inflated lazily; tvTime is captured at that moment so the room timer
        // can update it.
        floatViewLayout.setmFloatView(new FloatViewImpl() {
            @Override
            public View createFloatView() {
                View inflate = LayoutInflater.from(DebriefNewActivity.this).inflate(R.layout.layout_float_view, null);
                tvTime = inflate.findViewById(R.id.tvTime);
                return inflate;
            }

            @Override
            public boolean setEnableBackground() {
                return false;
            }

            @Override
            public int setFloatViewSideOffset() {
                return 0;
            }
        });
    }

    /**
     * Brings the voice room's task to the front when its task id is known; -1 means no such task.
     */
    protected void moveToVoiceRoom(){
        Log.i("!!!!!!!!---1---!!!!!!!!",Global.voiceroom_task_id+ "");
        if (Global.voiceroom_task_id != -1) {
            ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            mAm.moveTaskToFront(Global.voiceroom_task_id,0);
        }
    }


    /**
     * Rebuilds the chat key, the tagging and the whole tab set for the current scenario. Sections
     * are scene, discussion, then keyword and problem in the basic module or problem and diagnosis
     * otherwise; refreshVindicate may insert VINDICATE at index 2. A new adapter is set each time.
     */
    private void initViewPager() {
        mRoomId = mMedicalClassID + "_" + mTeamId + "_" + mMedicalCaseScenarioID;
        List<MedicalCaseScenario> list = new ArrayList<>();

        //查询RoomDB里的这张表里的数据，查询是否有tagging数据，如果有就哪个拿出来，没有就什么都不做
        List<RoomBean> roomBeans = DBManager.getInstance(this)
                .queryTaggingByRoomId(mRoomId, SharedPreferencesUtils.getEmployeeId());
        // No stored row means an empty tagging.
        mNewTagging = roomBeans.size() == 0 ? "" : roomBeans.get(0).getTagging();

        // sendTagging reads mRoomId and mNewTagging, so it must follow both assignments.
        sendTagging();

        mFragmentList.clear();
        mFragmentTitleList.clear();

            mSceneFragment = new SceneNewFragment();
            mFragmentList.add(mSceneFragment);
            mFragmentTitleList.add("场景");
            // The discussion fragment receives the room key and the student list as they are at
            // this moment.
            mDiscussionFragment = DiscussionNewFragment.newInstance(mRoomId, mStudentList);
            mFragmentList.add(mDiscussionFragment);
            mFragmentTitleList.add("讨论");
        if (isBasicModel){
            mKeywordNewFragment = new KeywordNewFragment();
            mFragmentList.add(mKeywordNewFragment);
            mFragmentTitleList.add("关键词");
            mProblemFragment = new ProblemNewFragment();
            mFragmentList.add(mProblemFragment);
            mFragmentTitleList.add("问题");
        }else {
            mProblemFragment = new ProblemNewFragment();
            mFragmentList.add(mProblemFragment);
            mFragmentTitleList.add("问题");
            mDiagnosisFragment = new DiagnosisNewFragment();
            mFragmentList.add(mDiagnosisFragment);
            mFragmentTitleList.add("诊断");
        }

        mPagerAdapter = new DebriefNewPagerAdapter(this, getSupportFragmentManager(),
                mFragmentList, mFragmentTitleList, mRoomId, mStudentList);
        mDebriefViewpager.setAdapter(mPagerAdapter);
        mDebriefTabLayout.setupWithViewPager(mDebriefViewpager);

        // Proximity events switch voice playback between earpiece and speaker in onSensorChanged.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
        initAudioManager(this);
        AudioHelper.getInstance().setAudioManager(mAudioManager);
        mDebriefViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mDebriefTabLayout));
        mDebriefTabLayout.addOnTabSelectedListener(mTabSelectedListener);

        // Runs after the adapter is set, because it may call notifyDataSetChanged on it.
        refreshVindicate();
        //tab内容的样式
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mDebriefTabLayout.getTabAt(i);
            // Custom tab views: only tab 1 keeps its unread badge, filled from the local database;
            // the others hide theirs.
            tab.setCustomView(R.layout.layout_tab_item);
            mTvTab = tab.getCustomView().findViewById(R.id.tab_text);
            if (i == 0) {
                // The first tab starts selected, and the chat filter stays hidden until the
                // discussion page is shown.
                mTvTab.setSelected(true); //默认开始选中第一个
                ivTeacherScreenChat.setVisibility(View.GONE);
            }
            if (i == 1) {
                mTvNewMessage = tab.getCustomView().findViewById(R.id.tvNewMessage);
                //更新该房间的未读消息数
                updateUnreadMsgText(mRoomId);
            } else {
                TextView tvNewMessage = tab.getCustomView().findViewById(R.id.tvNewMessage);
                tvNewMessage.setVisibility(View.GONE);
            }
            mTvTab.setText(mFragmentTitleList.get(i));
        }
    }

    /**
     * Decides whether VINDICATE belongs in the tab set: only on the first scenario and never in
     * the basic module. With a team the current scenario name is compared; without one, the
     * scenario object's name.
     */
    private void refreshVindicate() {

        boolean addFragment;
        if (mTeamId > 0) {
            // 当前场景与第一个场景相同时显示vindicate
            addFragment = mMedicalCaseScenarioName.equals(mMedicalCaseScenarioList.get(0).name);
        } else {
            addFragment = (mTeamId == 0
                    && mMedicalCaseScenario.name.equals(mMedicalCaseScenarioList.get(0).name));
        }
        // Both operands are evaluated; the non-basic list on the first scenario becomes scene,
        // discussion, VINDICATE, problem, diagnosis.
        if (addFragment & !isBasicModel) {
            if (mVindicateFragment == null) {
                // One VindicateNewFragment is created and then reused across rebuilds.
                mVindicateFragment = new VindicateNewFragment();
            }
            mFragmentList.add(2, mVindicateFragment);
            mFragmentTitleList.add(2, "VINDICATE");
            mPagerAdapter.notifyDataSetChanged();
        } else {
            // Right after initViewPager clears the lists, index 2 holds problem or keyword, so
            // this removal applies only when VINDICATE was already inserted.
            if (mFragmentTitleList.get(2).equals("VINDICATE")) {
                mFragmentList.remove(2);
                mFragmentTitleList.remove(2);
                mPagerAdapter.notifyDataSetChanged();
            } else {
                return;
            }
        }
    }
    @Override
    //ViewPager页面切换监听事件
    public void onPageSelected(int position) {

        currPosition = position;
        // Page 1 is discussion; the filter button appears there only in the teacher app.
        if (position == 1 && !DataUtils.isStudentApp(this)) {
            ivTeacherScreenChat.setVisibility(View.VISIBLE);
        } else {
            ivTeacherScreenChat.setVisibility(View.GONE);
        }
        // Entering the chat with unread messages broadcasts the count and room key as
        // "unreadMessage".
        if (position == 1 && mNewMessage > 0) {
            Intent msgIntent = new Intent("unreadMessage");
            msgIntent.putExtra("unreadMessageNumber", String.valueOf(mNewMessage));
            msgIntent.putExtra("roomId", mRoomId);
            sendBroadcast(msgIntent);
        }
        //隐藏输入框
        if (position != 1) {
            hideKeyboard();
        }
    }

    @Override
    protected void onResume() {
        // Reconnects the socket, restarts the leader's reminder timer, and settles the voice room
        // UI. A room id left over with no open room leads to destroyRoom, which acts only for the
        // team manager. An invitation deferred while stopped is shown now.
        super.onResume();
        isStop = false;
        if (mSocket != null && !mSocket.connected()) {
            mSocket.connect();
        }

        // Leader only, and only when reminders are on for the class; initTimer checks the leader
        // again.
        if (medicalClass.isRemind == 1&&SharedPreferencesUtils.getEmployeeId().equals(mManagerId))
            initTimer();

        if(Global.IS_ROOM_OPEN.isRoomOpen()){
            floatViewLayout(View.GONE);//此处判断讨论室是否开启
            floatViewLayout(View.INVISIBLE);
            floatViewLayout(View.VISIBLE);
        } else {
            floatViewLayout(View.GONE);
            chectVoiceBtn();
        }
        if (Global.IS_ROOM_OPEN.isRoomOpen()) {
            checkVoiceView();
        } else {
            // No open room: with no id just redraw, otherwise try to tear the leftover room down.
            if (Global.ROOM_ID == -1) {
                checkVoiceView();
            } else {
                destroyRoom();
            }
        }

        // isShow false marks an invitation stored by recvPickSeat while the screen was stopped.
        if(!isShow){
            recvPickSeat(seatId, content, mVoiceRoomSeatEntityList, mCurrentRole, mIsTakingSeat);
            isShow = true;
        }

    }
    public void floatViewLayout(int visible){
        floatViewLayout.setVisibility(visible);
    }

    //根据讨论室是否开启显示悬浮窗或按钮
    public void checkVoiceView() {
        // The float view shows only when the room is open and an id is known; otherwise it is made
        // invisible and the buttons redrawn.
        if(Global.IS_ROOM_OPEN.isRoomOpen()&&Global.ROOM_ID != -1){
            mOpenMeeting.setVisibility(View.GONE);
            mEnterMeeting.setVisibility(View.GONE);
            floatViewLayout .setVisibility(View.VISIBLE);
        } else {
            //讨论室未开启
            floatViewLayout .setVisibility(View.INVISIBLE);
            chectVoiceBtn();
        }
    }

    /**
     * Button table: the student-app team manager sees start; a student member or the teacher app
     * sees join when a room id exists; with no room id they see neither.
     */
    private void chectVoiceBtn(){
        if(DataUtils.isStudentApp(this)){
            if(DataUtils.isTeamManager(mManagerId)){ //主管显示 开启讨论室
                mOpenMeeting.setVisibility(View.VISIBLE);
                mEnterMeeting.setVisibility(View.GONE);
            } else{//非主管
                if(Global.ROOM_ID != -1){
                    mOpenMeeting.setVisibility(View.GONE);
                    mEnterMeeting.setVisibility(View.VISIBLE);
                } else {//无房间号
                    mOpenMeeting.setVisibility(View.GONE);
                    mEnterMeeting.setVisibility(View.GONE);
                }
            }
        } else {
            if(Global.ROOM_ID != -1){
                mOpenMeeting.setVisibility(View.GONE);
                mEnterMeeting.setVisibility(View.VISIBLE);
            } else {//无房间号
                mOpenMeeting.setVisibility(View.GONE);
                mEnterMeeting.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops voice playback and the reminder timer; isStop makes recvPickSeat defer invitations
        // until onResume.
        AudioHelper.getInstance().stopPlayer();
        hideKeyboard();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isStop = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before disconnecting, so events arriving during shutdown do not
        // reach this activity.
        if (mSocket != null) {
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off("broadcast", onBroadcast);
            mSocket.disconnect();
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

        // Marks the room closed even if a room id remains.
        Global.IS_ROOM_OPEN.setRoomOpen(false);
        // Only the live instance clears the static handle and swaps the room listener for a no-op,
        // so a newer instance's handle is left alone.
        if (instance == this) {
            instance = null;
            Global.IS_ROOM_OPEN.setBroadListener(new VoiceRoomState.BroadListener() {
                @Override
                public void Listener(boolean state) {
                }
            });
        }
        // The team manager with a room tells the anchor activity to finish; anyone else with a
        // room clears the id and tells the audience activity to finish.
        if (DataUtils.isTeamManager(mManagerId) && Global.ROOM_ID != -1){
            sendFinishActivityBroadcast(this);
        } else {
            if (Global.ROOM_ID != -1){
                Global.ROOM_ID = -1;
                sendFinishActivityBroadcast(this);
            }
        }
    }

    private void setDrawable(int drawable) {
        // Posted to the tab layout so the guide is placed after layout.
        mDebriefTabLayout.post(new Runnable() {
            @Override
            public void run() {
                util.setPop(R.id.tl_debrief_tabs_title, drawable);
            }
        });
    }

    private void initMenu() { //菜单View初始化
        // Builds a fresh menu on each call, 180 dp wide; the transparent background lets outside
        // touches dismiss it. The student app titles the evaluate row 课程评价; both apps hide the
        // leader-change and exit rows, and the teacher app also hides the QR row.
        View pupupMenu = LayoutInflater.from(this).inflate(R.layout.layout_popup_menu, null, false);
        mPopupMenu = new PopupWindow(pupupMenu, PixelConversionUtil.dpToPx(this, 180), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupMenu.setBackgroundDrawable(new ColorDrawable(0));
        mPopupMenu.setFocusable(true);
        mPopupMenu.setOutsideTouchable(true);
        mPopupMenu.setTouchable(true);

        mLlTaskBg = pupupMenu.findViewById(R.id.task);
        mPopupHomeworkTip = pupupMenu.findViewById(R.id.view_popup_homework_dot);
        mLlEvaluateBg = pupupMenu.findViewById(R.id.evaluate);
        TextView tvEvaluateTitle = pupupMenu.findViewById(R.id.tv_evaluate_title);

        mLlCourseBg = pupupMenu.findViewById(R.id.course);
        mLlQrCodeBg = pupupMenu.findViewById(R.id.qr_code);
        mTvQRCodeLine = pupupMenu.findViewById(R.id.change_team_leader_line);
        mLlChangeTeamLeaderBg = pupupMenu.findViewById(R.id.change_team_leader_bg);
        mLlExitTeamBg = pupupMenu.findViewById(R.id.exit_team_bg);
        TextView tvExitTeamLine = pupupMenu.findViewById(R.id.exit_team_line);
        /* 弹出菜单项目控制 */
        if (DataUtils.isStudentApp(this)) {
            tvEvaluateTitle.setText("课程评价");
            mLlChangeTeamLeaderBg.setVisibility(View.GONE);
            mLlExitTeamBg.setVisibility(View.GONE);
            tvExitTeamLine.setVisibility(View.GONE);
        } else {
            tvEvaluateTitle.setText("学员评价");
            mLlChangeTeamLeaderBg.setVisibility(View.GONE);
            mLlExitTeamBg.setVisibility(View.GONE);
            tvExitTeamLine.setVisibility(View.GONE);
            mLlQrCodeBg.setVisibility(View.GONE);
            mTvQRCodeLine.setVisibility(View.GONE);
        }

        mLlTaskBg.setOnClickListener(this);
        mLlEvaluateBg.setOnClickListener(this);
        mLlCourseBg.setOnClickListener(this);
        mLlQrCodeBg.setOnClickListener(this);
        mLlChangeTeamLeaderBg.setOnClickListener(this);
        mLlExitTeamBg.setOnClickListener(this);

        /* 隐藏窗口设置 */
        mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissing undoes the dimming applied by moreClickListener.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });

    }

    /**
     * On success opens the team list for this class with request code 1002; any other outcome
     * shows an error dialog.
     */
    private void exitTeamRequestServer(final int cgID) { // 退组，

        MedicalClassUtil.exitTeamRequest(this, cgID, new IWebAPIResponse() { // 退组
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    if (null == e) {
                        JSONObject obj = (JSONObject) response;
                        if (obj.getBoolean("success")) {
                            showToast("退组成功");
                            Intent intent = new Intent(DebriefNewActivity.this, GroupTeamActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ID", mMedicalClassID);
                            intent.putExtras(bundle);
                            setAnimBeforeStartActivity(1);
                            startActivityForResult(intent, 1002);
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, obj, "");
                        }
                    } else {
                        closeProgress();
                        PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }
                } catch (Exception ex) {
                    closeProgress();
                    PromptUtil.tipsDialog(new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    private void initPopup() {// 讨论成员选择弹框界面
        // Member list for the filter: all students, then the teacher last.
        mAllMemberList.clear(); // 所有成员
        mAllMemberList.addAll(mStudentList);
        mAllMemberList.add(teacher); //添加老师
        popupMemberAdapter = new PopupMemberAdapter(this, mAllMemberList);
        popHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2;
        View pupupForm = LayoutInflater.from(this).inflate(R.layout.layout_popup_discussion, null, false);
        // Not focusable and not outside-touchable, so it closes through cancel or confirm; its
        // height is half the screen.
        popupMemberWindow = new PopupWindow(pupupForm, ViewGroup.LayoutParams.MATCH_PARENT, popHeight, true);
        popupMemberWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupMemberWindow.setFocusable(false);
        popupMemberWindow.setOutsideTouchable(false);
        popupMemberWindow.setTouchable(true);
        popupMemberWindow.setAnimationStyle(R.style.popwin_anim_style_bottom);

        mTvCancel = pupupForm.findViewById(R.id.tvCancel);
        mTvConfirm = pupupForm.findViewById(R.id.tvConfirm);
        imgAddAll = pupupForm.findViewById(R.id.imgAddAll);
        mLlAddAll = pupupForm.findViewById(R.id.layoutAddAll);
        listDiscussionMember = pupupForm.findViewById(R.id.listDiscussionMember);
        listDiscussionMember.setAdapter(popupMemberAdapter);
        listDiscussionMember.setLayoutManager(new LinearLayoutManager(this));
        //-----------选择框
        popupMemberAdapter.setOnSelectListener(new PopupMemberAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos, MedicalClassTeamMembers teamMembers, int selectCount) {
                // A pos below the member count unticks select-all; a pos equal to it ticks it.
                int position = mAllMemberList.size();
                if (pos < position) {
                    imgAddAll.setImageResource(R.drawable.checkbox_n);
                } else if (pos == position) {
                    imgAddAll.setImageResource(R.drawable.checkbox_selt);
                }
            }
        });

        //-------------弹框隐藏
        popupMemberWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full window opacity after screenChatClickListener dimmed it.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //-----------点击事件
        mLlAddAll.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        try {
            // One handler for every registered view; any exception is logged so a failed action
            // does not end the screen.
            switch (view.getId()) {
                case R.id.iv_openmeeting:
                    // Starting a room needs the microphone; denial only shows a toast.
                    PermissionUtils.permission(PermissionConstants.MICROPHONE)
                            .callback(new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                    createRoom();
                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    ToastUtils.showShort(R.string.trtcvoiceroom_tips_open_audio);
                                }
                            }).request();
                    break;
                case R.id.iv_entermeeting:
                    PermissionUtils.permission(PermissionConstants.MICROPHONE)
                            .callback(new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                    // Joining needs the microphone and a known room id; with no id
                                    // nothing happens.
                                    if (Global.ROOM_ID != -1)
                                        enterRoom(Global.ROOM_ID + "");
                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    ToastUtils.showShort(R.string.trtcvoiceroom_tips_open_audio);
                                }
                            }).request();
                    break;
                case R.id.iv_new_debrief_more:
                    moreClickListener();
                    break;
                case R.id.iv_debrief_scene_change_leader:
                case R.id.change_team_leader_bg:
                    // Both leader-change controls are blocked while a voice room is open with a
                    // known id.
                    if (Global.IS_ROOM_OPEN.isRoomOpen() && Global.ROOM_ID != -1) {
                        Toast.makeText(this, "语音会议中禁止转让组长，请退出语音会议后重试。", Toast.LENGTH_SHORT).show();
                    } else {
                        changeTeamLeaderClickListener();
                    }
                    break;
                case R.id.exit_team_bg:
                    exitTeamClickListener();
                    break;
                case R.id.tv_debrief_next_scene:
                    nextSceneClickListener();
                    break;
                case R.id.tv_debrief_previous_scene:
                    previousSceneClickListener();
                    break;
                case R.id.iv_new_debrief_teacher_screen_chat:
                    screenChatClickListener();
                    break;
                case R.id.tvCancel:
                    popupCancelClickListener();
                    break;
                case R.id.tvConfirm:
                    popupConfirmClickListener();
                    break;
                case R.id.layoutAddAll:
                    popupAddAllClickListener();
                    break;
                case R.id.evaluate:
                    popupEvaluateClickListener();
                    break;
                case R.id.course:
                    popupCourseClickListener();
                    break;
                case R.id.qr_code:
                    // Scanning starts only when the helper reports the storage and camera models
                    // granted; otherwise it asks for them and the scan waits for another tap.
                    if (mPermissionHelper.isRequestedPermissionGranted(mPermissionModels)) {
                        popupQRCodeClickListener();
                    } else {
                        mPermissionHelper.applyPermissions();
                    }
                    break;
                case R.id.task:
                    popupTaskClickListener();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DebriefNewActivity", "onClick failed: " + e.getMessage());
        }
    }

    private void initVoiceRoomData() { // 初始化语音聊天
        //初始化TRTCVoiceRoom
        final int sdkAppId = 0; // TRTC SDKAppID 占位值
        // Logs into the voice room service with the user's id and signature; on success it sets
        // the nickname and avatar.
        final UserModel userModel = UserModelManager.getInstance().getUserModel();
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        mTRTCVoiceRoom.login(sdkAppId, userModel.userId, userModel.userSig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    //登录成功后设置昵称和头像
                    mTRTCVoiceRoom.setSelfProfile(userModel.userName, userModel.userAvatar, new TRTCVoiceRoomCallback.ActionCallback() {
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
     * Starts the room timer and opens the anchor activity with the first flag false, passing the
     * screen state along with the scenario id at the current position.
     */
    private void createRoom() {
        final UserModel userModel = UserModelManager.getInstance().getUserModel();
        final String ownerName = userModel.userName;
        final String userID = userModel.userId;
        new VoiceRoomCreateDialog(DebriefNewActivity.this);
        final String roomName = getString(R.string.trtcvoiceroom_create_theme, ownerName);

        initRoomTimer();
        VoiceRoomAnchorActivity.createRoom(DebriefNewActivity.this, false, roomName, userID, ownerName, "", 2, false, getMedicalCaseScenario()
                , mMedicalClassID, mTeamId, mManagerId, mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id
                , mReviewCheck, medicalClass, courseTime, teacher, mMedicalCaseID, mProgress, showPop, unReadHomeworkNum,isBasicModel); //mReviewCheck 审核状态

    }

    private void enterRoom(final String roomIdStr) {
        // Checks the network, then asks for the group's info; only an existing room is entered.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.showLong("服务器繁忙");
            return;
        }
        VoiceRoomManager.getInstance().getGroupInfo(roomIdStr, new VoiceRoomManager.GetGroupInfoCallback() {
            @Override
            public void onSuccess(V2TIMGroupInfoResult v2TIMGroupInfoResult) {
                if (isRoomExist(v2TIMGroupInfoResult)) {
                    realEnterRoom(roomIdStr);
                } else {
                    ToastUtils.showLong("当前房间不存在");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showLong("当前语音聊天出现问题，请退出后重新登陆");
            }
        });
    }

    private void realEnterRoom(String roomIdStr) {
        final String userID = UserModelManager.getInstance().getUserModel().userId;
        // A room id that does not parse falls back to 10000.
        int roomId = 10000; // 房间号解析失败时的默认值
        try {
            roomId = Integer.parseInt(roomIdStr);
        } catch (Exception e) {
        }

        // Starts the room timer, then opens the audience activity with the screen state.
        initRoomTimer();
        VoiceRoomAudienceActivity.enterRoom(this, false, roomId, userID, 2, getMedicalCaseScenario(), mReviewCheck, mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id, mMedicalClassID
                , medicalClass, courseTime, teacher, mManagerId, mTeamId, mMedicalCaseID, mProgress, showPop, unReadHomeworkNum, isBasicModel);
    }

    /**
     * A null result means missing; result code 0 means the room exists.
     */
    private boolean isRoomExist(V2TIMGroupInfoResult v2TIMGroupInfoResult) {
        boolean isExist = false;
        if (null == v2TIMGroupInfoResult) {
            Log.e("DebriefNewActivity", "room not exist result is null");
            return isExist;
        }
        if (v2TIMGroupInfoResult.getResultCode() == 0) { // 结果码为 0 表示房间存在
            isExist = true;
        }
        return isExist;
    }
    /**
     * Handles next. Before the last scenario: at the progress frontier outside review, a
     * confirmation lets the leader move the whole team with a reminder; otherwise the teacher app
     * moves locally, with a server change if the teacher leads, and the student app moves the team
     * after confirmation or locally in review. On the last scenario it offers to end the
     * discussion.
     */
    private void nextSceneClickListener() {
        if (mMedicalCaseScenarioList == null)
            return;
        if (mMedicalCaseScenarioPosition + 1 < mMedicalCaseScenarioList.size()) {
            // The current scenario is the one the team has reached.
            if (mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id == mProgress && mReviewCheck != 2) {
                DialogModel dialogModel = new DialogModel(this, "确定进入下一场景？", "小组其他成员将同时进入此场景", "确 认", "取 消", 14, R.color.warmGrey);
                PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        int position = mMedicalCaseScenarioPosition + 1;
                        boolean isManager = SharedPreferencesUtils.getEmployeeId().equals(mManagerId);
                        // The team test is mTeamId > 0; a user without a team never asks the
                        // server.
                        boolean isMoreThanThreeMember = mTeamId > 0;
                        if (isManager && isMoreThanThreeMember) {
                            isSelfChange = true;

                            changeScene(mMedicalClassID, mTeamId, SharedPreferencesUtils.getEmployeeId(), mMedicalCaseScenarioList.get(position).id, 1);
                        }
                    }
                });
            } else {
                if (!DataUtils.isStudentApp(this)) {
                    int position = mMedicalCaseScenarioPosition + 1;
                    boolean isManager = SharedPreferencesUtils.getEmployeeId().equals(mManagerId);
                    boolean isMoreThanThreeMember = mTeamId > 0;
                    if (isManager && isMoreThanThreeMember && mReviewCheck != 2) {
                        isSelfChange = true;
                        changeScene(mMedicalClassID, mTeamId, SharedPreferencesUtils.getEmployeeId(), mMedicalCaseScenarioList.get(position).id, 0);
                    }
                    // In this teacher branch the first operand is true, so the teacher always
                    // steps locally and rebuilds the pager and member popup.
                    if (!DataUtils.isStudentApp(this) || mReviewCheck == 2) {
                        mMedicalCaseScenario = mMedicalCaseScenarioList.get(++mMedicalCaseScenarioPosition);
                        mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                        mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                        refreshTitleName(mMedicalCaseScenarioName);
                        initViewPager();
                        changeBtnStatus();
                        initPopup();
                    }
                } else if (DataUtils.isStudentApp(this)) {
                    int position = mMedicalCaseScenarioPosition + 1;
                    boolean isManager = SharedPreferencesUtils.getEmployeeId().equals((mManagerId));
                    boolean isMoreThanThreeMember = mTeamId > 0;
                    if (isManager && isMoreThanThreeMember && mReviewCheck != 2) {
                        DialogModel dialogModel = new DialogModel(this, "确定进入下一场景？", "小组其他成员将同时进入此场景", "确 认", "取 消", 14, R.color.warmGrey);
                        PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                isSelfChange = true;
                                changeScene(mMedicalClassID, mTeamId, SharedPreferencesUtils.getEmployeeId(), mMedicalCaseScenarioList.get(position).id, 0);
                            }
                        });
                    }
                    // In the student branch only review mode steps locally; otherwise the move
                    // waits for the server reply in changeScene.
                    if (!DataUtils.isStudentApp(this) || mReviewCheck == 2) {
                        mMedicalCaseScenario = mMedicalCaseScenarioList.get(++mMedicalCaseScenarioPosition);
                        mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                        mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                        refreshTitleName(mMedicalCaseScenarioName);
                        initViewPager();
                        changeBtnStatus();
                    }
                }
            }
        } else if (!isCourseEnd && mReviewCheck != 2) {

            // Last scenario, course open and not in review: confirm, then report completion for
            // the team.
            DialogModel dialogModel = new DialogModel(this, "确认结束讨论？", "", "确认", "取 消", 14, R.color.warmGrey);
            PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    MedicalClassUtil.discussComplete(mTeamId, DebriefNewActivity.this, new IWebAPIResponse() {
                        @Override
                        public void didComplete(Object object, Exception e) {
                            try {
                                if (e == null) {
                                    showToast("课程已完成讨论");
                                    JSONObject jsonObject = (JSONObject) object;
                                    Boolean isSuccess = jsonObject.getBoolean("success");
                                    if (isSuccess) {
                                        // Success marks the course ended and locks the diagnosis
                                        // fragment if it is the current page.
                                        isCourseEnd = true;
                                        //设置诊断当前为不可编辑状态
                                        if (mPagerAdapter.getCurrentFragment() != null) {
                                            if (mPagerAdapter.getCurrentFragment() instanceof DiagnosisNewFragment) {
                                                DiagnosisNewFragment diagnosisNewFragment = (DiagnosisNewFragment) mPagerAdapter.getCurrentFragment();
                                                diagnosisNewFragment.diagnosisEditable(false);

                                            }
                                        }
                                        changeBtnStatus();
                                    } else {
                                        ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject, "");
                                    }
                                } else {
                                    closeProgress();
                                    DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                    PromptUtil.tipsDialog(dialogModel, null);
                                }
                            } catch (Exception el) {
                                closeProgress();
                                DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                                PromptUtil.tipsDialog(dialogModel, null);
                            }
                        }
                    });
                }
            });
        }
        // Re-derives positions from mMedicalCaseScenarioID; a server move applies its own update
        // later in its callback.
        getCurrentScene();
    }


    /**
     * Asks the server to move the team to caseScenarioId. On success the position advances by one,
     * progress rises if needed and the pager is rebuilt. With isShowTipsDialog 1, reminders on and
     * the leader with a team, a reminder is saved and the suggested time shown. Every failure
     * clears isSelfChange; the progress dialog always closes.
     */
    private void changeScene(int medicalClassId, int teamId, String managerId, int caseScenarioId, int isShowTipsDialog) {
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.changeScene(medicalClassId, teamId, managerId, caseScenarioId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception e) {
                try {
                    if (e != null) {
                        isSelfChange = false;
                        DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject jsonObject = (JSONObject) object;
                        Boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            // The callers pass the id at position + 1, and success applies the
                            // same one-step move.
                            mMedicalCaseScenarioPosition = mMedicalCaseScenarioPosition + 1;
                            if (mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id > mProgress) {
                                mProgress = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                            }
                            mMedicalCaseScenario = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition);
                            mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                            mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                            refreshTitleName(mMedicalCaseScenarioName);
                            initViewPager();
                            changeBtnStatus();
                            if (medicalClass.isRemind == 1) {
                                boolean isManager = SharedPreferencesUtils.getEmployeeId().equals((mManagerId));
                                boolean isMoreThanThreeMember = mTeamId > 0;
                                if (isManager && isShowTipsDialog == 1 && isMoreThanThreeMember) {
                                    // Saves the reminder with mProgress as the scenario id, which
                                    // after the raise above is at least the new scenario's id.
                                    saveRemindTime(mMedicalClassID, mTeamId, mProgress);
                                    String discussionDuration = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).discussionDuration;
                                    int discussionDurationType = Integer.valueOf(mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).discussionDurationType);
                                    String remindType = discussionDurationType == 1 ? "分钟" : "小时";
                                    String text = "本场景建议讨论时长" + discussionDuration + remindType;
                                    DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "请注意时间把控", text, "好", "", 14, R.color.warmGrey);
                                    PromptUtil.tipsDialog(dialogModel, null);
                                }
                            }
                        } else {
                            isSelfChange = false;
                            // A message containing 锁定 (locked) means the teacher locked the
                            // scenario and gets its own notice.
                            if (jsonObject.getString("message").contains("锁定")) {
                                DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "Oops!您进行的太快了", "当前场景已被教师锁定", "好", "", 14, R.color.warmGrey);
                                PromptUtil.tipsDialog(dialogModel, null);
                            } else {
                                ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject);
                            }
                        }
                    }
                } catch (Exception el) {
                    // Every failure path clears isSelfChange.
                    isSelfChange = false;
                    el.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + el.getMessage());
                    DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
                closeProgress();
            }
        });
    }

    /**
     * Handles previous. The teacher app steps back locally and rebuilds. The student app lets the
     * leader, outside review, move the team back after confirmation through changePerScene; in
     * review mode it steps back locally.
     */
    private void previousSceneClickListener() {
        if (mMedicalCaseScenarioList == null)
            return;
        if (mMedicalCaseScenarioPosition > 0) {
            if (!DataUtils.isStudentApp(this)) {
                mMedicalCaseScenario = mMedicalCaseScenarioList.get(--mMedicalCaseScenarioPosition);
                mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                refreshTitleName(mMedicalCaseScenarioName);
                initViewPager();
                changeBtnStatus();
                initPopup();
            } else if (DataUtils.isStudentApp(this)) {
                int position = mMedicalCaseScenarioPosition - 1;
                boolean isManager = SharedPreferencesUtils.getEmployeeId().equals((mManagerId));
                boolean isMoreThanThreeMember = mTeamId > 0;
                if (isManager && isMoreThanThreeMember && mReviewCheck != 2) {
                    DialogModel dialogModel = new DialogModel(this, "确定进入上一场景？", "小组其他成员将同时进入此场景", "确 认", "取 消", 14, R.color.warmGrey);
                    PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            isSelfChange = true;
                            changePerScene(mMedicalClassID, mTeamId, SharedPreferencesUtils.getEmployeeId(), mMedicalCaseScenarioList.get(position).id);
                        }
                    });
                }
                if (mReviewCheck == 2) {
                    mMedicalCaseScenario = mMedicalCaseScenarioList.get(--mMedicalCaseScenarioPosition);
                    mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                    mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                    refreshTitleName(mMedicalCaseScenarioName);
                    initViewPager();
                    changeBtnStatus();
                }
            }
        }
        getCurrentScene();
    }

    private void screenChatClickListener() {
        // Stops playback, syncs the select-all box, resets the adapter selection, then shows the
        // picker at the bottom and dims the window.
        AudioHelper.getInstance().stopPlayer();
        setAllCheckState();
        popupMemberAdapter.setSelectList();
        popupMemberAdapter.notifyDataSetChanged();
        // A freshly inflated copy of the screen layout serves as the parent for showAtLocation.
        View parent = getLayoutInflater().inflate(R.layout.activity_new_debrief, null);

        popupMemberWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }

    private void moreClickListener() {
        // Hides the keyboard, drops the menu below the more icon and dims the window; the menu's
        // dismiss listener undoes the dimming.
        hideKeyboard();
        mPopupMenu.showAsDropDown(ivMore);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }


    /**
     * Tears down the voice room, for the team manager only and only when a room id is known: ear
     * monitoring off, room destroyed on both services with results only logged or ignored,
     * delegate cleared, state reset to closed with id -1, then the UI redrawn and the anchor
     * activity told to finish.
     */
    public void destroyRoom() {


        if (!DataUtils.isTeamManager(mManagerId)) {
            return;
        }
        if (Global.ROOM_ID == -1) {
            return;
        }
        if (EarMonitorInstance.getInstance().ismEarMonitorOpen()) {
            EarMonitorInstance.getInstance().updateEarMonitorState(false);
            mTRTCVoiceRoom.setVoiceEarMonitorEnable(false);
        }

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

        VoiceRoomManager.getInstance().destroyRoom(Global.ROOM_ID, new VoiceRoomManager.ActionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        mTRTCVoiceRoom.setDelegate(null);
        Global.IS_ROOM_OPEN.setRoomOpen(false);
        Global.ROOM_ID = -1;
        checkVoiceView();
        sendFinishActivityBroadcast(DebriefNewActivity.this);

    }


    public void sendFinishActivityBroadcast(Context context) {

        // The finish action follows the local role: anchor for the team manager, audience
        // otherwise.
        Intent intent = DataUtils.isTeamManager(mManagerId) ? new Intent("receiver_action_finish_anchor") :
                new Intent("receiver_action_finish_audience");
        context.sendBroadcast(intent);
    }


    public void finishAnchorActivity(Context context) {

        // Always targets the anchor activity, whatever the local role.
        context.sendBroadcast(new Intent("receiver_action_finish_anchor"));

    }


    public void finishAudienceActivity(Context context) {

        // Always targets the audience activity.
        context.sendBroadcast(new Intent("receiver_action_finish_audience"));
    }

    /**
     * Server-side move back. On success the position drops by one and the pager is rebuilt; every
     * failure clears isSelfChange, and the progress dialog closes at the end.
     */
    private void changePerScene(int medicalClassId, int teamId, String managerId, int caseScenarioId) {
        showProgress(ProgressDialog.ProgressType.loading);
        MedicalClassUtil.changePerScene(medicalClassId, teamId, managerId, caseScenarioId, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception e) {
                try {
                    if (e != null) {
                        isSelfChange = false;
                        DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject jsonObject = (JSONObject) object;
                        Boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            mMedicalCaseScenarioPosition = mMedicalCaseScenarioPosition - 1;
                            mMedicalCaseScenario = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition);
                            mMedicalCaseScenarioID = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id;
                            mMedicalCaseScenarioName = mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).name;
                            refreshTitleName(mMedicalCaseScenarioName);
                            initViewPager();
                            changeBtnStatus();

                        } else {
                            isSelfChange = false;
                            ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, jsonObject);
                        }
                    }
                } catch (Exception el) {
                    isSelfChange = false;
                    el.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + el.getMessage());
                    DialogModel dialogModel = new DialogModel(DebriefNewActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }

                closeProgress();
            }
        });
    }


    private void setAllCheckState() {

        // Expected count is the students plus one if the teacher has an employee id; e.g. five
        // students and a teacher give six, so six selected ticks the box.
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

    private void popupConfirmClickListener() {
        // Commits the pending selection. Fewer than all members switches the filter icon to its
        // active look; the list is broadcast as "changeMessage".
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
        // Closes the picker and discards the pending selection.
        popupMemberWindow.dismiss();
        popupMemberAdapter.setCancel();
    }

    private void popupAddAllClickListener() {
        // Flips select-all and replaces the pending selection with everyone or with nobody.
        isSelectAll = !isSelectAll;
        imgAddAll.setImageResource(isSelectAll ? R.drawable.checkbox_selt : R.drawable.checkbox_n);
        popupMemberAdapter.selectAllSelectList(isSelectAll ? mAllMemberList : new ArrayList<>());
        popupMemberAdapter.notifyDataSetChanged();
    }

    private void exitTeamClickListener() {

        // the leader of a team with other members has to hand over leadership before leaving
        if (SharedPreferencesUtils.getEmployeeId().equals(mManagerId) && mNowList.size() > 1) {
            // Transfer goes through ChangeManagerActivity with changeFlag 1, so its result also
            // carries a new team id.
            PromptUtil.alertsDialog(new DialogModel(this, "您是讨论小组组长",
                    "确认转让组长并退出小组？", "转让并退组", "取 消",
                    14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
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
            // Other users confirm and leave through exitTeamRequestServer.
            PromptUtil.alertsDialog(new DialogModel(this, "确认退出讨论组？", "", "退出小组", "取 消",
                    14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    exitTeamRequestServer(mTeamId);
                }
            });
        }
        // The menu closes right away, before any dialog is answered.
        mPopupMenu.dismiss();
    }

    private void changeTeamLeaderClickListener() {
        PromptUtil.alertsDialog(new DialogModel(this, "确认转让组长身份？",
                "请选择小组成员", "确 认", "取 消",
                14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Opens the member picker for transfer with request code 1003.
                Intent intent = new Intent(DebriefNewActivity.this, ChangeManagerActivity.class);
                intent.putExtra("teamId", mTeamId);
                intent.putExtra("medicalClassID", mMedicalClassID);
                // The next line writes the same key again, so the scenario id at the current
                // position is the one sent.
                intent.putExtra("medicalCaseScenarioID", mMedicalCaseScenarioID);
                intent.putExtra("medicalCaseScenarioID", mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id);
                intent.putExtra("mManagerId", mManagerId);

                setAnimBeforeStartActivity(1);
                DebriefNewActivity.this.startActivityForResult(intent, 1003);
            }
        });
        mPopupMenu.dismiss();
    }

    private void popupQRCodeClickListener() {
        Intent intent = new Intent(this, ScanActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a ScanActivity already on top instead of stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1001);
        mPopupMenu.dismiss();
    }

    private void popupCourseClickListener() {
        mPopupMenu.dismiss();
        // Opens course details with the team's state; request code 1004 brings back manager, team
        // id and name.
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

    private void popupTaskClickListener() {
        // Runs only when FastClickUtils.isFastClick() returns true. It clears the local unread
        // count, asks the server to mark homework read without waiting for the answer, and opens
        // the homework list.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data skip every branch below and go to the visible fragment.
        if (requestCode == 1001 && data != null) {
            qrCodeResult(data);
        } else if (requestCode == 1004 && data != null) {
            // course detail
            mManagerId = data.getStringExtra("managerId");
            // A missing TEAM_ID reads 0, and refreshAllView then loads scenarios without a roster.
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
            // Only an exit-with-transfer result, changeFlag 1, changes the team id.
            if (changeFlag == 1) {
                mTeamId = data.getIntExtra("TEAM_ID", 0);
            }
            refreshAllView();
        } else {
            // Unclaimed request codes are forwarded to the first visible fragment.
            getVisibleFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    public Fragment getVisibleFragment() {
        // First fragment that is currently visible, or null when none is.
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
        // result_type 1 is a QR code; anything else is rejected with the same message.
        if (bundle.getInt("result_type") == 1) { // QR code
            String content = bundle.getString("result_string");
            Pattern pattern = Pattern.compile("<PBL>([^<]*)</PBL>");
            // Pattern.matches needs the whole content to be <PBL>...</PBL> with no '<' inside;
            // e.g. "<PBL>AB12</PBL>" is accepted and sent as "AB12" with the class and team ids.
            if (Pattern.matches(pattern.pattern(), content)) {

                MedicalClassUtil.bindingMic(this, content.replace("<PBL>", "").replace("</PBL>", ""),
                        "" + mMedicalClassID, "" + mTeamId,
                        new IWebAPIResponse() {

                            @Override
                            public void didComplete(Object object, final Exception error) {
                                JSONObject json;
                                try {
                                    if (error != null) {
                                        // Posting keeps toasts and dialogs on the UI thread
                                        // whichever thread delivers the response.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(DebriefNewActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        json = (JSONObject) object;
                                        final boolean success = json.getBoolean("success");
                                        final JSONObject result = json;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (success) {
                                                    Toast.makeText(DebriefNewActivity.this, "扫描成功!", Toast.LENGTH_LONG).show();
                                                } else {
                                                    try {
                                                        ApiErrorTipUtils.apiErrorTipDialog(DebriefNewActivity.this, result);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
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



    private void clearVoiceRoomId() {
        // Tells the server to drop this team's room id; the response is ignored.
        MedicalClassUtil.clearVoiceRoomId(mMedicalClassID, mTeamId, mManagerId, mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception error) {

            }
        });
    }

    // invitation to join the voice meeting
    private void showExitRoom(final String name) {
        // Shows the invitation with the sender's id and a join prompt. Accepting joins if a room
        // id is still known, otherwise reports the meeting as cancelled. Posting with zero delay
        // lets the dismiss above complete first.
        if (mConfirmDialogFragment.isAdded()) {
            mConfirmDialogFragment.dismiss();
        }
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


    private void getNewMessage(final String roomId, final int teamId, final String isNeedSendBroadcast) {
        // Refreshes the team name, then fetches new messages. On success non-deleted messages are
        // stored in one batch; if the write succeeds, the response's tagging is saved for the room
        // and sent back, and inserted rows are marked read on the chat page or counted on its
        // badge.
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

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            JSONArray messageArray = json.getJSONArray("message");

                            // A new list per call; messages from earlier calls are not kept here.
                            messageList = new ArrayList<>();
                            int size = 0;
                            if (messageArray != null) {
                                size = messageArray.length();
                                for (int i = 0; i < size; i++) {
                                    MessageBean message = new MessageBean();
                                    message.setReadStatus(0);
                                    message.setFileUri(JsonUtil.getString(messageArray.getJSONObject(i), "fileUri"));
                                    message.setContent(JsonUtil.getString(messageArray.getJSONObject(i), "content"));
                                    message.setServerMessId(JsonUtil.getInt(messageArray.getJSONObject(i), "id"));
                                    message.setNoteExt(JsonUtil.getString(messageArray.getJSONObject(i).getJSONObject("notes"), "ext"));
                                    message.setNoteLength(JsonUtil.getInt(messageArray.getJSONObject(i).getJSONObject("notes"), "length"));
                                    message.setNoteName(JsonUtil.getString(messageArray.getJSONObject(i).getJSONObject("notes"), "name"));
                                    message.setNoteSize(JsonUtil.getInt(messageArray.getJSONObject(i).getJSONObject("notes"), "size"));
                                    message.setNoteThumb(JsonUtil.getString(messageArray.getJSONObject(i).getJSONObject("notes"), "thumb"));

                                    String remindUserIds="";
                                    if(messageArray.getJSONObject(i).has("remindUserIds")){
                                        // Joins remind ids with commas, e.g. [3, 7] becomes "3,7";
                                        // no key gives an empty string.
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
                                    // createTime is the local time of receipt, not the server's
                                    // send time.
                                    message.setCreateTime(String.valueOf(formatter.format(System.currentTimeMillis())));
                                    // Only rows with isDeleted 0 or less are stored.
                                    if (JsonUtil.getInt(messageArray.getJSONObject(i), "isDeleted") <= 0){
                                        messageList.add(message);
                                    }

                                }
                            }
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
                                // The response's tagging replaces the stored one only after the
                                // batch write reports success.
                                mNewTagging = json.getString("tagging");
                                String roomId = json.getString("roomId");
                                // to check if '[RoomId]' already there
                                List<RoomBean> roomList = DBManager.getInstance(DebriefNewActivity.this).queryTaggingByRoomId(roomId, SharedPreferencesUtils.getEmployeeId());
                                RoomBean roomBean = new RoomBean();
                                roomBean.setRoomId(roomId);
                                roomBean.setTagging(mNewTagging);
                                roomBean.setOwnerId(SharedPreferencesUtils.getEmployeeId());
                                roomBean.setCreateTime(String.valueOf(formatter.format(new Date(System.currentTimeMillis()))));
                                // Updates the room row when one exists and inserts otherwise, so
                                // each room and owner keeps one tagging.
                                if (roomList.size() > 0) {
                                    // update Tagging by RoomId
                                    DBManager.getInstance(DebriefNewActivity.this).updateRoomTableByRoomId(mNewTagging, roomId, SharedPreferencesUtils.getEmployeeId());
                                } else {
                                    //  add new RoomData
                                    DBManager.getInstance(DebriefNewActivity.this).insertRoomData(roomBean);
                                }
                                // now, send Tagging
                                sendTagging();
                                try {
                                    // insertNum counts new rows; an unreadable value leaves 0 and
                                    // skips the read-state update.
                                    operationCount = Integer.parseInt(resultMap.get("insertNum"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (operationCount > 0) {
                                    // Page 1 is the chat: new rows are marked read and a "message"
                                    // broadcast is sent; on other pages only the badge changes.
                                    if (mDebriefViewpager.getCurrentItem() == 1) { // stay in chat Section
                                        // set Read State of all records to true
                                        boolean isSuccess = DBManager.getInstance(DebriefNewActivity.this).updateMsgToRead(roomId, SharedPreferencesUtils.getEmployeeId());
                                        if (!isSuccess) {
                                            Toast.makeText(DebriefNewActivity.this, "更新消息状态失败！", Toast.LENGTH_LONG).show();
                                        }
                                        Intent intent = new Intent("message");
                                        intent.putExtra("useSmoothScroll", isNeedSendBroadcast);
                                        sendBroadcast(intent);
                                    } else { // Not in chat Section, only keep the unreadMessage number
                                        updateUnreadMsgText(roomId);
                                    }
                                }
                            }
                        } else if (errorCode == 100) {
                            // Error codes 100 and 101 get their own messages; other codes a
                            // generic one.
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

    public void refreshHomeworkTip() {
        // Both homework dots follow the counter; initMenu must have run for the menu dot to exist.
        if (unReadHomeworkNum > 0) {
            mTitleHomeworkTip.setVisibility(View.VISIBLE);
            mPopupHomeworkTip.setVisibility(View.VISIBLE);
        } else {
            mTitleHomeworkTip.setVisibility(View.GONE);
            mPopupHomeworkTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_debrief;
    }

    private void sendTagging() {
        // Emits "notify" whose data is a string holding a one-element array with this room's id
        // and tagging. A JSON error is logged and the message is still sent.
        JSONObject js = new SocketJSONObject();
        JSONArray data = new JSONArray();
        JSONObject taggingData = new JSONObject();
        try {
            taggingData.put("roomId", mRoomId);
            taggingData.put("tagging", mNewTagging);
            data.put(taggingData);
            js.put("data", String.valueOf(data));
            Log.i("--- send tagging", "para:" + data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSocket.emit("notify", js);
    }

    public void updateUnreadMsgText(String chatId) {
        // Reads the unread count for the room from the local database.
        updateUnreadMsgText(DBManager.getInstance(this).queryUnreadMsgNum(chatId, SharedPreferencesUtils.getEmployeeId()));
    }

    public void updateUnreadMsgText(final int unreadMsgNum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvNewMessage != null) {
                    // Counts above 99 show "99+", e.g. 120; zero hides the badge and resets
                    // mNewMessage.
                    if (unreadMsgNum > 0) {
                        mNewMessage = unreadMsgNum;
                        mTvNewMessage.setVisibility(View.VISIBLE);
                        if (unreadMsgNum > 99) {
                            mTvNewMessage.setText("99+");
                        } else {
                            mTvNewMessage.setText(String.valueOf(unreadMsgNum));
                        }
                    } else {
                        mNewMessage = 0;
                        mTvNewMessage.setText("0");
                        mTvNewMessage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void registerBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("submitFile");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 保存讨论提醒时间
     */
    private void saveRemindTime(int medicalClassID, int teamId, int medicalCaseScenarioID) {
        // Duration in minutes: type 2 multiplies by 60, e.g. "1.5" with type 2 gives 90. The later
        // int cast truncates, so "0.5" minutes adds nothing.
        float gap = Float.valueOf(mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).discussionDuration);
        float discussionDurationType = Float.valueOf(mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).discussionDurationType);
        if (discussionDurationType != 1) {
            if (discussionDurationType == 2) {
                gap = gap * 60;
            }
        }
        // Reminders live in shared preferences as a JSON array; a missing list starts empty.
        List<RemindTimeModel> remindTimeModelList = JSON.parseArray(SharedPreferencesUtils.getRemindTimeList(), RemindTimeModel.class);
        if (remindTimeModelList == null) {
            remindTimeModelList = new ArrayList<>();
        }
        RemindTimeModel timeModel = new RemindTimeModel();
        timeModel.setMedicalClassID(medicalClassID);
        timeModel.setTeamId(teamId);
        timeModel.setMedicalCaseScenarioID(medicalCaseScenarioID);
        Calendar nowTime = Calendar.getInstance();
        nowTime.add(Calendar.MINUTE, (int) gap);
        Date remindTime = nowTime.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newTime = sdf.format(remindTime);
        timeModel.setRemindTime(newTime);
        if (remindTimeModelList.size() != 0) {
            int gotPosition = -1;
            for (int i = 0; i < remindTimeModelList.size(); i++) {
                RemindTimeModel model = remindTimeModelList.get(i);
                // Keyed by class and team only, so a new reminder replaces the team's earlier one
                // whatever its scenario.
                if (mMedicalClassID == model.getMedicalClassID() && teamId == model.getTeamId()) {
                    gotPosition = i;
                    break;
                }
            }
            if (gotPosition != -1) {
                remindTimeModelList.set(gotPosition, timeModel);
            } else {
                remindTimeModelList.add(timeModel);
            }
        } else {
            remindTimeModelList.add(timeModel);
        }
        SharedPreferencesUtils.saveRemindTimeList(new Gson().toJson(remindTimeModelList));
    }

    private void initTimer() {
        if (SharedPreferencesUtils.getEmployeeId().equals(mManagerId)) {
            // Leader only: every 60 s, starting now, looks for a reminder of this class, team and
            // current scenario whose time has passed, shows the overtime dialog on the UI thread,
            // then removes it and saves the list so it fires once.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //取出保存的全部讨论提醒时间
                    List<RemindTimeModel> remindTimeModelList = JSON.parseArray(SharedPreferencesUtils.getRemindTimeList(), RemindTimeModel.class);
                    if (remindTimeModelList != null) {
                        for (int i = 0; i < remindTimeModelList.size(); i++) {
                            RemindTimeModel model = remindTimeModelList.get(i);
                            if (mMedicalClassID == model.getMedicalClassID() && mTeamId == model.getTeamId() && model.getMedicalCaseScenarioID() == mMedicalCaseScenarioID) {
                                // Both times are compared at second precision after formatting and
                                // parsing.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String noTimeStr = df.format(new Date());
                                Date remindTime;
                                Date noTime;
                                try {
                                    noTime = df.parse(noTimeStr);
                                    remindTime = df.parse(model.getRemindTime());
                                    long diff = noTime.getTime() - remindTime.getTime();
                                    if (diff > 0) {
                                        //提醒讨论时间
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogModel dmodel = new DialogModel(DebriefNewActivity.this,
                                                        "已超出讨论时长", "请尽快完成讨论进入下一场景",
                                                        "好", "", 14, R.color.warmGrey);
                                                PromptUtil.tipsDialog(dmodel, new PopupAlertDialog.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesClick() {
                                                    }
                                                });
                                            }
                                        });
                                        remindTimeModelList.remove(i);
                                        SharedPreferencesUtils.saveRemindTimeList(new Gson().toJson(remindTimeModelList));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }, 0, 60 * 1000);
        }
    }

    private void hideKeyboard() {
        // With no input service there is nothing to hide.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View v = getWindow().getDecorView();
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
        // A proximity reading of 0, object close, routes playing audio to the earpiece; any other
        // value routes it back to the speaker. Nothing changes while nothing is playing.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (its[0] == 0.0) {
                if (AudioHelper.getInstance().isPlaying()) {
                    AudioHelper.getInstance().setSpeakerphoneOn(false);
                }
            } else {
                if (AudioHelper.getInstance().isPlaying()) {
                    AudioHelper.getInstance().setSpeakerphoneOn(true);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void initAudioManager(Context context) {
        // Sets communication mode, turns the speaker on, then returns to normal mode; the music
        // stream volume is set to its current value.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
    }

    public void setDialog(final DialogModel dialogModel, final boolean isNoVisibility,
                          final PopupAlertDialog.onYesOnclickListener onYesOnclickListener) {
        // Builds the alert one second later. A title or message containing "Token" replaces the
        // title with a login prompt and the yes button logs out; otherwise yes dismisses and runs
        // the listener. The dialog is kept in the dialog field.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    dialog = new PopupAlertDialog(dialogModel.getContext(), R.style.Dialog);
                    if (onYesOnclickListener == null) {
                        dialog.setYesOnclickListener(dialogModel.getYesStr(), new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                if (dialogModel.getMessage().contains("Token") || dialogModel.getTitle().contains("Token")) {
                                    LoginUtils.Logout(dialogModel.getContext());
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialog.setYesOnclickListener(dialogModel.getYesStr(), new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                dialog.dismiss();
                                if (dialogModel.getMessage().contains("Token") || dialogModel.getTitle().contains("Token")) {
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
                    dialog.setdialogMessageColour(dialogModel.getContext().getResources().getColor(dialogModel.getColor()));//字体颜色
                    dialog.setNoVisibility(isNoVisibility);
                    dialog.show();
                } catch (Exception e) {
                    Log.i("Exception", e.toString());
                }
            }
        };
        handler.postDelayed(r, 1000);
    }

    public void setRoomId(String roomNumber) {
        //RoomId全局变量
        Integer roomId = null;
        try {
            // A value that is not a number is logged and roomId stays null.
            roomId = Integer.valueOf(roomNumber);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Global.ROOM_ID = roomId;

        // The raw string is sent to the socket as "sendRoomId".
        mSocket.emit("sendRoomId", roomNumber);
    }

    public int getHeightOfViews() {
        // Sums the heights of title, tabs, bottom line and scenario bar; a missing view counts 0,
        // and before layout every height is 0.
        RelativeLayout llDebriefTitle = findViewById(R.id.ll_new_debrief_title);
        int titleHeight = llDebriefTitle == null ? 0 : llDebriefTitle.getHeight();
        LinearLayout llTabs = findViewById(R.id.ll_debrief_tabs_bg);
        int tabs_bg = llTabs == null ? 0 : llTabs.getHeight();
        TextView tvBottomLine = findViewById(R.id.tv_debrief_bottom_line);
        int bottom_line = tvBottomLine == null ? 0 : tvBottomLine.getHeight();
        int sceneBgHeight = mLlChangeSceneBg == null ? 0 : mLlChangeSceneBg.getHeight();
        return titleHeight + tabs_bg + bottom_line + sceneBgHeight;
    }

    /**
     * Accessors for the screen's live state; they follow scenario moves, leader changes and
     * activity results.
     */
    public int getTeamId() {
        return mTeamId;
    }

    public String getTeamName() {
        return mTeamName;
    }

    public int getMedicalClassID() {
        return mMedicalClassID;
    }

    public int getMedicalCaseID() {
        return mMedicalCaseID;
    }

    public int getMedicalCaseScenarioID() {
        return mMedicalCaseScenarioID;
    }

    public String getMedicalCaseScenarioName() {
        return mMedicalCaseScenarioName;
    }

    public String getManagerId() {
        return mManagerId;
    }

    /**
     * Null until the scenario list has loaded.
     */
    public MedicalCaseScenario getMedicalCaseScenario() {
        return mMedicalCaseScenario;
    }

    public int getProgress() {
        return mProgress;
    }

    public boolean isCourseEnd() {
        return isCourseEnd;
    }

    public DebriefViewPager getDebriefViewpager() {
        return mDebriefViewpager;
    }

    public boolean isBasicModel() {
        return isBasicModel;
    }

    @Override
    public void onBackPressed() {
        // The team manager with an open room must confirm; finishing then lets onDestroy tell the
        // anchor activity to finish.
        if (DataUtils.isTeamManager(mManagerId) && Global.IS_ROOM_OPEN.isRoomOpen()) {
            DialogModel mod = new DialogModel(this, "离开课程", "确定是否要返回到首页？您发起的会议将会自动结束？",
                    "确定", "取 消", 14, R.color.warmGrey);
            PromptUtil.alertsDialog(mod, new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards answers to the helper with the same permission models used to ask.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionModels);
    }

    public void recvPickSeat(String id, String s, List<VoiceRoomSeatEntity> voiceRoomSeatEntityList, int currentRole,
                             boolean isTakingSeat) {
        // While stopped the invitation is stored and isShow cleared, so onResume replays it once.
        if (isStop) {//在后台
            isShow = false;
            this.seatId = id;
            this.content = s;
            this.mVoiceRoomSeatEntityList = voiceRoomSeatEntityList;
            this.mCurrentRole = currentRole;
            this.mIsTakingSeat = isTakingSeat;
            return;
        }
        try {
            //如果面板已经显示，那么先消失，再展开
            if (mConfirmDialogFragment != null && mConfirmDialogFragment.isAdded()) {
                mConfirmDialogFragment.dismiss();
            }
            // A new dialog replaces the shared field each time.
            mConfirmDialogFragment = new ConfirmDialogFragment();
            // s must be numeric; a bad value throws here and no dialog appears. The number only
            // makes the fragment tag unique.
            int index = Integer.parseInt(s);
            mConfirmDialogFragment.setMessage("主持人邀请您上麦，加入讨论");
            mConfirmDialogFragment.setNegativeClickListener(new ConfirmDialogFragment.NegativeClickListener() {
                @Override
                public void onClick() {
                    // Refusal tells the room service and shows a toast.
                    mTRTCVoiceRoom.rejectInvitation(id, new TRTCVoiceRoomCallback.ActionCallback() {
                        @Override
                        public void onCallback(int code, String msg) {
                            Log.d("DebriefNewActivity", "rejectInvitation callback:" + code);
                            ToastUtils.showShort(R.string.trtcvoiceroom_msg_you_refuse_to_chat);
                        }
                    });
                    mConfirmDialogFragment.dismiss();
                }
            });
            mConfirmDialogFragment.setPositiveClickListener(new ConfirmDialogFragment.PositiveClickListener() {
                @Override
                public void onClick() {
                    VoiceRoomBaseActivity.isCreated = true;
                    Global.USER_MICROPHONE_MUTE = false;
                    // Accepting takes the first free seat; with none, a seat-full toast shows.
                    int pos = getSeat(voiceRoomSeatEntityList);
                    if (pos == -1) {
                        ToastUtils.showShort("麦位已满");
                    } else {
                        startTakeSeat(pos, currentRole, isTakingSeat);
                    }
                    mConfirmDialogFragment.dismiss();
                }
            });
            mConfirmDialogFragment.show(getFragmentManager(), "confirm_fragment" + index);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("vo", e.getMessage());
        }
    }

    public static int getSeat(List<VoiceRoomSeatEntity> voiceRoomSeatEntityList) {
        // First seat whose isUsed is false, or -1 if all are used or the list is empty.
        for (int i = 0; i < voiceRoomSeatEntityList.size(); i++) {
            if (!voiceRoomSeatEntityList.get(i).isUsed) {
                return i;
            }
        }
        return -1;
    }

    private void startTakeSeat(int index, int currentRole, boolean isTakingSeat) {
        // 20: 当前已是主播
        if (currentRole == 20) {
            ToastUtils.showShort(R.string.trtcvoiceroom_toast_you_are_already_an_anchor);
            return;
        }
        if (isTakingSeat) {
            return;
        }
        // Seat index i is sent as model index i + 1; a failure retries the next seat.
        mTRTCVoiceRoom.enterSeat(changeSeatIndexToModelIndex(index), new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code != 0) {
                    reSeat(index, currentRole, isTakingSeat);
                }
            }
        });
    }

    private void reSeat(int oldIndex, int currentRole, boolean isTakingSeat) {
        // Retries up to seat 2: starting at 0 the tries are 0, 1, 2, then the seat-full toast.
        if (oldIndex + 1 < 3) {
            startTakeSeat(oldIndex + 1, currentRole, isTakingSeat);
        } else {
            ToastUtils.showShort("麦位已满");
        }
    }

    protected static int changeSeatIndexToModelIndex(int index) {
        // UI seat 0 is model seat 1.
        return index + 1;
    }
}
