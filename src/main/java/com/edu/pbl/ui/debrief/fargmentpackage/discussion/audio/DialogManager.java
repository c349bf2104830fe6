package com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pbl.R;

/**
 * The hold-to-talk overlay of AudioRecorderButton: a microphone with the voice level while
 * recording, a cancel sign while the finger is slid up to cancel, and a notice when the clip was
 * too short. During the last 10 of the 60 seconds a clip may last, it shows the seconds left.
 */
public class DialogManager {

    private static final long MAX_MILLIS = 60 * 1000;
    private static final long WARN_MILLIS = 10 * 1000;

    private final Context mContext;
    private Dialog mDialog;
    private ImageView mIcon;
    private ProgressBar mVoiceLevel;
    private TextView mLabel;
    private CountDownTimer mCountDownTimer;
    private boolean mCancelShown;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog_transparent);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio_recorder, null);
            mDialog.setContentView(view);
            mIcon = view.findViewById(R.id.iv_recorder_icon);
            mVoiceLevel = view.findViewById(R.id.pb_recorder_voice_level);
            mLabel = view.findViewById(R.id.tv_recorder_label);
        }
        recording();
        mDialog.show();
    }

    public void recording() {
        mCancelShown = false;
        if (mDialog != null) {
            mIcon.setImageResource(R.drawable.icon_recorder_microphone);
            mVoiceLevel.setVisibility(View.VISIBLE);
            mLabel.setText(R.string.recorder_slide_up_to_cancel);
        }
    }

    public void wantToCancle() {
        if (isShown()) {
            mCancelShown = true;
            mIcon.setImageResource(R.drawable.icon_recorder_cancel);
            mVoiceLevel.setVisibility(View.GONE);
            mLabel.setText(R.string.recorder_release_to_cancel);
        }
    }

    public void tooShort() {
        if (mDialog == null) {
            showRecordingDialog();
        }
        stopCountdown();
        mIcon.setImageResource(R.drawable.icon_recorder_too_short);
        mVoiceLevel.setVisibility(View.GONE);
        mLabel.setText(R.string.recorder_too_short);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dimissDialog() {
        stopCountdown();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShown() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * level 0 (silence) to 5 (loud).
     */
    public void updateVoiceLevel(int level) {
        if (isShown()) {
            mVoiceLevel.setProgress(Math.max(0, Math.min(5, level)));
        }
    }

    /**
     * Starts the 60-second clock of the clip; in its last 10 seconds the label shows the seconds
     * left (unless the cancel sign is up).
     */
    public void countdown() {
        stopCountdown();
        mCountDownTimer = new CountDownTimer(MAX_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isShown() && !mCancelShown && millisUntilFinished <= WARN_MILLIS) {
                    mLabel.setText(mContext.getString(R.string.recorder_seconds_left,
                            (int) Math.ceil(millisUntilFinished / 1000.0)));
                }
            }

            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    private void stopCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
