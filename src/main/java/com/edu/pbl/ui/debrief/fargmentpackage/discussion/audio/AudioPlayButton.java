/*
 * A TextView that shows a voice icon and toggles playback of chat audio through the shared
 * AudioHelper singleton. While a clip plays, the static icon is swapped for an AnimationDrawable.
 * The constructor reads two boolean attributes from the chat_play_button styleable: which side the
 * icon sits on, and whether the clip is the user's own recording. Clicking an own recording plays
 * or pauses the local path, while any other clip is passed to DownloadManager.openChatVoice along
 * with this button. Finish callbacks registered with AudioHelper put the static icon back, and
 * setPath resumes the animation when the newly set path is already playing.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.utility.DownloadManager;

/**
 * This view can be in your layout to play chat audio content.
 */

public class AudioPlayButton extends TextView implements View.OnClickListener {

    /**
     * Selects local playback on click and the "my" drawables; when false, a click goes to
     * DownloadManager instead.
     */
    private boolean myRecording;
    /**
     * Puts the icon in the left compound slot (index 0), otherwise the right slot (index 2); it is
     * checked before myRecording when choosing drawables.
     */
    private boolean leftSide;
    private String path;
    private String flieName;
    private String Url;

    /**
     * Holds the animation last started, so stopRecordAnimation can stop it after the drawable has
     * been replaced.
     */
    private AnimationDrawable anim;

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each setter redraws the static icon from both flags, so setLeftSide must run after
        // setMyRecording for the first icon to reflect both attributes.
        myRecording = getMyRecordingFromAttrs(context, attrs);
        setMyRecording(myRecording);
        leftSide = getLeftFromAttrs(context, attrs);
        setLeftSide(leftSide);

        setOnClickListener(this);


    }

    public void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
        stopRecordAnimation();
    }

    public void setMyRecording(boolean myRecording) {
        this.myRecording = myRecording;
        stopRecordAnimation();
    }

    private boolean getLeftFromAttrs(Context context, AttributeSet attrs) {

        // Used when the attribute is absent from the layout, so the icon defaults to the left
        // side.
        boolean value = true;

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.chat_play_button);
        int index = typedArray.getIndexCount();

        for (int i = 0; i < index; i++) {

            int attr = typedArray.getIndex(i);
            // Case 0 matches the styleable's first entry, which is read here as the side flag.
            switch (attr) {
                case 0:
                    value = typedArray.getBoolean(attr, true);

                    break;
            }
        }
        // recycle hands the TypedArray back to the framework, so it must not be read afterwards.
        typedArray.recycle();

        return value;
    }


    private boolean getMyRecordingFromAttrs(Context context, AttributeSet attrs) {

        // Defaults to false, meaning clicks go to DownloadManager unless the layout sets the flag.
        boolean value = false;
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.chat_play_button);
        int index = typedArray.getIndexCount();

        for (int i = 0; i < index; i++) {

            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 1:
                    value = typedArray.getBoolean(attr, false);

                    break;
            }
        }
        typedArray.recycle();

        return value;
    }

    public void setPath(String path) {

        // Stops first so the static icon shows; only if AudioHelper is already playing this same
        // path does it re-register the finish callback and restart the animation.
        this.path = path;
        stopRecordAnimation();

        if (isPlaying()) {
            AudioHelper.getInstance().addFinishCallback(new AudioHelper.AudioFinishCallback() {
                @Override
                public void onFinish() {
                    stopRecordAnimation();
                }

            });
            startRecordAnimation();
        }

    }

    public void setUrl(String fileName, String url) {
        flieName = fileName;
        Url = url;
    }


    /**
     * True only when the helper is playing and its current path equals this button's path.
     */
    public boolean isPlaying() {
        return AudioHelper.getInstance().isPlaying() &&
                AudioHelper.getInstance().getAudioPath().equals(path);
    }

    public void stopAnimation() {
        stopRecordAnimation();
    }

    public void startAnimation() {
        startRecordAnimation();
    }

    @Override
    public void onClick(View v) {
        // Own recording: if this path is playing, pause and show the static icon; otherwise play
        // it, register a callback that resets the icon on finish, and animate.
        if (myRecording) {
            if (AudioHelper.getInstance()
                    .isPlaying() && AudioHelper.getInstance()
                    .getAudioPath()
                    .equals(path)) {

                AudioHelper.getInstance().pausePlayer();
                stopRecordAnimation();
            } else {
                AudioHelper.getInstance().playAudio(path);
                AudioHelper.getInstance().addFinishCallback(new AudioHelper.AudioFinishCallback() {
                    @Override
                    public void onFinish() {
                        stopRecordAnimation();
                    }

                });
                startRecordAnimation();
            }
        } else {
            // Other clips are passed by file name and url, with this button, to
            // DownloadManager.openChatVoice.
            DownloadManager.openChatVoice(flieName, getContext(), Url, this);
        }
    }

    private void startRecordAnimation() {
        // Example: leftSide false and myRecording true selects chat_anim_voice_my in the right
        // slot.
        if (leftSide) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_anim_voice_left, 0, 0, 0);
        } else if (!leftSide && myRecording) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_anim_voice_my, 0);
        } else if (!leftSide && !myRecording) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_anim_voice_right, 0);
        }
        // The chosen drawable must be an AnimationDrawable for this cast to succeed, and the index
        // matches the slot just set.
        anim = (AnimationDrawable) getCompoundDrawables()[leftSide ? 0 : 2];
        anim.start();

    }


    private void stopRecordAnimation() {
        if (leftSide) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_voice_n, 0, 0, 0);
        } else if (!leftSide && myRecording) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_voice_my_recording_n, 0);
        } else if (!leftSide && !myRecording) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_voice_my_n, 0);
        }

        // anim stays null until the first startRecordAnimation call.
        if (anim != null)
            anim.stop();
    }


    /**
     * Same toggle as onClick, but keyed on the caller's url rather than path, and it runs
     * regardless of myRecording.
     */
    public void playVideo(String url) {
        if (AudioHelper.getInstance()
                .isPlaying() && AudioHelper.getInstance().getAudioPath().equals(url)) {

            AudioHelper.getInstance().pausePlayer();
            stopRecordAnimation();
        } else {
            AudioHelper.getInstance().playAudio(url);
            AudioHelper.getInstance().addFinishCallback(new AudioHelper.AudioFinishCallback() {
                @Override
                public void onFinish() {
                    stopRecordAnimation();
                }

            });
            startRecordAnimation();
        }
    }
}
