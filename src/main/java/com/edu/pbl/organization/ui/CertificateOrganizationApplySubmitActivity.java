/*
 * Confirms that organization certification details were submitted and sends the user back to
 * MyOrganizationActivity. The acknowledge button and the back row build the same Intent with
 * FLAG_ACTIVITY_CLEAR_TOP. When MyOrganizationActivity is already in the task, this closes the
 * activities above it, this one included.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;

/**
 * 认证我的组织信息上传提交画面
 */
public class CertificateOrganizationApplySubmitActivity extends BaseActivity {
    private Button btn_Know;
    private LinearLayout backMyOrganization;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certificate_organization_apply_submit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        btn_Know = (Button) findViewById(R.id.btn_Know);
        backMyOrganization = (LinearLayout) findViewById(R.id.backMyOrganization);
        btn_Know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CertificateOrganizationApplySubmitActivity.this, MyOrganizationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This activity does not call finish itself; leaving relies on the clear-top
                // behaviour. onBackPressed is not overridden here, so the system back key behaves
                // differently from these two controls.
                startActivity(intent);
            }
        });
        backMyOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CertificateOrganizationApplySubmitActivity.this, MyOrganizationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
