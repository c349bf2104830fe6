package com.edu.pbl.ui.debrief;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.edu.pbl.R;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.database.DBManager;
import com.edu.pbl.database.bean.RoomBean;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.DebriefNewPagerAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.DiagnosisNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.DiscussionNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.KeywordNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.ProblemNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.SceneNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.VindicateNewFragment;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;
import com.edu.pbl.ui.voiceroom.VoiceRoomAnchorActivity;
import com.edu.pbl.ui.voiceroom.VoiceRoomAudienceActivity;
import com.edu.pbl.ui.voiceroom.view.FloatViewImpl;
import com.edu.pbl.ui.voiceroom.widget.FloatViewLayout;
import com.edu.pbl.ui.widget.DebriefViewPager;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.google.android.material.tabs.TabLayout;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.ui.base.VoiceRoomSeatEntity;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DebriefNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SensorEventListener,
        View.OnClickListener{

    private ImageView mOpenMeeting, mEnterMeeting;
    private String mRoomId;
    private DebriefViewPager mDebriefViewpager;
    private TabLayout mDebriefTabLayout;
    private ArrayList<Fragment> mFragmentList;
    private TextView mTvTab;
    private List<String> mFragmentTitleList;
    private TextView mTvNewMessage;
    private int mProgress;
    private int mNewMessage;
    private DiscussionNewFragment mDiscussionFragment;
    private ProblemNewFragment mProblemFragment;
    private SceneNewFragment mSceneFragment;
    private VindicateNewFragment mVindicateFragment;
    private DiagnosisNewFragment mDiagnosisFragment;
    private KeywordNewFragment mKeywordNewFragment;
    private DebriefNewPagerAdapter mPagerAdapter;
    private int mMedicalCaseScenarioID;
    private String mMedicalCaseScenarioName;
    private MedicalCaseScenario mMedicalCaseScenario;
    private String mNewTagging;
    private List<MedicalClassTeamMembers> mStudentList;
    private SensorManager mSensorManager;
    private AudioManager mAudioManager;

    private TextView mTvPreviousScene;
    private TextView mTvNextScene;
    private List<VoiceRoomSeatEntity> mVoiceRoomSeatEntityList;
    private int mCurrentRole;
    private int mMedicalClassID;
    private int mTeamId;
    private int mReviewCheck;
    private List<MedicalCaseScenario> mMedicalCaseScenarioList;

    private Socket mSocket;
    private View mTitleHomeworkTip;
    private String mManagerId;
    private int mMedicalCaseID;
    private MedicalClass medicalClass;
    private int mMedicalCaseScenarioPosition;
    private MedicalClassTeamMembers teacher;
    private LinearLayout mLlChangeSceneBg;
    private ImageView mIvSceneChangeLeader;
    private View viewSceneLine;
    private ImageView ivTeacherScreenChat;
    private ImageView ivMore;
    private LinearLayout llRightBg;
    private FloatViewLayout floatViewLayout;
    TextView tvTime;
    private String courseTime;
    private int showPop;
    private int unReadHomeworkNum;
    private boolean isBasicModel;
    private Timer timer;
    private GuidanceUtil util;
    TabLayout.OnTabSelectedListener mTabSelectedListener;
    private Emitter.Listener onBroadcast;
    private Emitter.Listener onConnect;
    private Emitter.Listener onDisconnect;
    private Emitter.Listener onConnectError;

    /**
     * Opens a new Socket.IO connection that carries this user's token and employee id in the
     * query. Only the listeners are attached here; onResume makes the actual connection.
     */
    private void initSocket() {
        try {
            IO.Options options = new IO.Options();
            // forceNew asks the client for a fresh connection instead of sharing a cached one to
            // the same URL.
            options.forceNew = true;
            options.query = "token=" + SharedPreferencesUtils.getToken() + "&" + "uid=" + SharedPreferencesUtils.getEmployeeId();
            mSocket = IO.socket(SeverInfoUtil.getChatLongUrl(this), options);
        } catch (URISyntaxException e) {
            // A malformed chat URL is rethrown unchecked, so the activity fails at once rather
            // than running without a socket.
            throw new RuntimeException(e);
        }
        // These listener references are the same ones onDestroy passes to off(), so the fields
        // must not be reassigned after registration.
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
        floatViewLayout.setClickListener(new FloatViewLayout.ClickListener() {
            @Override
            public void clickView() {
                final Intent backIntent = new Intent();
                UserModelManager.getInstance().getUserModel();
                String userName = UserModelManager.getInstance().getUserModel().userName;
                String userId = UserModelManager.getInstance().getUserModel().userId;
                String roomTheme = getString(R.string.trtcvoiceroom_create_theme, userName);

                // The team manager creates the voice room and everyone else joins Global.ROOM_ID.
                // Both read the scenario at mMedicalCaseScenarioPosition, so that index must be
                // valid in mMedicalCaseScenarioList.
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
        floatViewLayout.setmFloatView(new FloatViewImpl() {
            @Override
            public View createFloatView() {
                View inflate = LayoutInflater.from(DebriefNewActivity.this).inflate(R.layout.layout_float_view, null);
                // tvTime is only set once the float view is inflated, and stays null until then.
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

    protected void moveToVoiceRoom(){
        Log.i("!!!!!!!!---1---!!!!!!!!",Global.voiceroom_task_id+ "");
        // -1 means no voice-room task has been recorded, so there is nothing to bring to the
        // front.
        if (Global.voiceroom_task_id != -1) {
            ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            mAm.moveTaskToFront(Global.voiceroom_task_id,0);
        }
    }


    private void initViewPager() {
        // The room id joins class, team and scenario ids, e.g. class 12, team 3, scenario 45 gives
        // "12_3_45". The tagging lookup and the discussion fragment are keyed by this string.
        mRoomId = mMedicalClassID + "_" + mTeamId + "_" + mMedicalCaseScenarioID;
        List<MedicalCaseScenario> list = new ArrayList<>();

        //查询RoomDB里的这张表里的数据，查询是否有tagging数据，如果有就哪个拿出来，没有就什么都不做
        List<RoomBean> roomBeans = DBManager.getInstance(this)
                .queryTaggingByRoomId(mRoomId, SharedPreferencesUtils.getEmployeeId());
        // With no stored row, the tagging is the empty string, never null.
        mNewTagging = roomBeans.size() == 0 ? "" : roomBeans.get(0).getTagging();

        sendTagging();

        mFragmentList.clear();
        mFragmentTitleList.clear();

            mSceneFragment = new SceneNewFragment();
            mFragmentList.add(mSceneFragment);
            mFragmentTitleList.add("场景");
            mDiscussionFragment = DiscussionNewFragment.newInstance(mRoomId, mStudentList);
            mFragmentList.add(mDiscussionFragment);
            mFragmentTitleList.add("讨论");
        // Both modes build four pages, with Scene at 0 and Discussion at 1. The basic model adds
        // Keyword and Problem, and the other mode adds Problem and Diagnosis.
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

        // The proximity listener is registered here and removed only in onDestroy.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
        initAudioManager(this);
        AudioHelper.getInstance().setAudioManager(mAudioManager);
        mDebriefViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mDebriefTabLayout));
        mDebriefTabLayout.addOnTabSelectedListener(mTabSelectedListener);

        // This must run after the adapter is set and while the list already holds four pages,
        // because it inserts at or reads index 2.
        refreshVindicate();
        //tab内容的样式
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // The tab count comes from the adapter, so it includes VINDICATE when refreshVindicate
            // inserted it.
            TabLayout.Tab tab = mDebriefTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_tab_item);
            mTvTab = tab.getCustomView().findViewById(R.id.tab_text);
            if (i == 0) {
                mTvTab.setSelected(true); //默认开始选中第一个
                ivTeacherScreenChat.setVisibility(View.GONE);
            }
            // Only the Discussion tab at index 1 keeps the unread badge, and the others hide
            // theirs.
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

    private void refreshVindicate() {

        boolean addFragment;
        // A positive team compares the current scenario name with the first scenario's name. Team
        // 0 uses mMedicalCaseScenario.name instead, and a negative team never adds the page.
        if (mTeamId > 0) {
            // 当前场景与第一个场景相同时显示vindicate
            addFragment = mMedicalCaseScenarioName.equals(mMedicalCaseScenarioList.get(0).name);
        } else {
            addFragment = (mTeamId == 0
                    && mMedicalCaseScenario.name.equals(mMedicalCaseScenarioList.get(0).name));
        }
        // VINDICATE is never shown in the basic model.
        if (addFragment & !isBasicModel) {
            if (mVindicateFragment == null) {
                mVindicateFragment = new VindicateNewFragment();
            }
            // It is inserted at index 2, right after Discussion, which shifts Problem and the
            // pages after it one place right.
            mFragmentList.add(2, mVindicateFragment);
            mFragmentTitleList.add(2, "VINDICATE");
            mPagerAdapter.notifyDataSetChanged();
        } else {
            // The page is removed only when index 2 is VINDICATE, so calling this repeatedly
            // without a change leaves the list as it is.
            if (mFragmentTitleList.get(2).equals("VINDICATE")) {
                mFragmentList.remove(2);
                mFragmentTitleList.remove(2);
                mPagerAdapter.notifyDataSetChanged();
            } else {
                return;
            }
        }
    }

    private int currPosition;
    @Override
    //ViewPager页面切换监听事件
    public void onPageSelected(int position) {

        currPosition = position;
        // Page 1 is Discussion. The teacher screen-chat icon appears there only outside the
        // student app.
        if (position == 1 && !DataUtils.isStudentApp(this)) {
            ivTeacherScreenChat.setVisibility(View.VISIBLE);
        } else {
            ivTeacherScreenChat.setVisibility(View.GONE);
        }
        // The unread count is broadcast as a string, together with the room id, only when there is
        // something unread.
        if (position == 1 && mNewMessage > 0) {
            Intent msgIntent = new Intent("unreadMessage");
            msgIntent.putExtra("unreadMessageNumber", String.valueOf(mNewMessage));
            msgIntent.putExtra("roomId", mRoomId);
            sendBroadcast(msgIntent);
        }
        //隐藏输入框
        if (position != 1) {
            // Leaving the Discussion page hides the keyboard opened for its input box.
            hideKeyboard();
        }
    }

    private boolean isStop;

    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
        // This connects only when not already connected. onPause does not disconnect, so the
        // socket stays open in the background until onDestroy.
        if (mSocket != null && !mSocket.connected()) {
            mSocket.connect();
        }

        // The reminder timer runs only for the team manager of a class with isRemind set to 1.
        // onPause cancels and clears it, so every resume builds a new one.
        if (medicalClass.isRemind == 1&&SharedPreferencesUtils.getEmployeeId().equals(mManagerId))
            initTimer();

        // These calls end with the float view VISIBLE while the room is open.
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
            // A room id that is still set while the room is closed leads to destroyRoom instead of
            // a view refresh.
            if (Global.ROOM_ID == -1) {
                checkVoiceView();
            } else {
                destroyRoom();
            }
        }

        // recvPickSeat runs while isShow is false and then sets it, so later resumes skip it until
        // isShow is cleared.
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
        // The float view is shown only when the room is open and has an id. Otherwise it is kept
        // INVISIBLE and the buttons decide.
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

    private void chectVoiceBtn(){
        // In the student app the team manager always sees "open meeting", whatever the room id.
        // Everyone else sees "enter meeting" only when a room id exists.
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
        if (mSocket != null) {
            // The same listener references are removed before disconnecting, so no callbacks reach
            // this destroyed activity.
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

        // The room is marked closed before the finish broadcast is sent.
        Global.IS_ROOM_OPEN.setRoomOpen(false);
        // The team manager keeps Global.ROOM_ID, while other users reset it to -1. The broadcast
        // goes out only when a room id was set.
        if (DataUtils.isTeamManager(mManagerId) && Global.ROOM_ID != -1){
            sendFinishActivityBroadcast(this);
        } else {
            if (Global.ROOM_ID != -1){
                Global.ROOM_ID = -1;
                sendFinishActivityBroadcast(this);
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver;
    private String seatId;
    private String content;
    private boolean mIsTakingSeat;
    private boolean isShow;

    private void setDrawable(int drawable) {
        // This is posted to the tab layout so it runs later on the UI thread, after the tabs have
        // been set up.
        mDebriefTabLayout.post(new Runnable() {
            @Override
            public void run() {
                util.setPop(R.id.tl_debrief_tabs_title, drawable);
            }
        });
    }
}
