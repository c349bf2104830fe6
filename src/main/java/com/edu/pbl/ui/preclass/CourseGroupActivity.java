/*
 * Shows a course's group screen: a bar button labelled to end the course, a team list whose taps
 * open TeamPersonalInformationActivity, and two text links. The group link opens GroupActivity and
 * the guidance link opens TeachGuidanceActivity, both routed through the shared onClick.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.groupteam.GroupActivity;
import com.edu.pbl.ui.preclass.teamlist.TeamAdapter;
import com.edu.pbl.ui.preclass.teamlist.TeamModel;
import com.edu.pbl.ui.teachguidance.TeachGuidanceActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseGroupActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_bar;
    private TextView txt_group;
    private TextView teach_guidance;//教师指导
    private ListView teamList;
    private TeamAdapter teamAdapter;
    private List<TeamModel> teamModelList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_course_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init has to run first, because it looks up teamList and btn_bar, and both are used
        // below.
        init();
        this.setToolbarTheme("red", "", true);

        teamList.setAdapter(teamAdapter);

        teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The team screen is started with no extras, so every row opens the same screen
                // regardless of position.
                Intent intent = new Intent(CourseGroupActivity.this, TeamPersonalInformationActivity.class);
                startActivity(intent);

            }
        });
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
    }

    private void init() {
        RelativeLayout bar = (RelativeLayout) findViewById(R.id.course_group_bar);
        // The button is looked up inside the bar layout, so this ID resolves within that bar only.
        btn_bar = (TextView) bar.findViewById(R.id.btn_bar);
        btn_bar.setText("结束课程");
        btn_bar.setTextColor(getResources().getColorStateList(R.color.white_text));

        teamList = (ListView) findViewById(R.id.team_list);
        txt_group = (TextView) findViewById(R.id.txt_group);
        teach_guidance= (TextView)findViewById(R.id.teachGuidance);

        // The activity itself is the listener for both links, and onClick tells them apart by view
        // ID.
        teach_guidance.setOnClickListener(this);
        txt_group.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view ID falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.txt_group:
                Intent it2 = new Intent(this, GroupActivity.class);
                startActivity(it2);
                break;
            case R.id.teachGuidance:
                Intent it3=new Intent(this,TeachGuidanceActivity.class);
                startActivity(it3);
                break;
        }

    }
}
