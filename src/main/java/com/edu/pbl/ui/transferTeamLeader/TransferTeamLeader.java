/*
 * Lets the user pick a new leader for a student group and sends the change to the server. Tapping
 * a row writes that member's employee ID straight into group.manager and redraws the list, so the
 * pick lives in the shared group object. The leader at start is kept in oldManager: confirming
 * with no change just closes, going back restores it, and a different pick calls
 * MedicalClassUtil.transferTeamLeader with the class ID, group ID, current user's employee ID, new
 * manager, scenario ID and a timestamp. A reply with success true shows a toast and closes; any
 * other outcome shows a retry dialog or goes to ApiErrorTipUtils.
 */
package com.edu.pbl.ui.transferTeamLeader;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TransferTeamLeader extends BaseActivity {
    public static StudentGroup staticGroup; // static variable to pass the group in from the starting screen

    private StudentGroup group=null;
    private String oldManager;
    private TeamMemberAdapter adapter=null;
    private ListView listView=null;
    private int medicalClassID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.list);
        group = staticGroup;
        staticGroup = null;
        if (group == null) {
            finish();
            return;
        }
        // Saved before any selection, since item clicks overwrite group.manager in place.
        oldManager = group.manager;
        medicalClassID = getIntent().getIntExtra("medicalClassID",-1);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setToolbarTheme("other","更换组长",true);

        adapter=new TeamMemberAdapter(group, TeamMemberAdapter.ItemType.setManager, TransferTeamLeader.this);
        listView.setAdapter(adapter);

        // adjust bar button
        btn_bar.setText("确定");
        btn_bar.setTextColor(getResources().getColor(R.color.red_text));
        btn_bar.setTextSize(17);

        setClickListener();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_transfer_team_leader;
    }

    @Override
    public void onBackPressed() {
        // The group object is shared with the screen that opened this one, so restoring the old
        // leader keeps an unconfirmed pick from showing there.
        super.onBackPressed();
        // restore old manager
        group.manager = oldManager;
    }

    private void setClickListener(){
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing with the saved leader means no request is sent when nothing was picked
                // or the current leader was picked again.
                if(group.manager.equals(oldManager)){
                    finish();
                }else{
                    showProgress();
                    // retrieve current time
                    Date date = new Date();
                    // Local time down to milliseconds, with a colon before them; for example 14
                    // hours, 5 minutes, 9 seconds and 7 ms give 14:05:09:007 after the date.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                    String strCurrentTime = dateFormat.format(date);

                    MedicalClassUtil.transferTeamLeader(medicalClassID, group.ID, SharedPreferencesUtils.getEmployeeId(),
                            group.manager, group.medicalCaseScenarioID, strCurrentTime,
                            TransferTeamLeader.this, new IWebAPIResponse() {
                                @Override
                                public void didComplete(Object json, Exception error) {
                                    try{
                                        // A transport error, a reply with success false, and any
                                        // exception while reading the reply (such as a missing
                                        // success key) each leave group.manager at the new pick
                                        // and keep the screen open for another try.
                                        if(error != null){
                                            PromptUtil.tipsDialog(new DialogModel(TransferTeamLeader.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                        } else {
                                            JSONObject data = (JSONObject)json;
                                            if(data.getBoolean("success")){
                                                showToast(getResources().getString(R.string.toast_transfer_team_success));
                                                finish();
                                            }
                                            else
                                                ApiErrorTipUtils.apiErrorTipDialog(TransferTeamLeader.this, data, "转让组长失败");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                                        PromptUtil.tipsDialog(new DialogModel(TransferTeamLeader.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                                    }
                                    // Placed after the try and catch so the progress indicator
                                    // closes on every outcome.
                                    closeProgress();
                                }
                            });
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Retrieve selected team member's id as new manager
                String employeeID = group.memberList.get(position).getEmployeeID();
                // Only the shared group changes here; nothing goes to the server until the bar
                // button is tapped.
                group.manager = employeeID;

                // Refresh adapter
                adapter.notifyDataSetChanged();
            }
        });
    }
}
