/*
 * Screen that shows the user agreement text from resources under a white toolbar titled 用户协议.
 */
package com.edu.pbl.license;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;

/**
 * 用户协议 (opened from the licence dialog and from the login screen)
 */
public class LicenseActivity extends BaseActivity {

    private TextView tvLicense;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_license;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "用户协议", true);
        // The layout extends under the status bar and the status-bar icons turn dark, so they stay
        // visible against the white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        tvLicense = (TextView) findViewById(R.id.tv_license_text);
        tvLicense.setText(R.string.license_agreement_text);
    }
}
