/*
 * Menu screen with two tappable rows, each opening its own verification activity, plus a label
 * showing the phone number stored in the preferences. The label is refreshed in onResume, so it is
 * also updated when a flow comes back to this screen.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.SharedPreferencesUtils;

/**
 * 账号与安全 (from 设置): the bound phone number, 修改密码 and 更换手机号. The password and phone
 * flows come back here with CLEAR_TOP when they are done.
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layoutPasswordBg;
    private RelativeLayout layoutPhoneBg;
    private TextView tvPhone;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "账号与安全", true);
        // The layout is drawn under the status bar, and dark status bar icons are requested to
        // suit the white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        layoutPasswordBg = (RelativeLayout) findViewById(R.id.rl_account_security_password_bg);
        layoutPasswordBg.setOnClickListener(this);
        layoutPhoneBg = (RelativeLayout) findViewById(R.id.rl_account_security_phone_bg);
        layoutPhoneBg.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tv_account_security_phone);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a number changed by the phone flow shows without
        // a reload. A null stored number is shown as an empty label.
        tvPhone.setText(SharedPreferencesUtils.getTelephone() == null ? "" : SharedPreferencesUtils.getTelephone());
    }

    @Override
    public void onClick(View view) {
        // Only the two rows registered in onCreate reach here; any other view ID falls through and
        // is ignored.
        switch (view.getId()) {
            case R.id.rl_account_security_password_bg:
                startActivity(new Intent(AccountSecurityActivity.this, VerifyLoginPasswordActivity.class));
                break;
            case R.id.rl_account_security_phone_bg:
                startActivity(new Intent(AccountSecurityActivity.this, VerifyPasswordActivity.class));
                break;
        }
    }
}
