/*
 * Shows one team member's profile and lets the viewer make that member the team leader. On
 * creation, init reads the member's ID and the current leader's ID from the launching intent and
 * binds the views. It then starts a server lookup whose callback fills in the name, number,
 * contact and gender fields, and loads a circular avatar. When the member is not already the
 * leader, tapping the setting row sends a leader-transfer request carrying the signed-in user's ID
 * and a timestamp; on success that row is greyed out and disabled. Tapping the ability row opens a
 * growth screen for the member.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamMembersActivity extends BaseActivity implements View.OnClickListener{

    /**
     * ID of the member being shown, taken from the "employeeID" extra; it drives the profile
     * lookup, the avatar URL, the transfer request and the growth screen.
     */
    private String employeeID;
    private TextView departmentInformation;
    private TextView phoneNumber;
    private TextView email;
    private TextView txtName;
    private TextView txtNumber;
    private ImageView img_personal;
    private LinearLayout ability;
    /**
     * This, teamId and medicalCaseScenarioID come from intent extras that default to 0 when
     * absent; they are only forwarded to the transfer request.
     */
    private int MedicalClassID;
    private int teamId;
    private ImageView imgTeamLeaderIcon;
    private ImageView imgGender;
    private int medicalCaseScenarioID;
    private LinearLayout layoutSettingManager;
    private TextView tvTeamLeaderText;
    private TextView tvSettingManager;
    /**
     * Current leader's ID from the "managerId" extra; it may be null when the extra is missing.
     */
    private String managerID;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_team_members;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for dark status-bar icons and lets the layout extend beneath the status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setToolbarTheme("white", "详细资料", true);
        init();
    }

    private void init() {
        employeeID = getIntent().getStringExtra("employeeID");
        managerID = getIntent().getStringExtra("managerId");
        Log.i("employeeID",employeeID);
        ability=(LinearLayout)findViewById(R.id.ability);
        layoutSettingManager=findViewById(R.id.layoutSettingManager);
        img_personal =(ImageView)findViewById(R.id.img_personal);
        imgTeamLeaderIcon=findViewById(R.id.imgTeamLeaderIcon);
        imgGender=findViewById(R.id.imgGender);
        departmentInformation=(TextView)findViewById( R.id.departmentInformation );
        phoneNumber=(TextView)findViewById( R.id.phoneNumber );
        email=(TextView)findViewById( R.id.email );
        txtName=(TextView)findViewById( R.id.txtName );
        txtNumber=(TextView)findViewById( R.id.txtNumber );
        tvTeamLeaderText=(TextView)findViewById( R.id.tvTeamLeaderText );
        tvSettingManager=(TextView)findViewById( R.id.tvSettingManager );

        // The lookup is asynchronous and only needs employeeID, so the class, team and scenario
        // IDs can be read afterwards; the transfer click handler reads those fields only when
        // tapped, after init has returned.
        queryByID(employeeID);

        MedicalClassID = this.getIntent().getIntExtra("medicalClassID", 0);
        teamId = this.getIntent().getIntExtra("TEAM_ID", 0);
        medicalCaseScenarioID = this.getIntent().getIntExtra("medicalCaseScenarioID", 0);

        String url = DataUtils.getDownLoadImageUrl(employeeID);

        GlideUtils.loadCircleImage(mContext, url, img_personal);
        ability.setOnClickListener(this);
        // A null managerID counts as "not the leader", so the transfer row is activated. In the
        // leader branch no listener is attached, so tapping the row does nothing.
        if (managerID != null && managerID.equals(employeeID)) {
            tvTeamLeaderText.setText("小组组长");
            imgTeamLeaderIcon.setBackground(getResources().getDrawable(R.drawable.icon_leader));
        }else {
            // Highlights the transfer label to show that it can be tapped; the success path later
            // resets it to grey.
            tvSettingManager.setTextColor(getResources().getColor(R.color.reddishtwo));
            layoutSettingManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the fields at tap time, so it sends the values init stored from the
                    // intent.
                    settingManager(MedicalClassID, teamId, employeeID, medicalCaseScenarioID);
                }
            });
        }
    }

    /**
     * Shows a progress indicator until the callback finishes. Network errors, an unsuccessful
     * reply and parse exceptions each end in a dialog, and closeProgress runs after the try/catch
     * in every case.
     */
    private void queryByID(String employeeID) {
        showProgress();
        UserUtil.queryByID(this, employeeID, new IWebAPIResponse() {
            @Override
            public void didComplete(Object data, Exception ex) {
                try {
                    if (ex != null) {
                        PromptUtil.tipsDialog(new DialogModel(TeamMembersActivity.this,
                                "服务器繁忙", "请重试",
                                "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + ex.getMessage());
                    } else {
                        JSONObject json = (JSONObject) data;
                        // getBoolean throws if "success" is missing or not a boolean; the catch
                        // below then shows the generic busy dialog.
                        if (json.getBoolean("success")) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            Log.i("1---data---1",jsonArray.toString());
                            if (jsonArray != null) {
                                // Every element writes into the same views, so when several
                                // records come back the last one wins; an empty array leaves the
                                // layout's initial text in place.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String jobDescription = JsonUtil.getString(jsonArray.getJSONObject(i),"jobDescription");
                                    String phone = JsonUtil.getString(jsonArray.getJSONObject(i),"phone");
                                    String mail = JsonUtil.getString(jsonArray.getJSONObject(i),"mail");
                                    String name = JsonUtil.getString(jsonArray.getJSONObject(i),"name");
                                    String employeeNumber = JsonUtil.getString(jsonArray.getJSONObject(i),"employeeID");
                                    String gender = JsonUtil.getString(jsonArray.getJSONObject(i),"gender");
                                    departmentInformation.setText(jobDescription);
                                    phoneNumber.setText("" + phone);
                                    email.setText(mail);
                                    txtName.setText(name);
                                    txtNumber.setText(employeeNumber);
                                    // "1" selects the male icon and "0" the female icon; any other
                                    // value leaves the gender icon unset.
                                    if(gender.equals("1")){
                                        imgGender.setBackground(mContext.getResources().getDrawable(R.drawable.icon_man));
                                    }else if(gender.equals("0")){
                                       imgGender.setBackground(mContext.getResources().getDrawable(R.drawable.icon_woman));
                                    }
                                }
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(TeamMembersActivity.this, json);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(TeamMembersActivity.this,
                            "服务器繁忙", "请重试",
                            "好"), null);
                }
                closeProgress();
            }
        });
    }

    /**
     * Asks the server to pass leadership from the signed-in user (read from shared preferences) to
     * employeeId, within the given class, team and scenario.
     */
    private void settingManager(int medicalClassID, int teamId, String employeeId, int medicalCaseScenarioID) {
        showProgress();
        Date currentTime = new Date();
        // A colon, not a dot, separates seconds from milliseconds, and the pattern uses the
        // device's default time zone, so the server receives local time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String dateString = simpleDateFormat.format(currentTime);

        MedicalClassUtil.transferTeamLeader(medicalClassID, teamId, SharedPreferencesUtils.getEmployeeId(),
                employeeId, medicalCaseScenarioID,
                dateString,
                this, new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object data, Exception ex) {
                        try {
                            if (ex != null) {
                                PromptUtil.tipsDialog(new DialogModel(TeamMembersActivity.this,
                                        "服务器繁忙", "请重试",
                                        "好", "", 14, R.color.warmGrey), null);
                            } else {
                                JSONObject json = (JSONObject) data;

                                // On success the UI is updated locally to match the leader branch
                                // of init, without querying the profile again.
                                if (json.getBoolean("success")) {
                                    showToast(getResources().getString(R.string.toast_transfer_team_success));
                                    imgTeamLeaderIcon.setBackground(getResources().getDrawable(R.drawable.icon_leader));
                                    tvTeamLeaderText.setText("小组组长");
                                    tvSettingManager.setTextColor(getResources().getColor(R.color.warmGreyTwo));
                                    // Stops further taps, so a second transfer request cannot be
                                    // sent for the same member from this screen.
                                    layoutSettingManager.setClickable(false);
                                } else {
                                    ApiErrorTipUtils.apiErrorTipDialog(TeamMembersActivity.this, json, "转让组长失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            PromptUtil.tipsDialog(new DialogModel(TeamMembersActivity.this,
                                    "服务器繁忙", "请重试",
                                    "好", "", 14, R.color.warmGrey), null);
                        }
                        // Runs after every outcome, including a caught exception, so the progress
                        // indicator never stays up.
                        closeProgress();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Only the ability row is routed here; the transfer row uses its own anonymous listener.
        switch (v.getId()) {
            case R.id.ability:
                Intent intent = new Intent(TeamMembersActivity.this, PersonalGrowthNewActivity.class);
                intent.putExtra("employeeID", employeeID);
                // The name is taken from the on-screen text when tapped. If the lookup has not
                // returned yet, this passes the layout's placeholder text, trimmed.
                intent.putExtra("name", txtName.getText().toString().trim());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
