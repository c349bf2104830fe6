/*
 * Shows the signed-in user's profile, read from shared preferences, and lets the user change the
 * avatar, gender, email and name. Tapping the header checks storage and camera permissions, then
 * opens a picture-selection popup. Its results come back through onActivityResult, where the
 * cropped file is uploaded, and the image list is then fetched to refresh the avatar, the member
 * map and the voice-room user model. Gender changes go through a bottom popup that updates the
 * label at once and restores it if the server call fails. Email and name edits open
 * ChangePersonalInfoActivity, and onResume re-reads preferences so those edits show on return.
 */
package com.edu.pbl.ui.personalinformation;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.ImageModel;
import com.edu.pbl.common.User;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.http.OkHttpUtils;
import com.edu.pbl.http.PostFormBuilder;
import com.edu.pbl.http.StringCallback;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.SelectPicturePopwindow;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.debug.GenerateTestUserSig;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {

    //进行详细相关信息的配置

    //主要涉及的模块，头像，职工号（账号），部门，邮箱，性别，id这些

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvEmployeeId;
    private TextView tvDepartment;
    private TextView tvMail;
    private TextView tvGender;
    private LinearLayout btnSetEmail;
    private RelativeLayout layoutGender;
    /**
     * Inflated once in setGender and reused as the content of popGender every time the gender
     * popup is shown.
     */
    private View genderPop;
    private PopupWindow popGender;
    private TextView textGenderWoman;
    private TextView textGenderMan;
    private TextView textGenderCancel;
    private RelativeLayout llHead;
    private RelativeLayout rlNameBg;

    /**
     * Request codes are handed to PermissionHelper together with each permission model; the two
     * distinct values keep the storage and camera requests apart.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 0x66;
    private static final int OPEN_CAMERA_PERMISSION = 0x69;

    // Tencent TRTC SDKAppID
    private static final int TRTC_SDK_APP_ID = 0;

    private PermissionHelper mPermissionHelper;
    /**
     * Rebuilt on each header tap and kept here so onRequestPermissionsResult can pass the same
     * array back to the helper; it is null until the first header tap.
     */
    private PermissionHelper.PermissionModel[] mPermissionModels;

    /**
     * Assigned only inside initData.
     */
    private TRTCVoiceRoom mTRTCVoiceRoom;

    /**
     * Created on a header tap, on a permission grant, or lazily in onActivityResult; the crop
     * result reads its crop file from whichever instance is held here.
     */
    private SelectPicturePopwindow popwindow;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_personal_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "个人信息", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // initView must run before setGender and setListener, because both use view fields it
        // assigns, such as tvGender, layoutGender and btnSetEmail; otherwise they hit null
        // references.
        initView();
        setGender();
        setListener();

    }

    private void initView() {
        ivAvatar = findViewById(R.id.ivAvatar);
        tvName = findViewById(R.id.tvName);
        tvEmployeeId = findViewById(R.id.tvEmployeeId);
        tvDepartment = findViewById(R.id.tvDepartment);
        tvMail = findViewById(R.id.tvMail);
        tvGender = findViewById(R.id.tvGender);
        btnSetEmail = findViewById(R.id.btnSetEmail);
        layoutGender = findViewById(R.id.layoutGender);
        llHead = findViewById(R.id.personal_ll_head);
        rlNameBg = findViewById(R.id.rl_personal_info_name_bg);

        // The avatar URL is derived from the stored employee ID and drawn as a circle; getImageUlr
        // later replaces it after a successful upload.
        String url = DataUtils.getDownLoadImageUrl(SharedPreferencesUtils.getEmployeeId());
        GlideUtils.loadCircleImage(mContext, url, ivAvatar);

        // get permission
        mPermissionHelper = new PermissionHelper(this);
        // Runs once PermissionHelper reports that every requested permission is granted, and shows
        // the same popup that onClick shows on the already-granted path, anchored to the header.
        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                popwindow = new SelectPicturePopwindow(PersonalInformationActivity.this );
                popwindow.show(llHead );
            }
        });
    }

    private void setListener() {
        btnSetEmail.setOnClickListener(this);
        llHead.setOnClickListener(this);
        rlNameBg.setOnClickListener( this );
    }

    @Override
    public void onResume() {
        super.onResume();

        // The labels are refreshed on every resume so that values edited in
        // ChangePersonalInfoActivity appear on return; a null preference shows as blank text.
        tvName.setText(SharedPreferencesUtils.getName() == null ? "" : SharedPreferencesUtils.getName());
        tvEmployeeId.setText(SharedPreferencesUtils.getEmployeeId() == null? "" : SharedPreferencesUtils.getEmployeeId());
        tvDepartment.setText(SharedPreferencesUtils.getDepartment() == null ? "" : SharedPreferencesUtils.getDepartment());
        // A null or empty email shows the "未设置" placeholder instead of blank text.
        if (SharedPreferencesUtils.getEmail() == null || SharedPreferencesUtils.getEmail().equals("")) {
            tvMail.setText("未设置");
        } else {
            tvMail.setText(SharedPreferencesUtils.getEmail());
        }
        // Stored 1 maps to 男 and 0 to 女; any other value, for example 2, leaves the label empty.
        int genderInt = SharedPreferencesUtils.getGender();
        if ((Integer) genderInt != null && genderInt== 1){
            tvGender.setText("男");
        } else if ((Integer) genderInt != null && genderInt== 0){
            tvGender.setText("女");
        } else {
            tvGender.setText("");
        }
    }

    public void setGender() {
        genderPop = getLayoutInflater().inflate(R.layout.layout_gender, null);
        textGenderWoman = genderPop.findViewById(R.id.textGenderWoman);
        textGenderMan = genderPop.findViewById(R.id.textGenderMan);
        textGenderCancel = genderPop.findViewById(R.id.textGenderCancel);
        textGenderWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label text is passed first so updataGender can restore it on
                // failure; the label then switches to the new value before the server replies.
                updataGender(0, tvGender.getText().toString(), tvGender);
                tvGender.setText(textGenderWoman.getText().toString());
                popGender.dismiss();
            }
        });

        textGenderMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataGender(1, tvGender.getText().toString(),tvGender);
                tvGender.setText(textGenderMan.getText().toString());
                popGender.dismiss();
            }
        });

        textGenderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popGender.dismiss();
            }
        });


        // Focusable and given a background drawable, so a touch outside the popup dismisses it.
        popGender = new PopupWindow(genderPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popGender.setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        popGender.setFocusable(true);
        popGender.setTouchable(true);
        popGender.setOutsideTouchable(true);

        layoutGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the popup at the bottom and dims the activity window to alpha 0.5; the
                // dismiss listener below puts the alpha back.
                popGender.showAtLocation((View) findViewById(R.id.layoutGender), Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        });
        // Fires on every dismissal path (woman, man, cancel or an outside touch), so the window
        // alpha returns to 1.0 in each case.
        popGender.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing the view against the three stored references that
        // setListener registered.
        if ( v == llHead ){
            // The models are stored in the field before applyPermissions, because
            // onRequestPermissionsResult forwards this same field to the helper.
            mPermissionModels = new PermissionHelper.PermissionModel[]{
                    new PermissionHelper.PermissionModel("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们访问您的相册信息", WRITE_EXTERNAL_STORAGE_PERMISSION),
                    new PermissionHelper.PermissionModel("拍照", Manifest.permission.CAMERA, "我们需要您的拍照权限更换头像", OPEN_CAMERA_PERMISSION),

            };
            // If both permissions are already granted, the popup shows at once; otherwise the
            // helper requests them and the listener set in initView shows the popup later.
            if (mPermissionHelper.isRequestedPermissionGranted(mPermissionModels)) {
                popwindow = new SelectPicturePopwindow( this );
                popwindow.show(llHead );
            } else {
                mPermissionHelper.applyPermissions(mPermissionModels);
            }
        } else if ( v== btnSetEmail) {
            //邮箱验证/绑定
            Intent it = new Intent(PersonalInformationActivity.this, ChangePersonalInfoActivity.class);
            // The flag extra tells ChangePersonalInfoActivity which row was tapped: 0 for the
            // email row, 1 for the name row below.
            it.putExtra("flag",0);
            startActivity(it);
        } else if ( v == rlNameBg ){
            //name
            Intent it = new Intent(PersonalInformationActivity.this, ChangePersonalInfoActivity.class);
            it.putExtra("flag",1);
            startActivity(it);
        }
    }

    /**
     * Sends a User carrying only the new gender through UserUtil.changeGender. An error, or any
     * exception while reading the reply, restores tv to content and shows a busy dialog. A
     * successful reply saves the gender to preferences, so later resumes show it. A reply with
     * success false shows the server's error dialog instead.
     */
    private void updataGender(int i, String content, final TextView tv) {
        User user = new User();
        user.gender = i;
        UserUtil.changeGender(this, user, new IWebAPIResponse() {
            @Override
            public void didComplete(Object data, Exception error) {
                try {
                    if (error != null) {
                        tv.setText(content);
                        DialogModel dialogModel = new DialogModel(PersonalInformationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                        return;
                    }
                    // The data is cast to an org.json JSONObject; a failed cast or a missing
                    // "success" key falls through to the catch block below.
                    JSONObject objResult = (JSONObject) data;
                    if (objResult.getBoolean("success")) {
                        SharedPreferencesUtils.saveGender(user.gender);
                    } else {
                        ApiErrorTipUtils.apiErrorTipDialog(PersonalInformationActivity.this, objResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    // The nested try lets the busy dialog still appear even if restoring the label
                    // throws.
                    try {
                        tv.setText(content);
                    } catch (Exception e1) {
                        Log.d("Exception", "Failed to handle WebAPI response: " + e1.getMessage());
                    }
                    DialogModel dialogModel = new DialogModel(PersonalInformationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The popup field is only set by a header tap or a permission grant, so it may be null
        // when a result arrives; a new instance is created to handle it.
        if (popwindow == null) {
            popwindow = new SelectPicturePopwindow(this);
        }
        switch (requestCode) {
            // 调用系统相机返回
            case 10:
                popwindow.onActivityResultCropCameraPicture();
                LogUtils.i("camera", "true");
                break;

            // 调用系统相册返回
            case 11:
                popwindow.onActivityResultCropAlbumPicture(data);
                break;

            // 裁剪图片返回
            case 12:
                // The cropped file's path is turned back into a File for the multipart upload.
                String path = popwindow.getCropPictureFile().getPath();
                addHeadApi( new File(path), path);

                break;

            default:
                break;
        }
    }

    //       上传的也是裁切之后的图片
    private void addHeadApi(final File file, String path) {

        // Multipart POST to the service base URL plus "/LogoUpload", with the image under "file"
        // and the stored employee ID, UUID and token as form fields.
        String url = SeverInfoUtil.getServiceUrl( PersonalInformationActivity.this ) + "/LogoUpload";

        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.addFile("file", file.getName(), file);
        builder.addParams("employeeID", String.valueOf(SharedPreferencesUtils.getEmployeeId()))
                .addParams("userUUID", SharedPreferencesUtils.getUUID())
                .addParams("token", SharedPreferencesUtils.getToken())
                .addParams("version", "2.2");

        // Transport errors and unparsable replies show a failure toast. success true goes on to
        // getImageUlr to fetch the new image URL, and success false shows the server's "message"
        // text.
        builder.build().execute(new StringCallback() {
            @Override
            public void inProgress( float progress) {
                LogUtils.e("uploadFile","---" + progress);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e("uploadFile","---失败：" + e.toString() );
                showToast("头像上传失败，请重试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject objResult = new JSONObject(response);

                    if (objResult.getBoolean("success")) {
                        LogUtils.e("uploadFile","---成功：" + response );
                        getImageUlr();
                    } else {
                        String string = JsonUtil.getString(objResult, "message");
                        showToast( string );
                        //上传失败
                        LogUtils.e("uploadFile","---失败：" + response );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("头像上传失败，请重试");
                }
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fetches the image list for the stored UUID and uses only the first entry. It reloads the
     * circular avatar, rebuilds the voice-room user model with the new avatar, caches the URL in
     * Global.memberMap under that entry's employee ID, and sets RESULT_OK for a caller that
     * started this screen for a result. An empty or null list changes nothing.
     */
    private void getImageUlr() {
        MedicalCaseUtil.getImageUrls(mContext,SharedPreferencesUtils.getUUID(),new IWebAPIResponse() {

            @Override
            public void didComplete(Object data,Exception error) {
                try {

                    if (error != null) {
                        LogUtils.e("error",error.toString());
                    } else {
                        JSONObject objResult = (JSONObject) data;
                        if (objResult.getBoolean("success")) {
                            // The org.json reply is converted to a fastjson object through its
                            // string form so the "data" array can be bound to ImageModel with
                            // parseArray.
                            com.alibaba.fastjson.JSONObject res = JSON.parseObject(objResult.toString());
                            String beanList = res.get("data").toString();
                            List<ImageModel> list = JSON.parseArray(beanList, ImageModel.class);
                            if (list != null && list.size() > 0) {
                                ImageModel imageModel = list.get(0);
                                GlideUtils.loadCircleImage(mContext, imageModel.getImageUrl() , ivAvatar);
                                // Only the avatar is new; the user ID and name come from the model
                                // already held by UserModelManager.
                                UserModel userModel = UserModelManager.getInstance().getUserModel();
                                voiceLogin(userModel.userId, userModel.userName, imageModel.getImageUrl());
                                Global.memberMap.put(imageModel.getEmployeeId(), imageModel.getImageUrl() );
                                setResult(RESULT_OK);
                                LogUtils.e("getImageUrls====", Global.memberMap.toString());
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(PersonalInformationActivity.this,objResult);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Replaces the manager's user model with a fresh one whose user signature is generated from
     * userId; it stores the model but does not log in to the voice room itself.
     */
    private void voiceLogin(String userId, String userName, String userAvatar) {
        UserModel userModel = new UserModel();
        userModel.userId = userId;
        userModel.userName = userName;
        userModel.userAvatar = userAvatar;
        userModel.userSig = GenerateTestUserSig.genTestUserSig(userId);
        UserModelManager.getInstance().setUserModel(userModel);
    }


    /**
     * Logs in to the voice room with the current user model, and only when the login callback
     * returns code 0 sets the profile name and avatar; the nested callback logs only on code 0.
     */
    private void initData() {

        UserModel userModel = UserModelManager.getInstance().getUserModel();
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        mTRTCVoiceRoom.login(TRTC_SDK_APP_ID, userModel.userId, userModel.userSig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, final String msg) {
                if (code == 0) {
                    mTRTCVoiceRoom.setSelfProfile(userModel.userName, userModel.userAvatar, new TRTCVoiceRoomCallback.ActionCallback() {
                        @Override
                        public void onCallback(int code, String msg) {
                            if (code == 0) {
                                Log.d("LoginActivity", "setSelfProfile success");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the platform result together with the stored models; the helper invokes the
        // grant listener from initView once all permissions are granted.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionModels);
    }
}
