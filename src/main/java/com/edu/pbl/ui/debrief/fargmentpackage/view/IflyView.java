/*
 * Offers a panel that switches between keyboard and push-to-talk voice input, using the iFlytek
 * cloud recognizer to turn speech into text. Pressing the speak button resets earlier results and
 * starts listening; releasing or cancelling the touch stops it. Partial results arrive through a
 * recognizer listener, are stored by their "sn" field in insertion order and joined into
 * resultText, which goes to OnIflyActionListener when the last result arrives. Mode switches and
 * the finish button also notify that listener. The recognizer is created during setup, destroyed
 * when the view leaves its window and created again on reattach.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.common.JsonParser;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description ： 语音输入文字控件
 */
public class IflyView extends LinearLayout {

    public static final int TEXT_MODE = 0;
    public static final int VOICE_MODE = 1;

    /**
     * When true, results go through the translation parser; otherwise through the plain dictation
     * parser.
     */
    private boolean mTranslateEnable = false;

    private SpeechRecognizer mIat;
    private Context mContext;

    private Toast mToast;
    private RelativeLayout llVoiceText;
    private LinearLayout llText, llVoice;
    private EditText editText;
    private Button btnVoiceText, btnTextVoice, btnIfly;
    private TextView voiceText, tvFinish;

    private String resultText; // 语音听写结果
    /**
     * Keyed by each result's sn value; the LinkedHashMap keeps insertion order, so joining the
     * values rebuilds the text in arrival order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>(); // 使用LinkedHashMap存储听写结果，便于后续数据处理

    /**
     * Press and release times; onError compares them to suppress error tips for taps shorter than
     * one second.
     */
    private Date statrTime; // 开始语音时间
    private Date endTime; // 结束语音时间

    private OnIflyActionListener mListener;

    public IflyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_iflytek, this, true);
        init();
    }

    public void setOnIflyActionListener(OnIflyActionListener listener) {
        mListener = listener;
    }

    private void init() {
        llVoiceText = (RelativeLayout) findViewById(R.id.llVoiceText);
        llText = (LinearLayout) findViewById(R.id.llText);
        llVoice = (LinearLayout) findViewById(R.id.llVoice);
        btnVoiceText = (Button) findViewById(R.id.btnVoiceText);
        btnTextVoice = (Button) findViewById(R.id.btnTextVoice);
        btnIfly = (Button) findViewById(R.id.btnIfly);
        voiceText = (TextView) findViewById(R.id.voiceText);
        tvFinish = (TextView) findViewById(R.id.tvFinish);

        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mIat = SpeechRecognizer.createRecognizer(mContext, null);

        btnVoiceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onSwitchToVoice();
                }
                // 延迟弹出，避免切换太快视觉不流畅
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMode(VOICE_MODE);
                    }
                }, 200);
            }
        });

        btnTextVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(TEXT_MODE);
                if(mListener != null) {
                    mListener.onSwitchToText();
                }
            }
        });

        tvFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(TEXT_MODE);
                if(mListener != null) {
                    mListener.onFinishBtnClick();
                }
            }
        });

        btnIfly.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setVoice();
                        showTip("请开始说话 (核心技术由科大讯飞提供)");
                        statrTime = new Date();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopListening();
                        showTip("识别结束");
                        endTime = new Date();
                        break;
                    default:
                        break;
                }
                // Returning false lets the Button's own touch handling run; a Button is clickable
                // and so consumes ACTION_DOWN, which keeps the later UP and CANCEL events coming
                // to this listener.
                return false;
            }
        });
    }

    /**
     * Mode values other than TEXT_MODE and VOICE_MODE change nothing. Each branch shows the button
     * that switches to the other mode and tells the listener whether the voice panel is now
     * visible.
     */
    public void setMode(int mode) {
        if (mode == TEXT_MODE) {
            llVoice.setVisibility(View.GONE);
            if(mListener != null) {
                mListener.onVoicePanelInvisible();
            }
            btnTextVoice.setVisibility(View.GONE);
            btnVoiceText.setVisibility(View.VISIBLE);
            voiceText.setText("切换至语音输入文字");
        } else if (mode == VOICE_MODE) {
            llVoice.setVisibility(View.VISIBLE);
            if(mListener != null) {
                mListener.onVoicePanelVisible();
            }
            btnVoiceText.setVisibility(View.GONE);
            btnTextVoice.setVisibility(View.VISIBLE);
            voiceText.setText("切换至键盘输入文字");
        }
    }

    public void showTip(final String str) {
        // One Toast instance is reused, so a new tip replaces the text of the one on screen
        // instead of queueing another.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 语音听写
     */
    public void setVoice() {
        // 设置参数
        resultText = "";
        // Earlier results are cleared so each press starts with empty text, and passing null for
        // params resets previously set recognizer parameters before the new ones are applied.
        mIatResults.clear();
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "zh_cn");
        mIat.setParameter("vad_bos", "6000");
        mIat.setParameter("vad_eos", "6000");
        mIat.setParameter("asr_ptt", "1");
        // 开始听写
        mIat.startListening(mRecoListener);
    }

    public void stopListening() {
        mIat.stopListening(); // 结束语音识别
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(mContext, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mIat != null) {
            // Cancel ends any session in progress before destroy frees the recognizer; setting the
            // field to null lets onAttachedToWindow build a new one if the view is attached again.
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 听写回调监听。
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }

            // Only the final result triggers the callback, with the text joined from every piece
            // so far; earlier pieces only update resultText.
            if (isLast && mListener != null) {
                mListener.onRecognitionFinish(resultText); // 识别完成回调
            }

        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            // Error tips appear only when the last press lasted over 1000 ms, for example 1500 ms
            // between press and release; a quick tap, or an error before any release has been
            // recorded, shows nothing.
            if (statrTime != null && endTime != null && endTime.getTime() - statrTime.getTime() > 1000) {
                String errorPlainDescription = error.getPlainDescription(true);
                // The character class splits at any single period, full-width opening parenthesis
                // or character of the error-code label, and only the first piece is shown,
                // followed by a period.
                String[] errorTips = errorPlainDescription.split("[.（错误码]");
                // Error code 14002 in translation mode gets an extra line asking the user to
                // confirm that translation is enabled.
                if (mTranslateEnable && error.getErrorCode() == 14002) {
                    showTip(errorTips[0] + ".\n请确认是否已开通翻译功能");
                } else {
                    showTip(errorTips[0] + ".");
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void printTransResult(RecognizerResult results) {
        String result = JsonParser.parseTransResult(results.getResultString(), "dst");
        String source = JsonParser.parseTransResult(results.getResultString(), "src");

        // If either the translated or the source text is empty, resultText keeps its earlier value
        // and only a tip is shown.
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(source)) {
            showTip("解析结果失败，请确认是否已开通翻译功能。");
        } else {
            resultText = "原始语言:\n" + source + "\n目标语言:\n" + result;
        }
    }

    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the result string is not valid JSON, sn stays null; LinkedHashMap accepts a null
            // key, so all such pieces share one entry.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn overwrites its text but keeps its first position. Example: pieces with sn
        // 1 "hello" then sn 2 "world" give resultText "helloworld".
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        resultText = resultBuffer.toString();
    }

    public IflyView(Context context) {
        super(context);
    }

    public IflyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnIflyActionListener {
        void onRecognitionFinish(String resultText);
        void onSwitchToVoice();
        void onSwitchToText();
        void onFinishBtnClick();
        void onVoicePanelVisible();
        void onVoicePanelInvisible();
    }

}
