package com.edu.pbl.ui.debrief;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.coursemanagement.CourseMangeIntentCode;
import com.edu.pbl.ui.debrief.fargmentpackage.DebriefNewPagerAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.DiscussionNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.KeywordNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.ProblemNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.VindicateNewFragment;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.google.android.material.tabs.TabLayout;
import com.tencent.liteav.trtcvoiceroom.ui.widget.ConfirmDialogFragment;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class DebriefNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SensorEventListener, View.OnClickListener {
    private final int COURSE_DETAIL_CODE = 1004;
    private final int EXIT_TEAM_RESULT_CODE = 1002;
    private final int CHANGE_TEAM_LEADER_RESULT_CODE = 1003;
    private final int QR_RESULT_CODE = 1001;
    private final int VOICE_ACTIVITY = 2022;
    private final String INTENT_EXTRA_TASK_ID = "INTENT_EXTRA_TASK_ID";
    // 提示dialog
    protected ConfirmDialogFragment mConfirmDialogFragment;
    private KeywordNewFragment mKeywordNewFragment;
    private MedicalCaseScenario mMedicalCaseScenario;
    private int mMedicalCaseScenarioID;
    private String mMedicalCaseScenarioName;
    private int mMedicalClassID;
    private String mNewTagging;
    private int mProgress;
    private int mReviewCheck;
    private String mRoomId;
    private Socket mSocket;
    private int mTeamId;
    private GuidanceUtil util;
    private boolean isShow = true;
    private int unReadHomeworkNum = 0;
    private boolean isSelectAll = false;
    private int classStatus = 0;
    private List<MedicalCaseScenario> mMedicalCaseScenarioList = new ArrayList<>();
    private int mMedicalCaseScenarioPosition = 0;
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
    private List<MessageBean> messageList = new ArrayList<>();
    private int currPosition = 0;
    private boolean isCourseEnd = false;
    private boolean isBasicModel = true;
    private boolean isSelfChange = false;
    private String mClientTime = "";
    private String mClientTimeLock = "";
    private String mClientTimeManager = "";
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The socket is reconnected only for submitFile, and only when it exists but is
            // disconnected.
            if (intent.getAction().equals("submitFile")) {
                if (mSocket != null && !mSocket.connected()) {
                    mSocket.connect();
                }
            }
        }
    };
    private PopupAlertDialog dialog = null;
    // 老师/小组长ID
    private String mManagerId;
    /**
     * Storage and camera are requested with codes 102 and 105, each with its own rationale text.
     */
    private PermissionHelper.PermissionModel[] mPermissionModels
            = {
            new PermissionHelper.PermissionModel("存储空间",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", 102),
            new PermissionHelper.PermissionModel("拍照",
                    Manifest.permission.CAMERA,
                    "我们需要您的拍照权限", 105)
    };
    private int time = 0;
    TabLayout.OnTabSelectedListener mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tabs are matched by their visible title, so renaming a tab title drops its case
            // here.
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
                    // Each guide image is shown once per role. Its key is cleared right after the
                    // image is set, so selecting the tab again shows nothing.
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
                        // && binds before ||. The guide shows when the shared key is set and the
                        // user is the leader or uses the teacher app, or when the student key is
                        // set for a student who is not the leader.
                        boolean debriefTalk = util.isKey("DebrieTalk1.9.1")
                                && (SharedPreferencesUtils.getEmployeeId().equals(mManagerId) || !DataUtils.isStudentApp(DebriefNewActivity.this))
                                || (DataUtils.isStudentApp(DebriefNewActivity.this) && util.isKey("DebrieTalkStudent1.9.1")
                                && !SharedPreferencesUtils.getEmployeeId().equals(mManagerId));
                        if (debriefTalk) {
                            if (!DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                setDrawable(R.drawable.teacher_talk);
                                // Teacher and leader share one key, so whichever sees the guide
                                // first clears it for both on this device.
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
                    if (isBasicModel) {
                        // In the basic model one key is used for every role.
                        boolean basicQuestionStudent = util.isKey("DebrieBasicQuestionStudent2.0");
                        if (basicQuestionStudent) {
                            setDrawable(R.drawable.manager_basic_question_student);
                            util.setKey("DebrieBasicQuestionStudent2.0", false);
                        }

                    } else {
                        if (util.isKey("DebrieProblem1.9.1")) {
                            // Outside the basic model, a student who is not the leader never sees
                            // the problem guide.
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
                    // The keyword fragment may not exist yet. It is asked for its status only once
                    // it is set.
                    if (DebriefNewActivity.this.mKeywordNewFragment != null) {
                        DebriefNewActivity.this.mKeywordNewFragment.requestKeywordStatus(mMedicalClassID, mTeamId, mMedicalCaseScenarioID);
                    }
                    break;
                case "VINDICATE":
                    // Enables the diagnosis refresh of code 1006 from now on.
                    VindicateBoo = true;
                    // Same precedence as the discussion check: the shared key applies to leader or
                    // teacher, and the student key to students who are not the leader.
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
                    // Students who are not the leader never see the diagnosis guide.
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
    // viewPager适配器
    private DebriefNewPagerAdapter mPagerAdapter;
    private List<MedicalClassTeamMembers> mAllMemberList = new ArrayList<>();
    private Emitter.Listener onBroadcast = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            DebriefNewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The payload's data field is itself a JSON string and is parsed a second
                    // time. The source field decides the branch: server events or message counts.
                    JSONObject obj = (JSONObject) args[0];
                    Log.e("Tag", obj.toString());
                    try {
                        JSONObject data = new JSONObject(obj.getString("data"));
                        String source = obj.getString("source");
                        String type = obj.getString("type");
                        if ("server".equals(source)) {
                            //收到类型为锁定安排时间的指令
                            if (DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                if ("lockProgress".equals(type)) {
                                    //刷新时间时对比新旧Message的时间
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
                                    String clientTime = data.getString("clientTime");
                                    // Only a clientTime later than the last one accepted is kept,
                                    // so an older lockProgress arriving late cannot replace a
                                    // newer one. The empty string means nothing has been accepted
                                    // yet.
                                    if (mClientTimeLock.equals("") || sdf.parse(clientTime).getTime() - sdf.parse(mClientTimeLock).getTime() > 0) {
                                        mClientTimeLock = clientTime;
                                    }
                                } else if ("changeManager".equals(type)) {
                                    //刷新时间时对比新旧Message的时间
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
                                    String clientTime = data.getString("clientTime");
                                    // Same ordering rule as lockProgress, with its own timestamp:
                                    // a changeManager message older than the last one applied is
                                    // ignored completely.
                                    if (mClientTimeManager.equals("") || sdf.parse(clientTime).getTime() - sdf.parse(mClientTimeManager).getTime() > 0) {
                                        mClientTimeManager = clientTime;
                                        //更改组长
                                        if (mMedicalClassID == data.getInt("medicalClassID")
                                                && mTeamId == data.getInt("medicalClassGroupID")) {
                                            String oldManagerId = mManagerId;
                                            mManagerId = data.getString("manager");
                                            String employeeId = SharedPreferencesUtils.getEmployeeId();
                                            // Only the user who gains or loses the leader role is
                                            // affected. Everyone else keeps the new mManagerId but
                                            // sees no prompt and no broadcast.
                                            if (employeeId.equals(oldManagerId) || employeeId.equals(mManagerId)) {
                                                // A message that names the same leader again changes
                                                // nothing.
                                                if (!oldManagerId.equals(mManagerId)) {
                                                    // A student who is not the leader and has
                                                    // mReviewCheck 0 loses the scene bar. In every other
                                                    // case the bar is shown.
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
                                                    if (employeeId.equals(mManagerId)) {
                                                        message = "您已成为该小组组长。";
                                                    } else if (employeeId.equals(oldManagerId)) {
                                                        message = "您已不是该小组组长。";
                                                        // A former leader who still has the voice room open
                                                        // has it closed here, and the room state is reset
                                                        // before the voice view is checked again.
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
                                                    // Any prompt still open is dismissed so only one
                                                    // leader-change prompt shows at a time. The views
                                                    // are refreshed only after the user confirms.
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
                                    // The user must appear in the comma-separated list and the
                                    // class must match, the same rule as code 1004.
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

                            // One server message is swallowed right after this client made a
                            // change itself, and the flag clears. The return ends this run, so
                            // none of the type checks below see that message. The student-only
                            // block above has already run by then.
                            if (isSelfChange) {
                                isSelfChange = false;
                                return;
                            }
                            if (type.equals("initVoiceChat")) {
                                Log.e("Tag", obj.toString());
                                // The ID is read as a double and mMedicalClassID is widened to
                                // compare, so an integral value such as 12 or 12.0 matches 12.
                                if (mMedicalClassID == data.getDouble("medicalClassID")
                                        && mTeamId == data.getInt("medicalClassGroupID")) {
                                    String employeeId = SharedPreferencesUtils.getEmployeeId();
                                    String employeeID = data.getString("employeeID");
                                    // A voice chat this user started is ignored here. Only other
                                    // members' rooms update ROOM_ID.
                                    if (!employeeId.equals(employeeID)) {
                                        Global.is_voice_room_close = false;
                                        String voiceRoom = data.getString("voiceChatRoomId");
                                        if (DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                            // A room ID that is not numeric throws, and the outer
                                            // catch drops the whole event.
                                            Global.ROOM_ID = Integer.valueOf(voiceRoom);
                                        } else {
                                            String status = data.getString("medicalCaseScenarioID");
                                            // In the teacher app the room is taken only when it
                                            // belongs to the scenario now shown. Otherwise ROOM_ID
                                            // becomes -1. An empty scenario list throws here and
                                            // the outer catch drops the event.
                                            if (status.equals(String.valueOf(mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).id))) {
                                                Global.ROOM_ID = Integer.valueOf(voiceRoom);
                                            } else {
                                                Global.ROOM_ID = -1;
                                            }
                                        }
                                        if (!Global.IS_ROOM_OPEN.isRoomOpen()) {
                                            // This already runs on the UI thread, so runOnUiThread
                                            // runs the block immediately rather than posting it.
                                            DebriefNewActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                                        // An open confirm dialog is closed first so the
                                                        // exit-room prompt does not stack on top of it.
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
                            // Closing resets the shared room state for every member of this class
                            // and group, including the one who closed it.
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
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSS");
                                String clientTime = data.getString("clientTime");
                                // A synchronizeScenario that is not newer than the last accepted
                                // one returns here, which also skips the message types below for
                                // this event.
                                if (mClientTime.equals("") || sdf.parse(clientTime).getTime() - sdf.parse(mClientTime).getTime() > 0) {
                                    mClientTime = clientTime;
                                } else {
                                    return;
                                }
                                if (mMedicalClassID == data.getDouble("medicalClassID")
                                        && mTeamId == data.getInt("medicalClassGroupID")) {
                                    // The loop does not stop at a match, so the last matching
                                    // index wins. With no match, mMedicalCaseScenarioPosition
                                    // keeps its previous value.
                                    for (int i = 0; i < mMedicalCaseScenarioList.size(); i++) {
                                        if (mMedicalCaseScenarioList.get(i).id == data.getInt("medicalCaseScenarioID")) {
                                            mMedicalCaseScenarioPosition = i;
                                        }
                                    }
                                    if (!DataUtils.isStudentApp(DebriefNewActivity.this)) {
                                        // mProgress only ever moves forward. Going back to an
                                        // earlier scenario leaves it where it was.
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
                                Message msg = new Message();
                                msg.obj = data;
                                msg.what = 1000;
                                // Every fragment refresh is posted with a 300 ms delay and routed
                                // by code: 1000 delete, 1001 question, 1002 keyword or praise,
                                // 1003 group question, 1004 homework transfer, 1005 homework
                                // update, 1006 diagnosis.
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
                            if ("Remind".equals(type)) {
                                String employeeId = data.getString("userId");
                                // The value read here is not used. The call still throws if roomId
                                // is missing, which ends this event.
                                data.getString("roomId");
                                LogUtils.e("------onBroadcast employeeId-------", employeeId);
                            }
                            int count = 0;
                            // The unread count is keyed by room ID. It is read only for this room,
                            // and a count of 0 or a missing key fetches nothing.
                            if (data.has(mRoomId)) {
                                // A count that is not numeric throws, and the outer catch drops
                                // the event.
                                count = Integer.valueOf(data.getString(mRoomId));
                            }
                            if (count != 0) {
                                // The string "true" or "false" reports whether the discussion page
                                // is the current page of the pager.
                                String lastCurrent = mPagerAdapter.getCurrentFragment() != null && mPagerAdapter.getCurrentFragment() instanceof DiscussionNewFragment ? "true" : "false";
                                getNewMessage(mNewTagging, count, lastCurrent);
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        }
    };
    private boolean VindicateBoo = false;

    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mFragmentTitleList = new ArrayList<>();
    private List<MedicalClassTeamMembers> mStudentList = new ArrayList<>();
    private List<MedicalClassTeamMembers> mNowList = new ArrayList<>();

    /**
     * Created on the main thread, so messages are handled on the main looper.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                JSONObject data = (JSONObject) msg.obj;
                String to = null;
                if (data.has("roomId")) {
                    to = data.getString("roomId");
                }
                // The room ID is built lazily as class_team_scenario. For class 12, team 3 and
                // scenario 45 it is "12_3_45". It is built only while null, so a later scenario
                // change does not rebuild it here.
                if (mRoomId == null) {
                    mRoomId = mMedicalClassID + "_" + mTeamId + "_" + mMedicalCaseScenarioID;
                }
                switch (msg.what) {
                    case 1000:
                        String messageId = data.getString("messageId");
                        // Room-scoped events are applied only when the roomId in the payload
                        // equals this room. A payload without roomId leaves "to" null and is
                        // ignored.
                        if (mRoomId.equals(to)) {
                            for (int i = 0; i < mFragmentList.size(); i++) {
                                Fragment fragment = mFragmentList.get(i);
                                // Only the first discussion fragment is refreshed.
                                if (fragment instanceof DiscussionNewFragment) {
                                    ((DiscussionNewFragment) fragment).refreshDelMsgView(messageId);
                                    break;
                                }
                            }
                        }
                        break;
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
                    case 1003:
                        if (mRoomId.equals(to)) {
                            // Unlike the other cases there is no break, so every keyword and
                            // problem fragment in the list is refreshed.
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
                    case 1004:
                        // Homework events are not scoped to a room. They apply when this user
                        // appears in the comma-separated employeeID list for the same class. For
                        // "a,b,c" with user "b" this counts one more unread item.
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
                            // CHANGE_LEADER is also used as a general refresh signal for other
                            // pages, carrying the current leader ID.
                            intent.setAction(CourseMangeIntentCode.CHANGE_LEADER);

                            intent.putExtra("managerId", mManagerId);
                            sendBroadcast(intent);
                        }

                        break;
                    case 1005://更新作业
                        if (mRoomId.equals(to)) {
                            Intent intent = new Intent();
                            intent.setAction(CourseMangeIntentCode.CHANGE_LEADER);
                            intent.putExtra("managerId", mManagerId);
                            sendBroadcast(intent);
                        }

                        break;
                    case 1006://刷新诊断
                        // Diagnosis refresh applies only after the VINDICATE tab has been selected
                        // once. Nothing shown here resets the flag.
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
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DebriefNewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tagging is sent on every connect event, not only the first.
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
    private Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            DebriefNewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a 401 cause stops the socket, with a prompt to log in again. Other
                    // connect errors are left to the socket's own handling.
                    if (((Exception) args[0]).getCause() != null && "401".equals(((Exception) args[0]).getCause().getLocalizedMessage())) {
                        // The toast shows only when a socket exists to disconnect.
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
}
