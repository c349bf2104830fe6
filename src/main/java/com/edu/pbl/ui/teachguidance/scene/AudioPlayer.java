/*
 * Builds a horizontal audio control in code: a play/pause button, an elapsed-time label, a seek
 * bar and a total-time label, all around its own MediaPlayer. setPath loads a local file and shows
 * its length. The first play click reloads the file, sets the bar's maximum to the duration in
 * milliseconds, and starts a Timer. Every 10 ms the timer copies the playback position into the
 * bar and, through the activity's UI thread, into the elapsed label. Dragging the bar pauses these
 * updates, and releasing it seeks to the new position. Only the attribute-set constructor builds
 * the views and the player, setActivity must be called before playback starts, and onStop cancels
 * the timer and releases the player.
 */
package com.edu.pbl.ui.teachguidance.scene;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edu.pbl.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer extends LinearLayout {
    private SeekBar progressBar; //进度条
    private Context mContext;
    private TextView progressTime; //当前播放时间
    private Button btnPlay; //播放按钮
    private TextView time; //总长度
    private MediaPlayer mediaPlayer;
    private Activity activity;
    private Timer mTimer;

    /**
     * Empty until setPath runs. The play click returns without playing while no file exists at
     * this path.
     */
    private String path = "";
    private String filename;

    /**
     * Stays true until the first play click loads the file successfully. After that, clicks only
     * start the player again from its current position.
     */
    private boolean oncePlay = true;
    /**
     * Set while the user drags the seek bar, so the timer does not overwrite the thumb position.
     */
    private boolean isChanging = false;

    private float btnPlaySize;
    private float progressTimeMargin;
    private float timeMargin;

    public AudioPlayer(Context context) {
        super(context);
        mContext = context;
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The player is created only in this constructor. The other two constructors build neither
        // the player nor the child views.
        mediaPlayer = new MediaPlayer();
        //当播放完成时
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //复位状态
                btnPlay.setBackgroundResource(R.drawable.icon_play1_n);
                // Stopping the timer here means the next play click schedules a fresh one.
                // Playback starts again without reloading, because oncePlay is already false.
                mTimer.cancel();
                mTimer = null;
            }
        });

        //转换成 dpi 像素
        setOrientation(LinearLayout.HORIZONTAL);
        // Styleable indices 0, 2 and 3 give the button size, the elapsed-label padding and the
        // total-label padding. Each defaults to 20 pixels when unset.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.audioPlayer);
        btnPlaySize = attributes.getDimension(0, 20);
        timeMargin = attributes.getDimension(3, 20);
        progressTimeMargin = attributes.getDimension(2, 20);

        progressBar = new SeekBar(getContext());
        // A weight of 1 lets the bar take the width left over by the button and the two labels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.audio_player_progress));
        progressBar.setThumb(getContext().getResources().getDrawable(R.drawable.audio_player_thumb));

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //拖动条进度改变
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            //拖动条开始拖动
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isChanging = true;
            }

            //拖动条停止拖动
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress units are milliseconds, because the maximum is the duration, so the
                // value goes straight to seekTo.
                mediaPlayer.seekTo(progressBar.getProgress());
                isChanging = false;
                progressTime.setText(secondsToTime(mediaPlayer.getCurrentPosition()));
            }

        });

        progressTime = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressTime.setLayoutParams(layoutParams2);
        // Equal padding on both sides separates the elapsed label from the button and from the
        // bar.
        progressTime.setPadding(Math.round(progressTimeMargin), 0, Math.round(progressTimeMargin), 0);
        progressTime.setTextColor(getContext().getResources().getColor(R.color.white));
        progressTime.setText("00:00");

        btnPlay = new Button(getContext());
        btnPlay.setLayoutParams(new LayoutParams(Math.round(btnPlaySize), Math.round(btnPlaySize)));
        btnPlay.setPadding(0, 0, 0, 0);
        btnPlay.setMinimumWidth(10);
        btnPlay.setBackgroundResource(R.drawable.icon_play1_n);
        btnPlay.setMaxHeight(10);
        //播放按钮设置监听
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The not-playing branch covers both the first play and resuming after a pause.
                if (!mediaPlayer.isPlaying()) {//mediaPlayer没有播放
                    if (mediaPlayer == null) {//不存在
                    } else {//存在，那么继续播放其实就是重新播放
                        if (oncePlay) {
                            // reset drops the source loaded by setPath, so the file can be set and
                            // prepared again.
                            mediaPlayer.reset();
                            File f = new File(path);
                            if (f.exists()) {
                                try {
                                    mediaPlayer.setDataSource(path);
                                    mediaPlayer.prepare();// 缓冲音频
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                return;
                            }
                            //设置歌曲的播放的时间然后播放
                            progressBar.setMax(mediaPlayer.getDuration());
                            oncePlay = false;
                        }
                        // A new Timer is created on each start because a cancelled java.util.Timer
                        // cannot schedule again.
                        mTimer = new Timer();
                        //在0ms的延迟后，每10ms执行一次定时器
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the timer thread. Returning while the user drags
                                // keeps the thumb where the user holds it.
                                if (isChanging) {//此时进度条被人为操作，所以不更新
                                    return;
                                }
                                //得到时间
                                synchronized (AudioPlayer.this) {
                                    // The check and the read happen under the same monitor that
                                    // onStop holds while releasing, so a released player is seen
                                    // as null here.
                                    if (mediaPlayer == null) {
                                        return;
                                    }
                                    progressBar.setProgress(mediaPlayer.getCurrentPosition());
                                    Log.d("1111111111111", String.valueOf(mediaPlayer.getCurrentPosition()));
                                    Log.d("2222222222222", String.valueOf(secondsToTime(mediaPlayer.getCurrentPosition())));
                                }

                                //注意得到进度值前一定要加一个判断ischanging是否正在被其他线程锁定
                                //要先判断着个线程是不是已经被改变了
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (mediaPlayer != null) {
                                            //设置时间
                                            progressTime.setText(secondsToTime(mediaPlayer.getCurrentPosition()));
                                        }
                                    }
                                });
                            }
                        }, 0, 10);
                        //开始播放
                        mediaPlayer.start();
                        btnPlay.setBackgroundResource(R.drawable.icon_pause1_n);
                    }
                    //mediaPlayer正在播放
                } else {
                    // Pausing cancels the timer, and the next play click creates a new one.
                    mTimer.cancel();
                    mTimer = null;
                    mediaPlayer.pause();//那么就暂停
                    btnPlay.setBackgroundResource(R.drawable.icon_play1_n);
                }
            }
        });

        time = new TextView(getContext());
        time.setLayoutParams(layoutParams2);
        // Only left padding is used, since this label sits at the end of the row.
        time.setPadding(Math.round(timeMargin), 0, 0, 0);
        time.setTextColor(getContext().getResources().getColor(R.color.white));

        addView(btnPlay);
        addView(progressTime);
        addView(progressBar);
        addView(time);
    }

    public AudioPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    //设置path
    public void setPath(String path) {
        this.path = path;
        //将mediaPlay设置歌曲的路径
        File f = new File(path);
        // A missing file, or an IOException while preparing, leaves the total-time label
        // unchanged.
        if (f.exists()) {
            try {
                //以下三个方法是必须的
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                // The duration is shown at load time. For example, 95,000 ms is shown as "01:35".
                time.setText(secondsToTime(mediaPlayer.getDuration()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置主线程对象
     **/
    public void setActivity(Activity currentActivity) {
        activity = currentActivity;
    }

    /**
     * Takes milliseconds and returns "mm:ss", or "hh:mm:ss" once an hour is reached, with each
     * field padded to two digits. For example, 3,725,000 ms becomes 3725 s, then 62 min 5 s, then
     * 1 h 2 min 5 s, giving "01:02:05". The sub-second part is dropped, so 999 ms gives "00:00".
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
        // The hour field appears only when it is nonzero, so anything under an hour has two
        // fields.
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

    //activity被销毁的时候需要调用，关闭资源
    public void onStop() {
        // The timer exists only while playing, so it is cancelled only when present.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Releasing under the timer task's monitor and setting the field to null makes the task
        // and the posted runnables skip further reads.
        synchronized (this) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
