/*
 * Shows one reflection record, passed in the "myCheckModel" serializable extra, as a shortened
 * time span, class and case names, location and a scrollable description. onCreate binds the views
 * and reads the extra before initView fills them, so the launching screen must supply that extra.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.MyCheckModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DataUtils;

public class ReflcetionDetailActivity extends BaseActivity {

  private TextView tvDuringTime, tvName, tvCaseName, tvAddress, tvDetail;
  private MyCheckModel myCheckModel;

  @Override
  protected int setLayoutId() {
    return R.layout.activity_reflcetion_detail;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    setToolbarTheme("white", "详情", true);
    tvDuringTime = (TextView) findViewById(R.id.tvDuringTime);
    tvName = (TextView) findViewById(R.id.tvName);
    tvCaseName = (TextView) findViewById(R.id.tvCaseName);
    tvAddress = (TextView) findViewById(R.id.tvAddress);
    tvDetail = (TextView) findViewById(R.id.tvDetail);
    // Lets the detail TextView scroll long text within its own bounds.
    tvDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
    myCheckModel = (MyCheckModel) getIntent().getSerializableExtra("myCheckModel");
    initView();
  }

  private void initView() {
    String startTime = DataUtils.getNullText(myCheckModel.getStartTime()).trim();
    String endTime = DataUtils.getNullText(myCheckModel.getEndTime()).trim();
    // A value longer than 10 characters is cut to its first 11, so a 19-character timestamp
    // becomes 11 characters; values of 10 characters or fewer are kept whole.
    if (startTime.length() > 10) {
      startTime = startTime.substring(0, 11);
    }
    if (endTime.length() > 10) {
      endTime = endTime.substring(0, 11);
    }
    tvDuringTime.setText(startTime + "— " + endTime );
    tvName.setText(DataUtils.getNullText(myCheckModel.getMedicalClassName()));
    tvCaseName.setText(DataUtils.getNullText(myCheckModel.getMedicalCaseName()));
    String address = DataUtils.getNullText(myCheckModel.getMedicalClassAddress());
    tvAddress.setText("讨论地点：" + address);
    String description = DataUtils.getNullText(myCheckModel.getDescription());
    tvDetail.setText(description);
  }
}
