/*
 * Drives app startup behind a splash screen: license consent, an update check, fetching server
 * addresses, then automatic login, ending by opening either the landing screen or the login
 * screen. Control passes through asynchronous IWebAPIResponse callbacks in a fixed order. onCreate
 * or onAgreeClickListener requests the app version, mVersionRequestUtils either shows an update
 * dialog or calls getSeverInfo, a successful getSeverInfo calls login, and login either waits and
 * opens the login screen or runs doLoginApi. The shared handler delays the final navigation so the
 * splash stays up at least SPLASH_DISPLAY_LENGTH ms, and onDestroy clears it so nothing fires
 * after the activity is gone.
 */
package com.edu.pbl.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.User;
import com.edu.pbl.config.AppManager;
import com.edu.pbl.license.LicenseDialog;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.update.UpdateUtils;
import com.edu.pbl.update.VersionRequestUtils;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.LoginUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.debug.GenerateTestUserSig;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zxing.lib.activity.ZXingLibrary;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements LicenseDialog.LicenseClickListener {
    /**
     * Minimum splash time in ms. A response faster than this is handled after the remaining
     * difference; for example, a reply at 1200 ms is acted on 1800 ms later.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private TRTCVoiceRoom mTRTCVoiceRoom;
    private final static int WRITE_EXTERNAL_STORAGE_PERMISSION = 102;
    // TRTC SDKAppID
    private final static int TRTC_SDK_APP_ID = 0;
    private UpdateUtils mUpdateUtils;

    /**
     * Created in onCreate only after the task-root check, so it stays null if the activity
     * finished early; onDestroy tests for that.
     */
    private Handler handler;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        //非任务栈根且由桌面图标启动时直接结束
        if (!isTaskRoot()) {
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        handler = new Handler();
        if (SharedPreferencesUtils.isAgreeLicense()) {
            mUpdateUtils = UpdateUtils.getInstance(mUpdateCallBack);
            int wPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (wPermission != PackageManager.PERMISSION_GRANTED) {
                VersionRequestUtils.getAppVersion(SplashActivity.this, mVersionRequestUtils);
            }else {
                VersionRequestUtils.getAppVersion(SplashActivity.this, mVersionRequestUtils);
            }
        } else {
            // Without stored consent nothing else runs until the user answers the license dialog,
            // which calls back onAgreeClickListener or onExitClickListener.
            LicenseDialog.getInstance().licenseDialogShow(SplashActivity.this, SplashActivity.this);
        }
    }

    @Override
    public void onExitClickListener() {
        // Storing false makes the license dialog appear again on the next launch.
        SharedPreferencesUtils.saveAgreeLicense(false);
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public void onAgreeClickListener() {
        // Saved first so later launches take onCreate's agreed branch straight to the version
        // check.
        SharedPreferencesUtils.saveAgreeLicense(true);
        mUpdateUtils = UpdateUtils.getInstance(mUpdateCallBack);
        int wPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (wPermission != PackageManager.PERMISSION_GRANTED) {
            VersionRequestUtils.getAppVersion(SplashActivity.this, mVersionRequestUtils);
        }else {
            VersionRequestUtils.getAppVersion(SplashActivity.this, mVersionRequestUtils);
        }
        // The SDK setup below (crash reporting, push, QR display options, analytics) runs only on
        // this path, right after consent is given, and not in onCreate's already-agreed branch.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //zxing中二维码的初始化
        ZXingLibrary.initDisplayOpinion(this);
        umengInit();
    }

    /**
     * Chooses between an update dialog and continuing startup. Every case that shows no update
     * dialog falls through to getSeverInfo: a transport error, success false, an empty data array,
     * or any exception while reading the response.
     */
    IWebAPIResponse

            mVersionRequestUtils = new IWebAPIResponse() {

        @Override
        public void didComplete(Object view, Exception error) {
            try {
                if (error == null) {
                    JSONObject jsonObject = (JSONObject) view;
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            String description = jsonObject1.getString("description");
                            String downloadUrl = jsonObject1.getString("downloadUrl");
                            String list = jsonObject1.getString("supportVersionList");
                            // supportVersionList is a comma-separated string, and split keeps each
                            // entry exactly as written, so an entry such as " 19" with a space
                            // would not match contains("19").
                            List<String> versionList = Arrays.asList(list.split(","));
                            // Only the first data entry is read. With versionCode 21 and
                            // supportVersionList "18,19,20", the list contains "19" and
                            // showUpdateDialog gets false; with "20,21" it gets true. A
                            // versionCode of 19 or below skips the dialog.
                            if (19 < jsonObject1.getInt("versionCode")) {  //需要更新
                                if (versionList.contains(19 + "")) {
                                    mUpdateUtils.showUpdateDialog(description, downloadUrl, false, SplashActivity.this);
                                } else {
                                    mUpdateUtils.showUpdateDialog(description, downloadUrl, true, SplashActivity.this);
                                }
                            } else {    //不需要更新
                                getSeverInfo();
                            }
                        } else {    //不需要更新
                            getSeverInfo();
                        }
                    } else {
                        getSeverInfo();
                    }
                } else {
                    getSeverInfo();
                }
            } catch (Exception e) {
                getSeverInfo();
            }
        }
    };

    UpdateUtils.UpdateCallBack mUpdateCallBack = new UpdateUtils.UpdateCallBack() {
        @Override
        public void updateSuccess() {
            // After a successful update the splash only finishes; startup does not continue to
            // server info.
            finish();
        }

        @Override
        public void updateFail() {
            // A failed, impossible (no SD card) or skipped update still continues startup as if no
            // update were needed.
            getSeverInfo();
        }

        @Override
        public void updateNoSdCard() {
            getSeverInfo();
        }

        @Override
        public void updateSkip() {
            getSeverInfo();
        }

        @Override
        public void exitApp() {
            AppManager.getAppManager().finishAllActivity();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted result for this request code triggers the version request again.
        if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            VersionRequestUtils.getAppVersion(SplashActivity.this, mVersionRequestUtils);
        }
    }

    /**
     * Validates the stored token and routes by the response's success flag, using the same
     * minimum-display timing as doLoginApi. A transport error leads to errorType 1, and an
     * exception while handling the response leads to errorType 2.
     */
    private void checkToken() {
        final long startTime = System.currentTimeMillis();
        LogUtils.e("startTime====", startTime + "");
        UserUtil.checkToken(mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(final Object view, Exception error) {
                try {
                    if (error != null) {
                        long endTime = System.currentTimeMillis();
                        LogUtils.e("time====", (endTime - startTime) + "");
                        startIntent(endTime - startTime, 1);
                    } else {
                        final JSONObject object = (JSONObject) view;
                        long endTime = System.currentTimeMillis();
                        LogUtils.e("time====", (endTime - startTime) + "");
                        // Pads the elapsed time up to SPLASH_DISPLAY_LENGTH before navigating; if
                        // the request already took longer, navigation happens at once.
                        if (endTime - startTime < SPLASH_DISPLAY_LENGTH) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onSuccessStartActivity(object);
                                }
                            }, SPLASH_DISPLAY_LENGTH - (endTime - startTime));
                        } else {
                            onSuccessStartActivity(object);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    long endTime = System.currentTimeMillis();
                    LogUtils.e("time====", (endTime - startTime) + "");
                    startIntent(endTime - startTime, 2);
                }
            }
        });
    }

    private void onSuccessStartActivity(JSONObject object) {
        try {
            // If "success" is missing, the JSONException is only printed, so neither screen opens
            // and finish is not reached.
            boolean ret = object.getBoolean("success");
            if (ret) {
                Intent intent = new Intent(SplashActivity.this, LandingActivity.class);
                setAnimBeforeStartActivity(1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                setAnimBeforeStartActivity(1);
                startActivity(intent);
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功后获取用户的信息
     */
    private void onLoginSuccessStartActivity(JSONObject object) {
        try {
            boolean ret = object.getBoolean("success");
            if (ret) {
                // Builds a User from the first element of data, saves it together with the
                // organization UUID and bias type, caches the avatar, registers the voice user,
                // and then opens the landing screen.
                User user = new User();
                JSONArray jsonArray = object.getJSONArray("data");
                JSONObject userObj = (JSONObject) jsonArray.get(0);
                user.id = JsonUtil.getInt(userObj, "ID");
                user.employeeId = JsonUtil.getString(userObj, "employeeID");
                user.name = JsonUtil.getString(userObj, "name");
                user.phone = JsonUtil.getString(userObj, "phone");
                user.department = JsonUtil.getString(userObj, "jobDescription");
                user.email = JsonUtil.getString(userObj, "mail");
                user.role = JsonUtil.getInt(userObj, "role");
                user.avatar = JsonUtil.getString(userObj, "avatar");
                try {
                    // Gender is read directly so that a missing or non-integer value can be caught
                    // and stored as -1.
                    user.gender = userObj.getInt("gender");
                } catch (JSONException e) {
                    user.gender = -1;
                }
                user.token = JsonUtil.getString(userObj, "token");
                user.userUUID = JsonUtil.getString(userObj, "userUUID");
                user.imageUrl = JsonUtil.getString(userObj, "imageUrl");
                // The password comes from preferences rather than from the response.
                user.password = SharedPreferencesUtils.getPassword();
                SharedPreferencesUtils.saveOrganizationUuid(JsonUtil.getString(userObj, "organizationUUID"));
                //保存偏好类型
                SharedPreferencesUtils.saveBiasType(JsonUtil.getInt(userObj, "biasType"));
                LoginUtils.saveUserInfo(user);

                // Caches the avatar URL keyed by employee ID in the shared Global map.
                Global.memberMap.put(user.employeeId, user.imageUrl);

                // Must run before anything reads UserModelManager's model, such as initData.
                voiceLogin("" + user.userUUID, user.name, user.imageUrl);

                Intent intent = new Intent(SplashActivity.this, LandingActivity.class);
                setAnimBeforeStartActivity(1);
                startActivity(intent);
            } else {
                // A rejected login opens the login screen with errorType 3 and the server's
                // message. If "message" is absent, the JSONException path sends errorType 2
                // instead.
                String msg = object.getString("message");
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.putExtra("errorType", 3);
                intent.putExtra("errorMsg", msg);
                setAnimBeforeStartActivity(1);
                startActivity(intent);
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorStartActivity(2);
        }
    }

    private void voiceLogin(String userId, String userName, String userIcon) {
        UserModel userModel = new UserModel();
        userModel.userId = userId;
        userModel.userName = userName;
        userModel.userAvatar = userIcon;

        // The signature is generated locally from the user ID with GenerateTestUserSig and stored
        // with the model in the UserModelManager singleton.
        String sig = GenerateTestUserSig.genTestUserSig(userId);
        userModel.userSig = sig;
        UserModelManager.getInstance().setUserModel(userModel);
    }

    /**
     * Reads the model stored by voiceLogin and logs into the voice room. The profile is set only
     * when login returns code 0, and any other code is ignored without a message.
     */
    private void initData() {
        final UserModel userModel = UserModelManager.getInstance().getUserModel();
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
        mTRTCVoiceRoom.login(TRTC_SDK_APP_ID, userModel.userId, userModel.userSig, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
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

    private void jumpLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        setAnimBeforeStartActivity(1);
        startActivity(intent);
        finish();
    }

    /**
     * As used in this activity, errorType 1 means a transport error and 2 means a failure while
     * handling the response.
     */
    private void onErrorStartActivity(int errorType) {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.putExtra("errorType", errorType);
        setAnimBeforeStartActivity(1);
        startActivity(intent);
        finish();
    }

    private void startIntent(long time, final int type) {
        // For example, time 500 posts the navigation with a 2500 ms delay, while time 3500
        // navigates immediately.
        if (time < SPLASH_DISPLAY_LENGTH) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onErrorStartActivity(type);
                }
            }, SPLASH_DISPLAY_LENGTH - time);
        } else {
            onErrorStartActivity(type);
        }
    }

    private void doLoginApi() {
        final long startTime = System.currentTimeMillis();
        LogUtils.e("startTime====", startTime + "");
        // The stored password is hashed with md5 twice before it is sent together with the stored
        // employee ID.
        String md5Password = UserUtil.md5(UserUtil.md5(SharedPreferencesUtils.getPassword()));
        UserUtil.login(mContext, SharedPreferencesUtils.getEmployeeId(), md5Password, new IWebAPIResponse() {
            @Override
            public void didComplete(final Object view, Exception error) {
                try {
                    if (error != null) {
                        long endTime = System.currentTimeMillis();
                        LogUtils.e("time====", (endTime - startTime) + "");
                        startIntent(endTime - startTime, 1);
                    } else {
                        final JSONObject object = (JSONObject) view;
                        long endTime = System.currentTimeMillis();
                        LogUtils.e("time====", (endTime - startTime) + "");
                        if (endTime - startTime < SPLASH_DISPLAY_LENGTH) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onLoginSuccessStartActivity(object);
                                }
                            }, SPLASH_DISPLAY_LENGTH - (endTime - startTime));
                        } else {
                            onLoginSuccessStartActivity(object);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    long endTime = System.currentTimeMillis();
                    LogUtils.e("time====", (endTime - startTime) + "");
                    startIntent(endTime - startTime, 2);
                }
            }
        });
    }

    private void getSeverInfo() {
        // Fetches server addresses and stores them through SeverInfoUtil before login runs, since
        // later requests depend on these URLs.
        SeverInfoUtil.getSeverInfo(SplashActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object view, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(
                                new DialogModel(SplashActivity.this, "服务器繁忙", "请重试", "好"),
                                new PopupAlertDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        // Each press of the dialog button re-runs the request, so
                                        // this repeats until a response arrives.
                                        getSeverInfo();
                                    }
                                });
                    } else {
                        JSONObject object = (JSONObject) view;
                        if (object.getBoolean("success")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                // Each entry overwrites the same four settings, so the last entry
                                // in data wins. An empty array saves nothing, but login still
                                // runs.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                    String baseUrl = object1.getString("baseUrl");
                                    String serviceUrl = object1.getString("serviceUrl");
                                    String chatShortUrl = object1.getString("chatShortUrl");
                                    String chatLongUrl = object1.getString("chatLongUrl");
                                    SeverInfoUtil.setBaseUrl(SplashActivity.this, baseUrl);
                                    SeverInfoUtil.setServiceUrl(SplashActivity.this, serviceUrl);
                                    SeverInfoUtil.setChatShortUrl(SplashActivity.this, chatShortUrl);
                                    SeverInfoUtil.setChatLongUrl(SplashActivity.this, chatLongUrl);
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(SplashActivity.this, object, "",
                                    new PopupAlertDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            getSeverInfo();
                                        }
                                    });
                            // Returning here keeps login from running until a retry from the error
                            // dialog succeeds.
                            return;
                        }
                        login();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    // This dialog has no retry listener, and login runs anyway with whatever URLs
                    // were already stored.
                    PromptUtil.tipsDialog(
                            new DialogModel(SplashActivity.this, "服务器繁忙", "请重试", "好"),
                            null);
                    login();
                }
            }
        });
    }

    private void login() {
        if (!LoginUtils.isLogined()) {
            // Nobody is logged in and no request was timed, so the full SPLASH_DISPLAY_LENGTH is
            // waited before opening the login screen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpLogin();
                    LogUtils.e("do handler====");
                }
            }, SPLASH_DISPLAY_LENGTH);
        } else {
            doLoginApi();
        }
    }


    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending runnable, so no delayed navigation starts an
            // activity after this one is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void umengInit() {
        // Analytics is set up for the phone device type with event recording and automatic page
        // collection; it is called only from onAgreeClickListener.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "UMeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        //录制app中的事件
        UMConfigure.setProcessEvent(true);
        //自动统计页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }


}
