/*
 * Keeps a seek bar and a time label in step with the shared MediaPlayer from AudioHelper while
 * audio plays. getInstance builds the single instance on first call, stores the views, activity
 * and play button in static fields, wires drag handling and resets the timer. synchronization
 * later rebinds those fields to new views. start shows the pause icon and polls the player every
 * 10 ms; stop shows the play icon, clears the instance and cancels the timer, so the next
 * getInstance call rebinds everything.
 */
package com.edu.pbl.ui.teachguidance.scene;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioHelper;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerTimeThread {

    /**
     * Set to null by stop, which makes the next getInstance build afresh and makes a still-running
     * poll task reset the bar to 0.
     */
    private static PlayerTimeThread instance;
    //计时器
    private static Timer timer = null;
    //播放对象
    private static MediaPlayer mediaPlayer;
    //播放时间
    private static TextView progressTime;
    //播放进度条
    private static SeekBar progressBar;
    //拖动标志
    private static boolean isChanging = false;
    //播放者页面
    private static Activity activity;
    //播放按钮
    private static Button btnPlay;

    public static PlayerTimeThread getInstance(TextView progressTime, SeekBar progressBar, Activity activity,
                                               Button btnPlay) {
        // Views are stored only when the instance is created; later calls with other views get the
        // old instance unchanged, so synchronization must be used to rebind them.
        if (instance == null) {
            synchronized (PlayerTimeThread.class) {
                if (instance == null) {
                    instance = new PlayerTimeThread();

                    PlayerTimeThread.progressTime = progressTime;

                    PlayerTimeThread.progressBar = progressBar;

                    PlayerTimeThread.mediaPlayer = AudioHelper.getInstance().getMediaPlayer();

                    PlayerTimeThread.activity = activity;

                    PlayerTimeThread.btnPlay = btnPlay;

                    //进度条拖动监听
                    PlayerTimeThread.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            //设置拖动标识
                            isChanging = true;
                        }

                        // The bar's max is the duration in milliseconds (set in start), so its
                        // progress value can be passed straight to seekTo.
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            //通过拖动到位置，得到控制播放的进度
                            mediaPlayer.seekTo(PlayerTimeThread.progressBar.getProgress());
                            //重置标识
                            isChanging = false;
                            //更新当前时间
                            PlayerTimeThread.progressTime.setText(secondsToTime(mediaPlayer.getCurrentPosition()));
                        }
                    });

                    // Only replaces any earlier timer with an empty one; nothing is scheduled
                    // until start is called.
                    PlayerTimeThread.getTimer();
                }
            }
        }
        return instance;
    }

    private PlayerTimeThread() {

    }

    /**
     * 取消旧计时器并创建新计时器
     */
    private static Timer getTimer() {
        // Cancelling first keeps two timers from driving the same views at once.
        if (PlayerTimeThread.timer != null) {
            PlayerTimeThread.timer.cancel();
            PlayerTimeThread.timer = null;
        }
        PlayerTimeThread.timer = new Timer();
        return PlayerTimeThread.timer;
    }

    /**
     * 开始定时更新播放进度
     */
    public void start() {
        btnPlay.setBackgroundResource(R.drawable.icon_pause1_n);
        // Using the duration in milliseconds as the max makes each progress value equal a playback
        // position.
        progressBar.setMax(mediaPlayer.getDuration());
        // The task runs first at once and then every 10 ms on the Timer's own thread; the bar is
        // updated there, while the label text is posted to the UI thread.
        PlayerTimeThread.getTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                // 如果PlayerTimeThread单例已经销毁，则不再继续后续跳转
                if (PlayerTimeThread.instance == null) {
                    // Guards a run already under way when stop clears the instance.
                    progressBar.setProgress(0);
                    return;
                }
                //处于拖动状态则不更新
                if (isChanging) {
                    return;
                }
                //更新进度条
                progressBar.setProgress(mediaPlayer.getCurrentPosition());
                //在主线程更新时间
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //显示播放的时间
                        progressTime.setText(secondsToTime(mediaPlayer.getCurrentPosition()));
                    }
                });
            }
        }, 0, 10);
    }

    /**
     * 停止更新播放进度
     */
    public void stop() {
        // The instance is cleared before the timer is cancelled, so a task that is mid-run sees
        // null and stops early.
        btnPlay.setBackgroundResource(R.drawable.icon_play1_n);
        PlayerTimeThread.instance = null;
        if (PlayerTimeThread.timer != null) {
            PlayerTimeThread.timer.cancel();
            PlayerTimeThread.timer = null;
        }
        progressTime.setText("00:00");
    }

    /**
     * Rebinds the static fields to fresh views, for example on a new activity, and re-fetches the
     * player without creating a new instance. Because getTimer replaces the timer, polling stops
     * until start is called again.
     */
    public void synchronization(TextView progressTime, SeekBar progressBar, Activity activity,
                                Button btnPlay) {
        PlayerTimeThread.progressTime = progressTime;

        PlayerTimeThread.progressBar = progressBar;

        PlayerTimeThread.mediaPlayer = AudioHelper.getInstance().getMediaPlayer();

        PlayerTimeThread.activity = activity;

        PlayerTimeThread.btnPlay = btnPlay;

        //进度条拖动监听
        PlayerTimeThread.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //设置拖动标识
                isChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //通过拖动到位置，得到控制播放的进度
                mediaPlayer.seekTo(PlayerTimeThread.progressBar.getProgress());
                //重置标识
                isChanging = false;
                //更新当前时间
                PlayerTimeThread.progressTime.setText(secondsToTime(mediaPlayer.getCurrentPosition()));
            }
        });

        PlayerTimeThread.getTimer();
    }

    /**
     * 将毫秒数变为固定格式的时间
     */
    private static String secondsToTime(int position) {
        // The position in milliseconds is cut to whole seconds, then split into hours, minutes and
        // seconds. For 3725000 ms that gives 3725 s, then 62 min 5 s, then 1 h 2 min, printed
        // "01:02:05"; 65000 ms prints "01:05".
        StringBuilder sb = new StringBuilder();
        int hour = 0;
        int minute = 0;
        int second = position / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // The hour part is left out when zero, so short clips show only minutes and seconds.
        if (hour != 0) {
            if (hour < 10) sb.append("0");
            sb.append(hour).append(":");
        }
        if (minute < 10) sb.append("0");
        sb.append(minute).append(":");
        if (second < 10) sb.append("0");
        sb.append(second);

        return sb.toString();
    }
}
