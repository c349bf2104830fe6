/*
 * Shows a list of the course's applicants, passed in through the intent, with a checkbox on each
 * row, and lets the user tick or untick them. Each row's checkbox comes from whether that
 * applicant is in the selected list, and tapping a row adds it to or removes it from that list.
 * The save button returns the whole selected list under "selected" with RESULT_OK. The row click
 * listeners and the save handler share selectedStudents, so that list holds every change the user
 * makes on this screen.
 */
package com.edu.pbl.ui.coursemanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.DataUtils;

import java.util.ArrayList;

/**
 * 已报名成员
 */
public class PublicCourseApplyActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rvApplyStudents;
    /**
     * Rows to display, taken from the "applyStudents" extra and handed to the adapter as its data.
     */
    private ArrayList<UserTokenModel> applyStudents;
    /**
     * Taken from the "selected" extra and changed in place by row taps. It is what the save button
     * sends back.
     */
    private ArrayList<UserTokenModel> selectedStudents;
    private BaseQuickAdapter studentAdapter;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content out behind the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("other", "已报名人员", true);
        btn_bar.setText("保存");
        btn_bar.setTextColor(getResources().getColor(R.color.red_text));
        // The save button and this activity's onClick are linked through the button's view id.
        btn_bar.setOnClickListener(this);

        rvApplyStudents = findViewById(R.id.rv_public_class_apply_student);
        // Both extras are read with unchecked casts, so the caller must put
        // ArrayList<UserTokenModel> values under these keys.
        selectedStudents = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("selected");
        applyStudents = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("applyStudents");
        studentAdapter = new BaseQuickAdapter<UserTokenModel>(PublicCourseApplyActivity.this, R.layout.layout_transfer_team_member_item, applyStudents) {
            @Override
            protected void convert(BaseViewHolder holder, final UserTokenModel thisItem, int i) {
                ImageView avatarImg = (ImageView) holder.getView(R.id.ivAvatar);
                TextView opearaterNameList = (TextView) holder.getView(R.id.name);
                opearaterNameList.setText(thisItem.getDescription(1));
                LinearLayout radioBtnLayout = (LinearLayout) holder.getView(R.id.radioBtnLayout);
                final ImageView radioBtnImg = (ImageView) holder.getView(R.id.radioBtnImg);
                String url = DataUtils.getDownLoadImageUrl(thisItem.getEmployeeID());
                GlideUtils.loadCircleImage(mContext, url, avatarImg);
                radioBtnLayout.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                // The checkbox state is set again on every bind because row views are recycled.
                // contains() relies on UserTokenModel.equals to match an applicant with a selected
                // entry.
                if (selectedStudents.contains(thisItem)) {
                    radioBtnImg.setImageResource(R.drawable.checkbox_selt);
                } else {
                    radioBtnImg.setImageResource(R.drawable.checkbox_n);
                }
                // A tap flips both the image and the list without notifying the adapter. For
                // example, tapping an unticked row adds the item and shows checkbox_selt at once.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedStudents.contains(thisItem)) {
                            radioBtnImg.setImageResource(R.drawable.checkbox_n);
                            selectedStudents.remove(thisItem);
                        } else {
                            radioBtnImg.setImageResource(R.drawable.checkbox_selt);
                            selectedStudents.add(thisItem);
                        }
                    }
                });
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        // Fixed size means changes to the contents are not expected to resize the RecyclerView
        // itself.
        rvApplyStudents.setHasFixedSize(true);
        rvApplyStudents.setNestedScrollingEnabled(false);
        rvApplyStudents.setLayoutManager(manager);
        rvApplyStudents.setAdapter(studentAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bar:
                Intent intent = new Intent();
                // Sends back the same list object that the row taps changed, under the key the
                // caller reads in its onActivityResult.
                intent.putExtra("selected", selectedStudents);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_public_class_apply;
    }
}
