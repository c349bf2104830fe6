/*
 * Runs the chat screen for one room inside DebriefNewActivity. It reads stored messages from
 * DBManager, turns each MessageBean into a typed Message for DiscussionAdapter, and sends text,
 * reply, voice, image and document messages through SocketUtil. A new send first writes a local
 * row keyed by a fresh UUID sender id and redraws through setData. The network callback then
 * rewrites that row's status and redraws again, so the list follows the database. Broadcasts named
 * message, changeMessage and unreadMessage trigger redraws and the unread and @ pop-up. The host
 * must be a DebriefNewActivity, because several methods cast to it.
 */
package com.edu.pbl.ui.debrief.fargmentpackage;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.Notes;
import com.edu.pbl.common.SendMessage;
import com.edu.pbl.database.DBManager;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.AudioMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.ChatItemHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.DiscussionAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.DocumentMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.ImgMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.Message;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.RemindMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.SystemMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.TextMessage;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioDecode;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayButton;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioRecorderButton;
import com.edu.pbl.ui.homework.answer.FileListActivity;
import com.edu.pbl.ui.widget.ChatAtPop;
import com.edu.pbl.ui.widget.MessageAtEditText;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.AnimationUtil;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.ScrollSpeedLinearLayoutManger;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.SocketUtil;
import com.edu.pbl.utility.UMConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Besides its own clicks, it receives reply requests from the adapter through remind and the two
 * jump taps from ChatAtPop. All of these change the same input, reply-bar and position fields that
 * the listeners in setListener read.
 */
public class DiscussionNewFragment extends Fragment implements View.OnClickListener, DiscussionAdapter.onRemindContent,
        ChatAtPop.UnreadMessageClickListener, ChatAtPop.AtMessageClickListener {
    /**
     * Request codes handed to PermissionHelper. Both storage models share 102, so a result for
     * that code alone does not tell a read request from a write request.
     */
    private final static int WRITE_EXTERNAL_STORAGE_PERMISSION = 102;//相册
    private static final int OPEN_CAMERA_PERMISSION = 105;//拍照

    private static final int OPEN_RECORD_AUDIO = 106;//语音
    /**
     * Each model pairs a permission with the prompt shown when asking for it. The recorder button
     * and tvSpeck ask for this microphone model, and onRequestPermissionsResult routes results
     * back to whichever array has its flag set.
     */
    private PermissionHelper.PermissionModel[] mPermissionModels = {
            new PermissionHelper.PermissionModel("录音", Manifest.permission.RECORD_AUDIO, "我们需要您的麦克风权限，以方便我们录音及语音转文字", OPEN_RECORD_AUDIO),
    };
    private PermissionHelper.PermissionModel[] mPermissionModelsCamera = {
            new PermissionHelper.PermissionModel("拍照", Manifest.permission.CAMERA, "我们需要您的拍照权限", OPEN_CAMERA_PERMISSION)
    };
    private PermissionHelper.PermissionModel[] mPermissionModelsStorage = {
            new PermissionHelper.PermissionModel("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", WRITE_EXTERNAL_STORAGE_PERMISSION)
    };
    private PermissionHelper.PermissionModel[] mPermissionModelsStorage2 = {
            new PermissionHelper.PermissionModel("存储空间", Manifest.permission.READ_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们读取一些数据", WRITE_EXTERNAL_STORAGE_PERMISSION)
    };
    private LinearLayout llPhoto, llCamera, llFile;//相册，照相机，文档
    private DiscussionAdapter discussionAdapter;
    private LinearLayout llBottom,llDisBottom;//照相机，相册，文档选择Bottom栏
    /**
     * Tracks whether the attachment panel llBottom is open. The paths that hide llBottom also
     * clear it, so the next tvAddOther tap toggles from the right state.
     */
    private boolean isBottomVisible = false;//判断llBottom是否显示
    private AudioRecorderButton audioRecorderButton;//录音按钮
    private AudioPlayButton btnMyRecording;//语音Button
    private MessageAtEditText inputMessage;//输入框
    private RecyclerView discussionRecyclerView;//讨论区域列表
    private SelectPicturePopwindow selectPicturePopwindow;//选择图片的弹框
    /**
     * Set by createFileToUir when it is called with code 10, and read back in onActivityResult for
     * the camera result, so openCamera must run before that result arrives.
     */
    private File mCameraPictureFile;//拍照的图片的file
    private TextView tvSpeck;
    private TextView tvText;
    private LinearLayout llSpeak;//语音切换文字输入的显示隐藏
    private final static String MASK_STR = "@";//@信息分割符
    private LinearLayout llRemind, llVoiceIcon;
    private TextView tvRemindUser, tvRemindContent;
    private int reviewcheck;
    private MessageBean bean;
    private MedicalClassTeamMembers teacher;
    private int teamId;
    /**
     * Folder for camera shots, built in initView from the external storage root plus mFileName,
     * giving the root followed by /PBL/, the employee id and /photos/.
     */
    public String mPicturePath;
    /**
     * Database rows in display order, replaced on each setData. The unread and @ searches store
     * indices into this list in unreadPosition and atPosition.
     */
    private List<MessageBean> messageList = new ArrayList<>();//全部消息数据
    /**
     * Adapter items built from messageList by setTextList. It can be shorter than messageList,
     * because other senders' rows with status "1" are skipped.
     */
    private List<Message> textList = new ArrayList<>();
    private TextView tvAddOther;

    int currentVersion = Build.VERSION.SDK_INT;
    /**
     * Per-user photo subfolder relative to external storage, evaluated when the fragment object is
     * constructed, so the employee id must already be stored by then.
     */
    private String mFileName = "/PBL/" + SharedPreferencesUtils.getEmployeeId() + "/photos/";
    private PermissionHelper mPermissionHelper;
    int ret = 0;
    private String mEngineType = "cloud";
    private final String TAG = "DiscussionFragment";
    private String audioPath = "";
    private int audioLength;
    private String senderMessId;
    /**
     * Everyone whose name and avatar can be shown: the members from the arguments, or those
     * fetched by getMedicalClassTeamMembers, plus the teacher when one is known. getMemberBean
     * searches it from start to end.
     */
    private ArrayList<MedicalClassTeamMembers> mList = new ArrayList<>();
    private ArrayList<String> senderList = new ArrayList<>();
    /**
     * Employee ids already accounted for. checkNewMember adds any sender missing from it and
     * starts a member fetch; a failed fetch rebuilds it from mList.
     */
    private ArrayList<String> employeeIdList = new ArrayList<>();
    /**
     * Target of the reply being composed, set by remind. The length of remindUserName decides how
     * many leading characters are cut from a reply before it is sent.
     */
    private String remindUserId = "";//回复人ID
    private String remindUserName = "";//回复人名字
    private AudioDecode audioDecode;
    /**
     * Index into messageList of the first unread message, or -1 when there is nothing to jump to.
     * The scroll listener and both pop-up taps reset this and atPosition to -1.
     */
    private int unreadPosition = -1;//当前未读消息第一行消息角标
    private int atPosition = -1;//当前拼接@消息第一行消息角标
    private ChatAtPop newMessagePop;//未读消息弹框
    /**
     * Member filter delivered by the changeMessage broadcast. When it is non-empty, setData loads
     * only messages from those members.
     */
    private List<MedicalClassTeamMembers> membersList = new ArrayList<>();
    private DebriefNewActivity parent;
    //仅仅录音权限
    private Boolean AUDIOBoo = false;
    /**
     * CameraBoo, with AUDIOBoo above and STORAGEBoo below, records which request is outstanding.
     * onRequestPermissionsResult consumes the first set flag, in the order audio, camera, storage,
     * and clears it.
     */
    private Boolean CameraBoo = false;
    private Boolean STORAGEBoo = false;

    /**
     * Arguments carry the room id and the member list. The list is cast to Serializable, so the
     * caller must pass a list whose runtime class is serializable, such as ArrayList, or the cast
     * throws.
     */
    public static DiscussionNewFragment newInstance(String roomId, List<MedicalClassTeamMembers> members) {
        DiscussionNewFragment fragment = new DiscussionNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putSerializable("members", (Serializable) members);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Room whose messages are shown and sent. It is set from the arguments in onCreate or through
     * setRoomId, and passed to every query, send and delete.
     */
    private String roomId;

    /**
     * Reads the teacher and the review flag from the host activity's intent and the team id from
     * DebriefNewActivity, so the fragment must be attached to that activity. Members from the
     * arguments go into mList, and the teacher is appended only when a member list was supplied.
     * Their ids seed employeeIdList, so checkNewMember fetches only for senders outside this set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        teacher = (MedicalClassTeamMembers) getActivity().getIntent().getSerializableExtra("teacher");
        reviewcheck = getActivity().getIntent().getIntExtra("reviewcheck", 0);
        parent=(DebriefNewActivity) getActivity();
        teamId=parent.getTeamId();
        if (bundle != null) {
            setRoomId(bundle.getString("roomId"));
            List<MedicalClassTeamMembers> mList = (List<MedicalClassTeamMembers>) bundle.getSerializable("members");
            this.mList.clear();
            if (mList != null) {//保险起见，这边加保护
                this.mList.addAll(mList);
                if (null != teacher) {//加老师
                    this.mList.add(teacher);
                }
            }
            // Runs even when no members were passed, which leaves employeeIdList empty, so every
            // sender will then trigger a member fetch.
            for (int i = 0; i < this.mList.size(); i++) {
                employeeIdList.add(this.mList.get(i).getEmployeeID());
            }
        }
    }

    /**
     * Builds the view in a fixed order. inputMessage and the list must be found before initView,
     * which hands llRemind to inputMessage. The adapter and layout manager must exist before
     * setData reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("----- enter room", "RoomId: " + roomId + ", UserId: " + SharedPreferencesUtils.getEmployeeId());
        View view = inflater.inflate(R.layout.layout_discussion, container, false);
        LinearLayout llEdit=(LinearLayout)view.findViewById(R.id.llEdit);
        // permitAll lifts the thread policy for the main thread, so the database and file work
        // done directly in UI callbacks here is not flagged by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Team id 0 or reviewcheck 2 hides the whole input area and leaves a read-only history.
        // reviewcheck 2 also stops long-press withdrawal in mLongClickListener.
        if(teamId==0||reviewcheck==2){
            llEdit.setVisibility(View.GONE);
        }
        inputMessage = (MessageAtEditText) view.findViewById(R.id.inputMessage);
        discussionRecyclerView = (RecyclerView) view.findViewById(R.id.discussionRecyclerView);
        initView(view);
        mPermissionHelper = new PermissionHelper(getActivity());
        ScrollSpeedLinearLayoutManger linearLayoutManager = new ScrollSpeedLinearLayoutManger(getActivity());
        discussionRecyclerView.setLayoutManager(linearLayoutManager);
        //为接口实例化
        discussionAdapter = new DiscussionAdapter(this, reviewcheck);
        // The adapter gets the retry and long-press handlers, so failed rows can be resent and
        // rows can be withdrawn from the list itself.
        discussionRecyclerView.setAdapter(discussionAdapter);
        discussionAdapter.setFailClickListener(mFailClickListener);
        discussionAdapter.setLongClickListener(mLongClickListener);
        // The receiver is registered against the activity here and unregistered in onDestroy.
        // setData(false) then loads the history and jumps to the bottom without animation.
        registerBroadCastReceiver();
        setData(false);
        setListener();
        return view;
    }

    /**
     * 长按删除消息弹框
     */
    private void delPopupShow(String messageId, View v) {
        // Builds a focusable pop-up with a transparent background that closes on an outside touch.
        // Its only action withdraws the message whose id was passed in.
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_del_msg, null, false);
        PopupWindow delPopupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        delPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        delPopupWindow.setFocusable(true);
        delPopupWindow.setOutsideTouchable(true);
        delPopupWindow.setTouchable(true);

        // Measuring with UNSPECIFIED gives the pop-up's natural size before it is shown, which the
        // placement below needs.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popView.getMeasuredHeight(); //获取到PopupWindow的高
        int popupWidth = popView.getMeasuredWidth(); //获取到PopupWindow的宽
        int[] arr = new int[2];
        v.getLocationOnScreen(arr);
        // Centres the pop-up horizontally over the pressed view and places it just above, 10 px
        // lower than flush. Example: a view at (100, 500) that is 200 wide, with a pop-up of 120
        // by 60, gives x = 100 + 100 - 60 = 140 and y = 500 - 60 + 10 = 450.
        delPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, arr[0] + v.getWidth() / 2 - popupWidth / 2, arr[1] - popupHeight + 10);
        TextView tvDelMsg = popView.findViewById(R.id.item_pop_del_msg);
        tvDelMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPopupWindow.dismiss();
                // The local row is removed only after the server call completes, in
                // DeleteMsgCallBack.
                SocketUtil.deleteMessage(messageId, roomId, getActivity(), new DeleteMsgCallBack(messageId));
            }
        });
    }

    /**
     * 撤回消息，刷新界面
     *
     * @param messageId
     */
    public void refreshDelMsgView(String messageId) {
        // Redraws only when the database reports a deleted row, so an id with no stored row leaves
        // the list as it is.
        if (DBManager.getInstance(getActivity()).deleteByMsgId(messageId)) {
            setData(false);
        }
    }

    /**
     * When the page becomes visible, the list jumps to its last item. When the page is left, any
     * playing voice message stops and the unread pop-up closes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            discussionRecyclerView.scrollToPosition(discussionAdapter.getItemCount() - 1);
        } else {
            AudioHelper.getInstance().stopPlayer();
            if (null != newMessagePop && newMessagePop.isShowing()) {
                newMessagePop.dismissPop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).closeProgress();
        // Jumps to the newest item on every resume, after closing the activity's progress
        // indicator.
        discussionRecyclerView.scrollToPosition(discussionAdapter.getItemCount() - 1);
        UMConstant.onEventAnalytics(getActivity(), "DISCUSS_VIEW");
        UMConstant.onFragmentAnalytics("讨论页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the recorder on pause keeps a recording from running on while the page is
        // hidden.
        if (audioRecorderButton != null) {
            audioRecorderButton.stop();
        }
        UMConstant.onFragmentAnalytics("讨论页面", false);
        if (null != newMessagePop) {
            newMessagePop.dismissPop();
        }
    }

    /**
     * 实例化
     *
     * @param v
     */
    private void initView(View v) {
        // Also creates the picture pop-up and the photo path. The recorder button receives the
        // activity's view pager.
        tvAddOther = v.findViewById(R.id.discuss_tv_add_other);
        llBottom = v.findViewById(R.id.ll_bottom);
        llDisBottom=v.findViewById(R.id.discuss_ll_bottom);
        llPhoto = v.findViewById(R.id.ll_photo);
        llCamera = v.findViewById(R.id.ll_camera);
        llFile = v.findViewById(R.id.ll_file);
        selectPicturePopwindow = new SelectPicturePopwindow(getActivity());
        mPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + mFileName;//拍照的保存路径
        audioRecorderButton = (AudioRecorderButton) v.findViewById(R.id.btnRecorder);
        DebriefNewActivity activity=(DebriefNewActivity)getActivity();
        audioRecorderButton.setViewPager(activity.getDebriefViewpager());
        btnMyRecording = (AudioPlayButton) v.findViewById(R.id.btnMyRecording);
        tvSpeck = (TextView) v.findViewById(R.id.tvSpeck);
        tvText = (TextView) v.findViewById(R.id.tvText);
        llSpeak = (LinearLayout) v.findViewById(R.id.llSpeak);
        llRemind = (LinearLayout) v.findViewById(R.id.llRemind);
        tvRemindUser = (TextView) v.findViewById(R.id.tvRemindUser);
        tvRemindContent = (TextView) v.findViewById(R.id.tvRemindContent);
        // Needs inputMessage, which onCreateView looks up before it calls initView.
        inputMessage.setLlRemind(llRemind);
        llVoiceIcon = v.findViewById(R.id.llVoiceIcon);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        tvAddOther.setOnClickListener(this);
        llCamera.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        llFile.setOnClickListener(this);
        tvSpeck.setOnClickListener(this);
        tvText.setOnClickListener(this);
        // Any touch on the list returns to text mode and closes the keyboard, the speech panel and
        // the attachment panel. Returning false lets the list still scroll.
        discussionRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvText.setVisibility(View.GONE);
                tvSpeck.setVisibility(View.VISIBLE);
                llSpeak.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                isBottomVisible = false;
                showKeyboard(false);
                return false;
            }
        });
        discussionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the first unread row scrolls into view, the pop-up is no longer needed. It
                // is dismissed, the list settles on that row, and both positions reset to -1 so
                // this runs only once per notice.
                if (unreadPosition != -1 &&
                        ((LinearLayoutManager) discussionRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                                <= unreadPosition) {//第一条未读消息已进入可见区域
                    if (null != newMessagePop) {
                        newMessagePop.dismissPop();
                    }
                    discussionRecyclerView.smoothScrollToPosition(unreadPosition);
                    unreadPosition = -1;
                    atPosition = -1;
                }
            }
        });
        // Reacts when the list's bottom edge moves after a layout pass. Changes where the old or
        // the new bottom is 0, such as the first layout, are ignored. Every resulting action is
        // posted 600 ms later.
        discussionRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                DebriefNewActivity parent=(DebriefNewActivity)getActivity();
                // The first branch runs when this is not the student app, or when the current user
                // is the room's manager inside the student app. All other users take the simpler
                // branch at the end.
                final boolean isTeacherOrAssistant=SharedPreferencesUtils.getEmployeeId().equals(parent.getManagerId())
                        &&DataUtils.isStudentApp(getActivity());
                final boolean isTeacherOrStudent;
                if(DataUtils.isStudentApp(getActivity())){
                    isTeacherOrStudent=false;
                }else {
                    isTeacherOrStudent=true;
                }
                if (isTeacherOrAssistant||isTeacherOrStudent) {
                    //获取屏幕的宽高
                    if (oldBottom != 0 && bottom != 0) {
                        WindowManager wm =(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics dm=new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        int screenHeight=dm.heightPixels;
                        float density=dm.density;
                        //计算出可见屏幕的高度
                        int displayHeight=screenHeight-getStatusBarHeight(getActivity())-(llDisBottom==null?0:llDisBottom.getHeight())-parent.getHeightOfViews();
                        // displayHeight, computed above, is the screen height minus the status
                        // bar, the bottom bar and the activity's other views. Example: a 2000
                        // screen, a 60 status bar, a 120 bottom bar and 300 of other views give
                        // 1520. heightDifference is the list's own height.
                        int heightDifference = 0;
                        if (discussionRecyclerView == null) {
                            heightDifference = 0;
                        } else {
                            heightDifference = discussionRecyclerView.getHeight();
                        }
                        // Allows ten density-independent pixels of slack. At density 3, the list
                        // must differ from displayHeight by more than 30 px before the scene bar
                        // changes.
                        float changeSceneHeight=density*10;
                        // When the bottom shrinks, for example with displayHeight 1520 and a list
                        // height of 1400, the gap of 120 exceeds 30 and the scene bar is hidden.
                        // When the bottom grows, the list must be taller than displayHeight by the
                        // same margin for the bar to show again.
                        if (oldBottom > bottom) {
                            //收起状态
                            if (displayHeight-heightDifference>changeSceneHeight){
                                // The field is set now but read when the delayed task runs. If a
                                // shrink and a growth both post within 600 ms, both tasks apply
                                // the latest value.
                                sceneBarVisibleStatus=false;
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        parent.setChangeSceneBarVisibility(sceneBarVisibleStatus);
                                    }
                                },600);
                            }
                        } else if (bottom > oldBottom) {
                            //弹出状态
                            if (heightDifference-displayHeight>changeSceneHeight){
                                sceneBarVisibleStatus=true;
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        parent.setChangeSceneBarVisibility(sceneBarVisibleStatus);
                                        // Cycling the float view through GONE, INVISIBLE and
                                        // VISIBLE and then calling checkVoiceView is repeated in
                                        // the other branch below, after the same 600 ms.
                                        parent.floatViewLayout(View.GONE);
                                        parent.floatViewLayout(View.INVISIBLE);
                                        parent.floatViewLayout(View.VISIBLE);
                                        parent.checkVoiceView();
                                    }
                                },600);
                            }
                        }
                    }
                } else {
                    // Users outside the first branch never change the scene bar. They only get the
                    // float view cycle, and only when the list's bottom grows.
                    if (oldBottom != 0 && bottom != 0 && bottom > oldBottom) {
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                parent.floatViewLayout(View.GONE);
                                parent.floatViewLayout(View.INVISIBLE);
                                parent.floatViewLayout(View.VISIBLE);
                                parent.checkVoiceView();
                            }
                        }, 600);
                    }
                }

            }
        });

        inputMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event opens the keyboard, after closing the attachment panel.
                // Returning false keeps the default cursor placement.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isBottomVisible) {
                        llBottom.setVisibility(View.GONE);
                        isBottomVisible = false;
                    }
                    showKeyboard(true);
                }
                return false;
            }
        });
        // Only IME_ACTION_SEND is consumed. The branch follows what is on screen: a visible voice
        // bubble sends the recording with the text as its comment, a visible reply bar sends a
        // reply, and anything else sends plain text.
        inputMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A fresh UUID for each send identifies the local row. insertDB stores it, and
                // every later status update and retry uses it to find that row.
                String senderMessId = UUID.randomUUID().toString();
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    AudioHelper.getInstance().stopPlayer();
                    // audioPath and audioLength were filled by the recorder's onFinish. After
                    // sending, they are cleared along with the input, so the next send falls back
                    // to text.
                    if (btnMyRecording.isShown()) {//发送语音和文字
                        sendFileMessage(2, new File(audioPath), audioLength, inputMessage.getText().toString(), senderMessId, true);
                        audioPath = "";
                        inputMessage.setText("");
                        btnMyRecording.setVisibility(View.GONE);
                        tvSpeck.setVisibility(View.VISIBLE);
                        tvText.setVisibility(View.GONE);
                    } else if (llRemind.isShown()) {//回复消息
                        // A reply is rejected in two cases: an empty field, and a field holding
                        // only the @ name, compared after trimming both sides.
                        String content = inputMessage.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            ((BaseActivity) getActivity()).showToast("不能发送空消息");
                        } else if (content.trim().equals(inputMessage.getUserNameString().trim())) {
                            ((BaseActivity) getActivity()).showToast("回复内容不能为空");
                        } else {
                            // Strips the @ prefix before sending. With remindUserName "Li" it
                            // drops 2 + 2 = 4 leading characters, that is the marker, the name and
                            // one more character, so only the typed reply is stored and sent.
                            content = content.substring((DataUtils.getNullText(remindUserName).length() + 2));
                            SendMessage sendMessage = new SendMessage();
                            sendMessage.setType(0);
                            sendMessage.setRoomId(roomId);
                            // The replyee text joins the name and the quoted content, for example
                            // "Li:see page 3". It is stored with the row so setTextList can show
                            // the quoted line.
                            sendMessage.setReplyee(remindUserName + ":" + tvRemindContent.getText().toString());
                            sendMessage.setSenderMessId(senderMessId);
                            sendMessage.setRemindUserIds(new String[]{
                                    remindUserId
                            });
                            sendMessage.setComment("");
                            Notes notes1 = new Notes();
                            notes1.setExt("");
                            notes1.setLength(0);
                            sendMessage.setNotes(notes1);
                            // The row is inserted before sending, so the immediate setData in
                            // sendNewMessage shows it at once. The send result then only rewrites
                            // its status.
                            insertDB(sendMessage, content, null, senderMessId, 0, 0);
                            inputMessage.setText("");
                            llRemind.setVisibility(View.GONE);
                            sendNewMessage(sendMessage, content, senderMessId);
                        }
                    } else {//发送文字
                        // Plain text carries no replyee and an empty remind list. insertDB turns
                        // that into an empty remind id, so setTextList renders the row as a
                        // TextMessage.
                        String content = inputMessage.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            ((BaseActivity) getActivity()).showToast("不能发送空消息");
                        } else {
                            SendMessage sendMessage = new SendMessage();
                            sendMessage.setType(0);
                            sendMessage.setRoomId(roomId);
                            sendMessage.setReplyee("");
                            sendMessage.setSenderMessId(senderMessId);
                            sendMessage.setRemindUserIds(new String[0]);
                            sendMessage.setComment("");
                            Notes notes = new Notes();
                            notes.setExt("");
                            notes.setLength(0);
                            sendMessage.setNotes(notes);
                            insertDB(sendMessage, content, null, senderMessId, 0, 0);
                            inputMessage.setText("");
                            sendNewMessage(sendMessage, content, senderMessId);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        inputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //检测到完整的删除@信息
                LogUtils.e("start===", start + "");
                LogUtils.e("count===", count + "");
                LogUtils.e("before===", before + "");
                LogUtils.e("CharSequence===", s.toString() + "");
                // A single-character deletion (before 1, count 0) is the case of backspacing into
                // the @ name. If the remaining text then equals an @ span's trimmed label while
                // the reply bar is shown, the whole span is removed in one step rather than letter
                // by letter.
                if (before==1&&count==0) {
                    Editable editable = inputMessage.getText();
                    int length = inputMessage.getText().length();
                    MessageAtEditText.MyTextSpan[] spans = editable.getSpans(0, length, MessageAtEditText.MyTextSpan.class);
                    for (MessageAtEditText.MyTextSpan span : spans) {
                        if (llRemind.isShown() && s.toString().equals(span.getShowText().trim())) {//判断是否为删除@消息
                            int spanStart = inputMessage.getText().getSpanStart(span);
                            int spanEnd = inputMessage.getText().getSpanEnd(span);
                            inputMessage.getText().delete(spanStart, spanEnd);
                            return;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field also discards a pending recording and closes the reply bar,
                // so deleting all of the recognised text cancels the voice message.
                if (s.length() == 0) {
                    if (btnMyRecording.isShown()) {
                        audioPath = "";
                        btnMyRecording.setVisibility(View.GONE);
                        tvSpeck.setVisibility(View.VISIBLE);
                        tvText.setVisibility(View.GONE);
                    }
                    if (llRemind.isShown()) {
                        llRemind.setVisibility(View.GONE);
                    }
                }
                // Reply bar visibility follows the text. With no @, the bar hides. Text starting
                // with @ keeps the bar only if the prefix up to and including the first space is
                // exactly as long as the name span. Example: "@Li hi" gives "@Li " of length 4,
                // which stays visible only if getUserNameString() is also 4 long. An @ elsewhere
                // leaves the bar as it was.
                if (!s.toString().contains(MASK_STR)) {
                    llRemind.setVisibility(View.GONE);
                } else if (s.toString().startsWith(MASK_STR)) {
                    //智能删除@信息
                    String userName = inputMessage.getUserNameString();
                    String name = s.toString();
                    if (name.contains(" ")) {
                        name = name.substring(0, name.indexOf(" ") + 1);
                    }
                    LogUtils.e("name====", name.length() + "");
                    LogUtils.e("userName====", userName.length() + "");
                    if (TextUtils.isEmpty(userName)) {
                        llRemind.setVisibility(View.GONE);
                    } else if (userName.length() < name.length()) {
                        llRemind.setVisibility(View.GONE);
                    } else if (userName.length() > name.length()) {
                        llRemind.setVisibility(View.GONE);
                    } else {
                        llRemind.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Recorder result: the recognised text goes into the input with the cursor at its end, the
        // file path is kept for sending, and a voice bubble appears. The switch back to text mode
        // and the keyboard is posted 200 ms later.
        audioRecorderButton.setOnAudioFInishRecorderListener(new AudioRecorderButton.OnAudioFInishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath, String result) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llSpeak.setVisibility(View.GONE);
                        inputMessage.requestFocus();
                        showKeyboard(true);
                        tvText.setVisibility(View.VISIBLE);
                        tvSpeck.setVisibility(View.GONE);
                    }
                }, 200L);
                // Durations are truncated to whole seconds, with a floor of 1 s. 0.6 s becomes 1,
                // and 2.9 s becomes 2, which the bubble shows as 2''.
                if ((int) seconds == 0) {
                    seconds = 1;
                }
                audioLength = (int) seconds;
                inputMessage.setText(result);
                inputMessage.setSelection(result.length());
                audioPath = filePath;
                btnMyRecording.setPath(audioPath);
                btnMyRecording.setText(String.valueOf((int) seconds) + "''");
                btnMyRecording.setVisibility(View.VISIBLE);
            }
        });
        // Sets AUDIOBoo before asking, so the permission result is routed to the microphone model.
        audioRecorderButton.setOnPermissionsRecorderListener(new AudioRecorderButton.OnPermissionsRecorderListener() {
            @Override
            public void OnPermissions(String isFlag) {
                AUDIOBoo = true;
                mPermissionHelper.applyPermissions(mPermissionModels);
            }
        });

    }

    /**
     * 注册广播
     */
    private void registerBroadCastReceiver() {
        // The three actions are plain strings that must match the senders. RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        IntentFilter filter = new IntentFilter();
        filter.addAction("message");
        filter.addAction("changeMessage");
        filter.addAction("unreadMessage");
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 注销广播
     */
    private void unRegisterBroadCastReceiver() {
        // Pairs with registerBroadCastReceiver and is called from onDestroy, while getActivity()
        // is still available.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Handles three actions. message redraws, smoothly if asked. changeMessage stores a new member
     * filter and redraws. unreadMessage redraws, then 500 ms later finds the first unread row and
     * the first @ row, shows ChatAtPop when needed, and marks the room read.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("message")) {//推送消息
                String useSmoothScroll;
                // useSmoothScroll is a string extra. A missing extra means "false", and any text
                // other than "true" in any letter case also parses to false.
                if (intent.getStringExtra("useSmoothScroll") == null) {
                    useSmoothScroll = "false";
                } else {
                    useSmoothScroll = intent.getStringExtra("useSmoothScroll");
                }
                setData(Boolean.parseBoolean(useSmoothScroll));
            } else if (action.equals("unreadMessage")) {
                setData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DebriefNewActivity debriefActivity = null;
                        if (getActivity() instanceof DebriefNewActivity) {
                            debriefActivity = (DebriefNewActivity) getActivity();
                        }
                        if (null != debriefActivity) {
                            // Read after the 500 ms delay, so it reflects the redrawn list.
                            int firstVisibleItemPosition = ((LinearLayoutManager) discussionRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            String unreadMessageNumber = intent.getStringExtra("unreadMessageNumber");
                            String roomId = intent.getStringExtra("roomId");
                            HashMap<String, MessageBean> messageBeanHashMap = DBManager.getInstance(debriefActivity).querySpecMessages(roomId, SharedPreferencesUtils.getEmployeeId());
                            if (null != messageBeanHashMap && messageBeanHashMap.size() > 0) {
                                //获取第一条未读的消息，如果在该页面上面则弹框显示有几条未读消息
                                MessageBean underMessageBean = messageBeanHashMap.get("FirstUnread");
                                // Both searches scan all of messageList without stopping, so if
                                // several rows share the server id the last index wins. No match
                                // leaves -1.
                                unreadPosition = -1;
                                if (null != underMessageBean) {
                                    for (int i = 0; i < messageList.size(); i++) {
                                        if (underMessageBean.getServerMessId() == messageList.get(i).getServerMessId()) {
                                            unreadPosition = i;
                                        }
                                    }
                                }
                                //获取第一条@我的消息，有则弹框通知
                                MessageBean atMessageBean = messageBeanHashMap.get("FirstAt");
                                atPosition = -1;
                                if (null != atMessageBean) {
                                    for (int i = 0; i < messageList.size(); i++) {
                                        if (atMessageBean.getServerMessId() == messageList.get(i).getServerMessId()) {
                                            atPosition = i;
                                        }
                                    }
                                }
                                String underMessage = null;
                                String atMessage = null;
                                // The unread note appears only when the first unread row lies
                                // above the first visible row, for example unread index 3 with
                                // first visible index 10. Unread rows already on screen need no
                                // note. Any @ match produces the @ note, wherever it is.
                                if (unreadPosition >= 0 && unreadPosition < firstVisibleItemPosition) {//如果有未读消息，并且在上面则提示未读消息
                                    underMessage = "您有" + unreadMessageNumber + "条新消息";
                                }
                                if (atPosition >= 0) {
                                    atMessage = "@有人回复了您";
                                }
                                if (underMessage != null || atMessage != null) {
                                    // The pop-up gets this fragment as both of its click listeners
                                    // and is shown on the UI thread, anchored to the list.
                                    newMessagePop = new ChatAtPop(debriefActivity, underMessage, atMessage, DiscussionNewFragment.this, DiscussionNewFragment.this);
                                    debriefActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            newMessagePop.showPop(discussionRecyclerView);
                                        }
                                    });
                                }
                            }
                            //更新消息为已读
                            if (!DBManager.getInstance(debriefActivity).updateMsgToRead(roomId, SharedPreferencesUtils.getEmployeeId())) {
                                Toast.makeText(debriefActivity, "更新消息状态失败！", Toast.LENGTH_LONG).show();
                            }
                            // Marking as read happens whether or not a pop-up was shown. A failed
                            // update shows a toast, but the activity's unread count is still set
                            // to 0.
                            debriefActivity.updateUnreadMsgText(0);
                        }
                    }
                }, 500);
            } else if (action.equals("changeMessage")) {
                // The extra must be a list of members. The previous filter is replaced, not
                // merged.
                List<MedicalClassTeamMembers> bean = (List<MedicalClassTeamMembers>) intent.getSerializableExtra("memberList");
                membersList.clear();
                membersList.addAll(bean);
                setData(false);
            }
        }
    };

    /**
     * 长按删除接口监听
     */
    ChatItemHolder.onLongClickListener mLongClickListener = new ChatItemHolder.onLongClickListener() {
        @Override
        public void onMsgLongClick(View view, Message message) {
            //默认点击事件,默认为长按删除
            if (reviewcheck != 2) {
                // Withdrawal is offered only outside review mode 2. The id given to the pop-up is
                // the row's sender message id, which DeleteMsgCallBack later deletes locally.
                String msgId = message.getMessageId();
                delPopupShow(msgId, view);
            }
        }
    };

    /**
     * 失败点击重发接口监听
     */
    ChatItemHolder.onFailClickListener mFailClickListener = new ChatItemHolder.onFailClickListener() {
        // Retries reuse the failed row's message id as the sender id and insert no new row, so the
        // status updates land on the existing row. Text and reply rows go through sendNewMessage;
        // image, voice and document rows resend their file with isNewMessage false.
        @Override
        public void onFailClick(Message message) {
            if (message instanceof TextMessage) {
                TextMessage bean = (TextMessage) message;
                String content = bean.getText();
                SendMessage sendMessage = new SendMessage();
                sendMessage.setType(0);
                sendMessage.setRoomId(roomId);
                sendMessage.setReplyee("");
                String messageId = bean.getMessageId();
                sendMessage.setSenderMessId(messageId);
                sendMessage.setRemindUserIds(new String[0]);
                sendMessage.setComment("");
                Notes notes = new Notes();
                notes.setExt("");
                notes.setLength(0);
                sendMessage.setNotes(notes);
                sendNewMessage(sendMessage, content, messageId);
            } else if (message instanceof RemindMessage) {
                RemindMessage bean = (RemindMessage) message;
                String content = bean.getContent();
                SendMessage sendMessage = new SendMessage();
                sendMessage.setType(0);
                sendMessage.setRoomId(roomId);
                sendMessage.setReplyee(bean.getReplyee());
                String messageId = bean.getMessageId();
                sendMessage.setSenderMessId(messageId);
                // A reply keeps its original replyee and remind ids, so the retry reaches the same
                // person.
                sendMessage.setRemindUserIds(bean.getRemindUserIds());
                sendMessage.setComment("");
                Notes notes = new Notes();
                notes.setExt("");
                notes.setLength(0);
                sendMessage.setNotes(notes);
                sendNewMessage(sendMessage, content, messageId);
            } else if (message instanceof ImgMessage) {
                ImgMessage bean = (ImgMessage) message;
                File file = new File(bean.getLocalPath());
                sendFileMessage(1, file, 0, "", bean.getMessageId(), false);
            } else if (message instanceof AudioMessage) {
                AudioMessage bean = (AudioMessage) message;
                // Voice files are found by name under the chat voice folder, and the retry sends
                // length 0 with an empty comment.
                String path = new FilePathModel().getChatVoicePath() + "/" + bean.getFilename();
                File file = new File(path);
                sendFileMessage(2, file, 0, "", bean.getMessageId(), false);
            } else if (message instanceof DocumentMessage) {
                DocumentMessage bean = (DocumentMessage) message;
                File file = new File(bean.getLocalPath());
                sendFileMessage(3, file, 0, "", bean.getMessageId(), false);
            }

        }
    };

    /**
     * 根据账号，编队组合拼接数据
     */
    private void setData(boolean Smoothly) {
        // Captured before the list is replaced. If the last visible row was the last message, the
        // user was at the bottom, and a smooth redraw follows new messages; otherwise the view
        // stays put. Example: with 20 rows, a last visible index of 19 scrolls and 12 does not.
        int lastVisibleItem = ((LinearLayoutManager) discussionRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int lastItem = messageList.size() - 1;
        messageList.clear();
        textList.clear();
        // A member filter, when present, limits the query to those senders. Both queries also
        // receive the current employee id.
        if (membersList.size() > 0) {
            messageList = DBManager.getInstance(getActivity()).queryMessageByEmployeeID(roomId, membersList, SharedPreferencesUtils.getEmployeeId());
        } else {
            messageList = DBManager.getInstance(getActivity()).queryMessageByRoomId(roomId, SharedPreferencesUtils.getEmployeeId());
        }
        // Rebuilds textList and passes that same list object to the adapter before notifying it.
        setTextList();
        discussionAdapter.setMessageList(textList);
        discussionAdapter.notifyDataSetChanged();
        if (Smoothly) {
            if (lastItem == lastVisibleItem) {
                discussionRecyclerView.smoothScrollToPosition(discussionAdapter.getItemCount() - 1);
            }
        } else {
            // Non-smooth redraws jump to the bottom whatever the user was reading.
            discussionRecyclerView.scrollToPosition(discussionAdapter.getItemCount() - 1);
        }
    }

    /**
     * 拼接消息类型
     */
    private void setTextList() {
        for (int i = 0; i < messageList.size(); i++) {
            int isSelfMessage = 0;
            // isSelfMessage is 1 for the current user's own messages and 0 otherwise, and it is
            // passed to each Message constructor.
            if (messageList.get(i).getSenderId().equals(SharedPreferencesUtils.getEmployeeId())) {
                isSelfMessage = 1;
            }
            // Looking up the sender also runs checkNewMember, so sender ids not seen before start
            // a member fetch during rendering.
            MedicalClassTeamMembers bean = getMemberBean(messageList.get(i).getSenderId());
            // Own messages are kept. Messages from others are skipped when their status is "1",
            // the value the send callbacks write on failure.
            if (isSelfMessage != 0 || (null == messageList.get(i).getSentStatus() || !messageList.get(i).getSentStatus().equals("1"))) {
                String name = bean.getEmployeeName();
                String uId = String.valueOf(bean.getUserID());
                String avatarVersion = String.valueOf(bean.getUserAvatarVersion());
                String employeeId = String.valueOf(bean.getEmployeeID());
                String sendStatus = String.valueOf(messageList.get(i).getSentStatus());
                switch (messageList.get(i).getType()) {
                    case 0://普通文本类型消息
                        // A type-0 row is a reply when it has remind ids. Null, empty and the
                        // literal "null," all count as none.
                        if (messageList.get(i).getRemindUserIds() == null ||
                                TextUtils.isEmpty(messageList.get(i).getRemindUserIds()) || messageList.get(i).getRemindUserIds().equals("null,")) {
                            TextMessage textBean = new TextMessage(isSelfMessage, 0, name, uId, avatarVersion, messageList.get(i).getSenderId(), sendStatus);
                            textBean.setText(messageList.get(i).getContent());
                            textBean.setMessageId(messageList.get(i).getSenderMessId());
                            textList.add(textBean);
                        } else {//当前为回复类型消息
                            RemindMessage remindBean = new RemindMessage(isSelfMessage, 4, name, uId, avatarVersion, messageList.get(i).getSenderId(), sendStatus);
                            // Remind ids are stored comma-separated. The first one names the
                            // person replied to and is looked up through getMemberBean, so an id
                            // outside mList shows a null name.
                            String[] remindUserIds = messageList.get(i).getRemindUserIds().split(",");
                            remindBean.setEmployeeId(employeeId);
                            remindBean.setSenderName(getMemberBean(remindUserIds[0]).getEmployeeName());
                            remindBean.setContent(messageList.get(i).getContent());
                            remindBean.setRemindContent(messageList.get(i).getReplyee());
                            remindBean.setMessageId(messageList.get(i).getSenderMessId());
                            remindBean.setReplyee(messageList.get(i).getReplyee());
                            remindBean.setRemindUserIds(remindUserIds);
                            textList.add(remindBean);
                        }
                        break;
                    case 1://图片类型消息
                        ImgMessage imgBean = new ImgMessage(isSelfMessage, 1, name, uId, avatarVersion, messageList.get(i).getSenderId(), sendStatus);
                        // Without a server thumbnail, the picture is decoded from the local file
                        // at a quarter of its width and height, so 4000 by 3000 becomes 1000 by
                        // 750. A missing or unreadable file leaves the bitmap null.
                        if (messageList.get(i).getNoteThumb().equals("")) {
                            Bitmap headBitmap = null;
                            try {
                                String localFilePath = messageList.get(i).getLocalFilePath();
                                // The first decode only fills the size fields. The sample size is
                                // then set to 4 whatever those sizes are.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(localFilePath, options);
                                options.inSampleSize = 4;
                                options.inJustDecodeBounds = false;
                                headBitmap = BitmapFactory.decodeFile(localFilePath, options);
                            } catch (Exception e) {
                                e.printStackTrace();
                                headBitmap = null;
                            }
                            imgBean.setBitmap(headBitmap);
                        } else {
                            // A non-empty NoteThumb holds a base64 image, which is decoded as the
                            // bitmap.
                            imgBean.setBitmap(DataUtils.base64ToBitmap(messageList.get(i).getNoteThumb()));
                        }
                        imgBean.setFileUri(messageList.get(i).getFileUri());
                        imgBean.setLocalPath(messageList.get(i).getLocalFilePath());
                        imgBean.setMessageId(messageList.get(i).getSenderMessId());
                        textList.add(imgBean);
                        break;
                    case 2://语音类型消息
                        AudioMessage audioBean = new AudioMessage(isSelfMessage, 2, name, uId, avatarVersion, messageList.get(i).getSenderId(), sendStatus);
                        audioBean.setLength(messageList.get(i).getNoteLength());
                        audioBean.setUrl(messageList.get(i).getFileUri());
                        audioBean.setComment(messageList.get(i).getContent());
                        audioBean.setFilename(messageList.get(i).getNoteName());
                        audioBean.setMessageId(messageList.get(i).getSenderMessId());
                        textList.add(audioBean);
                        break;
                    case 3://文档类型消息
                        DocumentMessage docBean = new DocumentMessage(isSelfMessage, 3, name, uId, avatarVersion, messageList.get(i).getSenderId(), sendStatus);
                        docBean.setFileName(messageList.get(i).getNoteName());
                        docBean.setFileSize(messageList.get(i).getNoteSize());
                        docBean.setFileUri(messageList.get(i).getFileUri());
                        docBean.setFileExt(messageList.get(i).getNoteExt());
                        docBean.setLocalPath(messageList.get(i).getLocalFilePath());
                        docBean.setMessageId(messageList.get(i).getSenderMessId());
                        textList.add(docBean);
                        break;
                    case 99://系统提示类型消息
                        SystemMessage systemBean = new SystemMessage(2, 99, name, uId, avatarVersion, messageList.get(i).getSenderId(), sendStatus);
                        systemBean.setText(messageList.get(i).getContent());
                        textList.add(systemBean);
                        break;
                }
            }
        }
    }

    /**
     * 根据返回数据更改Message列表状态
     */

    private void sendNewMessage(SendMessage messageEntity, String content, String senderMessId) {
        // Redraws first, so the row inserted by the caller appears before the request starts. The
        // callbacks run on the HTTP client's thread, so each redraw is posted to the UI thread and
        // skipped once the fragment is detached.
        setData(true);
        SocketUtil.sendNewMessage(messageEntity, content, getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("sendNewMessageFail======" + e.getMessage());
                // A network failure writes status "1", which lets the row be resent through
                // mFailClickListener.
                DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "1");
                if (null != getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(true);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP 200 counts as sent and writes "0". Other responses are read as JSON
                // with an errorCode: 100 and 101 get specific toasts and anything else gets a
                // general one. A body that cannot be parsed only prints its stack trace, and every
                // one of these cases ends with status "1".
                if (response.isSuccessful() && response.code() == 200) {
                    DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "0");
                    LogUtils.e("sendNewMessageSuccess=====" + response);
                    response.close();
                } else {
                    try {
                        JSONObject body = new JSONObject(response.body().string());
                        LogUtils.e("sendNewMessageError=====" + body.toString());
                        body.getString("errorDescription");
                        int code = body.getInt("errorCode");
                        if (code == 100) {
                            ((BaseActivity) getActivity()).showToast("连接消息服务器失败");
                        } else if (code == 101) {
                            ((BaseActivity) getActivity()).showToast("该课程已经结束");
                        } else {
                            ((BaseActivity) getActivity()).showToast("消息服务器发生未知错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "1");
                }
                if (null != getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送文件类型的消息
     *
     * @param type   消息类型
     * @param file   文件
     * @param length 消息语音长度
     */
    public void sendFileMessage(int type, File file, int length, String comment, String senderMessId, boolean isNewMessage) {
        // Builds the message for image (1), voice (2) or document (3) sends. When isNewMessage is
        // true, a row is inserted first. The status is then set to "2" for the upload, "3" on
        // success and "1" on failure or an error response, each followed by a redraw.
        SendMessage messageEntity = new SendMessage();
        messageEntity.setType(type);
        messageEntity.setRoomId(roomId);
        messageEntity.setReplyee("");
        messageEntity.setSenderMessId(senderMessId);
        messageEntity.setRemindUserIds(new String[0]);
        messageEntity.setComment(comment);
        Notes notes = new Notes();
        String path = file.getName();
        // The extension is the text after the last dot, so "a.b.jpg" gives "jpg". A name without a
        // dot gives the whole name, because lastIndexOf returns -1.
        notes.setExt(path.substring(path.lastIndexOf(".") + 1));
        notes.setLength(length);
        notes.setName(path);
        messageEntity.setNotes(notes);
        if (isNewMessage) {
            // Size in kilobytes by integer division by 1000: 2,500,000 bytes gives 2500, and 999
            // bytes gives 0.
            insertDB(messageEntity, comment, file, senderMessId, length, (int) file.length() / 1000);
        }
        // Set for both new and retried files, so a retry first moves its failed row back to "2".
        DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "2");
        setData(true);
        SocketUtil.sendFileMessage(messageEntity, file, getActivity(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("sendFileMessageFail=====" + e.getMessage());
                DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "1");
                if (null != getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(true);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.code() == 200) {
                    LogUtils.e("sendFileMessageSuccess=====" + response);
                    DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "3");
                    response.close();
                } else {
                    try {
                        JSONObject body = new JSONObject(response.body().string());
                        LogUtils.e("sendFileMessageError=====" + body.toString());
                        body.getString("errorDescription");
                        int code = body.getInt("errorCode");
                        if (code == 100) {
                            ((BaseActivity) getActivity()).showToast("连接消息服务器失败");
                        } else if (code == 101) {
                            ((BaseActivity) getActivity()).showToast("该课程已经结束");
                        } else {
                            ((BaseActivity) getActivity()).showToast("消息服务器发生未知错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "1");
                }
                if (null != getActivity()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return here without sending. Each accepted result gets one new UUID,
        // which its send uses.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        String senderMessId = UUID.randomUUID().toString();
        switch (requestCode) {
            // Camera result: the photo written to mCameraPictureFile is compressed by Luban at
            // gear 3 before sending. A compression error sends nothing.
            case 10://拍照回调
                LogUtils.e("path", mCameraPictureFile.getPath());
                Luban.get(getActivity())
                        .load(mCameraPictureFile)                  // 传入要压缩的图片
                        .putGear(3)      // 设定压缩档次
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                sendFileMessage(1, file, 0, "", senderMessId, true);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }).launch();    //启动压缩
                break;
            case 11://相册
                Uri uri = data.getData();
                String albumPath = "";
                // content Uris are resolved to a file path through SelectPicturePopwindow; other
                // Uris are used by their path.
                if (uri.toString().startsWith("content")) {
                    albumPath = SelectPicturePopwindow.handleImageOnKitKat(getActivity(), data);
                } else {
                    albumPath = uri.getPath();
                }
                File mFile = new File(albumPath);
                // Pictures under 512,000 bytes are sent as they are after 100 ms, and larger ones
                // are compressed first. So a 300 KB picture goes straight out, while a 2 MB one
                // goes through Luban.
                if (mFile.length() < 512 * 1000) {//小于512KB直接发送
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendFileMessage(1, mFile, 0, "", senderMessId, true);
                        }
                    }, 100L);
                } else {
                    Luban.get(getActivity())
                            .load(mFile)                  // 传入要压缩的图片
                            .putGear(3)      // 设定压缩档次
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    sendFileMessage(1, file, 0, "", senderMessId, true);

                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();    //启动压缩
                }
                LogUtils.e("albumPath", albumPath);
                break;
            // File list result: filePath comes from the picker's extras. A submitFile broadcast
            // goes out first, and the document is sent 300 ms later.
            case 14://添加文件
                if (data == null) return;
                final String filePath = data.getStringExtra("filePath");
                Intent intentFileRes = new Intent("submitFile");
                getActivity().sendBroadcast(intentFileRes);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFileMessage(3, new File(filePath), 0, "", senderMessId, true);
                        LogUtils.e("filePath", filePath);
                    }
                }, 300L);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // tvAddOther toggles the attachment panel. The voice/text toggle keeps showing tvText
        // while a recording bubble is pending.
        if (v == tvAddOther) {
            isBottomVisible = !isBottomVisible;
            if (btnMyRecording.isShown()) {
                tvText.setVisibility(View.VISIBLE);
                tvSpeck.setVisibility(View.GONE);
            } else {
                tvText.setVisibility(View.GONE);
                tvSpeck.setVisibility(View.VISIBLE);
            }
            if (isBottomVisible) {
                showKeyboard(false);
                // The panel opens 200 ms after the keyboard is told to hide, and the list is
                // resized and scrolled to its end.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llBottom.setVisibility(View.VISIBLE);
                        llSpeak.setVisibility(View.GONE);
                        llBottom.setAnimation(AnimationUtil.moveToViewLocation());
                    }
                }, 200L);
                handleInputSectionPopup();
            } else {
                llBottom.setVisibility(View.GONE);
                llSpeak.setVisibility(View.GONE);
            }
        } else if (v == llPhoto) {
            // Album and file picking check the write-storage model, and the camera checks its own
            // model. Without the permission, the request is made instead and the user must tap
            // again.
            if (mPermissionHelper.isRequestedPermissionGranted(mPermissionModelsStorage)) {
                //已经有权限
                openAlbum();
            } else {
                mPermissionHelper.applyPermissions(mPermissionModelsStorage);
            }
        } else if (v == llCamera) {
            if (mPermissionHelper.isRequestedPermissionGranted(mPermissionModelsCamera)) {
                //已经有权限
                openCamera();
            } else {
                // Routing flags are set here only for camera and file requests, so those results
                // reach the matching model.
                CameraBoo = true;
                mPermissionHelper.applyPermissions(mPermissionModelsCamera);
            }
        } else if (v == llFile) {
            if (mPermissionHelper.isRequestedPermissionGranted(mPermissionModelsStorage)) {
                //已经有权限
                Intent intent = new Intent(getActivity(), FileListActivity.class);
                startActivityForResult(intent, 14);
            } else {
                STORAGEBoo = true;
                mPermissionHelper.applyPermissions(mPermissionModelsStorage);
            }
        } else if (v == tvSpeck) {

            //科大讯飞语音识别，请求权限
            mPermissionHelper.applyPermissions(mPermissionModels);
            // Asks for the microphone and read-storage models on each tap, then hides the
            // keyboard. The speech panel opens 200 ms later, and only if a recognizer can be
            // created.
            mPermissionHelper.applyPermissions(mPermissionModelsStorage2);
            showKeyboard(false);
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When creation fails, the speech utility is initialised and creation is tried
                    // again. If it still fails, a toast asks for permission and the panel stays
                    // closed.
                    if (null != SpeechRecognizer.createRecognizer(getContext(), null)) {
                        if (isBottomVisible) {
                            llBottom.setVisibility(View.GONE);
                            isBottomVisible = false;
                        }
                        inputMessage.setText("");
                        llSpeak.setVisibility(View.VISIBLE);
                        llSpeak.setAnimation(AnimationUtil.moveToViewLocation());
                        tvText.setVisibility(View.VISIBLE);
                        tvSpeck.setVisibility(View.GONE);
                        if (llRemind.isShown()) {
                            inputMessage.setText("");
                            llRemind.setVisibility(View.GONE);
                        }
                    } else {
                        //讯飞语音权限处理问题，配置好也提示权限
                        SpeechUtility
                                .createUtility(getContext(), "appid=YOUR_IFLYTEK_APPID");
                        if (null == SpeechRecognizer.createRecognizer(getContext(), null)) {
                            Toast.makeText(parent,"请先设置权限",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, 200L);
            handleInputSectionPopup();
        } else if (v == tvText) {
            // Back to typing: clears the input, removes the voice bubble, closes the speech panel
            // and opens the keyboard.
            inputMessage.setText("");
            tvText.setVisibility(View.GONE);
            tvSpeck.setVisibility(View.VISIBLE);
            btnMyRecording.setVisibility(View.GONE);
            llSpeak.setVisibility(View.GONE);
            showKeyboard(true);
        }
    }

    /**
     * Last scene bar state chosen by the layout listener. The delayed tasks read it when they run.
     */
    private boolean sceneBarVisibleStatus=true;

    /**
     * 获取屏幕状态栏的高度
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name and returns 0 when the
        // resource is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 显示或隐藏键盘
     *
     * @param isShow
     */
    public void showKeyboard(boolean isShow) {
        // Does nothing when detached. Showing resets the input to text mode, closes both panels,
        // hides the activity's float view and forces the keyboard for the focused view. Hiding
        // uses the window's decor view token, so it works whichever view has focus.
        if (null != getActivity()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (isShow) {
                    tvText.setVisibility(View.GONE);
                    tvSpeck.setVisibility(View.VISIBLE);
                    llSpeak.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    isBottomVisible = false;
                    parent.floatViewLayout(View.GONE);
                    imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                    handleInputSectionPopup();
                } else {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }
    }

    private void handleInputSectionPopup() {
        // A base height of 100 px with weight 1 makes the list take the remaining space in its
        // parent LinearLayout. The scroll to the last item runs 300 ms later.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 100, 1.0f);
        discussionRecyclerView.setLayoutParams(linearLayoutParams);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                discussionRecyclerView.smoothScrollToPosition(discussionAdapter.getItemCount() - 1);
            }
        }, 300L);
    }

    /**
     * 获取图片的file并通过file获取图片的uri
     *
     * @param fileName
     * @return
     */
    private Uri createFileToUir(String fileName, int codeType) {
        // Creates the folder and an empty file when they are missing. A failed create is only
        // printed, and the Uri is still returned.
        File file = new File(mPicturePath);
        File pictureFile = new File(mPicturePath, fileName);
        if (!file.exists()) {//如果文件夹不存在，则创建该文件夹
            file.mkdirs();
        }
        if (!pictureFile.exists()) {
            try {
                pictureFile.createNewFile();//创建新文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only code 10, the camera request, records the file for onActivityResult.
        if (codeType == 10) {//如果是相机
            mCameraPictureFile = pictureFile;
        }
        return Uri.fromFile(pictureFile);
    }

    //调用相机拍照，并保存到以File file对象中
    private void openCamera() {
        // Names the photo by the current time in milliseconds plus the pop-up's extension, so each
        // shot gets its own file.
        Uri imageUri = createFileToUir(System.currentTimeMillis() + SelectPicturePopwindow.mFileExtension, 10);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //Android N版本上，我们需要使用 FileProvider这个类来访问content Uri形式替代File Uri
        if (currentVersion >= Build.VERSION_CODES.N) {
            // From Android N onwards, a content Uri from FileProvider, with the package name as
            // its authority, replaces the file Uri. The read and write flags let the camera app
            // use it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getContext().getPackageName(), mCameraPictureFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        startActivityForResult(intent, 10);
    }

    /**
     * Request code 11 is the album case in onActivityResult.
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and hides the keyboard while the activity is still reachable.
        unRegisterBroadCastReceiver();
        showKeyboard(false);
    }

    /**
     * Closes the unread pop-up, which is anchored to the list whose view is being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != newMessagePop) {
            newMessagePop.dismissPop();
        }
        showKeyboard(false);
    }

    /**
     * 根据id转换Message序列
     */
    private MedicalClassTeamMembers getMemberBean(String employeeid) {
        // Any sender id not yet in employeeIdList starts a member fetch. The id is added before
        // the fetch and dropped again if the request fails, so each unknown id has at most one
        // request pending at a time.
        checkNewMember();
        // Returns a new bean on each call, so changes to it never reach mList. An id missing from
        // mList keeps userID and avatar version at -1 and has no name. When several members share
        // an id, the last match wins.
        MedicalClassTeamMembers beans = new MedicalClassTeamMembers();
        beans.setUserAvatarVersion(-1);
        beans.setUserID(-1);
        for (int i = 0; i < mList.size(); i++) {
            if (employeeid.equals(mList.get(i).getEmployeeID())) {
                beans.setEmployeeID(employeeid);
                beans.setUserID(mList.get(i).getUserID());
                beans.setUserAvatar(mList.get(i).getUserAvatar());
                beans.setUserAvatarVersion(mList.get(i).getUserAvatarVersion());
                beans.setEmployeeName(mList.get(i).getEmployeeName());
            }
        }
        return beans;
    }

    /**
     * 检测新增成员，上课中进入讨论室前进入公告栏，可能会新增小组成员
     */
    private void checkNewMember() {
        // Runs over every stored message each time it is called. Each sender id not yet in
        // employeeIdList is added and triggers a fetch for teamId, so several new senders in one
        // pass each start their own request.
        for (int i = 0; i < messageList.size(); i++) {
            String employeeId = messageList.get(i).getSenderId();
            if (!employeeIdList.contains(employeeId)) {
                employeeIdList.add(employeeId);
                getMedicalClassTeamMembers(teamId);
            }
        }
    }

    private void getMedicalClassTeamMembers(int id) {
        // On an error, employeeIdList is reset to the ids in mList, so senders still missing
        // trigger another fetch on the next render. On success, mList is rebuilt as the teacher
        // followed by every member of every group in data, then the list is redrawn so names and
        // avatars appear. A success of false shows the API error dialog.
        MedicalClassUtil.getMedicalClassTeamMembers(id, true, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception ex) {
                try {
                    Boolean success = false;
                    if (ex != null) {
                        success = (ex != null);
                        employeeIdList.clear();
                        for (int i = 0; i < mList.size(); i++) {
                            employeeIdList.add(mList.get(i).getEmployeeID());
                        }
                    } else {
                        JSONObject result = (JSONObject) response;
                        if (result.getBoolean("success")) {
                            JSONArray data = result.getJSONArray("data");
                            Log.i("1---data---1", data.toString());
                            if (data != null) {
                                // mList is rebuilt rather than merged, so members passed in the
                                // arguments but absent from the response are dropped.
                                mList.clear();
                                if (teacher != null) {//加老师
                                    mList.add(teacher);
                                }
                                for (int i = 0; i < data.length(); i++) {
                                    JSONArray jsonArray = data.getJSONObject(i).getJSONArray("member");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        MedicalClassTeamMembers membersBean = new MedicalClassTeamMembers();
                                        membersBean.id = JsonUtil.getInt(jsonArray.getJSONObject(j), "ID");
                                        membersBean.employeeID = JsonUtil.getString(jsonArray.getJSONObject(j), "employeeID");
                                        membersBean.userID = JsonUtil.getInt(jsonArray.getJSONObject(j), "userID");
                                        membersBean.employeeName = JsonUtil.getString(jsonArray.getJSONObject(j), "employeeName");
                                        membersBean.userAvatar = JsonUtil.getString(jsonArray.getJSONObject(j), "userAvatar");
                                        membersBean.userAvatarVersion = JsonUtil.getInt(jsonArray.getJSONObject(j), "userAvatarVersion");
                                        mList.add(membersBean);
                                    }
                                }
                                // The redraw runs getMemberBean, and with it checkNewMember, again
                                // against the new list.
                                setData(false);
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
            }

        });
    }

    /**
     * Called by the adapter to start a reply. It stores the target, shows the quoted content,
     * replaces the input with a single @ span for the name, opens the reply bar, closes the
     * attachment panel and shows the keyboard. The send action then sees the visible bar and sends
     * a reply.
     */
    @Override
    public void remind(String content, String replyer, String userId) {
        remindUserId = userId;
        remindUserName = replyer;
        tvRemindContent.setText(content);
        tvRemindUser.setText(replyer + ":");
        inputMessage.setText("");
        inputMessage.addAtSpan(MASK_STR, replyer, remindUserId);
        inputMessage.requestFocus();
        llRemind.setVisibility(View.VISIBLE);
        if (isBottomVisible) {
            llBottom.setVisibility(View.GONE);
            isBottomVisible = false;
        }
        showKeyboard(true);
    }

    /**
     * 本地存储消息
     *
     * @param sendMessage  消息Entity
     * @param content      消息内容
     * @param file         文件 如存在文件的话
     * @param senderMsgId  生成消息id
     * @param noteLength   语音长度 如存在语音的话
     * @param noteSizeInKB 文件大小KB，如存在文件的话
     */
    private void insertDB(SendMessage sendMessage, String content, File file, String senderMsgId, int noteLength, int noteSizeInKB) {
        // Writes the outgoing row before the network call. Status starts as the empty string, read
        // status as 1 and server id as 0. Only the first remind id is kept, file fields are empty
        // for text, and the creation time uses the device clock in yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MessageBean mMessageBean = new MessageBean();
        mMessageBean.setSentStatus("");
        mMessageBean.setReadStatus(1);
        mMessageBean.setType(sendMessage.getType());
        String atUserId, filePath, noteName, noteExt;
        //这里是判断是否是回复消息
        if (sendMessage.getRemindUserIds().length != 0) {
            atUserId = sendMessage.getRemindUserIds()[0];
        } else {
            atUserId = "";
        }
        mMessageBean.setRoomId(sendMessage.getRoomId());
        mMessageBean.setReplyee(sendMessage.getReplyee());
        mMessageBean.setSenderMessId(senderMsgId);
        mMessageBean.setRemindUserIds(atUserId);
        mMessageBean.setSenderId(SharedPreferencesUtils.getEmployeeId());
        mMessageBean.setServerMessId(0);
        if (file != null) {
            filePath = file.getAbsolutePath();
            noteName = file.getName();
            // The extension is the part after the last dot, by the same rule as sendFileMessage.
            noteExt = noteName.substring(noteName.lastIndexOf(".") + 1);
        } else {
            filePath = "";
            noteName = "";
            noteExt = "";
        }
        mMessageBean.setFileUri("");
        mMessageBean.setNoteExt(noteExt);
        mMessageBean.setNoteName(noteName);
        mMessageBean.setNoteLength(noteLength);
        mMessageBean.setNoteSize(noteSizeInKB);
        mMessageBean.setNoteThumb("");
        mMessageBean.setLocalFilePath(filePath);
        mMessageBean.setRemark(sendMessage.getComment());
        mMessageBean.setContent(content);
        String sendTime = mformat.format(System.currentTimeMillis());
        mMessageBean.setCreateTime(String.valueOf(sendTime));
        DBManager.getInstance(getActivity()).insertMessageData(mMessageBean, SharedPreferencesUtils.getEmployeeId());
    }

    /**
     * 点击跳转未读消息
     */
    @Override
    public void onUnderMessageClickListener() {
        // Both jump handlers dismiss the pop-up, scroll to their stored position and reset both
        // positions, so the scroll listener does not jump again.
        newMessagePop.dismissPop();
        discussionRecyclerView.smoothScrollToPosition(unreadPosition);
        unreadPosition = -1;
        atPosition = -1;
    }

    /**
     * 点击跳转“at”自己消息
     */
    @Override
    public void onAtMessageClickListener() {
        newMessagePop.dismissPop();
        discussionRecyclerView.smoothScrollToPosition(atPosition);
        unreadPosition = -1;
        atPosition = -1;
    }

    /**
     * 权限获取方法重置
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one routing flag is consumed per result, checked in the order audio, camera,
        // storage. With no flag set, the result is not passed to PermissionHelper.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AUDIOBoo) {
            AUDIOBoo = false;
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionModels);
        } else if (CameraBoo) {
            CameraBoo = false;
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionModelsCamera);
        } else if (STORAGEBoo) {
            STORAGEBoo = false;
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionModelsStorage);
        }
    }

    /**
     * Result of a withdraw request for one message id. Without an exception, the local row is
     * removed, the list is redrawn and a centred toast confirms. With one, a busy dialog asks the
     * user to retry. Any exception thrown inside is caught and ignored.
     */
    class DeleteMsgCallBack implements IWebAPIResponse {
        String messageId;

        public DeleteMsgCallBack(String messageId) {
            this.messageId = messageId;
        }

        @Override
        public void didComplete(Object response, Exception ex) {
            try {
                if (ex == null) {
                    refreshDelMsgView(messageId);
                    Toast toast = Toast.makeText(getActivity(), "撤回成功", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
