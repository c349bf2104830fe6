package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.view.View;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;

/**
 * 主界面, reached after login (SplashActivity, LoginActivity) and from the organization screens.
 * For now only its title bar.
 */
public class LandingActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_landing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", R.string.app_name, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
