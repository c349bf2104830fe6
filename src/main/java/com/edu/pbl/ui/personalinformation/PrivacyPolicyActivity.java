/*
 * Shows the privacy policy as one string resource in a scrolling text view, under a white toolbar
 * titled 隐私政策; the layout is supplied through setLayoutId.
 */
package com.edu.pbl.ui.personalinformation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;

/**
 * 隐私政策 (opened from the licence dialog, the login screen and 关于PBL系统)
 */
public class PrivacyPolicyActivity extends BaseActivity {

    private TextView tvPrivacyPolicy;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "隐私政策", true);
        // These flags let the layout draw under the status bar and ask for dark status-bar icons,
        // which stay readable over the white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy_text);
        tvPrivacyPolicy.setText(R.string.privacy_policy_text);
    }
}
