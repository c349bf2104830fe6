/*
 * A hold-to-talk button that records speech and turns it into text. A long press starts a cloud
 * dictation session that saves the audio to a wav file. Dragging the finger above the button marks
 * the take as cancelled, and lifting the finger stops listening. Partial results are joined into
 * one string and passed, with the elapsed seconds and the file path, to the finish listener. The
 * touch handler, the timer, the message handler and the recognizer callbacks share the state, flag
 * and result fields. setViewPager must be called before any touch or stop(), because both use the
 * pager without a null check.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.common.JsonParser;
import com.edu.pbl.ui.widget.DebriefViewPager;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

public class AudioRecorderButton extends Button {
    /**
     * Touch states: idle, finger still on the button while recording, and finger dragged high
     * enough to cancel. mCurState starts idle.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;
    private int mCurState = STATE_NORMAL;

    /**
     * Set true only by the MSG_AUDIO_PREPARED message and cleared by reset(); until then move
     * events are ignored and a release counts as too short.
     */
    private boolean isRecording;//是否开始录音

    /**
     * Pixels above the button's top edge; getY() is relative to the view, so y = -51 means cancel
     * and y = -50 does not.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private DialogManager mDialogManager;

    /**
     * Raised by 1 on each timer tick, so it holds whole seconds; the 0.6 test on release only
     * catches a session that has had no tick yet.
     */
    private float mTime;

    /**
     * Set by the long-click callback; a release without it is treated as a plain tap.
     */
    private boolean mReady; //是否已长按开始

    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGE = 0x111;
    private static final int MSG_DILOGS_DIMISS = 0x112;

    private OnAudioFInishRecorderListener mListener;
    private OnPermissionsRecorderListener mListener2;
    private DebriefViewPager debriefViewPager;

    public void setViewPager(DebriefViewPager debriefViewPager) {
        this.debriefViewPager = debriefViewPager;
    }

    /**
     * Runs 70 s so ticks continue past the 60-second cap. At the 61st tick mTime becomes 61, the
     * dialog closes, mTime is clamped back to 60 and listening stops. onFinish does nothing, and
     * reset() cancels the timer earlier in normal use.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(70 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
            mTime += 1;
            if (mTime > 60) {
                mDialogManager.dimissDialog();
                if (mListener != null) {
                    if (mTime > 60) {
                        mTime = 60;
                    }
                    mIat.stopListening();
                }
            }
        }

        public void onFinish() {

        }
    };

    private String path;//录音文件路径

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String mEngineType = "cloud";
    private SpeechRecognizer mIat;// 语音识别器

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mIat = SpeechRecognizer.createRecognizer(getContext(), null);
        mDialogManager = new DialogManager(context);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mReady = true;
                String fileName = UUID.randomUUID().toString();
                // A random UUID name keeps each take in its own file under the chat voice folder.
                path = new FilePathModel().getChatVoicePath() + "/" + fileName + ".wav";
                startIat(path);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    public void setOnAudioFInishRecorderListener(OnAudioFInishRecorderListener listener) {
        mListener = listener;
    }

    public void setOnPermissionsRecorderListener(OnPermissionsRecorderListener listener) {
        mListener2 = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                AudioHelper.getInstance().stopPlayer();
                // Pager paging is locked while the finger is down so horizontal drags don't swipe
                // away; every release and stop() unlock it.
                debriefViewPager.setScanScroll(false);
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    if (wantToCancle(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Listening stops on every release; the final text then arrives through onResult
                // with isLast set.
                mIat.stopListening();
                debriefViewPager.setScanScroll(true);
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                //未开始录音或录音时间过短
                if (!isRecording || mTime < 0.6f) {
                    mDialogManager.tooShort();
                    mHandler.sendEmptyMessageDelayed(MSG_DILOGS_DIMISS, 1300);
                    reset();
                } else if (mCurState == STATE_RECORDING) {
                    // No reset here: mCurState stays at recording until printResult gets the last
                    // piece, which is what lets it deliver the text.
                    if (mDialogManager.isShown()) {
                        mDialogManager.dimissDialog();
                        if (mListener != null) {
                            if (mTime > 60) {
                                mTime = 60;
                            }
                        }
                    }
                } else if (mCurState == STATE_WANT_TO_CANCEL) {
                    //取消
                    mDialogManager.dimissDialog();
                    // Resetting to idle means the final result that still arrives is not
                    // delivered, since printResult checks for the recording state.
                    reset();
                }
                break;
        }
        // Passing every event to Button keeps its press and long-press detection working, which is
        // what starts a take.
        return super.onTouchEvent(event);
    }

    //回复到初始状态
    private void reset() {
        isRecording = false;
        mReady = false;
        countDownTimer.cancel();
        changeState(STATE_NORMAL);
    }

    /**
     * Only the vertical offset counts; x is ignored.
     */
    private boolean wantToCancle(int x, int y) {
        if (y < -DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    private void changeState(int desStatus) {
        // Redraws only on an actual change, so repeated move events don't re-show the dialog.
        if (mCurState != desStatus) {
            mCurState = desStatus;
            switch (desStatus) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.inputarea_btn_microphone_n);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.inputarea_btn_microphone_pre);
                    // On ACTION_DOWN recording hasn't started yet, so only the background changes
                    // and no dialog appears.
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.inputarea_btn_microphone_pre);
                    mDialogManager.wantToCancle();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(getContext(), null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Timer and recognizer are released when detached; onAttachedToWindow or startIat recreate
        // the recognizer.
        countDownTimer.cancel();
        if (mIat != null) {
            mIat.destroy();
            mIat = null;
        }
        super.onDetachedFromWindow();
    }

    private void startIat(String path) {
        // Clearing old pieces and the previous result stops an error in this session from handing
        // over text from the last one.
        mIatResults.clear();
        result = null;
        // 初始化识别对象
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(getContext(), null);
        }
        setParam(path);
        mIat.startListening(mRecognizerListener);
        // Showing the dialog and starting the timer go through the handler, so they run on a later
        // pass of the message loop.
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    /**
     * 参数设置
     *
     * @param path 录音文件路径
     */
    private void setParam(String path) {
        // 设置听写引擎
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("engine_type", mEngineType);

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "10000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "10000");


        // 设置等待听写结果时间
        mIat.setParameter("timeout", "30000");
        // 设置最长录音时间
        mIat.setParameter("speech_timeout", "60000");
        mIat.setParameter("vad_enable", "1");
        mIat.setParameter("asr_ptt", "1");


        mIat.setParameter("audio_format", "wav");
        // The recognizer writes the captured audio to this path, which is later handed to the
        // finish listener.
        mIat.setParameter("asr_audio_path", path);
        mIat.setParameter("text_encoding", "utf-8");
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        public void onVolumeChanged(int v, byte[] data) {
            if (v == 0) {
                mDialogManager.updateVoiceLevel(v);
            } else {
                // Levels 1 to 30 map to dialog levels 1 to 5: v = 12 gives 12/6+1 = 3, v = 29
                // gives 5, and 30 would give 6, so it is set to 5.
                if (v == 30) {
                    mDialogManager.updateVoiceLevel(5);
                } else {
                    int leave = (v / 6 ) + 1;
                    mDialogManager.updateVoiceLevel(leave);
                }
            }
        }

        public void onBeginOfSpeech() {
        }

        public void onEndOfSpeech() {
        }

        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("SwipeItemLayout", results.getResultString());
            printResult(results, isLast);
        }

        public void onError(SpeechError error) {
            // stop() runs first, so the button is idle before either listener is called.
            stop();
            Log.d("SwipeItemLayout", error.getPlainDescription(true));
            String ss = error.getPlainDescription(true);
            // The brackets make a character class, so arr[0] is the text before the first '.',
            // '（', '错', '误' or '码'.
            String[] arr = ss.split("[.（错误码]");
            // A failure to start recording goes to the permission listener. Any other error hands
            // the listener this session's assembled result, if it has one.
            if (ss.contains("启动录音失败")) {
                mListener2.OnPermissions(arr[0]);
            } else if (result != null) {
                mListener.onFinish(mTime, path, result);
            }
            Toast.makeText(getContext(), arr[0] + ".", Toast.LENGTH_LONG).show();

        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void printResult(RecognizerResult results, boolean isLast) {
        // If the JSON can't be read, sn stays null and the text is stored under the null key.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        if (isLast) {
            StringBuilder resultBuffer = new StringBuilder();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            result = resultBuffer.toString();
            // A cancelled take has already been reset to idle, so its text is dropped here.
            if (mCurState == STATE_RECORDING) {
                // mListener is called without a null check, so it must be set before recording.
                mListener.onFinish(mTime, path, result);
            }
            stop();
        }
    }

    /**
     * Also callable from outside; it stops listening, unlocks the pager, closes the dialog and
     * resets state.
     */
    public void stop() {
        if (mIat != null) {
            mIat.stopListening();
        }
        debriefViewPager.setScanScroll(true);
        mDialogManager.dimissDialog();
        reset();
    }

    /**
     * The joined text of the current session; it stays null until the last piece arrives.
     */
    private String result;

    public interface OnAudioFInishRecorderListener {
        /**
         * seconds is the tick count, clamped to 60 on the long-take paths.
         */
        void onFinish(float seconds, String filePath, String result);
    }

    public interface OnPermissionsRecorderListener {
        void OnPermissions(String s);
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    mDialogManager.showRecordingDialog();
                    mDialogManager.countdown();
                    // mTime is zeroed just before the timer starts so each take counts from 0.
                    mTime = 0;
                    countDownTimer.start();
                    isRecording = true;
                    break;

                case MSG_DILOGS_DIMISS:
                    // Sent with a 1300 ms delay after a too-short release, so the warning stays
                    // visible briefly.
                    mDialogManager.dimissDialog();
                    break;
                default:
                    break;
            }

        }
    };
}
