package com.edu.pbl.ui.debrief;
import android.content.BroadcastReceiver;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.DebriefNewPagerAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.DiagnosisNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.DiscussionNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.KeywordNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.ProblemNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.SceneNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.VindicateNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.PopupMemberAdapter;
import com.edu.pbl.ui.voiceroom.widget.FloatViewLayout;
import com.edu.pbl.ui.widget.DebriefViewPager;
import com.edu.pbl.utility.GuidanceUtil;
import com.google.android.material.tabs.TabLayout;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.ui.base.VoiceRoomSeatEntity;
import com.tencent.liteav.trtcvoiceroom.ui.widget.ConfirmDialogFragment;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DebriefNewActivity
        extends BaseActivity
        implements ViewPager.OnPageChangeListener, SensorEventListener, View.OnClickListener {
    /**
     * Permission request codes; they must differ from each other and from any other request code
     * this activity uses, or the results cannot be told apart.
     */
    private static final int OPEN_CAMERA_PERMISSION = 105;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 102;
    public static DebriefNewActivity instance;
    /**
     * Blank finals with no initializer: every constructor must assign each of them exactly once,
     * and they cannot change afterwards.
     */
    private final int COURSE_DETAIL_CODE;
    private final int EXIT_TEAM_RESULT_CODE;
    private final int CHANGE_TEAM_LEADER_RESULT_CODE;
    private final int QR_RESULT_CODE;
    private final int VOICE_ACTIVITY;
    private final String INTENT_EXTRA_TASK_ID;
    private DebriefNewPagerAdapter mPagerAdapter;
    private DebriefViewPager mDebriefViewpager;
    private TabLayout mDebriefTabLayout;
    private KeywordNewFragment mKeywordNewFragment;
    private ProblemNewFragment mProblemFragment;
    private SceneNewFragment mSceneFragment;
    private DiscussionNewFragment mDiscussionFragment;
    private VindicateNewFragment mVindicateFragment;
    private DiagnosisNewFragment mDiagnosisFragment;

    private ArrayList<Fragment> mFragmentList;
    private List<String> mFragmentTitleList;


    private LinearLayout llRightBg;
    private ImageView ivMore;
    private FloatViewLayout floatViewLayout;

    private LinearLayout mLlChangeSceneBg, mLlExitTeamBg, mLlQrCodeBg,
            mLlChangeTeamLeaderBg, mLlTaskBg, mLlEvaluateBg, mLlCourseBg;
    private PopupWindow mPopupMenu;
    private PermissionHelper mPermissionHelper;

    private int mTeamId;
    private String mRoomId;

    private int mMedicalClassID;

    private TextView mTvQRCodeLine, mTvTab;
    private TextView mTvPreviousScene, mTvNextScene;


    private int mCurrentRole;
    private MedicalCaseScenario mMedicalCaseScenario;

    private int mMedicalCaseScenarioPosition;

    private View viewSceneLine;
    private int mNewMessage;
    private String mNewTagging;
    private String mTeamName;
    private String mManagerId;
    private int mMedicalCaseID;
    private int mMedicalCaseScenarioID;
    private String mMedicalCaseScenarioName;
    private List<MedicalCaseScenario> mMedicalCaseScenarioList;
    /**
     * A java.util.Timer runs its tasks on its own background thread until it is cancelled, so its
     * tasks must not touch views directly; UI work has to be posted to the main thread.
     */
    private Timer timer;

    TextView tvTime;

    private List<MedicalClassTeamMembers> mStudentList;
    private List<MedicalClassTeamMembers> mNowList;

    private String content;
    private String courseTime;
    private ImageView imgAddAll;
    private ImageView ivTeacherScreenChat;
    private RecyclerView listDiscussionMember;
    private AudioManager mAudioManager;
    protected ConfirmDialogFragment mConfirmDialogFragment;
    private ImageView mEnterMeeting;
    private boolean mIsTakingSeat;
    private ImageView mIvSceneChangeLeader;
    private LinearLayout mLlAddAll;
    private ImageView mOpenMeeting;
    private View mPopupHomeworkTip;
    private int mProgress;
    private int mProgressMedicalCaseScenarioPosition;
    private int mReviewCheck;
    /**
     * The activity is itself the SensorEventListener, so each registration made through this
     * manager needs a matching unregisterListener, or callbacks keep arriving after the screen is
     * gone.
     */
    private SensorManager mSensorManager;
    private Socket mSocket;
    private TRTCVoiceRoom mTRTCVoiceRoom;
    private View mTitleHomeworkTip;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvNewMessage;
    private List<VoiceRoomSeatEntity> mVoiceRoomSeatEntityList;
    private MedicalClass medicalClass;
    private int popHeight;
    private PopupMemberAdapter popupMemberAdapter;
    private PopupWindow popupMemberWindow;
    /**
     * Also a java.util.Timer, separate from the one above, with the same background-thread rule
     * and its own cancel.
     */
    private Timer roomTimer;
    private String seatId;
    private int showPop;
    private GuidanceUtil util;
    private int unReadHomeworkNum;
    private boolean isSelectAll;
    private int classStatus;
    private MedicalClassTeamMembers teacher;
    private List<MessageBean> messageList;
    private int currPosition;
    private boolean isCourseEnd;
    private boolean isBasicModel;
    private boolean isSelfChange;
    private String mClientTime;
    private String mClientTimeLock;
    private String mClientTimeManager;
    private BroadcastReceiver mBroadcastReceiver;
    private PopupAlertDialog dialog;
    private PermissionHelper.PermissionModel[] mPermissionModels;
    private int time;
    TabLayout.OnTabSelectedListener mTabSelectedListener;
    private List<MedicalClassTeamMembers> mAllMemberList;
    /**
     * Listeners are kept in fields so the same instances can be handed to Socket.off when
     * unsubscribing; a new listener object would not match the registered one.
     */
    private Emitter.Listener onBroadcast;
    private boolean VindicateBoo;
    /**
     * Package-private rather than private, as are tvTime and mTabSelectedListener, so other
     * classes in this package can reach it.
     */
    Handler msgHandler;
    private Emitter.Listener onConnect;
    private Emitter.Listener onDisconnect;
    private Emitter.Listener onConnectError;
    private boolean isStop;
    private boolean isShow;
}
