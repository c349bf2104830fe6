/*
 * Registers a new account by phone. The user asks for an SMS code, and the activity draws a random
 * number from 0 to 999999, sends it through UserUtil.setSmsByAli and keeps it in memory. On submit
 * it compares what the user typed against that number before calling UserUtil.createUser. The
 * fields phone and generatedCode are set together by the send button and checked together on
 * submit, so a code only counts for the number it was sent to. A 60-second CountTimer and a phone
 * text watcher share the checkPhone flag to decide how the send button looks and whether it can be
 * clicked. A successful creation opens PasswordActivity with the returned userUUID.
 */
package com.edu.pbl.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

public class RegisterActivity extends BaseActivity {
    private EditText etName,etPhoneNum,etVerificationCode;
    private Button btnPhoneVerify,btnPhoneVerifyNext;
    /**
     * Number captured at the last send request; verification needs both this and generatedCode to
     * match, so editing the number after sending makes the typed code fail.
     */
    private String phone;
    private int generatedCode;
    /**
     * Read from the "role" intent extra, false when absent, and passed unchanged to
     * UserUtil.createUser.
     */
    private boolean role;
    /**
     * True when the next first character typed into the phone field may enable the send button;
     * the countdown forces it false on every tick and onFinish resets it to true.
     */
    private boolean checkPhone = true;
    private CountTimer countTimer;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏背景为浅色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white","手机号码注册",true);
        role = getIntent().getBooleanExtra("role",false);
        etName=findViewById(R.id.etName);
        etPhoneNum=findViewById(R.id.etPhoneNum);
        etVerificationCode=findViewById(R.id.etVerificationCode);
        btnPhoneVerify=findViewById(R.id.btnPhoneVerify);
        btnPhoneVerifyNext=findViewById(R.id.btnPhoneVerifyNext);
        // 60 seconds in total with a tick every second; it is started again on each valid send
        // request.
        countTimer = new CountTimer(60000, 1000);

        //获取验证码
        btnPhoneVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = etPhoneNum.getText().toString().trim();
                // Only a non-empty number that passes UserUtil.isMobileNO starts the countdown and
                // sends a code; otherwise a toast is shown and the stored code stays as it was.
                if (!phone.equals("") && UserUtil.isMobileNO(phone)) {
                    countTimer.start();
                    // The code is later compared as its decimal string without leading zeros, so a
                    // draw of 4821 must be typed as "4821".
                    generatedCode = new SecureRandom().nextInt(1000000);
                    String phone=etPhoneNum.getText().toString().trim();
                    // The result arrives in didComplete. A transport exception shows a busy
                    // dialog, "success" true shows a toast, and false hands the JSON to
                    // ApiErrorTipUtils. A parse failure, such as a missing "success" key, shows
                    // the exception text.
                    UserUtil.setSmsByAli(mContext,generatedCode, phone,"register", new IWebAPIResponse() {
                        @Override
                        public void didComplete(Object responseData, Exception e) {
                            try {
                                if (e != null) {
                                    PromptUtil.tipsDialog(new DialogModel(RegisterActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                } else {
                                    JSONObject jsonObject = (JSONObject) responseData;
                                    if (jsonObject.getBoolean("success")) {
                                        showToast(getResources().getString(R.string.toast_verify_code_send));
                                    } else {
                                        ApiErrorTipUtils.apiErrorTipDialog(RegisterActivity.this,jsonObject);
                                    }
                                }
                            } catch (Exception err) {
                                PromptUtil.tipsDialog(new DialogModel(RegisterActivity.this, "服务器繁忙", err.toString(), "好"), null);
                            }
                        }
                    });

                } else {
                    showToast(getResources().getString(R.string.toast_error_phone));
                }
            }
        });

        //改变验证码状态
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button only on the first character and only while checkPhone is
                // true, so typing during the countdown (checkPhone false) does not undo the
                // disabled state.
                if (s.length() == 1 && checkPhone==true) {
                    checkPhone = false;
                    btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.reddish));
                    btnPhoneVerify.setClickable(true);
                } else if (s.length() == 0) {
                    checkPhone = true;
                    btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.warmGreyTwo50));
                }
            }
        });
        //注册
        btnPhoneVerifyNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration proceeds only when verifyCode passes; the else branch runs the same
                // checks again in order to pick the message to show.
                if (verifyCode(etName.getText().toString(), etPhoneNum.getText().toString(), etVerificationCode.getText().toString())) {
                    createUser(etName.getText().toString(), etPhoneNum.getText().toString(), role);
                } else {
                    //验证码为空
                    if ("".equals(etVerificationCode.getText().toString())) {
                        PromptUtil.tipsDialog(new DialogModel(RegisterActivity.this, "请输入验证码", "请重试", "好"), null);
                    } else if (etVerificationCode.getText().toString().equals(generatedCode + "") && etPhoneNum.getText().toString().equals(phone) == true) {
                        if (!UserUtil.isMobileNO(etPhoneNum.getText().toString())) {
                            //验证码正确，手机号格式错误
                            showToast(getResources().getString(R.string.toast_error_phone));
                        } else {
                            //验证码正确，手机号与注册手机号相同但姓名为空
                            if (etName.getText().toString() == null || etName.getText().toString().equals("")) {
                                showToast(getResources().getString(R.string.toast_error_name));
                            }
                        }
                    } else {
                        etVerificationCode.setText("");
                        PromptUtil.tipsDialog(new DialogModel(RegisterActivity.this, "输入验证码错误", "请重试", "好"), null);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled so its callbacks do not touch views after the activity is
        // gone.
        super.onDestroy();
        if(countTimer != null) {
            countTimer.cancel(); //销毁计时器
        }
    }

    /**
     * Drives the send button during the wait between two sends.
     */
    public class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 59980 ms left rounds to 60 and shows 59; the last tick, near 1000 ms, shows
            // 0.
            int seconds = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            // Set on every tick so the phone text watcher cannot enable the button in the middle
            // of the countdown.
            checkPhone = false;
            btnPhoneVerify.setText("重新发送(" + String.valueOf(seconds) + ")");
            btnPhoneVerify.setClickable(false); //设置不可点击
            btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.warmGreyTwo50));
            btnPhoneVerify.setTextSize(14);
        }

        @Override
        public void onFinish() {
            // After the wait, the button becomes clickable again only if a number is still
            // present; in both branches checkPhone is reset so typing can enable it later.
            if (etPhoneNum.getText().toString().length() > 0) {
                checkPhone = true;
                btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.reddish));
                btnPhoneVerify.setTextSize(14);
                btnPhoneVerify.setText("重新发送");
                btnPhoneVerify.setClickable(true);//重新获得点击
            } else {
                checkPhone = true;
                btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.warmGreyTwo50));
                btnPhoneVerify.setTextSize(14);
                btnPhoneVerify.setText("重新发送");
                btnPhoneVerify.setClickable(false);
            }
        }
    }

    //验证验证码是否有效，是返回true，否则返回false
    private boolean verifyCode(String name, String phone, String verifyCode) {
        // Requires a non-empty name, a non-empty number that passes isMobileNO, and a code equal
        // to the generated one for the same number as the last send. For example, sending to one
        // number and submitting another gives false even with the right code.
        if (name != null && !name.equals("")) {
            if (phone != null && !phone.equals("") && verifyCode != null) {
                if (UserUtil.isMobileNO(phone)) {
                    if(verifyCode.equals(generatedCode + "") && phone.equals(this.phone) == true) return true;
                }
            }
        }
        return false;
    }

    private void createUser(String name, String phone, boolean isRole){
        // The progress indicator is closed after every outcome, because every exception in the
        // response handling is caught before closeProgress.
        showProgress();
        UserUtil.createUser(RegisterActivity.this,name,phone,isRole, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseData, Exception e) {
                try {
                    if (e!=null){
                        PromptUtil.tipsDialog(new DialogModel(RegisterActivity.this, "服务器繁忙", "请重试", "好","",14,R.color.warmGrey), null);
                        Log.d("Exception", "error: "+e.getMessage());
                    }else {
                        JSONObject jsonObject=(JSONObject)responseData;
                        if (jsonObject.getBoolean("success")){
                            JSONArray users=jsonObject.getJSONArray("data");
                            Log.i("1---data---1",users.toString());
                            if(users!=null) {
                                // One PasswordActivity is started for each element of "data", each
                                // carrying that element's userUUID.
                                for(int i=0; i< users.length(); i++){
                                    JSONObject userJson = users.getJSONObject(i);
                                    String userUuid =JsonUtil.getString(userJson,"userUUID");
                                    Intent intent = new Intent(RegisterActivity.this,PasswordActivity.class);
                                    intent.putExtra("userUUID",userUuid);
                                    startActivity(intent);
                                }

                            }
                        }else {
                            ApiErrorTipUtils.apiErrorTipDialog(RegisterActivity.this,jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(RegisterActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                closeProgress();
            }
        });
    }

}
