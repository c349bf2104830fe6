/*
 * Plays one audio file on a full-screen page with a light status bar. onCreate joins the directory
 * from FilePathModel, a "/" and the filename extra into a path, and passes the path and this
 * activity to the AudioPlayer view. onPause stops playback whenever the screen loses the
 * foreground.
 */
package com.edu.pbl.ui.teachguidance;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.R;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.teachguidance.scene.AudioPlayer;

/**
 * 音频播放类
 */
public class AudioPlayActivity extends BaseActivity {

    private AudioPlayer audioPlayer;
    private Toolbar toolbar;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_audio_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "", true);

        //全屏布局，浅色状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        audioPlayer = (AudioPlayer) findViewById(R.id.player);

        // A missing filename extra still yields a path, ending in "/null".
        String filePath = new FilePathModel().getFilePath() + "/" + getIntent().getStringExtra("filename");

        audioPlayer.setActivity(this);
        audioPlayer.setPath(filePath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioPlayer.onStop();
    }
}
