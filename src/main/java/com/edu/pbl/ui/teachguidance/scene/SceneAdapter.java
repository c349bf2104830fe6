/*
 * Binds a list of scene items to list rows, choosing one of six layouts from each item's type
 * string and filling that layout from the item's content map of string keys. Video rows fetch a
 * cover image asynchronously and open a player screen on tap. Voice rows build a cache file name
 * and hand download and playback to DownloadManager and Player. Image rows size themselves to the
 * screen width, hand loading to DownLoadImageTask, and on tap show a full-screen zoomable popup
 * from the local file or the server. Question rows can be edited in another screen or deleted
 * through a server call that then drops the row. The host should call setDate and
 * setMedicalClassID before any edit tap, and onPause to stop audio.
 */
package com.edu.pbl.ui.teachguidance.scene;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.teachguidance.AddQuestionActivity;
import com.edu.pbl.ui.teachguidance.VideoPlayActivity;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DownLoadImageTask;
import com.edu.pbl.utility.DownloadManager;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.ScreenStatusController;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.VideoUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SceneAdapter extends BaseAdapter {
    /**
     * Row view type codes returned by getItemViewType; they must stay in the range 0 to 5 because
     * getViewTypeCount reports exactly six types to the list.
     */
    private static final int TYPE_Description = 0;
    private static final int TYPE_Video = 1;
    private static final int TYPE_Voice = 2;
    private static final int TYPE_Img = 3;
    private static final int TYPE_Question = 4;
    private static final int TYPE_Keyword = 5;

    /**
     * Backing rows for the adapter; getCount treats null as empty, but getItem, getItemViewType
     * and getView index it directly.
     */
    private List<SceneModel> modelList = new ArrayList<>();

    private Context mContext;
    private Activity activity;

    /**
     * Holds the Player of whichever voice row was bound most recently, because each voice bind
     * overwrites it; onPause stops only this one.
     */
    private Player player;
    /**
     * The popup and its PhotoView are rebuilt by initPop on every image tap, so these fields
     * always refer to the latest popup.
     */
    private PopupWindow window;
    private PhotoView imgBig;

    /**
     * Passed unchanged to AddQuestionActivity when a question's edit button is tapped; it stays
     * null until setDate is called.
     */
    private ArrayList<HashMap<String, String>> sceneNameList;
    private int medicalCaseID;
    private int medicalClassID;

    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");

    ScreenStatusController mScreenStatusController = null;

    /**
     * Both arguments are used: mContext for inflating, system services and dialogs, and activity
     * for the voice Player; video and question taps also cast mContext to Activity, so it should
     * be an Activity.
     */
    public SceneAdapter(Context context, Activity activity) {
        this.mContext = context;
        this.activity = activity;
    }

    /**
     * Sets only the list, leaving mContext and activity null.
     */
    public SceneAdapter(List<SceneModel> modelList) {
        this.modelList = modelList;
    }

    /**
     * Stores the given list reference as the new backing list and redraws every row; a null list
     * shows no rows.
     */
    public void refreshAdapter(List<SceneModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null != modelList) {
            return modelList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of TYPE_ constants so the list keeps a separate recycle pool for
        // each row layout.
        return 6;
    }

    /**
     * Matching is exact and case-sensitive, so a type of "Keyword" with a capital letter is not
     * matched; "keyword" is lower-case here while the others are capitalised. A null type would
     * throw on equals.
     */
    @Override
    public int getItemViewType(int position) {
        if (modelList.get(position).getType().equals("Description")) {
            return TYPE_Description;
        } else if (modelList.get(position).getType().equals("Video")) {
            return TYPE_Video;
        } else if (modelList.get(position).getType().equals("Voice")) {
            return TYPE_Voice;
        } else if (modelList.get(position).getType().equals("Img")) {
            return TYPE_Img;
        } else if (modelList.get(position).getType().equals("Question")) {
            return TYPE_Question;
        } else if (modelList.get(position).getType().equals("keyword")) {
            return TYPE_Keyword;
        }
        // BaseAdapter returns 0 here, so any unrecognised type string is drawn with the
        // description layout.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list hands back recycled views only of this same type, which is why the video branch
        // can trust the holder under Tag_Video.
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_Description: {
                // Description rows inflate a new view on every call and ignore convertView, then
                // read the holder back from the tag they just set.
                DescriptionViewHolder dvh = new DescriptionViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_description, parent, false);
                dvh.scene_name = (TextView) convertView.findViewById(R.id.scene_name);
                dvh.scene_content = (TextView) convertView.findViewById(R.id.scene_content);
                convertView.setTag(R.id.Tag_Description, dvh);

                DescriptionViewHolder tvh = (DescriptionViewHolder) convertView.getTag(R.id.Tag_Description);
                tvh.scene_name.setText(modelList.get(position).getContent().get("name"));
                tvh.scene_content.setText(modelList.get(position).getContent().get("description"));

                break;
            }
            case TYPE_Video: {
                final VideoViewHolder vvh;
                // Video is the only branch that reuses convertView; a new holder is stored under
                // Tag_Video only when a fresh view is inflated.
                if (convertView == null) {
                    vvh = new VideoViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_video, parent, false);
                    vvh.videoButton = (ImageView) convertView.findViewById(R.id.videoButton);
                    vvh.notify = (LinearLayout) convertView.findViewById(R.id.notify);
                    vvh.videoLinearLayout = (LinearLayout) convertView.findViewById(R.id.videoLinearLayout);
                    vvh.videoThumb = (ImageView) convertView.findViewById(R.id.iv_video_player_thumb);
                    convertView.setTag(R.id.Tag_Video, vvh);
                } else {
                    vvh = (VideoViewHolder) convertView.getTag(R.id.Tag_Video);
                }

                // vid identifies the video for both the play-info request and the player screen;
                // fileName is passed only as an extra to that screen.
                final String vid = modelList.get(position).getContent().get("file");
                final String fileName = modelList.get(position).getContent().get("name");
                //请求视频相关信息
                setPlaySource(vvh.videoThumb, vid, vvh.videoButton, vvh.notify);
                final ImageView video = vvh.videoButton;
                vvh.videoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, VideoPlayActivity.class);
                        intent.putExtra("vid", vid);
                        intent.putExtra("fileName", fileName);
                        // The tapped button is the shared element for the transition into
                        // VideoPlayActivity, matched by the name "shareNames".
                        mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) mContext, video, "shareNames").toBundle());
                    }
                });
                break;
            }
            case TYPE_Voice: {
                // Voice rows inflate a new Player on each bind, and the player field then points
                // to it.
                VoiceViewHolder vvh = new VoiceViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_audio, parent, false);
                vvh.player = (Player) convertView.findViewById(R.id.player);
                player = vvh.player;
                convertView.setTag(R.id.Tag_Voice, vvh);

                VoiceViewHolder tvh = (VoiceViewHolder) convertView.getTag(R.id.Tag_Voice);
                String id = modelList.get(position).getContent().get("id");
                final DownLoadFileRequest request = new DownLoadFileRequest();
                request.setAction("queryScenarioFile");
                request.setID(id);
                String md5String = modelList.get(position).getContent().get("md5");
                String md5 = "";
                if (md5String != null){
                    md5 = md5String;
                }
                // Cache file name is action + ID + "_" + md5 + ".mp3"; for example ID "12" with
                // md5 "ab" gives "queryScenarioFile12_ab.mp3". A missing md5 leaves the name
                // ending in "_.mp3", so a changed md5 yields a different file name.
                final String mp3Name = request.getAction() + request.getID() + "_" + md5 + ".mp3";//文件名
                tvh.player.setActivity(activity, mp3Name);
                // Download or open of the file is delegated to DownloadManager with the same name
                // and request, so the name built above must match what DownloadManager writes.
                DownloadManager.openMp3(mp3Name, mContext, request, tvh.player);
                FilePathModel filePathModel = new FilePathModel();
                // If this file is already the one being played, synchronization lets the newly
                // inflated Player reflect the ongoing playback.
                boolean result = tvh.player.isPlaying(filePathModel.getFilePath() + "/" + mp3Name);
                if (result) {
                    tvh.player.synchronization();
                }
                break;
            }
            case TYPE_Img: {
                ImgViewHolder ivh = new ImgViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_img, parent, false);
                ivh.scene_img = (ImageView) convertView.findViewById(R.id.scene_img);
                convertView.setTag(R.id.Tag_Img, ivh);

                ImgViewHolder tvh = (ImgViewHolder) convertView.getTag(R.id.Tag_Img);
                String md5String = modelList.get(position).getContent().get("md5");
                String md5 = "";
                if (md5String != null){
                    md5 = md5String;
                }
                // Local image name mirrors the audio scheme with an "Img" prefix and ".png"; for
                // ID "7" and md5 "ab" it is "ImgqueryScenarioFile7_ab.png". The click handler
                // below looks for this same name in the image folder.
                final String imageName = "Img" + "queryScenarioFile" + modelList.get(position).getContent().get("id") + "_" + md5 + ".png";

                final DownLoadFileRequest request = new DownLoadFileRequest();
                request.setID(modelList.get(position).getContent().get("id"));
                request.setAction("queryScenarioFile");

                // Integer.valueOf throws NumberFormatException when width or height is missing or
                // not numeric, and nothing here catches it.
                int width = Integer.valueOf(modelList.get(position).getContent().get("width"));
                int height = Integer.valueOf(modelList.get(position).getContent().get("height"));

                int newHeight = 0;
                //先取屏幕的宽
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                // Available width is the screen width minus 16dp padding on each side; with a 1080
                // px screen and 16dp equal to 48 px, newWidth is 1080 - 96 = 984.
                int newWidth = outMetrics.widthPixels - DataUtils.dp2px(mContext, 16.0F) * 2;

                // Height keeps the image's aspect ratio at the available width: an 800 by 600
                // image gives 984 / 800 * 600 = 738. A width of zero or less leaves the height at
                // 0, which avoids dividing by zero.
                if (width > 0) {
                    newHeight = (int) (((double) newWidth / (double) width) * height);
                }

                ViewGroup.LayoutParams layoutParams = tvh.scene_img.getLayoutParams();
                // Width is left to fill the parent while only the height is fixed, so the row
                // reserves its space before the image arrives.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = newHeight;
                tvh.scene_img.setLayoutParams(layoutParams);

                new DownLoadImageTask(mContext, tvh.scene_img).checkLocalImg(imageName, request, tvh.scene_img);

                tvh.scene_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // initPop must run before imgBig and window are used below, since it
                        // creates both.
                        initPop();
                        FilePathModel filePathModel = new FilePathModel();
                        String path = filePathModel.getImagePath() + File.separator + imageName;
                        LogUtils.e("path=====", path);
                        File file = new File(path);
                        if (file.exists()) {      //  本地文件存在，直接访问本地文件
                            // Clearing the bitmap first keeps the new popup from showing anything
                            // before Glide delivers the image.
                            imgBig.setImageBitmap(null);
                            GlideUtils.loadImage(mContext, path, imgBig);
                        } else {
                            // Not saved yet: the picture is loaded from the server's /Download.
                            imgBig.setImageBitmap(null);
                            // Server download URL is built from the request's action and ID plus
                            // the stored login token as query parameters.
                            GlideUtils.loadImage(mContext, SeverInfoUtil.getServiceUrl(mContext) + "/Download?action="
                                    + request.getAction() + "&ID=" + request.getID()
                                    + "&token=" + SharedPreferencesUtils.getToken(), imgBig);
                        }
                        // Shown centred over the whole screen; the popup itself is full size, so
                        // the offsets are zero.
                        window.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                });

                break;
            }
            case TYPE_Question: {
                // Question rows inflate a new view on each bind, so their click listeners always
                // capture the current position.
                QuestionViewHolder qvh = new QuestionViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_question, parent, false);
                qvh.scene_question = (TextView) convertView.findViewById(R.id.scene_question);
                qvh.scene_answer = (TextView) convertView.findViewById(R.id.scene_answer);
                qvh.btnEdit = (TextView) convertView.findViewById(R.id.btnEdit);
                qvh.btnDelete = (TextView) convertView.findViewById(R.id.btnDelete);
                convertView.setTag(R.id.Tag_Question, qvh);

                QuestionViewHolder tvh = (QuestionViewHolder) convertView.getTag(R.id.Tag_Question);

                // Status "2" or "3" shows the question read-only by hiding edit and delete; any
                // other status, including a missing one, shows both buttons.
                if ("2".equals(modelList.get(position).getContent().get("status")) || "3".equals(modelList.get(position).getContent().get("status"))) {
                    tvh.scene_question.setText(modelList.get(position).getContent().get("question"));
                    tvh.scene_answer.setText(modelList.get(position).getContent().get("resolution"));
                    tvh.btnEdit.setVisibility(View.GONE);
                    tvh.btnDelete.setVisibility(View.GONE);
                } else {
                    tvh.scene_question.setText(modelList.get(position).getContent().get("question"));
                    tvh.scene_answer.setText(modelList.get(position).getContent().get("resolution"));
                    tvh.btnEdit.setVisibility(View.VISIBLE);
                    tvh.btnDelete.setVisibility(View.VISIBLE);
                }
                tvh.btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the editor with the scene list, case and class IDs set through
                        // setDate and setMedicalClassID, plus this question's text, answer and
                        // scenario ID.
                        Intent intent = new Intent(mContext, AddQuestionActivity.class);
                        intent.putExtra("sceneName", sceneNameList);

                        Bundle bundle = new Bundle();
                        bundle.putInt("medicalCaseID", medicalCaseID);
                        bundle.putInt("medicalClassID", medicalClassID);
                        bundle.putString("question", modelList.get(position).getContent().get("question"));
                        bundle.putString("resolution", modelList.get(position).getContent().get("resolution"));
                        bundle.putString("medicalCaseScenarioID", modelList.get(position).getContent().get("medicalCaseScenarioID"));
                        intent.putExtras(bundle);

                        // The question ID must be numeric; Integer.valueOf throws on a missing or
                        // non-numeric id before the screen is started.
                        int questionId = Integer.valueOf(modelList.get(position).getContent().get("id")); //临时问题ID
                        intent.putExtra("questionId", questionId);
                        ((Activity) mContext).startActivityForResult(intent, 0);
                    }
                });

                tvh.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogModel model = new DialogModel(mContext, "提示", mContext.getResources().getString(R.string.alert_delete_problem), mContext.getResources().getString(R.string.Confirm), mContext.getResources().getString(R.string.cancel), 14, R.color.warmGrey);
                        // The delete request is sent only when the user confirms; cancelling does
                        // nothing.
                        PromptUtil.alertsDialog(model, new PopupAlertDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                int medicalCaseScenarioQuestionId = Integer.valueOf(modelList.get(position).getContent().get("id"));
                                deleteMedicalCaseScenarioQuestionTemp(position, medicalCaseScenarioQuestionId);
                            }
                        });
                    }
                });

                break;
            }

            case TYPE_Keyword: {
                // Keyword rows set the text directly and store no tag, so the holder is used only
                // within this call.
                KeywordViewHolder kvh = new KeywordViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_keyword, parent, false);
                kvh.sceneKeyword = (TextView) convertView.findViewById(R.id.tv_keyword);
                String keyword = modelList.get(position).getContent().get("keyword");
                kvh.sceneKeyword.setText(keyword);
                break;
            }
        }

        return convertView;
    }

    // 删除临时问题
    private void deleteMedicalCaseScenarioQuestionTemp(final int position, int medicalCaseScenarioQuestionId) {
        MedicalCaseUtil.deleteMedicalCaseScenarioQuestionTemp(medicalCaseScenarioQuestionId, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object returnedObject, Exception ex) {
                try {
                    // A transport error shows a generic busy dialog and leaves the list unchanged.
                    if (ex != null) {
                        DialogModel model = new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(model, null);
                    } else {
                        JSONObject response = (JSONObject) returnedObject;
                        boolean success = response.getBoolean("success");
                        if (success) {
                            Toast.makeText(mContext, "删除问题成功", Toast.LENGTH_LONG).show();
                            // Removal uses the position captured when the row was bound; if the
                            // list has changed since, a different row would be removed.
                            modelList.remove(position);
                            notifyDataSetChanged();
                        } else {
                            // A false success flag shows the server's message as the dialog title
                            // with a fixed failure text below it.
                            String message = response.getString("message");
                            DialogModel model = new DialogModel(mContext, message, "删除问题失败", "好", "", 14, R.color.warmGrey);
                            PromptUtil.tipsDialog(model, null);
                        }
                    }
                } catch (Exception e) { // 捕获异常
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel model = new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(model, null);
                }
            }
        });

    }

    /**
     * Values are read only when an edit button is tapped, so they may be set after the list is
     * shown but before any edit.
     */
    public void setDate(ArrayList<HashMap<String, String>> sceneNameList, int medicalCaseID) {
        this.sceneNameList = sceneNameList;
        this.medicalCaseID = medicalCaseID;
    }

    public void setMedicalClassID(int medicalClassID) {
        this.medicalClassID = medicalClassID;
    }

    /**
     * Holders keep the views found in a row so their text can be set without looking them up
     * again.
     */
    class DescriptionViewHolder {
        TextView scene_name;
        TextView scene_content;
    }

    class VideoViewHolder {
        ImageView videoButton;
        LinearLayout notify;
        LinearLayout videoLinearLayout;
        /**
         * Receives the cover image loaded in setPlaySource.
         */
        ImageView videoThumb;  //视频封面图
    }


    class VoiceViewHolder {
        Player player;
    }

    class ImgViewHolder {
        ImageView scene_img;
    }

    class QuestionViewHolder {
        TextView scene_question;
        TextView scene_answer;
        TextView btnEdit;
        TextView btnDelete;
    }

    class KeywordViewHolder {
        TextView sceneKeyword;
    }

    /**
     * Tags the button with vid, asks for the video's play info, and on success loads the first
     * entry's coverURL into the thumbnail and swaps the notice layout for the play button. On a
     * false success flag it hides the button and shows the notice instead.
     */
    private void setPlaySource(final ImageView mIvVideoThumb, final String vid, final ImageView videoButton, final LinearLayout notifyLayout) {
        // The tag is the marker the callback checks, so it must be set before the request is
        // started.
        videoButton.setTag(R.id.Tag_Video, vid);
        VideoUtil.getVideoPlayUrl(mContext, vid, new IWebAPIResponse() {
            @Override
            public void didComplete(Object returnedObject, Exception ex) {
                // The row may have been rebound to another video before this reply arrived.
                if (videoButton.getTag(R.id.Tag_Video) != vid) {
                    return;
                }
                try {
                    if (ex != null) {
                        DialogModel model = new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(model, null);
                    } else {
                        JSONObject response = (JSONObject) returnedObject;
                        boolean success = response.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // An empty "data" array makes get(0) throw, which is caught below and
                            // shown as the busy dialog.
                            JSONObject videoInfo = (JSONObject) jsonArray.get(0);
                            String thumb = videoInfo.getString("coverURL"); //封面图
                            GlideUtils.loadImage(mContext, thumb, mIvVideoThumb);
                            videoButton.setVisibility(View.VISIBLE);
                            notifyLayout.setVisibility(View.GONE);
                        } else {
                            videoButton.setVisibility(View.GONE);
                            notifyLayout.setVisibility(View.VISIBLE);
                            // The message is read but not shown; a missing "message" key throws
                            // and falls into the catch block.
                            response.getString("message");
                        }
                    }
                } catch (Exception e) { // 捕获异常
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel model = new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(model, null);
                }
            }
        });
    }

    // 页面暂停时停止播放
    public void onPause() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Builds a fresh full-screen, focusable popup with a black background and sets the window and
     * imgBig fields; the click handler calls it before each display.
     */
    private void initPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_big_img, null, false);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Three ways close the popup: tapping the background view, the back icon, or the photo
        // itself; each checks isShowing first so a second tap does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        imgBig = (PhotoView) view.findViewById(R.id.imgBig);
        ImageView pop_iv_back = (ImageView) view.findViewById(R.id.pop_iv_back);
        pop_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        // PhotoView takes touches for zooming, so tapping the photo needs its own listener to
        // close the popup.
        imgBig.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
    }
}
