/*
 * Shows one chat room as a scrolling list and sends text, reply, voice, picture and file messages
 * from the input bar below it. The list is built by reading message rows from the local database
 * and turning them into message view models. Each send first writes a row for the new message and
 * reloads the list through setData, then hands the message to SocketUtil; the send callback
 * updates the row's sent status and reloads again on the UI thread. Broadcasts named "message",
 * "unreadMessage" and "changeMessage" trigger reloads, the unread and @ popup, or a sender filter.
 * Sender names come from a member list that is refetched when an unknown sender appears.
 */
package com.edu.pbl.ui.debrief.fargmentpackage;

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
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.DebriefActivity;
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
 * Besides handling clicks on the input bar's own buttons, the fragment is the adapter's reply
 * callback target (remind) and the listener for both buttons of the ChatAtPop new-message popup.
 */
public class DiscussionFragment extends Fragment implements View.OnClickListener,
        DiscussionAdapter.onRemindContent,
        ChatAtPop.UnreadMessageClickListener,
        ChatAtPop.AtMessageClickListener {

    /**
     * The list that setData fills and scrolls; it is also watched for touches, scrolls and layout
     * changes in setListener.
     */
    private RecyclerView discussionRecyclerView;
    private DiscussionAdapter discussionAdapter;
    /**
     * Raw rows for the room, replaced on every setData; setTextList turns them into textList and
     * skips other users' failed messages along the way.
     */
    private List<MessageBean> messageList = new ArrayList<>();
    /**
     * View models handed to the adapter, cleared and rebuilt from messageList on every reload.
     */
    private List<Message> textList = new ArrayList<>();
    private MessageAtEditText inputMessage;
    private File mCameraPictureFile;
    public String mPicturePath;

    private String roomId;
    private String senderMessId;
    private MessageBean bean;

    private TextView tvText, tvSpeck, tvAddOther, tvRemindUser, tvRemindContent;
    private LinearLayout llBottom, llDisBottom, llPhoto, llCamera, llFile, llSpeak, llRemind;
    private SelectPicturePopwindow selectPicturePopwindow;
    private AudioRecorderButton audioRecorderButton;
    private AudioPlayButton btnMyRecording;

    /**
     * Last requested visibility for the host's scene bar; it is written before a delayed call so
     * that the runnable applies the most recent value.
     */
    private boolean sceneBarVisibleStatus = true;
    private MedicalClassTeamMembers teacher;
    /**
     * Known members plus the teacher; getMemberBean looks sender ids up here, and
     * getMedicalClassTeamMembers replaces its whole contents.
     */
    private ArrayList<MedicalClassTeamMembers> mList = new ArrayList<>();

    private ArrayList<String> senderList = new ArrayList<>();
    /**
     * Employee ids already seen; checkNewMember compares each sender against this list to decide
     * whether members must be refetched.
     */
    private ArrayList<String> employeeIdList = new ArrayList<>();

    /**
     * Target of the reply being composed, set by remind and sent as the only remind user id.
     */
    private String remindUserId = "";
    /**
     * Whether the attachment panel llBottom is open; onClick toggles it, while keyboard display,
     * list touches and reply setup reset it to false.
     */
    private boolean isBottomVisible = false;
    /**
     * Relative folder for camera photos, appended to the external storage root in initView; the
     * employee id is read once, when the fragment object is built.
     */
    private String mFileName = "/PBL/" + SharedPreferencesUtils.getEmployeeId() + "/photos/";

    /**
     * Marker that starts an @ mention; afterTextChanged hides the reply bar as soon as the text no
     * longer contains it.
     */
    private static final String MASK_STR = "@";

    int currentVersion = Build.VERSION.SDK_INT;
    int ret = 0;
    private String mEngineType = "cloud";

    private int reviewcheck;
    private final String TAG = "DiscussionFragment";

    /**
     * Pending voice recording, set by the recorder's finish callback and used when the user
     * presses send; audioPath goes back to an empty string when the recording is sent or
     * discarded.
     */
    private String audioPath = "", remindUserName = "";
    private int audioLength;
    /**
     * Read from the host DebriefActivity in onCreate; zero hides the input row, and the value is
     * passed along when members are refetched.
     */
    private int teamId;

    /**
     * Popup offering jumps to the first unread or first @ message; a new one is built by each
     * unreadMessage broadcast that has a hint to show.
     */
    private ChatAtPop newMessagePop;
    /**
     * Adapter index of the first unread message, or -1 when no jump is pending; it is cleared once
     * the user reaches that message by scrolling or by tapping the popup.
     */
    private int unreadPosition = -1;
    /**
     * Index of the first message that @-mentions the user, or -1; it is always reset together with
     * unreadPosition.
     */
    private int atPosition = -1;

    /**
     * Sender filter supplied by the changeMessage broadcast; while it is non-empty, setData
     * queries only messages from these members.
     */
    private List<MedicalClassTeamMembers> membersList = new ArrayList<>();
    private AudioDecode audioDecode;

    public DiscussionFragment() {
    }

    /**
     * Packs the room id and member list into the arguments bundle that onCreate reads back; the
     * cast to Serializable succeeds only for list types that implement it, such as ArrayList.
     */
    public static DiscussionFragment newInstance(String roomId, List<MedicalClassTeamMembers> list) {
        DiscussionFragment discussionFragment = new DiscussionFragment();
        Bundle bundle = new Bundle();
        //传值给Fragment,也可以穿一个进来
        bundle.putString("roomId", roomId);
        bundle.putSerializable("members", (Serializable) list);
        discussionFragment.setArguments(bundle);
        return discussionFragment;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The teacher and the review flag come from the host activity's intent rather than from
        // the arguments, and the host must be a DebriefActivity for the team id cast to succeed.
        teacher = (MedicalClassTeamMembers) this.getActivity().getIntent().getSerializableExtra("teacher");
        reviewcheck = this.getActivity().getIntent().getIntExtra("reviewcheck", 0);
        teamId = ((DebriefActivity) getActivity()).getTeamId();
        if (bundle != null) {
            setRoomId(bundle.getString("roomId"));
            List<MedicalClassTeamMembers> list = (List<MedicalClassTeamMembers>) bundle.getSerializable("members");
            mList.clear();
            // The teacher is appended only when a member list was supplied, so a missing list
            // leaves mList empty and every sender will look unknown to checkNewMember.
            if (list != null) {
                mList.addAll(list);
                if (teacher != null) {
                    mList.add(teacher);
                }
            }
            // Seeds the known-id list so that senders already in mList do not trigger a member
            // refetch.
            for (int i = 0; i < mList.size(); i++) {
                employeeIdList.add(mList.get(i).getEmployeeID());
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("----- enter room", "RoomId: " + roomId + ", UserId: " + SharedPreferencesUtils.getEmployeeId());
        View view = inflater.inflate(R.layout.layout_discussion, container, false);
        LinearLayout llEdit = view.findViewById(R.id.llEdit);
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // A team id of zero, or review mode (reviewcheck 2), removes the whole input row and
        // leaves the list read-only.
        if (teamId == 0 || reviewcheck == 2) {
            llEdit.setVisibility(View.GONE);
        }
        // inputMessage must be found before initView runs, because initView hands llRemind to it.
        inputMessage = (MessageAtEditText) view.findViewById(R.id.inputMessage);
        discussionRecyclerView = view.findViewById(R.id.discussionRecyclerView);
        initView(view);

        ScrollSpeedLinearLayoutManger linearLayoutManager = new ScrollSpeedLinearLayoutManger(getActivity());
        discussionRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter and layout manager must exist before setData, which reads the last visible
        // position and pushes textList into the adapter.
        discussionAdapter = new DiscussionAdapter(this, reviewcheck);
        discussionRecyclerView.setAdapter(discussionAdapter);
        discussionAdapter.setFailClickListener(mFailClickListener);
        discussionAdapter.setLongClickListener(mLongClickListener);

        // The receiver registered here is released in onDestroy through
        // unRegisterBroadCastReceiver.
        registerBroadCastReceiver();
        // The first load jumps straight to the newest message, without animation.
        setData(false);
        setListener();
        return view;
    }


    /**
     * A long press offers the withdraw popup for the pressed message, except in review mode, where
     * it does nothing.
     */
    ChatItemHolder.onLongClickListener mLongClickListener = new ChatItemHolder.onLongClickListener() {
        @Override
        public void onMsgLongClick(View v, Message message) {
            if (reviewcheck == 2) {//评查
                return;
            }
            String messageId = message.getMessageId();
            delPopupShow(messageId, v);
        }
    };

    /**
     * Centres the popup horizontally over the pressed view, just above it. x is the view's left
     * edge plus half its width minus half the popup width; y is the view's top minus the popup
     * height plus 10. For a view at (100, 500) that is 200 wide, with an 80 by 40 popup, the popup
     * lands at (160, 470).
     */
    private void delPopupShow(String messageId, View parentView) {

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_del_msg, null, false);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置pop窗体背景色
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // The content is measured without constraints before it is shown, so its natural size is
        // known for the offset arithmetic.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = contentView.getMeasuredHeight();
        int popWidth = contentView.getMeasuredWidth();

        int[] location = new int[2];
        parentView.getLocationOnScreen(location); //获取在屏幕上的绝对坐标
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + parentView.getWidth() / 2 - popWidth / 2, location[1] - popHeight + 10);
        TextView textView = contentView.findViewById(R.id.item_pop_del_msg);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The withdraw request goes to the server first; the local row is removed only
                // when DeleteMsgCallBack sees success.
                SocketUtil.deleteMessage(messageId, roomId, getActivity(), new DeleteMsgCallBack(messageId));
            }
        });
    }

    /**
     * Completes a withdraw. On success it drops the local row, reloads and shows a centred toast;
     * on failure it shows a retry dialog. Any exception thrown while doing either is caught and
     * discarded.
     */
    class DeleteMsgCallBack implements IWebAPIResponse {
        String messageId;

        public DeleteMsgCallBack(String messageId) {
            this.messageId = messageId;
        }

        @Override
        public void didComplete(Object result, Exception exception) {
            try {
                if (exception == null) {
                    refreshDelMsgView(messageId);
                    Toast toast = Toast.makeText(getActivity(), "撤回成功", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    DialogModel dialogModel = new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
            } catch (Exception e) {
                String errMessage = e.getMessage();
            }

        }
    }

    /**
     * Deletes the row with this sender message id and rebuilds the list only when the delete
     * reports success, so an id with no row leaves the screen unchanged.
     */
    public void refreshDelMsgView(String messageId) {
        DBManager db = DBManager.getInstance(getActivity());
        if (db.deleteByMsgId(messageId)) {
            setData(false);
        }
    }

    /**
     * When the page becomes visible, the list jumps to the newest message. When the page is
     * hidden, any playing audio stops and the new-message popup closes, so the popup does not stay
     * over another page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            discussionRecyclerView.scrollToPosition(discussionAdapter.getItemCount() - 1);
        } else {
            AudioHelper.getInstance().stopPlayer();
            if (newMessagePop != null && newMessagePop.isShowing()) {
                newMessagePop.dismissPop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).closeProgress();
        // On every resume the host's progress indicator is closed and the list jumps to the latest
        // message. A view event and the page-enter analytics call are recorded, paired with the
        // page-leave call in onPause.
        discussionRecyclerView.scrollToPosition(discussionAdapter.getItemCount() - 1);
        UMConstant.onEventAnalytics(getActivity(), "DISCUSS_VIEW");
        UMConstant.onFragmentAnalytics("讨论页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any recording in progress when the fragment pauses, so a recording is not left
        // running while the page is off screen.
        if (audioRecorderButton != null) {
            audioRecorderButton.stop();
        }
        UMConstant.onFragmentAnalytics("讨论页面", false);
    }

    /**
     * Wires all input bar behaviour; it runs after initView, because every view it touches is
     * looked up there.
     */
    private void setListener() {
        tvAddOther.setOnClickListener(this);
        llCamera.setOnClickListener(this);
        llPhoto.setOnClickListener(this);
        llFile.setOnClickListener(this);
        tvSpeck.setOnClickListener(this);
        tvText.setOnClickListener(this);
        // Any touch on the list collapses the voice and attachment panels and hides the keyboard;
        // returning false lets the list still scroll.
        discussionRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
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
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While an unread jump is pending, scrolling up until the first visible item
                // reaches unreadPosition dismisses the popup, finishes the scroll to that item and
                // clears both pending positions, so this fires only once per popup.
                if (unreadPosition != -1) {
                    if (((LinearLayoutManager) discussionRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= unreadPosition) {
                        if (newMessagePop != null) {
                            newMessagePop.dismissPop();
                        }
                        discussionRecyclerView.smoothScrollToPosition(unreadPosition);
                        unreadPosition = -1;
                        atPosition = -1;
                    }
                }
            }
        });
        // Drives the host's scene bar from keyboard changes. Only team leaders on the student app
        // and users of the teacher app get this; everyone else returns early.
        discussionRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                boolean isLeader = false;
                DebriefActivity parent = (DebriefActivity) getActivity();
                if (SharedPreferencesUtils.getEmployeeId().equals(parent.getManagerId()) && DataUtils.isStudentApp(getActivity())) { //针对学生端的领导
                    isLeader = true;
                }
                boolean isTeacher = !DataUtils.isStudentApp(getActivity());//针对老师端
                if (!isLeader && !isTeacher) {//不是领导也不是老师
                    return;
                }
                // i3 is the list's new bottom and i7 its old bottom; if either is zero there is no
                // earlier or current layout to compare, so nothing happens.
                if (i7 == 0 || i3 == 0) {
                    return;
                }

                int differ;
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                int screenHeight = outMetrics.heightPixels;
                float screenDensity = outMetrics.density;

                int bottomHeight = llDisBottom == null ? 0 : llDisBottom.getHeight();


                // The space taken by fixed parts is the status bar, the bottom input bar and the
                // host's top views; the leftover is the screen height minus that and minus the
                // list height.
                int screenTopSpace = getStatusBarHeight(getActivity()) + bottomHeight + ((DebriefActivity) getActivity()).getHeightOfViews();
                int recyclerViewHeight = discussionRecyclerView == null ? 0 : discussionRecyclerView.getHeight();

                differ = screenHeight - screenTopSpace - recyclerViewHeight; //剩余空间高度

                // A bottom that moved up means the list shrank, which the code treats as the
                // keyboard opening. The bar hides only if more than 10 dp is left over, for
                // example 30 px at density 3.
                if (i7 > i3) {  //软键盘已弹出
                    if (differ > screenDensity * 10) {    //隐藏3D场景条件
                        sceneBarVisibleStatus = false;
                        // The 600 ms delay lets the keyboard animation settle before the host
                        // changes the bar; the runnable reads the field when it runs, so a later
                        // change wins.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                parent.setChangeSceneBarVisibility(sceneBarVisibleStatus);
                            }
                        }, 600);


                    }
                } else if (i3 > i7) {     //软键盘已收起
                    // When the keyboard closes, the sign is flipped so the check measures how far
                    // the list now exceeds the space left by the fixed parts, again against 10 dp.
                    differ = recyclerViewHeight - screenHeight + screenTopSpace;
                    if (differ > screenDensity * 10) {    //显示3D场景条件
                        sceneBarVisibleStatus = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                parent.setChangeSceneBarVisibility(sceneBarVisibleStatus);
                            }
                        }, 600);
                    }
                }
            }
        });
        inputMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Releasing a tap on the input closes the attachment panel and raises the
                // keyboard; returning false keeps the EditText's own cursor handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {         //当键盘点击时输入框获取获取焦点并弹起键盘
                    if (isBottomVisible) {
                        llBottom.setVisibility(View.GONE);
                        isBottomVisible = false;
                    }
                    showKeyboard(true);
                }
                return false;
            }
        });
        inputMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // A fresh id is made for each editor action; it becomes the sender message id that
                // links the local row to its send result.
                final String senderMessId = UUID.randomUUID().toString();
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    AudioHelper.getInstance().stopPlayer();
                    // What is sent depends on what is on screen. A visible recording sends voice
                    // with the typed text as its comment; a visible reply bar sends a reply;
                    // otherwise plain text is sent.
                    if (btnMyRecording.isShown()) {                         //语音消息发送
                        // Voice goes through sendFileMessage with isFirst true, which writes the
                        // local row itself.
                        sendFileMessage(2, new File(audioPath), audioLength,
                                inputMessage.getText().toString(), senderMessId, true);
                        audioPath = "";

                        inputMessage.setText("");
                        btnMyRecording.setVisibility(View.GONE);
                        tvSpeck.setVisibility(View.VISIBLE);
                        tvText.setVisibility(View.GONE);

                    } else if (llRemind.isShown()) {
                        String inputMessageContent = inputMessage.getText().toString();                                //@消息发送
                        // Empty input is refused, and so is input that is only the mention itself,
                        // found by comparing the trimmed text with the span's trimmed user name
                        // string.
                        if (TextUtils.isEmpty(inputMessageContent)) {
                            ((BaseActivity) getActivity()).showToast("不能发送空消息");
                        } else if (inputMessageContent.trim().equals(inputMessage.getUserNameString().trim())) {
                            ((BaseActivity) getActivity()).showToast("回复内容不能为空");
                        } else {
                            // Drops the mention prefix, which is the reply user name's length plus
                            // two characters. With a two-character name and the input "@ab hello",
                            // four characters go and "hello" is sent.
                            String content = inputMessageContent.substring(DataUtils.getNullText(remindUserName).length() + 2);
                            SendMessage sendMessage = new SendMessage();
                            sendMessage.setType(0);
                            sendMessage.setRoomId(roomId);
                            // The replyee field carries the quoted message as "name:content", so
                            // the reply can be shown with its quote.
                            sendMessage.setReplyee(remindUserName + ":" + tvRemindContent.getText().toString());
                            sendMessage.setSenderMessId(senderMessId);
                            sendMessage.setRemindUserIds(new String[]{remindUserId});
                            sendMessage.setComment("");

                            Notes notes = new Notes();
                            notes.setExt("");
                            notes.setLength(0);
                            sendMessage.setNotes(notes);

                            // The row is written before sending so the message appears at once;
                            // sendNewMessage then reloads the list and updates the row's status
                            // when the server answers.
                            insertDB(sendMessage, content, null, senderMessId, 0, 0);

                            inputMessage.setText("");
                            // Hiding the reply bar ends reply mode, so the next send goes out as
                            // plain text.
                            llRemind.setVisibility(View.GONE);
                            sendNewMessage(sendMessage, content, senderMessId);
                        }
                    } else {                                                //文字消息发送
                        String inputMessageContent = inputMessage.getText().toString();
                        if (TextUtils.isEmpty(inputMessageContent)) {
                            ((BaseActivity) getActivity()).showToast("不能发送空消息");
                        } else {

                            SendMessage sendMessage = new SendMessage();
                            sendMessage.setType(0);
                            sendMessage.setRoomId(roomId);
                            sendMessage.setReplyee("");
                            sendMessage.setSenderMessId(senderMessId);
                            sendMessage.setRemindUserIds(new String[]{});
                            sendMessage.setComment("");

                            Notes notes = new Notes();
                            notes.setExt("");
                            notes.setLength(0);
                            sendMessage.setNotes(notes);

                            insertDB(sendMessage, inputMessageContent, null, senderMessId, 0, 0);

                            inputMessage.setText("");
                            sendNewMessage(sendMessage, inputMessageContent, senderMessId);
                        }
                    }
                    // Only the send action is consumed, by returning true; every other action
                    // falls through to default handling.
                    return true;
                }
                return false;
            }
        });
        inputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                LogUtils.e("start===", start + "");
                LogUtils.e("count===", count + "");
                LogUtils.e("before===", before + "");
                LogUtils.e("CharSequence===", charSequence.toString());
                // A change that removed exactly one character and added none is a single
                // backspace. If the reply bar is showing and what remains equals a mention span's
                // text, the whole span is deleted, so the mention disappears as one unit.
                if (before == 1 && count == 0) {
                    Editable editable = inputMessage.getText();
                    int len = inputMessage.getText().length();
                    MessageAtEditText.MyTextSpan[] spans = editable.getSpans(0, len, MessageAtEditText.MyTextSpan.class);
                    for (MessageAtEditText.MyTextSpan span : spans) {
                        if (llRemind.isShown() && charSequence.toString().equals(span.getShowText().trim())) {
                            inputMessage.getText().delete(inputMessage.getText().getSpanStart(span), inputMessage.getText().getSpanEnd(span));
                            break;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the input also discards a pending recording and closes the reply bar.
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
                // Without the @ mark there is no mention, so the reply bar is hidden and no name
                // matching is done.
                if (!s.toString().contains(MASK_STR)) {
                    llRemind.setVisibility(View.GONE);
                    return;
                }

                if (s.toString().startsWith(MASK_STR)) {     //含有@，且处于@状态
                    String userName = inputMessage.getUserNameString();
                    String name;
                    // The candidate name runs from the start up to and including the first space.
                    // With "@ab hello" it is "@ab ", 4 characters long, and the reply bar stays
                    // only when the span's user name string has exactly that length.
                    if (s.toString().contains(" ")) {
                        name = s.toString().substring(0, s.toString().indexOf(" ") + 1);

                    } else {
                        name = s.toString();
                    }
                    LogUtils.e("name====", name.length() + "");
                    LogUtils.e("userName====", userName.length() + "");
                    if (TextUtils.isEmpty(userName)) {
                        llRemind.setVisibility(View.GONE);
                    } else {
                        if (userName.length() < name.length()) {
                            llRemind.setVisibility(View.GONE);
                        } else if (userName.length() > name.length()) {
                            llRemind.setVisibility(View.GONE);
                        } else {
                            llRemind.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }
        });

        audioRecorderButton.setOnAudioFInishRecorderListener(new AudioRecorderButton.OnAudioFInishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath, String literallyContent) {
                // Switching back to the keyboard and the text toggle waits 200 ms, while the
                // recording details below are set at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        llSpeak.setVisibility(View.GONE);
                        inputMessage.requestFocus();
                        showKeyboard(true);
                        tvText.setVisibility(View.VISIBLE);
                        tvSpeck.setVisibility(View.GONE);
                    }
                }, 200);
                // The length is truncated to whole seconds with a floor of one, so 0.6 s becomes 1
                // and 2.9 s becomes 2, shown as "2''". The file path is kept until send, and
                // literallyContent is placed in the input with the cursor at its end.
                if ((int) seconds == 0)
                    seconds = 1;
                audioLength = (int) seconds;
                audioPath = filePath;
                btnMyRecording.setPath(filePath);
                btnMyRecording.setText(String.valueOf((int) seconds) + "''");
                btnMyRecording.setVisibility(View.VISIBLE);
                inputMessage.setText(literallyContent);
                inputMessage.setSelection(literallyContent.length());

            }
        });
    }

    /**
     * Looks up the input bar views, builds the photo folder path from the external storage root,
     * and gives the recorder the host's view pager.
     */
    private void initView(View view) {
        tvAddOther = view.findViewById(R.id.discuss_tv_add_other);
        llBottom = view.findViewById(R.id.ll_bottom);
        llDisBottom = view.findViewById(R.id.discuss_ll_bottom);
        llPhoto = view.findViewById(R.id.ll_photo);
        llCamera = view.findViewById(R.id.ll_camera);
        llFile = view.findViewById(R.id.ll_file);
        selectPicturePopwindow = new SelectPicturePopwindow(getActivity());        //实例化选图弹窗
        mPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + mFileName;
        audioRecorderButton = view.findViewById(R.id.btnRecorder);
        DebriefActivity debriefActivity = (DebriefActivity) getActivity();
        audioRecorderButton.setViewPager(debriefActivity.getDebriefViewPager());
        btnMyRecording = view.findViewById(R.id.btnMyRecording);
        tvSpeck = view.findViewById(R.id.tvSpeck);
        tvText = view.findViewById(R.id.tvText);
        llSpeak = view.findViewById(R.id.llSpeak);
        llRemind = view.findViewById(R.id.llRemind);
        tvRemindUser = view.findViewById(R.id.tvRemindUser);
        tvRemindContent = view.findViewById(R.id.tvRemindContent);
        // Lets the edit text show or hide the reply bar itself.
        inputMessage.setLlRemind(llRemind);
    }

    /**
     * Listens for three in-app actions; RECEIVER_NOT_EXPORTED keeps other apps from delivering
     * broadcasts to this receiver.
     */
    private void registerBroadCastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("message");
        filter.addAction("changeMessage");
        filter.addAction("unreadMessage");
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Only the field is checked for null; unregistering relies on the registration made earlier in
     * onCreateView.
     */
    private void unRegisterBroadCastReceiver() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "message" reloads the list; the optional useSmoothScroll extra is a string parsed as
            // a boolean, and a missing extra counts as "false".
            if (action.equals("message")) {
                String useSmoothScroll = intent.getStringExtra("useSmoothScroll");
                if (useSmoothScroll == null) {
                    useSmoothScroll = "false";
                }
                setData(Boolean.parseBoolean(useSmoothScroll));
            } else if (action.equals("unreadMessage")) {
                setData(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DebriefActivity activity = null;
                        if (getActivity() instanceof DebriefActivity) {
                            activity = (DebriefActivity) getActivity();
                        }
                        if (activity == null) {
                            return;
                        }
                        // lastVisibleItemPosition is filled with the first visible position; the
                        // unread hint is shown only when the first unread item lies above it, that
                        // is, scrolled off the top.
                        int lastVisibleItemPosition = ((LinearLayoutManager) discussionRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        String unreadMessageNumber = intent.getStringExtra("unreadMessageNumber");
                        String extraRoomId = intent.getStringExtra("roomId");
                        DBManager db = DBManager.getInstance(activity);
                        // The query returns a map keyed "FirstUnread" and "FirstAt". Each entry is
                        // matched against messageList by server message id, and the last matching
                        // index wins because the loops never stop early.
                        final HashMap<String, MessageBean> map = db.querySpecMessages(extraRoomId, SharedPreferencesUtils.getEmployeeId());
                        if (map != null && map.size() > 0) {
                            MessageBean firstUnread = map.get("FirstUnread");
                            unreadPosition = -1;
                            if (firstUnread != null) {
                                for (int i = 0; i < messageList.size(); i++) {
                                    if (firstUnread.getServerMessId() == messageList.get(i).getServerMessId()) {
                                        unreadPosition = i;
                                    }
                                }
                            }

                            MessageBean firstAt = map.get("FirstAt");
                            atPosition = -1;
                            if (firstAt != null) {

                                for (int i = 0; i < messageList.size(); i++) {
                                    if (firstAt.getServerMessId() == messageList.get(i).getServerMessId()) {
                                        atPosition = i;
                                    }
                                }
                            }

                            String unreadText = null;
                            String atText = null;
                            if (unreadPosition >= 0) {
                                if (unreadPosition < lastVisibleItemPosition) {
                                    unreadText = "您有" + unreadMessageNumber + "条新消息";
                                }
                            }
                            if (atPosition >= 0) {
                                atText = "@有人回复了您";
                            }
                            // The popup is built only when at least one hint applies, and it is
                            // shown through runOnUiThread.
                            if (unreadText != null || atText != null) {
                                newMessagePop = new ChatAtPop(activity, unreadText, atText, DiscussionFragment.this, DiscussionFragment.this);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        newMessagePop.showPop(discussionRecyclerView);
                                    }
                                });
                            }
                        }
                        // The room is marked read whether or not a popup was shown; a failed
                        // update is reported with a long toast.
                        boolean isUpdateSuccess = DBManager.getInstance(activity).updateMsgToRead(extraRoomId, SharedPreferencesUtils.getEmployeeId());
                        if (!isUpdateSuccess) {
                            Toast.makeText(activity, "更新消息状态失败！", Toast.LENGTH_LONG).show();
                        }
                        activity.updateUnreadMsgText(0);
                    }
                }, 500);
            } else if (action.equals("changeMessage")) {           //接收指定用户会话页面的消息
                // "changeMessage" replaces the sender filter with the broadcast's member list and
                // reloads, so the list then shows only those senders' messages.
                List<MedicalClassTeamMembers> changeList = (List<MedicalClassTeamMembers>) intent.getSerializableExtra("memberList");
                membersList.clear();
                membersList.addAll(changeList);
                setData(false);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results from the camera (10), the album (11) and the file list (14), and ignores
        // anything other than RESULT_OK; one sender message id is made for each result and used by
        // whichever send follows.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        final String senderMessId = UUID.randomUUID().toString();
        if (requestCode == 10) {          //启动相机拍照发送图片
            LogUtils.e("path", mCameraPictureFile.getPath());
            // The captured file recorded by createFileToUir is compressed with Luban's third gear,
            // and the compressed file is what gets sent; on a compression error nothing is sent.
            Luban.get(getActivity())
                    .load(mCameraPictureFile)
                    .putGear(Luban.THIRD_GEAR)
                    .setCompressListener(new OnCompressListener() {               //压缩图片发送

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
                    }).launch();


        } else if (requestCode == 11) {               //打开相册应答，发送相册图片
            Uri uri = data.getData();
            String albumPath;
            // Content URIs are resolved to a file path through SelectPicturePopwindow; any other
            // URI uses its path directly.
            if (uri.toString().startsWith("content")) {
                albumPath = SelectPicturePopwindow.handleImageOnKitKat(getActivity(), data);
            } else {
                albumPath = uri.getPath();
            }
            final File mFile = new File(albumPath);
            // Files under 512000 bytes are sent unchanged after 100 ms; larger ones are compressed
            // first, as for the camera.
            if (mFile.length() < 512000) {       //小于0.5M的图片
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFileMessage(1, mFile, 0, "", senderMessId, true);
                    }
                }, 100);


            } else {                                //大于0.5M的图片压缩后发送
                Luban.get(getActivity())
                        .load(mFile)
                        .putGear(Luban.THIRD_GEAR)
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
                        }).launch();
            }
            LogUtils.e("albumPath", albumPath);

        } else if (requestCode == 14) {             //启动文件发送
            if (data == null) {
                return;
            }
            final String filePath = data.getStringExtra("filePath");
            // A "submitFile" broadcast goes out before the chosen file is sent as type 3 after a
            // 300 ms delay.
            Intent intent = new Intent("submitFile");
            getActivity().sendBroadcast(intent);
            new Handler().postDelayed(new Runnable() {              //延迟300毫秒进行发送

                @Override
                public void run() {
                    final File file = new File(filePath);
                    sendFileMessage(3, file, 0, "", senderMessId, true);
                    LogUtils.e("filePath", filePath);
                }
            }, 300);
        }
    }

    /**
     * Rebuilds the list from the database. With useSmoothScroll it animates to the end only if the
     * user was already at the last item; otherwise it jumps to the end unconditionally. For
     * example, with 10 old rows oldMessageCount is 9, so the list follows new messages only when
     * the last visible position was 9.
     */
    private void setData(boolean useSmoothScroll) {
        int currentLastVisibleItem = ((LinearLayoutManager) discussionRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Taken before the clear, because it must reflect the old size.
        int oldMessageCount = messageList.size() - 1;
        messageList.clear();
        textList.clear();
        // A non-empty sender filter from changeMessage restricts the query to those members;
        // otherwise all of the room's messages are read.
        if (membersList.size() > 0) {
            messageList = DBManager.getInstance(getActivity()).queryMessageByEmployeeID(roomId, membersList, SharedPreferencesUtils.getEmployeeId());
        } else {
            messageList = DBManager.getInstance(getActivity()).queryMessageByRoomId(roomId, SharedPreferencesUtils.getEmployeeId());
        }
        setTextList();
        discussionAdapter.setMessageList(textList);
        discussionAdapter.notifyDataSetChanged();
        if (useSmoothScroll) {
            if (oldMessageCount == currentLastVisibleItem) {
                discussionRecyclerView.smoothScrollToPosition(discussionAdapter.getItemCount() - 1);
            }
        } else {
            discussionRecyclerView.scrollToPosition(discussionAdapter.getItemCount() - 1);
        }
    }

    /**
     * Turns each row into a view model by type. Type 0 becomes text, or a reply when remind ids
     * are set; 1 becomes an image, 2 voice, 3 a document and 99 a system item. Any other type adds
     * nothing.
     */
    private void setTextList() {
        int isSelf = 0;
        MedicalClassTeamMembers teamMembersBean;
        for (int i = 0; i < messageList.size(); i++) {
            if (messageList.get(i).getSenderId().equals(SharedPreferencesUtils.getEmployeeId())) {
                isSelf = 1;
            } else {
                isSelf = 0;
            }
            // getMemberBean runs checkNewMember each time it is called, so an unknown sender in
            // messageList can start a member refetch during this loop.
            teamMembersBean = getMemberBean(messageList.get(i).getSenderId());
            // 他人发送失败的消息不显示
            if (isSelf == 0) {
                // Messages from others whose sent status is "1" are skipped, so textList can be
                // shorter than messageList.
                if (messageList.get(i).getSentStatus() != null && messageList.get(i).getSentStatus().equals("1")) {
                    continue;
                }
            }
            String employeeName = teamMembersBean.getEmployeeName();
            String userID = String.valueOf(teamMembersBean.getUserID());
            String userAvatarVersion = String.valueOf(teamMembersBean.getUserAvatarVersion());
            String employeeID = String.valueOf(teamMembersBean.getEmployeeID());
            String fail = String.valueOf(messageList.get(i).getSentStatus());

            switch (messageList.get(i).getType()) {
                case 0:
                    // A remind id field that is empty or exactly "null," counts as no mention and
                    // yields a plain text item.
                    if (TextUtils.isEmpty(messageList.get(i).getRemindUserIds())
                            || messageList.get(i).getRemindUserIds().equals("null,")) {
                        TextMessage textMessage = new TextMessage(isSelf, 0, employeeName, userID, userAvatarVersion, messageList.get(i).getSenderId(), fail);
                        textMessage.setText(messageList.get(i).getContent());
                        textMessage.setMessageId(messageList.get(i).getSenderMessId());
                        textList.add(textMessage);
                    } else {    //回复消息
                        RemindMessage remindMessage = new RemindMessage(isSelf, 4, employeeName, userID, userAvatarVersion, messageList.get(i).getSenderId(), fail);
                        // Stored ids are comma separated; the first one names the person replied
                        // to, and that person's name is looked up for the item.
                        String[] ids = messageList.get(i).getRemindUserIds().split(",");
                        remindMessage.setEmployeeId(employeeID);
                        MedicalClassTeamMembers teamMembersBean1 = getMemberBean(ids[0]);
                        remindMessage.setSenderName(teamMembersBean1.getEmployeeName());
                        remindMessage.setContent(messageList.get(i).getContent());
                        remindMessage.setRemindContent(messageList.get(i).getReplyee());
                        remindMessage.setMessageId(messageList.get(i).getSenderMessId());
                        remindMessage.setReplyee(messageList.get(i).getReplyee());
                        remindMessage.setRemindUserIds(ids);
                        textList.add(remindMessage);
                    }
                    break;
                case 1:
                    ImgMessage imgMessage = new ImgMessage(isSelf, 1, employeeName, userID, userAvatarVersion, messageList.get(i).getSenderId(), fail);
                    // Without a stored thumbnail, the image is decoded from the local file;
                    // otherwise the Base64 thumbnail is decoded.
                    if (messageList.get(i).getNoteThumb().equals("")) {

                        Bitmap bitMap = null;
                        try {
                            final String localFilePath = messageList.get(i).getLocalFilePath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(localFilePath, options); // 此时只读取图片尺寸

                            // The first pass only reads the dimensions into options. The second
                            // decodes with a sample size of 4, so each side shrinks fourfold and
                            // 4000x3000 becomes 1000x750. A failed decode leaves the bitmap null.
                            options.inSampleSize = 4;
                            options.inJustDecodeBounds = false;
                            bitMap = BitmapFactory.decodeFile(localFilePath, options);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        imgMessage.setBitmap(bitMap);
                    } else {
                        imgMessage.setBitmap(DataUtils.base64ToBitmap(messageList.get(i).getNoteThumb()));
                    }
                    imgMessage.setFileUri(messageList.get(i).getFileUri());
                    imgMessage.setLocalPath(messageList.get(i).getLocalFilePath());
                    imgMessage.setMessageId(messageList.get(i).getSenderMessId());
                    textList.add(imgMessage);
                    break;
                case 2:
                    AudioMessage audioMessage = new AudioMessage(isSelf, 2, employeeName, userID, userAvatarVersion, messageList.get(i).getSenderId(), fail);
                    audioMessage.setLength(messageList.get(i).getNoteLength());
                    audioMessage.setUrl(messageList.get(i).getFileUri());
                    audioMessage.setComment(messageList.get(i).getContent());
                    audioMessage.setFilename(messageList.get(i).getNoteName());
                    audioMessage.setMessageId(messageList.get(i).getSenderMessId());
                    textList.add(audioMessage);
                    break;

                case 3:
                    DocumentMessage documentMessage = new DocumentMessage(isSelf, 3, employeeName, userID, userAvatarVersion, messageList.get(i).getSenderId(), fail);
                    documentMessage.setFileName(messageList.get(i).getNoteName());
                    documentMessage.setFileSize(messageList.get(i).getNoteSize());
                    documentMessage.setFileUri(messageList.get(i).getFileUri());
                    documentMessage.setFileExt(messageList.get(i).getNoteExt());
                    documentMessage.setLocalPath(messageList.get(i).getLocalFilePath());
                    documentMessage.setMessageId(messageList.get(i).getSenderMessId());
                    textList.add(documentMessage);
                    break;
                case 99://系统消息
                    // System items are created with 2 in the isSelf slot, unlike the 0 or 1 used
                    // for user messages.
                    SystemMessage systemMessage = new SystemMessage(2, 99, employeeName, userID, userAvatarVersion, messageList.get(i).getSenderId(), fail);
                    systemMessage.setText(messageList.get(i).getContent());
                    textList.add(systemMessage);
                default:
                    break;
            }
        }
    }

    /**
     * Resends a failed message under its existing sender message id, so the same row's status gets
     * updated. Text and reply items rebuild the request from the view model; file-based items
     * resend with isFirst false, so no second row is written.
     */
    ChatItemHolder.onFailClickListener mFailClickListener = new ChatItemHolder.onFailClickListener() {
        @Override
        public void onFailClick(Message message) {
            if (message instanceof TextMessage) {     //重发文本消息
                TextMessage textMessage = (TextMessage) message;
                String content = textMessage.getText();
                final String senderMessId = textMessage.getMessageId();
                SendMessage sendMessage = new SendMessage();
                sendMessage.setType(0);
                sendMessage.setRoomId(roomId);
                sendMessage.setReplyee("");
                sendMessage.setSenderMessId(senderMessId);
                sendMessage.setRemindUserIds(new String[]{});
                sendMessage.setComment("");

                Notes notes = new Notes();
                notes.setExt("");
                notes.setLength(0);
                sendMessage.setNotes(notes);
                sendNewMessage(sendMessage, content, senderMessId);
            } else if (message instanceof RemindMessage) {        //重发@消息
                RemindMessage remindMessage = (RemindMessage) message;
                String content = remindMessage.getContent();
                final String senderMessId = remindMessage.getMessageId();
                SendMessage sendMessage = new SendMessage();
                sendMessage.setType(0);
                sendMessage.setRoomId(roomId);
                sendMessage.setReplyee(remindMessage.getReplyee());
                sendMessage.setSenderMessId(senderMessId);
                sendMessage.setRemindUserIds(remindMessage.getRemindUserIds());
                sendMessage.setComment("");

                Notes notes = new Notes();
                notes.setExt("");
                notes.setLength(0);
                sendMessage.setNotes(notes);

                sendNewMessage(sendMessage, content, senderMessId);
            } else if (message instanceof ImgMessage) {           //重发图片消息
                ImgMessage imgMessage = (ImgMessage) message;
                File file = new File(imgMessage.getLocalPath());
                sendFileMessage(1, file, 0, "", imgMessage.getMessageId(), false);

            } else if (message instanceof AudioMessage) {         //音频消息

                AudioMessage audioMessage = (AudioMessage) message;
                // Voice files are found by name in the chat voice folder rather than by a stored
                // local path, and the length passed is 0.
                String fileUri = new FilePathModel().getChatVoicePath() + "/" + audioMessage.getFilename();
                File file = new File(fileUri);
                sendFileMessage(2, file, 0, "", audioMessage.getMessageId(), false);

            } else if (message instanceof DocumentMessage) {            //文件
                DocumentMessage documentMessage = (DocumentMessage) message;
                File file = new File(documentMessage.getLocalPath());
                sendFileMessage(3, file, 0, "", documentMessage.getMessageId(), false);
            }
        }
    };

    /**
     * Reloads first so the newly written row appears, then sends. The callbacks run off the UI
     * thread: they update the row's status there, "0" on success and "1" on any failure, then post
     * a reload through runOnUiThread if the activity is still attached.
     */
    private void sendNewMessage(SendMessage sendMessage, String content, final String senderMessId) {
        setData(true);
        SocketUtil.sendNewMessage(sendMessage, content, getActivity(), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                LogUtils.e("sendNewMessageFail======" + e.getMessage());
                DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "1");
                if (getActivity() != null) {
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
                // Success needs both isSuccessful and a code of exactly 200. Any other response is
                // read as JSON for errorCode, and codes 100 and 101 get their own toasts.
                if (response.isSuccessful() && response.code() == 200) {
                    DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "0");
                    LogUtils.e("sendNewMessageSuccess=====" + response);
                    response.close();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        LogUtils.e("sendNewMessageError=====" + jsonObject.toString());
                        String errorDescription = jsonObject.getString("errorDescription");
                        int errorCode = jsonObject.getInt("errorCode");
                        if (errorCode == 100) {
                            ((BaseActivity) getActivity()).showToast("连接消息服务器失败");
                        } else if (errorCode == 101) {
                            ((BaseActivity) getActivity()).showToast("该课程已经结束");
                        } else {
                            ((BaseActivity) getActivity()).showToast("消息服务器发生未知错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The failure status is written even when the error body could not be parsed,
                    // because the catch above only logs.
                    DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "1");
                }
                if (getActivity() != null) {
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
     * Sends a picture (1), voice (2) or document (3). With isFirst true a row is written first; on
     * a resend the existing row is reused. The status becomes "2" before upload, "3" after a 200
     * response and "1" on failure, each followed by a reload.
     */
    public void sendFileMessage(int type, File file, int length, String content, final String senderMessId, boolean isFirst) {

        SendMessage sendMessage = new SendMessage();
        sendMessage.setType(type);

        sendMessage.setRoomId(roomId);
        sendMessage.setReplyee("");
        sendMessage.setSenderMessId(senderMessId);
        sendMessage.setRemindUserIds(new String[]{});
        sendMessage.setComment(content);

        Notes notes = new Notes();
        String fileName = file.getName();
        // The extension is the text after the last dot. A name without a dot gives lastIndexOf -1,
        // so the whole name is used: "a.jpg" gives "jpg" and "README" gives "README".
        notes.setExt(fileName.substring(fileName.lastIndexOf(".") + 1));
        notes.setLength(length);
        notes.setName(fileName);
        sendMessage.setNotes(notes);
        if (isFirst) {
            // The byte length is cast to int before the division by 1000, so a 2,500,000-byte file
            // stores 2500.
            insertDB(sendMessage, content, file, senderMessId, length, (int) (file.length()) / 1000);
        }
        // Setting "2" just before upload also covers resends of rows previously marked "1".
        DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "2");
        setData(true);
        SocketUtil.sendFileMessage(sendMessage, file, getActivity(), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                LogUtils.e("sendFileMessageFail=====" + e.getMessage());
                DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "1");
                if (getActivity() != null) {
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
                if (response.isSuccessful() && response.code() == 200) {//网络状态正常
                    LogUtils.e("sendFileMessageSuccess=====" + response);
                    DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "3");
                    response.close();
                } else {//消息发送失败
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        LogUtils.e("sendFileMessageError=====" + jsonObject.toString());
                        String errorDescription = jsonObject.getString("errorDescription");
                        int errorCode = jsonObject.getInt("errorCode");
                        if (errorCode == 100) {
                            ((BaseActivity) getActivity()).showToast("连接消息服务器失败");
                        } else if (errorCode == 101) {
                            ((BaseActivity) getActivity()).showToast("该课程已经结束");
                        } else {
                            ((BaseActivity) getActivity()).showToast("消息服务器发生未知错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DBManager.getInstance(getActivity()).updateMessageStatusBySenderMessId(senderMessId, "1");
                }
                if (getActivity() != null) {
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
    public void onClick(View view) {

        // tvAddOther toggles the attachment panel, and the text/voice toggle follows whether a
        // recording is pending. Opening waits 200 ms after hiding the keyboard, so the panel does
        // not appear under it.
        if (view == tvAddOther) {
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
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        llBottom.setVisibility(View.VISIBLE);
                        llSpeak.setVisibility(View.GONE);
                        llBottom.setAnimation(AnimationUtil.moveToViewLocation());
                    }
                }, 200);
                handleInputSectionPopup();
            } else {
                llBottom.setVisibility(View.GONE);
                llSpeak.setVisibility(View.GONE);
            }
        } else if (view == llPhoto) {
            openAlbum();
        } else if (view == llCamera) {
            openCamera();
        } else if (view == llFile) {
            // The file picker answers with request code 14, which onActivityResult handles.
            Intent fileIntent = new Intent(getActivity(), FileListActivity.class);
            startActivityForResult(fileIntent, 14);

        } else if (view == tvSpeck) {
            // Switching to voice hides the keyboard. After 200 ms it closes the attachment panel,
            // clears the input and any reply, and shows the recorder panel.
            showKeyboard(false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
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
                }
            }, 200);
            handleInputSectionPopup();
        } else if (view == tvText) {
            // Switching back to text discards a pending recording along with the input text, and
            // raises the keyboard.
            inputMessage.setText("");
            tvText.setVisibility(View.GONE);
            tvSpeck.setVisibility(View.VISIBLE);
            btnMyRecording.setVisibility(View.GONE);
            llSpeak.setVisibility(View.GONE);
            showKeyboard(true);
        }
    }

    /**
     * Reads the platform's status bar height resource, or 0 when the resource is not found.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 弹起或收起软件盘
     * @param shouldShow 当前是否应该显示
     * */
    public void showKeyboard(boolean shouldShow) {
        // Showing resets every panel to the keyboard state and forces the soft input for the
        // focused view. Hiding uses the decor view's window token, so it works whichever view has
        // focus. Once the fragment is detached, nothing happens.
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (shouldShow) {
                    tvText.setVisibility(View.GONE);
                    tvSpeck.setVisibility(View.VISIBLE);
                    llSpeak.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    isBottomVisible = false;
                    inputMethodManager.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                    handleInputSectionPopup();
                } else {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

                }
            }
        }
    }

    private void handleInputSectionPopup() {
        // A height of 100 with weight 1 makes the list fill whatever is left above the input bar.
        // After 300 ms it scrolls smoothly to the last item, so the newest message stays visible
        // above the bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100, 1.0f);    //使有输入框在屏幕内完全显示
        discussionRecyclerView.setLayoutParams(params);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                discussionRecyclerView.smoothScrollToPosition(discussionAdapter.getItemCount() - 1);
            }
        }, 300);
    }


    private Uri createFileToUir(String mFileName, int requestCode) {
        Uri uri;
        File file = new File(mPicturePath);
        File picturefile = new File(mPicturePath, mFileName);//创建一个文件
        if (!file.exists()) {//判断文件夹是否存在
            file.mkdirs();//创建文件夹
        }
        if (!picturefile.exists()) {
            try {
                picturefile.createNewFile();//创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 10) {
            mCameraPictureFile = picturefile;
        }
        uri = Uri.fromFile(picturefile);
        return uri;
    }

    private void openCamera() {
        Uri imageUri;
        // The file is named with the current time in milliseconds plus the popup's extension.
        // Below API 24 the file Uri is passed directly; from 24 on, a FileProvider Uri with the
        // package name as authority is used instead.
        String mFileName = System.currentTimeMillis() + SelectPicturePopwindow.mFileExtension;
        imageUri = createFileToUir(mFileName, 10);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read and write grants let the camera app write into the provided Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (currentVersion < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getContext().getPackageName(), mCameraPictureFile));
        }
        startActivityForResult(intent, 10);

    }

    /**
     * An ACTION_PICK for images, answered with request code 11.
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");//相片类型
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the broadcast receiver and hides the keyboard when the fragment is
        // destroyed.
        unRegisterBroadCastReceiver();
        showKeyboard(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The new-message popup is dismissed together with the view, so it is not left attached to
        // a destroyed list.
        if (newMessagePop != null) {
            newMessagePop.dismissPop();
        }
        showKeyboard(false);
    }

    /**
     * Builds a fresh copy of the member's display data. userID and avatar version default to -1
     * for unknown senders, and because the loop never breaks, a later duplicate in mList wins.
     */
    private MedicalClassTeamMembers getMemberBean(String emId) {
        // Runs before every lookup, so looking up a sender can start a member refetch.
        checkNewMember();
        MedicalClassTeamMembers teamMembersBean = new MedicalClassTeamMembers();
        teamMembersBean.setUserAvatarVersion(-1);
        teamMembersBean.setUserID(-1);
        for (int i = 0; i < mList.size(); i++) {
            if (emId.equals(mList.get(i).getEmployeeID())) {
                teamMembersBean.setEmployeeID(emId);
                teamMembersBean.setUserID(mList.get(i).getUserID());
                teamMembersBean.setUserAvatar(mList.get(i).getUserAvatar());
                teamMembersBean.setUserAvatarVersion(mList.get(i).getUserAvatarVersion());
                teamMembersBean.setEmployeeName(mList.get(i).getEmployeeName());
            }
        }
        return teamMembersBean;
    }

    /**
     * Each sender ID missing from employeeIdList starts one member reload. The ID is added before
     * the request (and dropped again if the request fails), so the setData call that follows the
     * reload does not fetch again for the same sender.
     */
    private void checkNewMember() {
        for (int i = 0; i < messageList.size(); i++) {
            String senderId = messageList.get(i).getSenderId();
            if (!employeeIdList.contains(senderId)) {
                employeeIdList.add(senderId);
                getMedicalClassTeamMembers(teamId);
            }
        }
    }

    /**
     * Fetches all team members. On success it rebuilds mList with the teacher first, then every
     * member of every group in data, and reloads. An unsuccessful reply shows the API error
     * dialog; a transport error resets employeeIdList from mList.
     */
    private void getMedicalClassTeamMembers(int id) {
        MedicalClassUtil.getMedicalClassTeamMembers(id, true, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception ex) {
                try {
                    if (ex == null) {
                        final JSONObject jsonObj = (JSONObject) result;
                        if (jsonObj.getBoolean("success")) {
                            JSONArray dataArray = jsonObj.getJSONArray("data");
                            Log.i("1---data---1", dataArray.toString());
                            if (dataArray != null) {
                                // mList is cleared only once data has arrived, so a failed fetch
                                // keeps the old names.
                                mList.clear();
                                if (teacher != null) {
                                    mList.add(teacher);
                                }
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONArray memberArray = dataArray.getJSONObject(i).getJSONArray("member");
                                    for (int j = 0; j < memberArray.length(); j++) {
                                        MedicalClassTeamMembers teamMembersBean = new MedicalClassTeamMembers();
                                        teamMembersBean.id = JsonUtil.getInt(memberArray.getJSONObject(j), "ID");
                                        teamMembersBean.employeeID = JsonUtil.getString(memberArray.getJSONObject(j), "employeeID");
                                        teamMembersBean.userID = JsonUtil.getInt(memberArray.getJSONObject(j), "userID");
                                        teamMembersBean.employeeName = JsonUtil.getString(memberArray.getJSONObject(j), "employeeName");
                                        teamMembersBean.userAvatar = JsonUtil.getString(memberArray.getJSONObject(j), "userAvatar");
                                        teamMembersBean.userAvatarVersion = JsonUtil.getInt(memberArray.getJSONObject(j), "userAvatarVersion");
                                        mList.add(teamMembersBean);
                                    }
                                }

                                // The reload calls getMemberBean again. The ids added by
                                // checkNewMember stay in employeeIdList, so the same sender does
                                // not trigger another fetch even if the new data lacks them.
                                setData(false);
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), jsonObj);
                        }
                    } else {
                        employeeIdList.clear();
                        for (int i = 0; i < mList.size(); i++) {
                            employeeIdList.add(mList.get(i).getEmployeeID());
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
     * Called from the adapter when the user replies to a message. It stores the target, fills the
     * reply bar with the name and quoted text, replaces the input with an @ span for the name, and
     * opens the keyboard.
     */
    @Override
    public void remind(String content, String name, String userId) {
        remindUserId = userId;
        remindUserName = name;
        tvRemindContent.setText(content);
        tvRemindUser.setText(name + ":");
        inputMessage.setText("");
        inputMessage.addAtSpan(MASK_STR, name, remindUserId);
        inputMessage.requestFocus();
        llRemind.setVisibility(View.VISIBLE);
        if (isBottomVisible) {
            llBottom.setVisibility(View.GONE);
            isBottomVisible = false;
        }
        showKeyboard(true);

    }

    /**
     * Writes the outgoing message as a local row before it is sent: empty sent status, read status
     * 1 and server id 0. Only the first remind id is kept, and the file Uri and thumbnail are left
     * empty, so setTextList decodes the user's own images from the local path.
     */
    private void insertDB(SendMessage sendMessage, String content, File file, String senderMessId, int audioLength, int fileSize) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MessageBean msgBean = new MessageBean();
        String sentStatus = "";
        msgBean.setSentStatus(sentStatus);
        msgBean.setReadStatus(1);
        msgBean.setType(sendMessage.getType());
        String remindUserIds = sendMessage.getRemindUserIds().length != 0 ? sendMessage.getRemindUserIds()[0] : "";
        msgBean.setRoomId(sendMessage.getRoomId());
        msgBean.setReplyee(sendMessage.getReplyee());
        msgBean.setSenderMessId(senderMessId);
        msgBean.setRemindUserIds(remindUserIds);
        msgBean.setSenderId(SharedPreferencesUtils.getEmployeeId());
        msgBean.setServerMessId(0);
        String fileSavePath = "";
        String fileName = "";
        String fileNameExtension = "";
        if (file != null) {
            fileSavePath = file.getAbsolutePath();
            fileName = file.getName();
            fileNameExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        msgBean.setFileUri("");
        msgBean.setNoteExt(fileNameExtension);
        msgBean.setNoteName(fileName);
        msgBean.setNoteLength(audioLength);
        msgBean.setNoteSize(fileSize);
        msgBean.setNoteThumb("");
        msgBean.setLocalFilePath(fileSavePath);
        msgBean.setRemark(sendMessage.getComment());
        msgBean.setContent(content);
        // The creation time is local time formatted as yyyy-MM-dd HH:mm:ss.
        msgBean.setCreateTime(String.valueOf(simpleDate.format(System.currentTimeMillis())));
        DBManager.getInstance(getActivity()).insertMessageData(msgBean, SharedPreferencesUtils.getEmployeeId());
    }

    /**
     * Handles the popup's unread button: closes the popup, scrolls to the first unread message,
     * and clears both pending positions so the scroll listener does not jump again.
     */
    @Override
    public void onUnderMessageClickListener() {
        newMessagePop.dismissPop();
        discussionRecyclerView.smoothScrollToPosition(unreadPosition);
        unreadPosition = -1;
        atPosition = -1;
    }

    /**
     * Same as the unread handler, but the scroll target is the first message that @-mentions the
     * user.
     */
    @Override
    public void onAtMessageClickListener() {
        newMessagePop.dismissPop();
        discussionRecyclerView.smoothScrollToPosition(atPosition);
        unreadPosition = -1;
        atPosition = -1;
    }

}
