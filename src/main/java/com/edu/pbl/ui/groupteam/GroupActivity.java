/*
 * Lets a user split a class, identified by the ID extra, into groups by choosing a group count and
 * a headcount per group. The count comes from a drop-down list of 1 to 9 that opens when the
 * header is tapped. Each pick recomputes the suggested headcount as studentsNum divided by the
 * count, at least 1, and writes it into the editable field. The start button checks that field and
 * asks for confirmation; setGroup then sends the ID, headcount and count through
 * MedicalClassUtil.setGroupsPeopleNumber and closes the screen on success. groupCount and stuCount
 * are shared by the activity and the adapter.
 */
package com.edu.pbl.ui.groupteam;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;

import org.json.JSONObject;

public class GroupActivity extends BaseActivity implements View.OnClickListener {

    private Button btnTeamNext; // 开始分组按钮
    private TextView peopleNum;
    private EditText groupPeople;
    /**
     * Class identifier from the ID extra, sent unchanged to the server.
     */
    private int id;
    private int studentsNum;
    /**
     * Chosen number of groups, 1 to 9, set by the adapter's row clicks; starts at 1.
     */
    private int groupCount = 1;
    /**
     * Suggested people per group, written into groupPeople; the user may overwrite it.
     */
    private int stuCount = 0;
    private RelativeLayout rlGroupCountBg;
    private RecyclerView rvGroupCount;
    private TextView tvGroupCount;
    private ImageView ivSelectArr;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "分组", true);

        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("ID");
        studentsNum = bundle.getInt("studentsNum");

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        btnTeamNext = (Button) findViewById(R.id.btnTeamNext);
        groupPeople = (EditText) findViewById(R.id.groupPeople);
        // With groupCount still 1 this suggests the whole class as one group, e.g. 25 students
        // gives 25; a total of zero or less falls back to 1.
        if (studentsNum <= 0) {
            stuCount = 1;
        } else {
            stuCount = studentsNum / (groupCount);
        }
        groupPeople.setText(stuCount + "");
        // Puts the cursor after the number so editing continues from its end.
        groupPeople.setSelection(groupPeople.getText().length());
        peopleNum = (TextView) findViewById(R.id.peopleNum);
        peopleNum.setText("学员总数：" + studentsNum + "人");

        btnTeamNext.setOnClickListener(this);
        rlGroupCountBg = (RelativeLayout) findViewById(R.id.rl_group_count_bg);
        rlGroupCountBg.setOnClickListener(this);
        // The header's selected state tracks whether the list is open; it starts closed.
        rlGroupCountBg.setSelected(false);

        tvGroupCount = (TextView) findViewById(R.id.tv_group_count);
        tvGroupCount.setText(groupCount + "组");

        ivSelectArr = (ImageView) findViewById(R.id.iv_group_arr);

        rvGroupCount = (RecyclerView) findViewById(R.id.rv_group_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvGroupCount.setLayoutManager(linearLayoutManager);
        GroupCountAdapter groupCountAdapter = new GroupCountAdapter();
        rvGroupCount.setAdapter(groupCountAdapter);
    }

    @Override
    public void onClick(View view) {
        // The start button and the header both use this activity as their listener, so the view ID
        // decides which handler runs.
        switch (view.getId()) {
            case R.id.btnTeamNext:
                setTeamClickListener();
                break;
            case R.id.rl_group_count_bg:
                selectGroupClickListener(view);
                break;
        }
    }

    private void selectGroupClickListener(View view) {
        // Centres the pivot so the arrow turns in place; width and height are read at click time,
        // after layout.
        ivSelectArr.setPivotX(ivSelectArr.getWidth() / 2);
        ivSelectArr.setPivotY(ivSelectArr.getHeight() / 2);

        // Toggles the list: opening shows it and turns the arrow 90 degrees, closing hides it and
        // resets the arrow.
        if (!view.isSelected()) {
            view.setSelected(true);
            rvGroupCount.setVisibility(View.VISIBLE);
            ivSelectArr.setRotation(90);
        } else {
            view.setSelected(false);
            rvGroupCount.setVisibility(View.GONE);
            ivSelectArr.setRotation(0);
        }
    }

    private void setTeamClickListener() {
        final String peopleNumberStr = groupPeople.getText().toString();
        int peopleNumber = 0;
        // Non-numeric or out-of-range text falls back to 0, which the checks below reject.
        try {
            peopleNumber = Integer.parseInt(peopleNumberStr);
        } catch (Exception e) {
            peopleNumber = 0;
        }
        // Empty input gets its own prompt before the numeric check, so it is not reported as zero.
        if (peopleNumberStr.length() < 1) {
            DialogModel dm = new DialogModel(GroupActivity.this, "请输入分组人数", "分组信息一旦确认无法更改", "好", "", 14,R.color.warmGrey);
            PromptUtil.tipsDialog(dm, null);
            return;
        }
        // Covers 0, negatives and text that did not parse.
        if (peopleNumber < 0 || peopleNumber == 0) {
            showToast("分组必须大于0");
            return;
        }
        DialogModel dm = new DialogModel(GroupActivity.this, getResources().getString(R.string.alert_group_num), getResources().getString(R.string.alert_group_final),
                "确认分组", "取 消", 14,R.color.warmGrey);
        // Nothing is sent until the user confirms, as the empty-input prompt warns that grouping
        // cannot be changed once confirmed.
        PromptUtil.alertsDialog(dm, new PopupAlertDialog.onYesOnclickListener() {
            public void onYesClick() {
                setGroup();
            }
        });
    }

    private void setGroup() {
        if (groupPeople.getText().length() > 0) {
            // Reads the headcount from the field again rather than reusing the value checked in
            // setTeamClickListener.
            int peopleNum = Integer.parseInt(groupPeople.getText().toString());
            showProgress(ProgressDialog.ProgressType.submitting);
            // Sends the class ID, the headcount and the current group count, e.g. 8 and 3 for 25
            // students in 3 groups unless the user edited the field.
            MedicalClassUtil.setGroupsPeopleNumber(id, peopleNum, groupCount, GroupActivity.this, new IWebAPIResponse() {
                @Override
                public void didComplete(Object data, Exception error) {
                    try {
                        if (error != null) {
                            DialogModel dm = new DialogModel(GroupActivity.this,
                                    "服务器繁忙",
                                    "请重试", "好", "", 14, R.color.warmGrey);
                            PromptUtil.tipsDialog(dm, null);
                            Log.d("Exception", "error: " + error.getMessage());
                        } else {
                            JSONObject retVal = (JSONObject) data;
                            Log.i("1---data---1", retVal.toString());
                            if (retVal.getBoolean("success")) {
                                showToast("分组成功！");
                                // Closes the screen only when the server reports success;
                                // otherwise the user stays and can retry.
                                finish();
                            } else {
                                ApiErrorTipUtils.apiErrorTipDialog(GroupActivity.this, retVal);
                            }
                        }
                    } catch (Exception e) {
                        // Handling failures are only logged, with no dialog; the progress
                        // indicator is still closed below.
                        e.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    }
                    closeProgress();
                }
            });
        }
    }


    /**
     * Lists group counts 1 to 9, one row per position, and marks the row matching the current
     * groupCount.
     */
    class GroupCountAdapter extends RecyclerView.Adapter<GroupCountAdapter.GroupViewHolder> {

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(GroupActivity.this).inflate(R.layout.item_select_group, viewGroup, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder viewHolder, int position) {
            // Position p stands for p + 1 groups, so the check mark goes on position groupCount -
            // 1.
            if (position == groupCount - 1) {
                viewHolder.ivSelectedCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSelectedCount.setVisibility(View.GONE);
            }
            viewHolder.tvGroupCount.setText(position + 1 + "组");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Maps the tapped row back to its group count.
                    groupCount = position + 1;
                    // Integer division gives the suggestion, e.g. 25 students in 3 groups gives 8,
                    // while 2 students in 5 groups gives 0, which is raised to 1.
                    stuCount = studentsNum / (groupCount);
                    if (stuCount <= 0) {
                        stuCount = 1;
                    }
                    groupPeople.setText(stuCount + "");
                    groupPeople.setSelection(groupPeople.getText().length());
                    tvGroupCount.setText(groupCount + "组");
                    // Closes the list the same way a second header tap would, so the next header
                    // tap opens it again.
                    rlGroupCountBg.setSelected(false);
                    rvGroupCount.setVisibility(View.GONE);
                    ivSelectArr.setRotation(0);
                    // Rebinds every row so the check mark moves to the new choice.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed at nine rows, so at most nine groups can be picked.
            return 9;
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
            TextView tvGroupCount;
            ImageView ivSelectedCount;

            public GroupViewHolder(View itemView) {
                super(itemView);
                tvGroupCount = (TextView) itemView.findViewById(R.id.item_group_count_name);
                ivSelectedCount = (ImageView) itemView.findViewById(R.id.item_group_count_selected);
            }
        }
    }
}
