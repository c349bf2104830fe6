/*
 * Shows the about screen: links to the agreement and privacy-policy screens, a launcher icon
 * chosen by DataUtils.isStudentApp, and the installed app's version name read from PackageManager.
 * Both version helpers query this package's own PackageInfo. When that lookup fails, they return a
 * fallback value instead of throwing.
 */
package com.edu.pbl.ui.personalinformation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DataUtils;

/**
 * 关于PBL
 */

public class PBLSystemActivity extends BaseActivity {
    private TextView tvAgreement;
    private TextView privacyPolicy;
    private TextView tvVersionNum;
    private ImageView imgLogo;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_pblsystem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "关于PBL系统", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        tvAgreement=findViewById(R.id.tvAgreement);
        privacyPolicy=findViewById(R.id.privacyPolicy);
        tvVersionNum=findViewById(R.id.tvVersionNum);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PBLSystemActivity.this,AgreementActivity.class);
                startActivity(intent);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PBLSystemActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        imgLogo=findViewById(R.id.imgLogo);
        PBLSystemActivity.this.getPackageName();
        // Student builds show the student launcher icon; any other case shows the teacher icon.
        if (DataUtils.isStudentApp(this)) {
            imgLogo.setImageResource(R.mipmap.ic_launcher_student);
        } else {
            imgLogo.setImageResource(R.mipmap.ic_launcher_teacher);
        }
        // Shows the empty string when the version lookup fails, because getVerName catches the
        // exception.
        tvVersionNum.setText(getVerName());
    }

    /** 获取当前版本代码号 **/
   public  int getVersionCode() {
        // Stays 0 if getPackageInfo throws NameNotFoundException, so callers get 0 rather than an
        // exception.
        int versionCode = 0;
        try {
            versionCode = PBLSystemActivity.this.getPackageManager().getPackageInfo(PBLSystemActivity.this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /** 获取当前版本号 **/
    public String getVerName() {
        // Returned unchanged when the lookup fails. versionName itself can also be null when the
        // manifest declares none.
        String verName = "";
        try {
            verName = PBLSystemActivity.this.getPackageManager().getPackageInfo(PBLSystemActivity.this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
