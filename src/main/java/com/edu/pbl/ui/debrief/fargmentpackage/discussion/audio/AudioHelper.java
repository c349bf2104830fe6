package com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The one audio player of the app's chat clips and scene recordings, so only one clip plays at a
 * time. It keeps one MediaPlayer for the whole process (the scene progress bar reads it) and the
 * path of the clip last started. A clip ends when it plays to its end, when stopPlayer is called
 * or when another clip is started while it plays or is paused: then every callback added so far
 * is told once (onFinish) and dropped, so a view that started a clip adds its callback again for
 * the next one. Pausing is not an end.
 */
public class AudioHelper {

    private static final String TAG = "AudioHelper";

    private static AudioHelper instance;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private AudioManager audioManager;
    private String audioPath;
    private boolean prepared;
    private final List<AudioFinishCallback> finishCallbacks = new ArrayList<>();

    public interface AudioFinishCallback {
        void onFinish();
    }

    private AudioHelper() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    public static synchronized AudioHelper getInstance() {
        if (instance == null) {
            instance = new AudioHelper();
        }
        return instance;
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * Routes playback to the loudspeaker (true) or to the earpiece (false), e.g. when the phone is
     * held to the ear.
     */
    public void setSpeakerphoneOn(boolean on) {
        if (audioManager == null) {
            return;
        }
        audioManager.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(on);
    }

    public void addFinishCallback(AudioFinishCallback callback) {
        if (callback != null) {
            finishCallbacks.add(callback);
        }
    }

    /**
     * Plays the file at path from its start, ending the clip that was playing or paused.
     */
    public void playAudio(String path) {
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
            audioPath = path;
            finish();
        }
        audioPath = path;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
            mediaPlayer.reset();
            finish();
        }
    }

    public void pausePlayer() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Resumes the paused clip when path is that clip; any other path is played from its start.
     */
    public void continuePlayAudio(String path) {
        if (prepared && path != null && path.equals(audioPath)) {
            mediaPlayer.start();
        } else {
            playAudio(path);
        }
    }

    public void stopPlayer() {
        if (prepared) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            prepared = false;
            finish();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Path of the clip last started; null before any.
     */
    public String getAudioPath() {
        return audioPath;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private void finish() {
        List<AudioFinishCallback> callbacks = new ArrayList<>(finishCallbacks);
        finishCallbacks.clear();
        for (AudioFinishCallback callback : callbacks) {
            callback.onFinish();
        }
    }
}
