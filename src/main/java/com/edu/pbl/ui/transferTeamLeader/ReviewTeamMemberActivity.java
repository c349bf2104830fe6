/*
 * Shows a read-only list of a student group's members with the current leader marked, plus a bar
 * button that opens the leader transfer screen. The group arrives through a static field that is
 * cleared once read. It is handed on the same way to TransferTeamLeader, so both screens hold the
 * same group object. The transfer screen changes group.manager in place, so onResume redraws the
 * list to show any new leader on return.
 */
package com.edu.pbl.ui.transferTeamLeader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.edu.pbl.R;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;

public class ReviewTeamMemberActivity extends BaseActivity {
    public static StudentGroup staticGroup; // static variable to pass the group in from the starting screen

    private StudentGroup group=null;
    private TeamMemberAdapter adapter=null;
    private ListView listView=null;
    private int medicalClassID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.list);
        // The caller must set staticGroup before starting this screen; a null group (after the
        // screen is recreated) closes it.
        group = staticGroup;
        // Clearing the field right after reading it means the group is held only by this screen's
        // own field.
        staticGroup = null;
        if (group == null) {
            finish();
            return;
        }
        // Stays -1 when the caller passed no class ID; the value is forwarded unchanged to the
        // transfer screen.
        medicalClassID = getIntent().getIntExtra("medicalClassID",-1);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setToolbarTheme("white",group.name,true);

        adapter=new TeamMemberAdapter(group, TeamMemberAdapter.ItemType.review, ReviewTeamMemberActivity.this);
        listView.setAdapter(adapter);

        // adjust bar button
        btn_bar.setText("更换组长");
        btn_bar.setTextColor(getResources().getColor(R.color.red_text));
        btn_bar.setTextSize(17);

        setClickListener();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_review_team_member;
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    private void setClickListener(){
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReviewTeamMemberActivity.this, TransferTeamLeader.class);
                intent.putExtra("medicalClassID",medicalClassID);
                // Set just before startActivity because TransferTeamLeader reads and clears this
                // field in its onCreate.
                TransferTeamLeader.staticGroup = group;
                startActivity(intent);
            }
        });
    }
}
