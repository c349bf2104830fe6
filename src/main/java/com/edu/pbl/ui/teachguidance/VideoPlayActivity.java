/*
 * Plays a video whose playback address is fetched from the server, using an id passed in the
 * launching intent. onCreate wires up the back button and a VideoView with a MediaController, then
 * asks VideoUtil for the URL. The callback reads the first entry of the response's data array,
 * sets that URI on the VideoView and starts it, or shows an error dialog. onPause and onResume
 * share a saved playback position so that returning to the screen seeks back to where it left off.
 */
package com.edu.pbl.ui.teachguidance;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.VideoUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayActivity extends BaseActivity{
    private VideoView mVideoView;
    private LinearLayout backLayout;
    private ImageView mIvThumb;
    /**
     * Video id read from the intent extra "vid" and sent as-is in the play-URL request.
     */
    private String vid;
    /**
     * Position in milliseconds saved in onPause; -1 means nothing is saved, so onResume skips
     * seeking.
     */
    private int intPositionWhenPause = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vid = getIntent().getStringExtra("vid");
        // Lets the layout draw under the status bar and requests dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvThumb = (ImageView) findViewById(R.id.iv_video_player_thumb);
        initVideoView();
        // The request is asynchronous, so the VideoView listeners are set up before any URI can
        // arrive.
        requestPlayUrl();
    }

    private void initVideoView(){
        mVideoView = (VideoView) findViewById(R.id.vv_video_player);
        MediaController mController = new MediaController(this);
        mVideoView.setMediaController(mController);

        // A timeout of 0 keeps the controller visible until it is explicitly hidden.
        mController.show(0);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // Returning false leaves the error to VideoView's default handling instead of marking it
        // handled here.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                             @Override
                                             public void onPrepared(MediaPlayer mp) {
                                                    // Starts playback once the media is prepared, so
                                                    // playback begins even if the earlier start() call
                                                    // came before preparation finished.
                                                    mVideoView.start();
                                             }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets VideoView run its own touch handling, such as toggling the
                // controller.
                return false;
            }
        });
    }

    public void setVideoViewLayoutParams(int defaultOrFull){
        // A value of 1 gives full width, wrap-content height and centring; any other value sizes
        // the view to the display in pixels, e.g. 1080 x 1920 on a 1080x1920 screen.
        if (1 == defaultOrFull) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(lp);
        } else {
            // 获取窗口属性以获得窗口的长和宽
            WindowManager wm = this.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int h = dm.heightPixels;
            int w = dm.widthPixels;

            // 让video view充满窗口
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(lp);
        }
    }

    private void requestPlayUrl() {
        VideoUtil.getVideoPlayUrl(VideoPlayActivity.this, vid, requestCallback);
    }

    IWebAPIResponse requestCallback = new IWebAPIResponse() {
        @Override
        public void didComplete(Object response, Exception e) {
            try {
                if (e != null) {
                    PromptUtil.tipsDialog(
                            new DialogModel(VideoPlayActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey)
                            , null
                    );
                    return;
                }
                // A missing key, a non-JSONObject response or an empty data array throws. The
                // catch below turns that into the same "server busy" dialog.
                JSONObject resJsonObj = (JSONObject) response;
                if (resJsonObj.getBoolean("success")) {
                    JSONArray resJsonArray = resJsonObj.getJSONArray("data");
                    JSONObject tempJsonObj = (JSONObject) resJsonArray.get(0);
                    String playUrl = tempJsonObj.getString("playUrl");
                    Uri uri = Uri.parse(playUrl);
                    // Draws the video surface above the activity's window.
                    mVideoView.setZOrderOnTop(true);
                    mVideoView.setVideoURI(uri);
                    mVideoView.requestFocus();
                    mVideoView.start();
                } else {
                    // When success is false, the response object is passed on so the shared helper
                    // can show the API error.
                    ApiErrorTipUtils.apiErrorTipDialog(VideoPlayActivity.this, resJsonObj);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                PromptUtil.tipsDialog(
                        new DialogModel(VideoPlayActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey)
                        , null
                );
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position before stopPlayback() releases the player, because the position
        // cannot be read afterwards.
        intPositionWhenPause = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (intPositionWhenPause >= 0) {
            mVideoView.seekTo(intPositionWhenPause);
            // Resets the marker so that one pause leads to at most one seek.
            intPositionWhenPause = -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and suspends the player when the activity ends, so it does not hold the media
        // after the screen is gone.
        mVideoView.stopPlayback();
        mVideoView.suspend();
    }

    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and above, the overload with a header map is used. Here the map is
                // empty.
                retriever.setDataSource(url, new HashMap());
            } else {
                retriever.setDataSource(url);
            }
            // Any IllegalArgumentException or RuntimeException while reading leaves the bitmap
            // null. The finally block releases the retriever in every case.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
        // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
        // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            // Ignore failures while cleaning up.
            }
        }

        return bitmap;
    }

    @Override
    protected int setLayoutId() {
        // Supplies the layout resource for this screen.
        return R.layout.activity_video_play;
    }
}
