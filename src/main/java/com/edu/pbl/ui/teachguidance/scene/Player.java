/*
 * Shows the same row as the standalone audio control, plus an orange loading label stacked over
 * the seek bar. Playback goes through the shared AudioHelper singleton, so several of these views
 * share one player. A view treats its audio as playing only when the helper's current path equals
 * its own path. A click pauses, resumes or starts this view's file. Starting registers a finish
 * callback and passes this view's labels, bar and button to the shared PlayerTimeThread before
 * starting it. setPath only measures the file's length with a temporary MediaPlayer. setActivity
 * must run before setPath and before playback, because both post work to that activity.
 */
package com.edu.pbl.ui.teachguidance.scene;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player extends LinearLayout {
    private boolean oncePlay = true;
    private boolean isChanging = false;

    private float btnPlaySize; //播放按钮大小
    private float progressTimeMargin; //时间进度时间与进度之间的间距
    private float timeMargin; //进度条和总长时间间距

    private Context mContext;

    private SeekBar progressBar; //进度条
    private TextView progressTime; //当前播放时间
    private Button btnPlay; //播放按钮
    private TextView time; //总长度
    private MediaPlayer mediaPlayer;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Activity activity;
    private String path = "";
    private String filename;
    private TextView loadingText;

    public Player(Context context) {
        super(context);
        setBackgroundResource(R.color.black);
        mContext = context;
    }

    public Player(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.black);
        // Registered once per view when it is inflated. When the shared audio finishes, this stops
        // the shared progress thread regardless of which view started it.
        AudioHelper.getInstance().addFinishCallback(new AudioHelper.AudioFinishCallback() {
            @Override
            public void onFinish() {
                PlayerTimeThread.getInstance(progressTime, progressBar, activity, btnPlay).stop();
            }
        });

        //转换成 dpi 像素
        setOrientation(LinearLayout.HORIZONTAL);
        // Same attribute indices as the standalone control: 0 is the button size, 2 the
        // elapsed-label padding and 3 the total-label padding, each defaulting to 20 pixels.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.audioPlayer);
        btnPlaySize = attributes.getDimension(0, 20);
        timeMargin = attributes.getDimension(3, 20);
        progressTimeMargin = attributes.getDimension(2, 20);

        progressTime = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressTime.setLayoutParams(layoutParams2);
        progressTime.setPadding(Math.round(progressTimeMargin), 0, Math.round(progressTimeMargin), 0);
        progressTime.setTextColor(getContext().getResources().getColor(R.color.white));
        progressTime.setText("00:00");

        // The RelativeLayout stacks the loading label on top of the seek bar in the same slot.
        // setVisibility(boolean) shows or hides the label.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        progressBar = new SeekBar(getContext());
        // The bar, the label and their container share this params object. The container takes the
        // leftover row width through its weight of 1.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.audio_player_progress));
        progressBar.setThumb(getContext().getResources().getDrawable(R.drawable.audio_player_thumb));

        loadingText = new TextView(getContext());
        loadingText.setLayoutParams(layoutParams);
        loadingText.setPadding(Math.round(progressTimeMargin), 0, Math.round(progressTimeMargin), 0);
        loadingText.setTextColor(getContext().getResources().getColor(R.color.orange));
        loadingText.setText("音频加载中...");
        loadingText.setGravity(Gravity.CENTER);

        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.addView(progressBar);
        relativeLayout.addView(loadingText);
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        btnPlay = new Button(getContext());
        btnPlay.setLayoutParams(new LayoutParams(Math.round(btnPlaySize), Math.round(btnPlaySize)));
        btnPlay.setPadding(0, 0, 0, 0);
        btnPlay.setMinimumWidth(10);
        btnPlay.setBackgroundResource(R.drawable.icon_play1_n);
        btnPlay.setMaxHeight(10);
        //播放按钮设置监听
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前音频文件正在播放
                if (AudioHelper.getInstance().isPlaying() && AudioHelper.getInstance().getAudioPath().equals(path)) {
                    AudioHelper.getInstance().pausePlayer();
                    btnPlay.setBackgroundResource(R.drawable.icon_play1_n);
                } else {
                    //当前的音频文件不是正在播放的音频文件，询问进度条是否为此文件的进度
                    //是，则继续播放
                    if (AudioHelper.getInstance().getAudioPath() != null && AudioHelper.getInstance().getAudioPath().equals(path) && progressBar.getProgress() != 0 && progressBar.getProgress() != AudioHelper.getInstance().getMediaPlayer().getDuration()) {
                        btnPlay.setBackgroundResource(R.drawable.icon_pause1_n);
                        AudioHelper.getInstance().continuePlayAudio(path);
                    } else {
                        //否，则开始播放此文件
                        AudioHelper.getInstance().addFinishCallback(new Callback());
                        AudioHelper.getInstance().playAudio(path);
                        // This view's widgets are handed to the shared thread instance before it
                        // is started.
                        PlayerTimeThread.getInstance(progressTime, progressBar, activity, btnPlay).synchronization(progressTime, progressBar, activity, btnPlay);
                        PlayerTimeThread.getInstance(progressTime, progressBar, activity, btnPlay).start();
                    }
                }
            }
        });

        time = new TextView(getContext());
        time.setLayoutParams(layoutParams2);
        time.setPadding(Math.round(timeMargin), 0, 0, 0);
        time.setTextColor(getContext().getResources().getColor(R.color.white));

        addView(btnPlay);
        addView(progressTime);
        addView(relativeLayout);
        addView(time);
    }

    public Player(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.color.black);
    }

    /**
     * Applies only to the play button and the seek bar. The row layout itself keeps its own
     * clickable state.
     */
    @Override
    public void setClickable(boolean clickable) {
        btnPlay.setClickable(clickable);
        progressBar.setClickable(clickable);
    }
    public TextView getTime(){
        return time;
    }
    /**
     * Opens the file with a throwaway MediaPlayer only to read its duration, then releases it. The
     * label update is posted to the activity, so it happens on the main thread even when setPath
     * runs elsewhere. A missing file leaves the label unchanged.
     */
    public void setPath(String path) {
        this.path = path;
        //将mediaPlay设置歌曲的路径
        File f = new File(path);
        if (f.exists()) {
            try {
                // This player is separate from the shared helper, so measuring the file does not
                // disturb whatever is playing.
                final MediaPlayer mediaPlayer = new MediaPlayer();
                //以下三个方法是必须的
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                final int duration = mediaPlayer.getDuration();
                mediaPlayer.release();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time.setText(secondsToTime(duration));
                        Log.d("000000000", time.getText().toString());
                    }
                });


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the shared player is playing and its path equals the given one, the same test
     * the click handler uses to choose pause.
     */
    public boolean isPlaying(String path) {
        return AudioHelper.getInstance().isPlaying() && AudioHelper.getInstance().getAudioPath().equals(path);
    }

    /**
     * 设置主线程对象
     **/
    public void setActivity(Activity currentActivity, String filename) {
        // setPath posts to this activity, and the activity is passed to the shared progress thread
        // when playback starts.
        activity = currentActivity;
        this.filename = filename;
    }

    /**
     * Same conversion as the standalone control: milliseconds in, "mm:ss" or "hh:mm:ss" out. For
     * example, 125,400 ms gives "02:05".
     */
    private String secondsToTime(int milliSeconds) {
        StringBuilder time = new StringBuilder();
        int seconds = 0;
        int minute = 0;
        int hour = 0;
        seconds = milliSeconds / 1000;
        if (seconds >= 60) {
            minute = seconds / 60;
            seconds = seconds % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        if (hour != 0) {
            if (hour < 10) {
                time.append("0");
            }
            time.append(hour);
            time.append(":");
        }
        if (minute < 10) {
            time.append("0");
        }
        time.append(minute);
        time.append(":");
        if (seconds < 10) {
            time.append("0");
        }
        time.append(seconds);
        return time.toString();
    }

    /**
     * Stops the shared audio, not just this view's file, and then the shared progress thread.
     */
    public void stop() {
        //音频停止
        AudioHelper.getInstance().stopPlayer();
        //停止定时器
        PlayerTimeThread.getInstance(progressTime, progressBar, activity, btnPlay).stop();
    }

    //再次获得焦点时同步进度条
    public void synchronization() {
        // A fresh Callback is registered before the thread restarts, so a finish that comes after
        // refocus still stops it.
        AudioHelper.getInstance().addFinishCallback(new Callback());

        //同步进度条
        PlayerTimeThread.getInstance(progressTime, progressBar, activity, btnPlay).synchronization(progressTime, progressBar, activity, btnPlay);

        //重启定时器
        PlayerTimeThread.getInstance(progressTime, progressBar, activity, btnPlay).start();
    }

    //音频播放完成后的回调
    class Callback implements AudioHelper.AudioFinishCallback {
        @Override
        public void onFinish() {
            //当前播放的不是此音频，或已停止播放
            if (AudioHelper.getInstance().getAudioPath() != null && (!AudioHelper.getInstance().getAudioPath().equals(path) || !AudioHelper.getInstance().getMediaPlayer().isPlaying())) {
                PlayerTimeThread.getInstance(progressTime, progressBar, activity, btnPlay).stop();
            }
        }
    }
    /**
     * A boolean overload, separate from View.setVisibility(int). True shows the loading label, and
     * false removes it from layout while the seek bar under it stays.
     */
    public void setVisibility(boolean visibility){
        if (loadingText != null) {
            if (visibility) {
                loadingText.setVisibility(VISIBLE);
            } else {
                loadingText.setVisibility(GONE);
            }
        }
    }
}
