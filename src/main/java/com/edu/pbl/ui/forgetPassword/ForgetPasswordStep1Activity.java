/*
 * Runs the first step of password recovery by phone: the user enters a mobile number, asks for a
 * code, and moves on once the typed code matches. The code button checks the number, then
 * checkUserByPhone looks up the account. On a match it stores the number in phoneVerify and the
 * user's userUUID, starts the countdown, draws a random code into num and asks
 * UserUtil.setSmsByAli to send it. The Next button compares the typed number and code with
 * phoneVerify and num, which only that lookup sets, and passes userUUID to
 * ForgetPasswordStep2Activity.
 */
package com.edu.pbl.ui.forgetPassword;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.CountTimerUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

public class ForgetPasswordStep1Activity extends BaseActivity {
    Button btnPhoneVerify;
    private String phoneVerify; // 接收验证码的手机号
    /**
     * Code drawn in checkUserByPhone, from 0 to 999999; it stays 0 until a lookup succeeds with at
     * least one user.
     */
    private int num = 0;
    private Button btnNext; // 设置继续点击按钮
    EditText etPhoneNumber;
    EditText etVerificationCode;
    /**
     * UUID of the first user the lookup returns; empty until then, and forwarded to step 2 as the
     * userUUID extra.
     */
    private String userUUID = "";
    CountTimerUtil countTimer; // 初始化一个倒计时控件

    /**
     * 设置当前显示布局的ID
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_forget_password_step1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setToolbarTheme("white", "手机找回密码", true);

        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNum);
        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnPhoneVerify = (Button) findViewById(R.id.btnPhoneVerify);

        // Built for 60000 ms with 1000 ms ticks and given the code button and number field; it is
        // started only after a successful lookup and cancelled in onDestroy.
        countTimer = new CountTimerUtil(60000, 1000, btnPhoneVerify, etPhoneNumber, mContext);

        //获取验证码
        btnPhoneVerify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rejects empty input first, then anything UserUtil.isMobileNO refuses; the text
                // is not trimmed here, unlike in the Next handler.
                if (etPhoneNumber.getText().toString().equals("") || !UserUtil.isMobileNO(etPhoneNumber.getText().toString())) {
                    showToast("手机号码格式不正确");
                    return;
                }
                checkUserByPhone(etPhoneNumber.getText().toString());
            }
        });
        //"继续"按钮
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String phoneNumber = etPhoneNumber.getText().toString().trim();
                String verificationCode = etVerificationCode.getText().toString().trim();
                if (!UserUtil.isMobileNO(phoneNumber)) {
                    showToast("手机号码格式不正确");
                } else if (verificationCode != null && !verificationCode.isEmpty()) {
                    // Both must match: the code as the plain decimal form of num, so a num of 42
                    // is entered as 42, and the number as recorded when the code was issued;
                    // phoneVerify is null before any lookup, so this fails until one succeeds.
                    if ((verificationCode.equals(num + "")) && (phoneNumber.equals(phoneVerify))) {
                        Intent intent = new Intent(ForgetPasswordStep1Activity.this, ForgetPasswordStep2Activity.class);
                        intent.putExtra("userUUID", userUUID);
                        startActivity(intent);
                    } else {
                        DialogModel dm = new DialogModel(ForgetPasswordStep1Activity.this,
                                "输入验证码错误",
                                "请重试",
                                "好");
                        PromptUtil.tipsDialog(dm, null);
                    }
                } else {
                    DialogModel dm = new DialogModel(ForgetPasswordStep1Activity.this,
                            "请输入验证码",
                            "请重试",
                            "好");
                    PromptUtil.tipsDialog(dm, null);
                };

            }
        });
    }

    /**
     * Looks up the number on the server and, if an account exists, issues and sends a verification
     * code; the progress indicator shown here is closed at the end of the callback on every path,
     * including after a caught exception.
     */
    private void checkUserByPhone(String phoneNumber) {
        showProgress();
        UserUtil.getUserInfoByPhone(this,phoneNumber, new IWebAPIResponse() {
            @Override
            public void didComplete(Object data, Exception error) {
                try {
                    if (error != null) {
                        DialogModel dm = new DialogModel(ForgetPasswordStep1Activity.this,
                                "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dm, null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject retVal = (JSONObject) data;
                        // A false success flag is treated as no account for this number.
                        if (retVal.getBoolean("success")) {
                            // Recorded before the user list is checked, so a success reply with an
                            // empty list still sets phoneVerify while num and the timer stay
                            // unchanged.
                            phoneVerify = etPhoneNumber.getText().toString().trim();
                            JSONArray usersData = retVal.getJSONArray("data");
                            if (usersData != null && usersData.length() > 0) {
                                // Only the first returned user is used.
                                userUUID =  JsonUtil.getString(usersData.getJSONObject(0), "userUUID");
                                JsonUtil.getInt(usersData.getJSONObject(0), "role");
                                countTimer.start();
                                // 六位以内的随机验证码
                                num = new SecureRandom().nextInt(1000000);
                                UserUtil.setSmsByAli(mContext, num, phoneVerify, "secret", new IWebAPIResponse() {
                                    @Override
                                    public void didComplete(Object data, Exception error) {
                                        try {
                                            if (error != null) {
                                                DialogModel dm = new DialogModel(ForgetPasswordStep1Activity.this,
                                                        "服务器繁忙",
                                                        "请重试", "好", "", 14, R.color.warmGrey);
                                                PromptUtil.tipsDialog(dm, null);
                                            } else {
                                                JSONObject jsonObjectSms = (JSONObject) data;
                                                // A reply without success goes to the shared API
                                                // error dialog, which is given the whole reply.
                                                if (jsonObjectSms.getBoolean("success")) {
                                                    showToast(getResources().getString(R.string.toast_verify_code_send));
                                                } else {
                                                    ApiErrorTipUtils.apiErrorTipDialog(ForgetPasswordStep1Activity.this, jsonObjectSms);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // A failure while reading the SMS reply, such as a
                                            // missing success key, shows the exception text in the
                                            // dialog.
                                            DialogModel dm = new DialogModel(ForgetPasswordStep1Activity.this,
                                                    "服务器繁忙",
                                                    e.toString(), "好");
                                            PromptUtil.tipsDialog(dm, null);
                                        }
                                    }
                                });

                            }
                        } else {
                            showToast("账号不存在");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel dm = new DialogModel(ForgetPasswordStep1Activity.this,
                            "服务器繁忙",
                            "请重试",
                            "好");
                    PromptUtil.tipsDialog(dm, null);
                }
                closeProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks against this activity's button once the
        // activity is gone.
        if (countTimer != null) {
            countTimer.cancel();
        }

    }

}
