package com.edu.pbl.ui.debrief;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalCaseScenario;
import com.edu.pbl.database.DBManager;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.socket.SocketJSONObject;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.RemindTimeModel;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;
import com.edu.pbl.ui.voiceroom.VoiceRoomBaseActivity;
import com.edu.pbl.ui.widget.DebriefViewPager;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.LoginUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.ui.base.VoiceRoomSeatEntity;
import com.tencent.liteav.trtcvoiceroom.ui.widget.ConfirmDialogFragment;
import io.socket.client.Socket;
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

public class DebriefNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SensorEventListener, View.OnClickListener {
    private View mTitleHomeworkTip;
    /**
     * 首页弹框内新作业提示红点
     */
    private View mPopupHomeworkTip;
    /**
     * 课程结束状态 true.已结束  false.未结束
     */
    private boolean isCourseEnd;
    private TRTCVoiceRoom mTRTCVoiceRoom;
    private int mCurrentRole;
    protected ConfirmDialogFragment mConfirmDialogFragment;
    private String seatId;
    private String content;
    private List<VoiceRoomSeatEntity> mVoiceRoomSeatEntityList;
    private boolean mIsTakingSeat;
    private boolean isStop;
    private List<MedicalCaseScenario> mMedicalCaseScenarioList;
    private String mNewTagging;
    /**
     * 小组班级名称
     */
    private String mTeamName;
    /**
     * 正在进行的小组ID
     */
    private int mTeamId;
    /**
     * 正在进行的班级ID
     */
    private int mMedicalClassID;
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
    private MedicalCaseScenario mMedicalCaseScenario;
    /**
     * 情景间进度
     */
    private int mProgress;
    /**
     * 当前所在案例情景
     */
    private int mMedicalCaseScenarioPosition;
    private DebriefViewPager mDebriefViewpager;
    /**
     * 当前课程是否是基础模块
     */
    private boolean isBasicModel;
    private int mNewMessage;
    private LinearLayout mLlChangeSceneBg;
    private TextView mTvNewMessage;
    private PopupAlertDialog dialog;
    private Socket mSocket;
    private String mRoomId;
    private String mManagerId;
    private Timer timer;
    private BroadcastReceiver mBroadcastReceiver;
    private AudioManager mAudioManager;
    private int unReadHomeworkNum;
    private PermissionHelper mPermissionHelper;
    private PermissionHelper.PermissionModel[] mPermissionModels;
    private boolean isShow;

    /**
     * Both the title dot and the popup dot follow the same unread homework count.
     */
    public void refreshHomeworkTip() {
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
        JSONObject js = new SocketJSONObject();
        JSONArray data = new JSONArray();
        JSONObject taggingData = new JSONObject();
        try {
            taggingData.put("roomId", mRoomId);
            taggingData.put("tagging", mNewTagging);
            data.put(taggingData);
            // The array is put under "data" as a JSON string, not as a nested array.
            js.put("data", String.valueOf(data));
            Log.i("--- send tagging", "para:" + data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only printed, and the notify event is still emitted with whatever was
        // put before it.
        mSocket.emit("notify", js);
    }

    public void updateUnreadMsgText(String chatId) {
        updateUnreadMsgText(DBManager.getInstance(this).queryUnreadMsgNum(chatId, SharedPreferencesUtils.getEmployeeId()));
    }

    /**
     * This may be called from any thread. The view update is always moved onto the UI thread, and
     * nothing happens before mTvNewMessage is bound.
     */
    public void updateUnreadMsgText(final int unreadMsgNum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvNewMessage != null) {
                    if (unreadMsgNum > 0) {
                        mNewMessage = unreadMsgNum;
                        mTvNewMessage.setVisibility(View.VISIBLE);
                        // Counts above 99 are shown as "99+". The exact count is still kept in
                        // mNewMessage.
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

    /**
     * Only the "submitFile" action is received. mBroadcastReceiver must already be assigned when
     * this runs.
     */
    private void registerBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("submitFile");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 保存讨论提醒时间
     */
    private void saveRemindTime(int medicalClassID, int teamId, int medicalCaseScenarioID) {
        // discussionDuration is read as a float and, when discussionDurationType is 2, multiplied
        // by 60; every other type is used as is. The result is added as minutes, so 1.5 with type
        // 2 gives 90 minutes, and 1.5 with type 1 gives 1 minute after the int cast.
        float gap = Float.valueOf(mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).discussionDuration);
        float discussionDurationType = Float.valueOf(mMedicalCaseScenarioList.get(mMedicalCaseScenarioPosition).discussionDurationType);
        if (discussionDurationType != 1) {
            if (discussionDurationType == 2) {
                gap = gap * 60;
            }
        }
        // A missing or empty stored list parses to null, which is replaced by an empty list before
        // the new entry is added.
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
        // The reminder is stored as a local-time string in this pattern. The timer in initTimer
        // parses it back with the same pattern, so both must stay identical.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newTime = sdf.format(remindTime);
        timeModel.setRemindTime(newTime);
        if (remindTimeModelList.size() != 0) {
            int gotPosition = -1;
            for (int i = 0; i < remindTimeModelList.size(); i++) {
                RemindTimeModel model = remindTimeModelList.get(i);
                // Entries are matched on the activity's current class ID and the given team ID,
                // not on the scenario. A class and team pair therefore keeps one entry, and saving
                // again replaces the earlier reminder.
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
        // Only the team manager runs the reminder timer. Other members never see the overtime
        // prompt.
        if (SharedPreferencesUtils.getEmployeeId().equals(mManagerId)) {
            timer = new Timer();
            // Runs first at once, then every 60 seconds on the timer's own thread. The dialog is
            // therefore posted with runOnUiThread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //取出保存的全部讨论提醒时间
                    List<RemindTimeModel> remindTimeModelList = JSON.parseArray(SharedPreferencesUtils.getRemindTimeList(), RemindTimeModel.class);
                    if (remindTimeModelList != null) {
                        for (int i = 0; i < remindTimeModelList.size(); i++) {
                            RemindTimeModel model = remindTimeModelList.get(i);
                            // A reminder fires only when class, team and scenario all match the
                            // current ones. An entry saved for another scenario stays stored until
                            // saveRemindTime replaces it.
                            if (mMedicalClassID == model.getMedicalClassID() && mTeamId == model.getTeamId() && model.getMedicalCaseScenarioID() == mMedicalCaseScenarioID) {
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The current time is formatted and parsed back so both dates
                                // share the pattern's one-second precision before they are
                                // compared.
                                String noTimeStr = df.format(new Date());
                                Date remindTime;
                                Date noTime;
                                try {
                                    noTime = df.parse(noTimeStr);
                                    remindTime = df.parse(model.getRemindTime());
                                    long diff = noTime.getTime() - remindTime.getTime();
                                    // The prompt appears only once the reminder time is strictly
                                    // past.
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
                                        // The fired entry is removed and the list saved, so the
                                        // prompt is shown once per saved reminder.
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
        // A proximity reading of 0 means something is near the sensor. Playback is then switched
        // to the earpiece, and back to the speaker otherwise. This applies only while AudioHelper
        // is playing.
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
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // MODE_IN_COMMUNICATION exists only from Honeycomb on. Older versions use MODE_IN_CALL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        // The speaker flag is set while in the call or communication mode, and the mode is then
        // returned to normal.
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        // The music stream is set to its own current volume with no flags, so the level stays the
        // same and no volume UI is shown.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
    }

    public void setDialog(final DialogModel dialogModel, final boolean isNoVisibility,
                          final PopupAlertDialog.onYesOnclickListener onYesOnclickListener) {
        // new Handler() binds to the calling thread's looper, so this method must be called from a
        // thread that has one. The dialog appears one second later.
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
                                // Any title or message containing "Token" turns the dialog into a
                                // re-login prompt, and confirming it logs the user out.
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
                                // For a token dialog, the caller's listener is not invoked. Logout
                                // happens instead.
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
            roomId = Integer.valueOf(roomNumber);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Global.ROOM_ID = roomId;

        mSocket.emit("sendRoomId", roomNumber);
    }

    /**
     * Views that are not found count as 0. Before layout, every height is also 0.
     */
    public int getHeightOfViews() {
        RelativeLayout llDebriefTitle = findViewById(R.id.ll_new_debrief_title);
        int titleHeight = llDebriefTitle == null ? 0 : llDebriefTitle.getHeight();
        LinearLayout llTabs = findViewById(R.id.ll_debrief_tabs_bg);
        int tabs_bg = llTabs == null ? 0 : llTabs.getHeight();
        TextView tvBottomLine = findViewById(R.id.tv_debrief_bottom_line);
        int bottom_line = tvBottomLine == null ? 0 : tvBottomLine.getHeight();
        int sceneBgHeight = mLlChangeSceneBg == null ? 0 : mLlChangeSceneBg.getHeight();
        return titleHeight + tabs_bg + bottom_line + sceneBgHeight;
    }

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
        // A team manager with an open room must confirm before leaving. Confirming finishes the
        // activity instead of calling the default back handling.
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
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionModels);
    }

    public void recvPickSeat(String id, String s, List<VoiceRoomSeatEntity> voiceRoomSeatEntityList, int currentRole,
                             boolean isTakingSeat) {
        // While the activity is stopped, the invitation is only stored for later, and a newer one
        // overwrites it. isShow is cleared to record that it has not been displayed.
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
            mConfirmDialogFragment = new ConfirmDialogFragment();
            // s must parse as an int. Otherwise the exception is caught and logged and no dialog
            // is shown.
            int index = Integer.parseInt(s);
            mConfirmDialogFragment.setMessage("主持人邀请您上麦，加入讨论");
            mConfirmDialogFragment.setNegativeClickListener(new ConfirmDialogFragment.NegativeClickListener() {
                @Override
                public void onClick() {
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
                    int pos = getSeat(voiceRoomSeatEntityList);
                    if (pos == -1) {
                        ToastUtils.showShort("麦位已满");
                    }
                    startTakeSeat(pos, currentRole, isTakingSeat);
                    mConfirmDialogFragment.dismiss();
                }
            });
            // The fragment tag carries the parsed index.
            mConfirmDialogFragment.show(getFragmentManager(), "confirm_fragment" + index);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("vo", e.getMessage());
        }
    }

    /**
     * Returns the first seat whose isUsed is false. An empty list or one with every seat used
     * gives -1.
     */
    public static int getSeat(List<VoiceRoomSeatEntity> voiceRoomSeatEntityList) {
        for (int i = 0; i < voiceRoomSeatEntityList.size(); i++) {
            if (!voiceRoomSeatEntityList.get(i).isUsed) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes a list index. It is converted to the room's seat number before enterSeat is called.
     */
    private void startTakeSeat(int index, int currentRole, boolean isTakingSeat) {
        // 20: 当前已是主播
        if (currentRole == 20) {
            ToastUtils.showShort(R.string.trtcvoiceroom_toast_you_are_already_an_anchor);
            return;
        }
        // No new seat request is made while one is already in progress.
        if (isTakingSeat) {
            return;
        }
        mTRTCVoiceRoom.enterSeat(changeSeatIndexToModelIndex(index), new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // Any non-zero result code retries with the next seat index.
                if (code != 0) {
                    reSeat(index, currentRole, isTakingSeat);
                }
            }
        });
    }

    /**
     * Retries go no further than list index 2. Starting at 0, failures try 1 and then 2, and after
     * that a "seats full" toast is shown.
     */
    private void reSeat(int oldIndex, int currentRole, boolean isTakingSeat) {
        if (oldIndex + 1 < 3) {
            startTakeSeat(oldIndex + 1, currentRole, isTakingSeat);
        } else {
            ToastUtils.showShort("麦位已满");
        }
    }

    /**
     * The room numbers seats one higher than the list does, for example list index 0 is seat 1.
     */
    protected static int changeSeatIndexToModelIndex(int index) {
        return index + 1;
    }
}
