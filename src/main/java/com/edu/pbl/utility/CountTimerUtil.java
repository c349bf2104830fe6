/*
 * Drives a resend-code button from a countdown timer and the phone-number field paired with it.
 * The text watcher makes the button active when the field gets its first character and greys it
 * when the field is emptied. Each tick shows the remaining seconds and disables the button, and
 * the finish re-enables it only if the field is non-empty. The watcher and the timer share the
 * checkPhone flag, so typing during a countdown cannot re-enable the button.
 */
package com.edu.pbl.utility;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.edu.pbl.R;

public class CountTimerUtil extends CountDownTimer
{
    private Button btnPhoneVerify;
    private EditText etPhoneNum;
    private Activity mContext;
    /**
     * True while the next first character typed may activate the button; cleared on activation and
     * on every tick, and set again when the field is emptied and when the timer finishes.
     */
    private boolean checkPhone = true;

    public CountTimerUtil(final long millisInFuture, final long countDownInterval, Button btnPhoneVerify, EditText etPhoneNum, Activity context)
    {
        super(millisInFuture, countDownInterval);
        this.btnPhoneVerify = btnPhoneVerify;
        this.etPhoneNum = etPhoneNum;
        mContext = context;
        // The watcher is attached once in the constructor and is active even before start is
        // called.
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns red and clickable only on the first character and only while checkPhone is
                // set. onTick clears the flag, so typing during the countdown keeps the grey look.
                if (s.length() == 1 && checkPhone) {
                    checkPhone = false;
                    btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext,R.color.reddish));
                    btnPhoneVerify.setClickable(true);
                } else if (s.length() == 0) {
                    checkPhone = true;
                    btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext,R.color.warmGreyTwo50));
                }
            }
        });
    }

    @Override
    public void onTick(long l)
    {
        // l is the milliseconds left; it is rounded to whole seconds and one is taken off, so l =
        // 59,800 gives round(59.8) = 60, shown as 59.
        int seconds = (int) (Math.round(l / 1000.0) - 1L);
        checkPhone = false;
        btnPhoneVerify.setText("重新发送(" + String.valueOf(seconds) + ")");
        btnPhoneVerify.setClickable(false);
        btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
        btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext,R.color.warmGreyTwo50));
        btnPhoneVerify.setTextSize(14);
    }

    @Override
    public void onFinish()
    {
        // With text in the field the button ends red and clickable; with an empty field it ends
        // grey and not clickable, and the watcher reactivates it once a first character is typed.
        if (etPhoneNum.getText().toString().length() > 0) {
            checkPhone = true;
            btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext,R.color.reddish));
            btnPhoneVerify.setTextSize(14);
            btnPhoneVerify.setText("重新发送");
            btnPhoneVerify.setClickable(true);
        } else {
            checkPhone = true;
            btnPhoneVerify.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPhoneVerify.setTextColor(ContextCompat.getColor(mContext,R.color.warmGreyTwo50));
            btnPhoneVerify.setTextSize(14);
            btnPhoneVerify.setText("重新发送");
            btnPhoneVerify.setClickable(false);
        }
    }
}
