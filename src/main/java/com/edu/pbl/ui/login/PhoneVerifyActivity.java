/*
 * Collects and verifies a phone number for a User passed in through the "user" extra, then
 * forwards that user, with the phone set, to SetPasswordActivity. The code button validates the
 * number and stores it in phone. It then starts a 60-second CountTimer, draws a random code into
 * num, and hands both to UserUtil.setSmsByAli. The Next button accepts only the exact code for the
 * exact number it was sent to, checked through verifyCode. The checkPhone flag is shared by the
 * phone watcher and the timer to decide when the code button may turn active again, and onDestroy
 * cancels the timer.
 */
package com.edu.pbl.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

import java.security.SecureRandom;

public class PhoneVerifyActivity extends BaseActivity {

    private Button btnPhoneVerifyNext;
    private TextView tvName;
    private EditText etPhoneNum;
    private EditText etVerificationCode;
    private Button btnPhoneVerify;

    /**
     * Holds the last generated code, from 0 to 999999, and is 0 before any request. It is compared
     * as a plain decimal string, so 42 must be typed as "42", not "000042".
     */
    private int num;
    /**
     * The number the last code was requested for. It stays null until a request is made, so
     * verifyCode fails before that.
     */
    private String phone;

    private User user;
    private String employeePhoneNum;
    private String paramEmployeeId, paramEmployeeName, paramEmployeeDepartment;
    private int paramEmployeeRole;

    private CountTimer countTimer;
    private Context mContext=this;

    /**
     * When true, the first character typed into the phone field turns the code button active.
     * Timer ticks set it false so typing cannot re-enable the button mid-countdown, and onFinish
     * sets it back to true.
     */
    private boolean checkPhone = true;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_phone_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setToolbarTheme("white", "手机号码", true);

        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);

        btnPhoneVerifyNext = (Button) this.findViewById(R.id.btnPhoneVerifyNext);
        tvName = (TextView) this.findViewById(R.id.tvName);
        etPhoneNum = (EditText) this.findViewById(R.id.etPhoneNum);
        etVerificationCode = (EditText) this.findViewById(R.id.etVerificationCode);
        btnPhoneVerify = (Button) this.findViewById(R.id.btnPhoneVerify);

        btnPhoneVerifyNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //设置电话号码
                if(verifyCode( etPhoneNum.getText().toString(), etVerificationCode.getText().toString())){
                    user.setPhone(etPhoneNum.getText().toString());
                    Intent newIntent = new Intent(PhoneVerifyActivity.this, SetPasswordActivity.class);
                    // The user object is passed on as the "user" extra with the phone just set.
                    newIntent.putExtra("user",user);
                    startActivity(newIntent);
                } else if ("".equals(etVerificationCode.getText().toString())){
                    PromptUtil.tipsDialog(new DialogModel(PhoneVerifyActivity.this
                            ,"请输入验证码", "请重试", "好"), null);
                } else if (etVerificationCode.getText().toString().equals( ""+num )
                        && etPhoneNum.getText().toString().equals(phone))
                {
                    if(!UserUtil.isMobileNO(etPhoneNum.getText().toString())){
                        showToast(getResources().getString(R.string.toast_error_phone));
                    }
                }else {
                    etVerificationCode.setText("");
                    PromptUtil.tipsDialog(new DialogModel(PhoneVerifyActivity.this
                            ,"输入验证码错误", "请重试", "好"), null);
                }


            }
        });

        Intent intent = this.getIntent();
        // The launching intent must carry a "user" extra, because getName is called on it at once.
        user = (User)intent.getSerializableExtra("user");
        tvName.setText(user.getName());

        // Runs for 60,000 ms in total and ticks every 1,000 ms.
        countTimer = new CountTimer(60000, 1000);

        //获取验证码
        btnPhoneVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( etPhoneNum.getText().toString().equals("")||!UserUtil.isMobileNO(etPhoneNum.getText().toString())){
                    showToast(getResources().getString(R.string.toast_error_phone));
                }else{
                    if( !etPhoneNum.getText().toString().equals("")&& UserUtil.isMobileNO(etPhoneNum.getText().toString()) ){

                        // The number is captured when the code is sent, so a later edit to the
                        // field will no longer verify against this code.
                        phone = etPhoneNum.getText().toString();
                        // The timer starts before the request, so the button is disabled at once
                        // even if sending later fails. A failure does not stop the countdown.
                        countTimer.start();
                        // nextInt(1000000) yields 0 to 999999 inclusive.
                        num = new SecureRandom().nextInt(1000000); //产生随机验证码
                        UserUtil.setSmsByAli(mContext, num, etPhoneNum.getText().toString(), "secret", new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object response, Exception exception) {
                                try {
                                    if (exception != null) {
                                        PromptUtil.tipsDialog(new DialogModel(PhoneVerifyActivity.this,
                                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                    } else {
                                        JSONObject jsonObject = (JSONObject) response;
                                        if (jsonObject.getBoolean("success") == true) {
                                            showToast(getResources().getString(R.string.toast_verify_code_send));
                                        } else {
                                            ApiErrorTipUtils.apiErrorTipDialog(PhoneVerifyActivity.this, jsonObject);
                                        }
                                    }
                                } catch (Exception e) {
                                    PromptUtil.tipsDialog(new DialogModel(PhoneVerifyActivity.this
                                            , "服务器繁忙", e.toString(), "好"), null);
                                }
                            }
                        });
                    }
                }
            }
        });

        //手机号码
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restyles only on the first character while checkPhone is true, not on every
                // keystroke. Emptying the field turns the button grey but does not change whether
                // it can be clicked.
                if(s.length()==1&&checkPhone){
                    checkPhone = false;
                    btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.reddish));
                    btnPhoneVerify.setClickable(true);
                }else if(s.length()==0){
                    checkPhone = true;
                    btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.warmGreyTwo50));
                }
            }
        });
    }

    //验证码计时器
    public class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining time to whole seconds and subtracts one. For example, 59,998 ms
            // rounds to 60 and shows 59, and 1,002 ms rounds to 1 and shows 0.
            int length = (int)(Math.round(millisUntilFinished/1000.0)-1);
            checkPhone = false;
            btnPhoneVerify.setText( "重新发送(" + String.valueOf(length) + ")" );
            btnPhoneVerify.setClickable(false);
            btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.warmGreyTwo50));
            btnPhoneVerify.setTextSize(14);
        }

        @Override
        public void onFinish() {
            // After the countdown the button becomes clickable only if a number is typed.
            // Otherwise it stays grey and disabled until the watcher sees the first character,
            // since checkPhone is now true.
            if (etPhoneNum.getText().toString().length() > 0) {
                checkPhone = true;
                btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.reddish));
                btnPhoneVerify.setTextSize(14);
                btnPhoneVerify.setText("重新发送");
                btnPhoneVerify.setClickable(true);
            }else {
                checkPhone = true;
                btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext, R.color.warmGreyTwo50));
                btnPhoneVerify.setTextSize(14);
                btnPhoneVerify.setText("重新发送");
                btnPhoneVerify.setClickable(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching this activity's views after it is
        // destroyed.
        if(countTimer!=null)
            countTimer.cancel();
    }

    /**
     * Returns true only if phone_ is non-empty, code_ is non-null, isMobileNO accepts the number,
     * code_ equals num in decimal, and phone_ equals the number the code was sent to. For example,
     * with num 4821 the code must be exactly "4821" and phone_ must match the stored phone.
     */
    private boolean verifyCode(String phone_, String code_){
        if(phone_==null||phone_.equals("")){
            return false;
        }else if(code_==null){
            return false;
        }else if(!UserUtil.isMobileNO(phone_)){
            return false;
        }else if( !code_.equals(""+num) ) {
            return false;
        }else {
            return phone_.equals(phone);
        }
    }


}
