/*
 * Shows an introduction screen for one of two medical PBL models, picked by the int extra
 * "modelType": 1 selects clinical medicine and any other value selects basic medicine. onCreate
 * first binds seven views. It then picks the logo, author name and introduction, avatar, title,
 * content image and toolbar title for the chosen model. It builds the introduction body by joining
 * string resources with inline HTML highlight and line-break tags and parses it into a Spanned.
 * All values are pushed into the views in one final block.
 */
package com.edu.pbl.ui.personalinformation;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;

/**
 * 医学模式
 */
public class MedicalModelActivity extends BaseActivity {

    /**
     * Bound once in onCreate and filled only at its end; no other method in the class touches
     * these views.
     */
    private ImageView ivLogo;
    private TextView tvAuthorName;
    private TextView tvAuthorIntroduction;
    private ImageView ivAuthorAvatar;
    private TextView tvIntroductionTitle;
    private TextView tvContent;
    private ImageView ivContentImg;
    /**
     * Overwritten in onCreate before any use, so the 0 here never decides which model is shown.
     */
    private int modelType = 0; //1临床医学，其余为基础医学

    /**
     * Supplies activity_medical_model as this screen's layout through the BaseActivity hook.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_medical_model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar and requests dark status-bar icons so they
        // stay visible on a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Falls back to 1 when the extra is absent. A caller that omits it gets the
        // clinical-medicine page, while an explicit 0 or any other number gets the basic-medicine
        // page.
        modelType = getIntent().getIntExtra("modelType",1);
        ivLogo = (ImageView) findViewById(R.id.iv_medical_model_logo);
        tvAuthorName = (TextView) findViewById(R.id.tv_medical_model_author_name);
        tvAuthorIntroduction = (TextView) findViewById(R.id.tv_medical_model_author_introduction);
        ivAuthorAvatar = (ImageView) findViewById(R.id.iv_medical_model_author_avatar);
        tvIntroductionTitle = (TextView) findViewById(R.id.tv_medical_model_title);
        tvContent = (TextView) findViewById(R.id.tv_medical_model_content);
        ivContentImg = (ImageView) findViewById(R.id.iv_medical_model_content_image);

        // The clinical-medicine resources are the starting values. Case 1 leaves them untouched
        // and only the default branch replaces them, so changing the clinical page means changing
        // these lines.
        int logo =R.drawable.logo_beida;
        int authorName = R.string.clinical_medicine_author;
        int authorIntroduction = R.string.clinical_medicine_author_introduction;
        int avatar =R.drawable.avatar_lihaichao;
        int introductionTitle = R.string.clinical_medicine;
        // Starts null, but both switch branches assign it before it reaches tvContent.
        Spanned introductionContent =null;
        int introductionImg= R.drawable.bg_linchuangyixue;

        // The default label comes first in source, yet Java still matches case 1 before falling
        // back to it. The break at the end of the default branch stops it falling through into
        // case 1, which would overwrite the basic-medicine toolbar and content with the clinical
        // ones.
        switch (modelType) {
            default:
                logo = R.drawable.logo_huashan;
                setToolbarTheme("white", "基础医学PBL", true);
                authorName = R.string.basic_medicine_author;
                authorIntroduction = R.string.basic_medicine_author_introduction;
                avatar=R.drawable.avatar_xiangyang;
                introductionTitle = R.string.basic_medicine;
                introductionImg= R.drawable.bg_jichuyixue;
                // Builds HTML from nine basic-medicine pieces. Pieces 2, 5 and 7 are wrapped in
                // the highlight font tag, and <br> breaks follow pieces 3 and 8, giving three
                // lines. The pieces are inserted raw, so any markup characters inside the string
                // resources are parsed as HTML too.
                StringBuffer stringBuffer = new StringBuffer();
                String clinicalMedicine1 = getString(R.string.basic_medicine_introduction1);
                String clinicalMedicine2 = getString(R.string.basic_medicine_introduction2);
                String clinicalMedicine3 = getString(R.string.basic_medicine_introduction3);
                String clinicalMedicine4 = getString(R.string.basic_medicine_introduction4);
                String clinicalMedicine5 = getString(R.string.basic_medicine_introduction5);
                String clinicalMedicine6 = getString(R.string.basic_medicine_introduction6);
                String clinicalMedicine7 = getString(R.string.basic_medicine_introduction7);
                String clinicalMedicine8 = getString(R.string.basic_medicine_introduction8);
                String clinicalMedicine9 = getString(R.string.basic_medicine_introduction9);
                stringBuffer.append(clinicalMedicine1);
                stringBuffer.append("<font color='#ce2d2d'>");
                stringBuffer.append(clinicalMedicine2);
                stringBuffer.append("</font>");
                stringBuffer.append(clinicalMedicine3);
                stringBuffer.append("<br>");
                stringBuffer.append(clinicalMedicine4);
                stringBuffer.append("<font color='#ce2d2d'>");
                stringBuffer.append(clinicalMedicine5);
                stringBuffer.append("</font>");
                stringBuffer.append(clinicalMedicine6);
                stringBuffer.append("<font color='#ce2d2d'>");
                stringBuffer.append(clinicalMedicine7);
                stringBuffer.append("</font>");
                stringBuffer.append(clinicalMedicine8);
                stringBuffer.append("<br>");
                stringBuffer.append(clinicalMedicine9);
                // Html.fromHtml(String) without flags is deprecated from API 24 (N).
                // FROM_HTML_MODE_LEGACY keeps the same parsing on newer devices, while older ones
                // use the single-argument form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    introductionContent = Html.fromHtml(stringBuffer.toString(),Html.FROM_HTML_MODE_LEGACY);
                }else{
                    introductionContent = Html.fromHtml(stringBuffer.toString());
                }
                break;
            case 1:
                setToolbarTheme("white", "临床医学PBL", true);
                // Same pattern with eleven clinical-medicine pieces: pieces 2, 5, 7 and 9 are
                // highlighted, and line breaks follow pieces 3 and 10.
                StringBuffer stringBuffer1 = new StringBuffer();
                String clinicalMedicine11 = getString(R.string.clinical_medicine_introduction1);
                String clinicalMedicine21 = getString(R.string.clinical_medicine_introduction2);
                String clinicalMedicine31 = getString(R.string.clinical_medicine_introduction3);
                String clinicalMedicine41 = getString(R.string.clinical_medicine_introduction4);
                String clinicalMedicine51 = getString(R.string.clinical_medicine_introduction5);
                String clinicalMedicine61 = getString(R.string.clinical_medicine_introduction6);
                String clinicalMedicine71 = getString(R.string.clinical_medicine_introduction7);
                String clinicalMedicine81 = getString(R.string.clinical_medicine_introduction8);
                String clinicalMedicine91 = getString(R.string.clinical_medicine_introduction9);
                String clinicalMedicine10 = getString(R.string.clinical_medicine_introduction10);
                String clinicalMedicine11_1 = getString(R.string.clinical_medicine_introduction11);
                stringBuffer1.append(clinicalMedicine11);
                stringBuffer1.append("<font color='#ce2d2d'>");
                stringBuffer1.append(clinicalMedicine21);
                stringBuffer1.append("</font>");
                stringBuffer1.append(clinicalMedicine31);
                stringBuffer1.append("<br>");
                stringBuffer1.append(clinicalMedicine41);
                stringBuffer1.append("<font color='#ce2d2d'>");
                stringBuffer1.append(clinicalMedicine51);
                stringBuffer1.append("</font>");
                stringBuffer1.append(clinicalMedicine61);
                stringBuffer1.append("<font color='#ce2d2d'>");
                stringBuffer1.append(clinicalMedicine71);
                stringBuffer1.append("</font>");
                stringBuffer1.append(clinicalMedicine81);
                stringBuffer1.append("<font color='#ce2d2d'>");
                stringBuffer1.append(clinicalMedicine91);
                stringBuffer1.append("</font>");
                stringBuffer1.append(clinicalMedicine10);
                stringBuffer1.append("<br>");
                stringBuffer1.append(clinicalMedicine11_1);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    introductionContent = Html.fromHtml(stringBuffer1.toString(),Html.FROM_HTML_MODE_LEGACY);
                }else{
                    introductionContent = Html.fromHtml(stringBuffer1.toString());
                }
                break;
        }
        // Applied after the switch so both branches share one assignment path. The int values are
        // resource ids, and setText(int) resolves them to strings.
        ivLogo.setImageResource(logo);
        tvAuthorName.setText(authorName);
        tvAuthorIntroduction.setText(authorIntroduction);
        ivAuthorAvatar.setImageResource(avatar);
        tvIntroductionTitle.setText(introductionTitle);
        tvContent.setText(introductionContent);
        ivContentImg.setImageResource(introductionImg);
    }
}
