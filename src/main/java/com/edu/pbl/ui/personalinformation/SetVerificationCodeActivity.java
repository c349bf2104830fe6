/*
 * Second step of changing the account phone number: it shows the new number passed in the Intent,
 * checks the typed code against the expected code, and on a match asks the server to change the
 * phone. The expected code starts as the "num" extra. Each tap on the resend button replaces it
 * with a fresh random code and asks the server to send it by SMS. A 60-second CountTimer keeps the
 * resend button disabled and shows the remaining seconds. On a successful change the new number is
 * saved locally and the user is returned to AccountSecurityActivity.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.User;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import org.json.JSONObject;

import java.security.SecureRandom;

public class SetVerificationCodeActivity extends BaseActivity {

    private Context mContext = this;
    private EditText etVerCode;
    private TextView tvNewPhone;
    private Button btnSetPhone;
    private Button btnSetVerify;
    /**
     * The last generated code as a number, passed to the SMS request; num holds the same value as
     * text for comparison.
     */
    private int numDouble;

    private CountTimer countTimer;
    private String paramNewPhone;
    /**
     * Expected code text, set from the Intent in onCreate and overwritten on every resend, so only
     * the newest code matches.
     */
    private String num;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_verification_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "填写验证码", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        tvNewPhone = (TextView) findViewById(R.id.tvNewPhone);
        etVerCode = (EditText) findViewById(R.id.etVerCode);
        btnSetPhone = (Button) findViewById(R.id.btnSetPhone);
        btnSetVerify = (Button) findViewById(R.id.btnSetVerify);
        // Started immediately, so the resend button is disabled with a countdown for the first 60
        // seconds after the screen opens.
        countTimer = new CountTimer(60 * 1000, 1000);
        countTimer.start();

        btnSetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed code that differs from num shows the error toast and returns, keeping
                // the typed text; only a code equal to num and accepted by verifyCode reaches the
                // server request.
                boolean verified = verifyCode(paramNewPhone, etVerCode.getText().toString());
                if (!etVerCode.getText().toString().equals(num)) {
                    showToast(getResources().getString(R.string.tips_error_verify_code));
                    return;
                } else {
                    if(verified) {
                        // Only the phone field is filled in; it carries the new number to
                        // changePhone.
                        User newUser = new User();
                        newUser.phone = paramNewPhone;
                        showProgress(ProgressDialog.ProgressType.submitting);
                        UserUtil.changePhone(SetVerificationCodeActivity.this, newUser, new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object result, Exception error) {
                                try {
                                    if (error != null) {
                                        PromptUtil.tipsDialog(new DialogModel(SetVerificationCodeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                    } else {
                                        JSONObject res = (JSONObject) result;
                                        if (res.getBoolean("success")) {
                                            // The local phone copy is updated only after the
                                            // server reports success.
                                            SharedPreferencesUtils.saveTelephone(newUser.phone);
                                            showToast("手机号码更换成功");
                                            Intent it1 = new Intent(SetVerificationCodeActivity.this, AccountSecurityActivity.class);
                                            // With CLEAR_TOP, if AccountSecurityActivity is
                                            // already in the task, the activities above it are
                                            // finished, including this one, and the user lands
                                            // back on it.
                                            it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(it1);
                                        } else {
                                            ApiErrorTipUtils.apiErrorTipDialog(SetVerificationCodeActivity.this, res);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("Exception", "Failed to handle WebAPI response: "+e.getMessage());
                                    PromptUtil.tipsDialog(new DialogModel(SetVerificationCodeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                }
                                // Reached after every branch above, including the catch, so the
                                // submitting dialog is dismissed in each case.
                                closeProgress();
                            }
                        });
                    }
                    else
                    {
                        etVerCode.setText("");
                        showToast(getResources().getString(R.string.tips_error_verify_code));
                    }
                }
            }
        });

        // These are read after the listeners are set but still inside onCreate, before any click
        // can be handled, so both handlers see these values.
        paramNewPhone = getIntent().getStringExtra("NEW_PHONE");
        num = getIntent().getStringExtra("num");
        tvNewPhone.setText(paramNewPhone);

        btnSetVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the 60-second lockout when the request is made, before the server
                // answers.
                countTimer.start();
                // nextInt(1000000) yields 0 to 999999. Text concatenation adds no zero padding, so
                // 4021 becomes "4021", and that is the text the user must type.
                numDouble = new SecureRandom().nextInt(1000000);
                num = numDouble+"";
                // num is replaced before the SMS is confirmed, so any earlier code stops matching
                // even if this request fails.
                UserUtil.setSmsByAli(mContext, numDouble, paramNewPhone, "invite",
                        new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object result, Exception error) {
                                try {
                                    if (error != null) {
                                        PromptUtil.tipsDialog(new DialogModel(SetVerificationCodeActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                    } else {
                                        JSONObject res = (JSONObject) result;
                                        if (res.getBoolean("success")) {
                                            showToast(getResources().getString(R.string.toast_verify_code_send));
                                        } else {
                                            ApiErrorTipUtils.apiErrorTipDialog(SetVerificationCodeActivity.this, res);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Unlike the other failure paths, this one shows the exception
                                    // text itself as the dialog message.
                                    PromptUtil.tipsDialog(new DialogModel(SetVerificationCodeActivity.this, "服务器繁忙", e.toString(), "好"), null);
                                }
                            }
                        });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so the timer does not keep changing btnSetVerify after
        // the activity is destroyed.
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    /**
     * Returns true only for a non-null, non-empty code equal to num. num is read at call time, so
     * a resend between typing and tapping makes the older code fail.
     */
    private boolean verifyCode(String mobile, String code) {
        return code != null && !code.equals("") && code.equals(num);
    }

    /**
     * A non-static inner class, so its callbacks can reach btnSetVerify and mContext of the
     * enclosing activity.
     */
    public class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            double tmp = millisUntilFinished;
            // The shown value is the rounded remaining seconds minus one. The first tick at about
            // 60000 ms shows 59, and a tick at 1500 ms rounds 1.5 up to 2 and shows 1.
            int i = (int) (Math.round((tmp / 1000)) - 1);
            btnSetVerify.setText("重新发送(" + String.valueOf(i) + ")");
            // The button stays unclickable during the countdown; onFinish is where it becomes
            // clickable again.
            btnSetVerify.setClickable(false);
            btnSetVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnSetVerify.setTextColor(ContextCompat.getColor(mContext, R.color.warmGreyTwo50));
            btnSetVerify.setTextSize(14f);
        }


        @Override
        public void onFinish() {
            btnSetVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnSetVerify.setTextColor(ContextCompat.getColor(mContext, R.color.reddish));
            btnSetVerify.setTextSize(14f);
            // Restores the plain label and enables the button for another resend.
            btnSetVerify.setText("重新发送");
            btnSetVerify.setClickable(true);
        }
    }
}
