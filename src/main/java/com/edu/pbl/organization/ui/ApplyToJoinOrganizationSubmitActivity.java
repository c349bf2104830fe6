/*
 * Confirms that a request to join an organization was submitted and routes the user onward. Both
 * on-screen controls call onBackPressed, so the system back key, the back row and the acknowledge
 * button all take the same route, chosen by pageFlag.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.LandingActivity;

/**
 * 申请加入组织成功
 */
public class ApplyToJoinOrganizationSubmitActivity extends BaseActivity {
    private LinearLayout backMyOrganization;
    private Button btn_Know;
    private int pageFlag = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_apply_to_join_organization_submit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which selects the MyOrganizationActivity route.
        pageFlag = intent.getIntExtra("pageFlag", 0);
        btn_Know = (Button) findViewById(R.id.btn_Know);
        backMyOrganization = (LinearLayout) findViewById(R.id.backMyOrganization);
        backMyOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_Know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // pageFlag 1 goes to LandingActivity. Any other value returns to MyOrganizationActivity
        // with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above it when it is already in
        // the task.
        if (pageFlag == 1) {
            Intent intent = new Intent(ApplyToJoinOrganizationSubmitActivity.this, LandingActivity.class);
            setAnimBeforeStartActivity(1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(ApplyToJoinOrganizationSubmitActivity.this, MyOrganizationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // This screen finishes in both routes, so it never stays behind the next one;
        // super.onBackPressed is not called.
        finish();
    }

}
