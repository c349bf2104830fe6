/*
 * Links a press-and-hold button to one speech recognizer owned by this object. Pressing the button
 * runs start(), which resets parameters, begins listening and shows a tip dialog; releasing it
 * runs stop(). Recognition results arrive asynchronously in mListener. Each part is stored in
 * mIatResults under its "sn" value, and on the last result all parts are joined in arrival order
 * and inserted at the EditText's cursor. Errors dismiss the dialog and show a toast. The
 * recognizer is destroyed once the button is detached from its window.
 */
package com.edu.pbl.ui.iflytek;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.common.JsonParser;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Voice input into an EditText through iFlytek dictation. While the given button is held down a
 * small "请开始说话" dialog shows and the recognizer listens; on release it stops, and the recognised
 * text is inserted into the EditText at the cursor once the last result arrives.
 */
public class IflytekDialog {

    private final Activity mActivity;
    private final EditText mEditText;
    private final SpeechRecognizer mIat;
    /**
     * Cleared at each start, so text from an earlier press is never inserted again. A
     * LinkedHashMap keeps insertion order for the join, and a repeated sn replaces its text
     * without moving its position.
     */
    private final LinkedHashMap<String, String> mIatResults = new LinkedHashMap<>();
    private Dialog mDialog;

    public IflytekDialog(Activity activity, EditText editText, View button) {
        mActivity = activity;
        mEditText = editText;
        mIat = SpeechRecognizer.createRecognizer(activity, null);
        // The recognizer is released when the screen holding the button goes away.
        button.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing the listener first makes destroy run only once, even if the button is
                // attached and detached again.
                v.removeOnAttachStateChangeListener(this);
                mIat.destroy();
            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stop();
                        break;
                    default:
                        break;
                }
                // Returning false does not consume the event, so the button's own touch handling
                // still runs, such as its pressed state.
                return false;
            }
        });
    }

    private void start() {
        // Guards against createRecognizer having returned no recognizer; in that case a press does
        // nothing and shows no dialog.
        if (mIat == null) {
            return;
        }
        mIatResults.clear();
        // Clears any earlier parameters before setting them again, so every press starts with the
        // same settings.
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("result_type", "json");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "6000");
        mIat.setParameter("vad_eos", "6000");
        mIat.setParameter("asr_ptt", "1");
        mIat.startListening(mListener);
        // The dialog is shown only after listening has been started.
        showDialog();
    }

    private void stop() {
        if (mIat != null) {
            mIat.stopListening();
        }
        dismissDialog();
    }

    private void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.dialog_transparent);
            mDialog.setContentView(R.layout.dialog_iflytek);
            mDialog.setCancelable(false);
        }
        // The dialog is reused across presses, so the tip text is set again on every show.
        TextView tip = mDialog.findViewById(R.id.tv_iflytek_tip);
        tip.setText(R.string.iflytek_speak_now);
        // Showing a dialog for an activity that is finishing can throw, so the dialog stays hidden
        // in that case.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    private void dismissDialog() {
        // Both stop() and onError call this, so it may run when the dialog is already gone; the
        // isShowing check makes that harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private final RecognizerListener mListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            try {
                // If the JSON cannot be read, sn stays null. The part is then stored under the
                // null key, which a LinkedHashMap allows, and a later unreadable part overwrites
                // it.
                sn = new JSONObject(results.getResultString()).optString("sn");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIatResults.put(sn, text);
            // Example: parts with sn 1 "今天" and sn 2 "下雨", the second marked last, insert "今天下雨"
            // at the cursor.
            if (isLast) {
                StringBuilder all = new StringBuilder();
                for (String part : mIatResults.values()) {
                    all.append(part);
                }
                // getSelectionStart is -1 when the field has no cursor; clamping to 0 inserts the
                // text at the start instead of failing.
                int at = Math.max(0, mEditText.getSelectionStart());
                mEditText.getText().insert(at, all);
            }
        }

        @Override
        public void onError(SpeechError error) {
            dismissDialog();
            // The brackets form a character class, so the split happens at the first '.', '（',
            // '错', '误' or '码', not at the whole phrase. If the description begins with one of
            // these characters, tips[0] is empty and the toast shows only ".".
            String[] tips = error.getPlainDescription(true).split("[.（错误码]");
            Toast.makeText(mActivity, tips[0] + ".", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
