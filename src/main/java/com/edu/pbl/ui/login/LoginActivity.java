/*
 * Signs a user in and routes them by app build and account role, then prepares shared state for
 * the voice-room features. onCreate may show a startup error dialog chosen by the "errorType"
 * extra, pre-fills the last saved user name, and wires the buttons through setListener. The login
 * button calls doLoginApi, which validates both fields and sends the ID and a double-MD5 password
 * to UserUtil.login. It then parses the first "data" record into currentUser and saves
 * organization, bias type and user name to SharedPreferences. Finally it opens a guide dialog,
 * moves on to LandingActivity, or shows a role-mismatch dialog, and every successful response
 * resets global voice-room state. The other buttons only open registration, password-reset,
 * license and privacy screens.
 */
package com.edu.pbl.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.User;
import com.edu.pbl.license.LicenseActivity;
import com.edu.pbl.organization.ui.CreateOrganizationActivity;
import com.edu.pbl.organization.ui.OrganizationListsActivity;
import com.edu.pbl.permission.PermissionHelper;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.forgetPassword.ForgetPasswordStep1Activity;
import com.edu.pbl.ui.personalinformation.PrivacyPolicyActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.ui.voiceroom.anchor.VoiceRoomState;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LoginUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.debug.GenerateTestUserSig;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.model.impl.TRTCVoiceRoomImpl;
import com.tencent.liteav.trtcvoiceroom.model.impl.room.impl.TXRoomService;
import com.tencent.liteav.trtcvoiceroom.model.impl.trtc.VoiceRoomTRTCService;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private Button btnUserLogin;
    private Button btnPersonalRegistered;
    private Button btnRegistered;
    private Button btnForgetPassword;
    private EditText etEmployeeId;
    private EditText etPassword;

    /**
     * Read from the launching intent, defaulting to -1; only values above zero cause a dialog in
     * onCreate.
     */
    private int errorType;

    private PermissionHelper mPermissionHelper;

    /**
     * Set at construction to the activity itself and used as the context for the login request.
     */
    private Context mCtx = this;

    /**
     * Replaced on each successful login response; mGuideClickListener reads it at click time, so
     * it must be filled before the guide dialog appears.
     */
    private User currentUser;

    private TextView mTvAgreeLicense;

    private TRTCVoiceRoom mTRTCVoiceRoom;

    private TextView mTvprivacyPolicy;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Starts this screen with no extras, so errorType falls back to -1 and no startup error dialog
     * is shown.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = new User();

        etEmployeeId = (EditText) findViewById(R.id.etEmployeeId);
        etPassword = (EditText) findViewById(R.id.etPassword);
        mTvAgreeLicense = (TextView) findViewById(R.id.login_agreement);
        mTvprivacyPolicy = (TextView) findViewById(R.id.privacyPolicy);

        btnUserLogin = (Button) findViewById(R.id.btnUserLogin);
        mPermissionHelper = new PermissionHelper(this);

        btnRegistered = (Button) findViewById(R.id.btnRegistered);
        btnPersonalRegistered = (Button) findViewById(R.id.btnPersonalRegistered);

        errorType = getIntent().getIntExtra("errorType", -1);
        // Being offline takes precedence over every error type. Types 1 and 2 show the same retry
        // dialog, type 3 uses the "errorMsg" extra as the dialog title, and values above 3 show
        // nothing while online.
        if (errorType > 0) {
            if (!DataUtils.isNetConnected()) {
                PromptUtil.tipsDialog(new DialogModel(LoginActivity.this, getString(R.string.no_net), getString(R.string.check_net), "好"),
                        null);
            } else if (errorType == 1) {
                PromptUtil.tipsDialog(new DialogModel(LoginActivity.this, "服务器繁忙", "请重试", "好"), null);
            } else if (errorType == 2) {
                PromptUtil.tipsDialog(new DialogModel(LoginActivity.this, "服务器繁忙", "请重试", "好"), null);
            } else if (errorType == 3) {
                String errorMsg = getIntent().getStringExtra("errorMsg");
                PromptUtil.tipsDialog(new DialogModel(LoginActivity.this, errorMsg, "请重试", "好"), null);
            }

        }

        ImageView iv_login_icon = findViewById(R.id.iv_login_icon);
        // The logo follows the build, student or teacher, and not the account.
        if (DataUtils.isStudentApp(this)) {
            iv_login_icon.setImageResource(R.mipmap.ic_launcher_student);
        } else {
            iv_login_icon.setImageResource(R.mipmap.ic_launcher_teacher);
        }

        // The name written by doLoginApi after a successful login is restored here, so the ID
        // field is pre-filled on the next launch.
        String userName = SharedPreferencesUtils.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            etEmployeeId.setText(userName);
        }

        btnForgetPassword = (Button) findViewById(R.id.btnForgetPassword);

        // Called after every view lookup, because the listeners dereference those fields.
        setListener();
    }

    private void setListener() {
        btnUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 login starts at once; on newer versions the permission state is
                // checked, and both results call doLoginApi.
                if (Build.VERSION.SDK_INT < 23) {
                    doLoginApi();
                } else {
                    if (mPermissionHelper.isAllRequestedPermissionGranted()) {
                        doLoginApi();
                    } else {
                        doLoginApi();
                    }
                }
            }
        });

        btnRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, EmployeeVerifyActivity.class);
                startActivity(intent);
            }
        });

        btnPersonalRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is true for every package except the student package, and
                // RegisterActivity receives it as a boolean "role" extra.
                boolean role = !"com.edu.pblstudent".equals(getPackageName());
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("role", role);
                startActivity(intent);
            }
        });

        // When the helper has applied all requested permissions, a login attempt starts with
        // whatever the fields currently hold.
        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                doLoginApi();
            }
        });

        btnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordStep1Activity.class);
                startActivity(intent);
            }
        });

        mTvAgreeLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LicenseActivity.class);
                startActivity(intent);
            }
        });

        mTvprivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Logs in to the shared TRTC voice room using the model that voiceLogin stores in
     * UserModelManager, so it needs that model to exist first. Only when both login and
     * setSelfProfile return code 0 is anything logged; other codes are ignored.
     */
    private void initData() {
        final com.tencent.liteav.basic.UserModel userModel = UserModelManager.getInstance().getUserModel();
        // SDKAppID of the TRTC application
        int sdkAppId = 0;
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        mTRTCVoiceRoom.login(sdkAppId, userModel.userId, userModel.userSig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    mTRTCVoiceRoom.setSelfProfile(userModel.userName, userModel.userAvatar,
                            new TRTCVoiceRoomCallback.ActionCallback() {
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

    /**
     * Only builds and stores a voice-room UserModel: the UUID becomes the user ID, and
     * GenerateTestUserSig creates the signature locally. No network call is made here.
     */
    private void voiceLogin(final String voiceRoomusrId, String name, String imageUrl) {
        // 语音房间登陆
        String userId = voiceRoomusrId;
        String userName = name;

        UserModel userModel = new UserModel();
        userModel.userId = userId;
        userModel.userName = userName;
        new Random();
        userModel.userAvatar = imageUrl;
        userModel.userSig = GenerateTestUserSig.genTestUserSig(userId);
        UserModelManager.getInstance().setUserModel(userModel);
    }

    private void doLoginApi() {
        // Both checks use the untrimmed text, so a field of only spaces passes and is then sent
        // trimmed, that is, as an empty string.
        if (etEmployeeId.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.toast_phone_null));
            return;
        }
        if (etPassword.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.toast_password_null));
            return;
        }

        showProgress(ProgressDialog.ProgressType.loading);
        String password = etPassword.getText().toString().trim();

        // The password is trimmed and hashed twice, md5(md5(password)), before it is sent with the
        // trimmed ID.
        UserUtil.login(mCtx, etEmployeeId.getText().toString().trim(), UserUtil.md5(UserUtil.md5(password)),
                new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object webAPIResponseData, Exception errorDescription) {
                        try {
                            if (errorDescription != null) {
                                // On a transport error, connectivity decides the message: the
                                // no-network dialog if offline, otherwise the server-busy retry
                                // dialog.
                                if (!DataUtils.isNetConnected()) {
                                    String noNetworkTitle = LoginActivity.this.getString(R.string.no_net);
                                    String checkNetworkMessage = LoginActivity.this.getString(R.string.check_net);
                                    PromptUtil.tipsDialog(
                                            new DialogModel(LoginActivity.this, noNetworkTitle, checkNetworkMessage, "好"), null);
                                } else {
                                    PromptUtil.tipsDialog(
                                            new DialogModel(LoginActivity.this, "服务器繁忙", "请重试", "好"), null);
                                }
                            } else {
                                JSONObject loginObj = (JSONObject) webAPIResponseData;
                                if (loginObj.getBoolean("success")) {
                                    currentUser = new User();
                                    // Only the first record is read; an empty array throws and
                                    // ends in the catch block's retry dialog.
                                    JSONObject dataObject = (JSONObject) (loginObj.getJSONArray("data")).get(0);
                                    currentUser.id = JsonUtil.getInt(dataObject, "ID");
                                    currentUser.employeeId = JsonUtil.getString(dataObject, "employeeID");
                                    currentUser.name = JsonUtil.getString(dataObject, "name");
                                    currentUser.phone = JsonUtil.getString(dataObject, "phone");
                                    currentUser.department = JsonUtil.getString(dataObject, "jobDescription");
                                    currentUser.avatar = JsonUtil.getString(dataObject, "avatar");
                                    currentUser.avatarVersion = JsonUtil.getString(dataObject, "avatarVersion");
                                    currentUser.email = JsonUtil.getString(dataObject, "mail");
                                    currentUser.role = JsonUtil.getInt(dataObject, "role");
                                    // Gender is read with getInt directly so that a missing or
                                    // non-integer value gives -1 instead of JsonUtil's fallback.
                                    try {
                                        currentUser.gender = dataObject.getInt("gender");
                                    } catch (JSONException e) {
                                        currentUser.gender = -1;
                                    }
                                    currentUser.token = JsonUtil.getString(dataObject, "token");
                                    currentUser.userUUID = JsonUtil.getString(dataObject, "userUUID");
                                    currentUser.imageUrl = JsonUtil.getString(dataObject, "imageUrl");

                                    String organizationUUID = JsonUtil.getString(dataObject, "organizationUUID");
                                    // Organization UUID and bias type are saved before the role
                                    // check, so they are stored even when the role-mismatch dialog
                                    // then rejects the login.
                                    SharedPreferencesUtils.saveOrganizationUuid(organizationUUID);
                                    int bias_type = JsonUtil.getInt(dataObject, "biasType");
                                    SharedPreferencesUtils.saveBiasType(bias_type);

                                    SharedPreferencesUtils.saveUserName(etEmployeeId.getText().toString().trim());
                                    String userName = SharedPreferencesUtils.getUserName();

                                    // Unlike the hashed value that was sent, this keeps the raw,
                                    // untrimmed field text.
                                    currentUser.password = etPassword.getText().toString();
                                    // Because && binds tighter than ||, the cases are: a teacher
                                    // build with role other than 2 in this fixed organization gets
                                    // the guide dialog; a teacher build with role other than 2
                                    // elsewhere, or a student build with role 2, proceeds to
                                    // LandingActivity; the last two branches reject mismatches.
                                    // For example, a teacher build, role 1 and another
                                    // organization UUID takes the second branch.
                                    if (!DataUtils.isStudentApp(LoginActivity.this) && currentUser.role != 2
                                            && "6331069728d54e4f86bd89b0337f8d50".equals(organizationUUID)) {
                                        // On this path, user info is saved only when a dialog
                                        // button is pressed, and voiceLogin is not called.
                                        PromptUtil.showGuideDialog(LoginActivity.this, mGuideClickListener);
                                    } else if (!DataUtils.isStudentApp(LoginActivity.this) && currentUser.role != 2
                                            || DataUtils.isStudentApp(LoginActivity.this) && currentUser.role == 2) {
                                        // Caches the avatar URL by employee ID before the user
                                        // info is persisted.
                                        Global.memberMap.put(currentUser.employeeId, currentUser.imageUrl);
                                        LoginUtils.saveUserInfo(currentUser);

                                        voiceLogin("" + currentUser.userUUID, currentUser.name, currentUser.imageUrl);
                                        Intent intent = new Intent(LoginActivity.this, LandingActivity.class);
                                        // The animation is set before startActivity, and finish
                                        // takes this screen off the back stack, so Back does not
                                        // return to the login form.
                                        setAnimBeforeStartActivity(1);
                                        startActivity(intent);
                                        finish();

                                    } else if (!DataUtils.isStudentApp(LoginActivity.this) && currentUser.role == 2) {
                                        PromptUtil.tipsDialog(
                                                new DialogModel(LoginActivity.this, "学生账号不能登录教师端", "", "好", "", 14, R.color.warmGrey),
                                                null);
                                    } else if (DataUtils.isStudentApp(LoginActivity.this) && currentUser.role != 2) {
                                        PromptUtil.tipsDialog(
                                                new DialogModel(LoginActivity.this, "教师账号不能登录学生端", "", "好", "", 14, R.color.warmGrey),
                                                null);
                                    }

                                    // These resets run after every successful response, including
                                    // the guide-dialog and rejection branches, so voice-room state
                                    // from an earlier user is cleared.
                                    Global.ROOM_ID = -1;
                                    Global.voiceroom_task_id = -1;
                                    Global.debrief_task_id = -1;
                                    Global.is_voice_room_close = false;
                                    Global.IS_ROOM_OPEN = new VoiceRoomState();
                                    // 切换用户时
                                    TRTCVoiceRoomImpl.claer();
                                    VoiceRoomTRTCService.claer();
                                    TXRoomService.claer();

                                } else {
                                    // A response with "success" false is shown through
                                    // ApiErrorTipUtils, which uses the server's error content.
                                    ApiErrorTipUtils.apiErrorTipDialog(LoginActivity.this, loginObj);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            PromptUtil.tipsDialog(new DialogModel(LoginActivity.this, "服务器繁忙", "请重试", "好", "", 14,
                                    R.color.warmGrey), null);
                        }
                        // Runs after the try/catch, so the progress dialog closes on every
                        // outcome.
                        closeProgress();
                    }
                });
    }

    /**
     * Each of the three choices first caches the avatar and saves currentUser, then finishes this
     * screen. "Add" opens OrganizationListsActivity and "create" opens CreateOrganizationActivity,
     * both with pageFlag 1; cancel goes straight to LandingActivity.
     */
    private PromptUtil.DialogClickListener mGuideClickListener = new PromptUtil.DialogClickListener() {
        @Override
        public void onAddOrganizationClick() {
            Global.memberMap.put(currentUser.employeeId, currentUser.imageUrl);
            LoginUtils.saveUserInfo(currentUser);
            // 要跳到添加组织的页面
            Intent intent = new Intent(LoginActivity.this, OrganizationListsActivity.class);
            intent.putExtra("pageFlag", 1);
            setAnimBeforeStartActivity(1);
            startActivity(intent);
            finish();
        }

        @Override
        public void onCreateOrganizationClick() {
            Global.memberMap.put(currentUser.employeeId, currentUser.imageUrl);
            LoginUtils.saveUserInfo(currentUser);
            // 要跳到创建组织的页面
            Intent intent = new Intent(LoginActivity.this, CreateOrganizationActivity.class);
            intent.putExtra("pageFlag", 1);
            setAnimBeforeStartActivity(1);
            startActivity(intent);
            finish();
        }

        @Override
        public void onCancelClick() {
            Global.memberMap.put(currentUser.employeeId, currentUser.imageUrl);
            LoginUtils.saveUserInfo(currentUser);
            // 直接进入landingActivity
            Intent intent = new Intent(LoginActivity.this, LandingActivity.class);
            setAnimBeforeStartActivity(1);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets the results, which can lead to onAfterApplyAllPermission and so to a
        // login attempt.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, null);
    }
}
