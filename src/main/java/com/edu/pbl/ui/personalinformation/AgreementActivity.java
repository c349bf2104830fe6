/*
 * Static page that shows the agreement from a string resource; it makes no network call and reads
 * no extras.
 */
package com.edu.pbl.ui.personalinformation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;

/**
 * 用户协议 (opened from 关于PBL系统); the same text as license.LicenseActivity
 */
public class AgreementActivity extends BaseActivity {

    private TextView tvAgreement;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "用户协议", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement_text);
        // The text comes from the app's resources, so changing the agreement means editing that
        // string.
        tvAgreement.setText(R.string.license_agreement_text);
    }
}
