/*
 * Shows one user-guide entry: the GuideModel in the intent supplies both the toolbar title and the
 * body text.
 */
package com.edu.pbl.ui.userguide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.userguide.model.GuideModel;

/**
 * 使用指南详情：标题栏显示条目标题，正文显示条目内容。Needs the entry in the "model" extra.
 */
public class GuideDetailActivity extends BaseActivity {

    private TextView tvGuideContent;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_guide_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The caller must put a GuideModel under "model". Without it, model is null and the next
        // line throws.
        GuideModel model = (GuideModel) getIntent().getSerializableExtra("model");
        setToolbarTheme("white", model.getTitle(), true);
        tvGuideContent = (TextView) findViewById(R.id.tv_guide_detail_content);
        tvGuideContent.setText(model.getContent());
    }
}
