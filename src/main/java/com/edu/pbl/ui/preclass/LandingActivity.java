/*
 * Builds the main screen's bottom tab bar at runtime. Each tab index matches an entry in two
 * lists, tabs and tabFragments, and a null fragment marks the personal view. onCreate chooses the
 * tabs by whether this is the student app. selectTab then shows one fragment and hides the rest in
 * a single transaction, and switches between the fragment container and the personal view.
 * currentTab survives recreation through the saved state. Permission results and the debrief
 * result (request 1000) are passed on to the tab fragments.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.ui.MyOrganizationActivity;
import com.edu.pbl.organization.ui.PersonalMessaesActivity;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.CourseManageFragment;
import com.edu.pbl.ui.coursemanagement.PublicCourseFragment;
import com.edu.pbl.ui.demonstrationlesson.DemonstrationLessonFragment;
import com.edu.pbl.ui.personalinformation.PBLSystemActivity;
import com.edu.pbl.ui.personalinformation.PersonalInformationActivity;
import com.edu.pbl.ui.personalinformation.SettingActivity;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面, reached after login (SplashActivity, LoginActivity) and from the organization screens
 * (launchMode singleTask, so GroupTeamActivity's CLEAR_TOP comes back to this instance). A tab bar
 * at the bottom switches between the course fragments, which nothing else creates, and the
 * personal tab 我的, a view of this screen whose entries start the screens only it reaches.
 * Results of the screens the fragments start reach them through super.onActivityResult.
 */
public class LandingActivity extends BaseActivity implements View.OnClickListener, LessonListFragment.MyListener {

    private LinearLayout llTabs;
    /**
     * This container holds every tab fragment. It is hidden while 我的 is selected.
     */
    private View container;
    /**
     * The personal tab's content. It is visible only while 我的 is selected.
     */
    private View personalView;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvEmployeeId;

    /**
     * Tab labels in the order they were added; index i here matches index i in tabFragments.
     */
    private final List<TextView> tabs = new ArrayList<>();
    /** The fragment of each tab, null for 我的. */
    private final List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Stays -1 until the first selectTab call in onCreate; it is then saved under "currentTab".
     */
    private int currentTab = -1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_landing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", R.string.app_name, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        llTabs = findViewById(R.id.ll_landing_tabs);
        container = findViewById(R.id.fl_landing_container);
        personalView = findViewById(R.id.sv_landing_personal);
        ivAvatar = findViewById(R.id.iv_landing_avatar);
        tvName = findViewById(R.id.tv_landing_name);
        tvEmployeeId = findViewById(R.id.tv_landing_employee_id);
        findViewById(R.id.tv_landing_personal_info).setOnClickListener(this);
        findViewById(R.id.tv_landing_organization).setOnClickListener(this);
        findViewById(R.id.tv_landing_messages).setOnClickListener(this);
        findViewById(R.id.tv_landing_teacher).setOnClickListener(this);
        findViewById(R.id.tv_landing_setting).setOnClickListener(this);
        findViewById(R.id.tv_landing_about).setOnClickListener(this);
        //能力维度、成长曲线来自老师对学生的评价，自我反思只有学生写（评价页的自评/反思只在学生端显示）
        for (int id : new int[]{R.id.tv_landing_ability, R.id.tv_landing_growth, R.id.tv_landing_reflection}) {
            View entry = findViewById(id);
            entry.setOnClickListener(this);
            // GONE rather than INVISIBLE, so the hidden entries take no space in the list.
            entry.setVisibility(DataUtils.isStudentApp(this) ? View.VISIBLE : View.GONE);
        }
        //老师查看本组织学员的成长曲线
        findViewById(R.id.tv_landing_org_student).setOnClickListener(this);
        findViewById(R.id.tv_landing_org_student).setVisibility(DataUtils.isStudentApp(this) ? View.GONE : View.VISIBLE);

        // The order of these calls fixes each tab's index and so its tag landing_tab_N. The
        // student app gets four tabs with 我的 at index 3; the teacher app gets five with 我的 at
        // index 4. Reordering changes which restored fragment each tag finds.
        addTab("课程列表", new LessonListFragment());
        addTab("课程回顾", new ReviewFragment());
        if (DataUtils.isStudentApp(this)) {
            addTab("全网公开课", new DemonstrationLessonFragment());
        } else {
            addTab("课程管理", new CourseManageFragment());
            addTab("公开课", new PublicCourseFragment());
        }
        // Added last with no fragment, so selectTab treats it as the personal view.
        addTab("我的", null);
        // A saved index is applied only after every tab exists; selectTab turns an out-of-range
        // value into 0.
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("currentTab", 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so changed stored values appear when
        // the user comes back from another screen.
        String employeeId = SharedPreferencesUtils.getEmployeeId();
        tvName.setText(SharedPreferencesUtils.getName() == null ? "" : SharedPreferencesUtils.getName());
        // With no employee ID the line is left blank; ID 1001, for example, shows as 账号：1001.
        tvEmployeeId.setText(employeeId == null ? "" : "账号：" + employeeId);
        GlideUtils.loadCircleImage(mContext, DataUtils.getDownLoadImageUrl(employeeId), ivAvatar);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentTab);
    }

    /**
     * Adds a tab; fragment null is the personal view. A fragment the FragmentManager restored
     * under the tab's tag is reused.
     */
    private void addTab(String label, Fragment fragment) {
        // The index is taken before the tab is appended, so it equals this tab's position in both
        // lists. The click listener captures it.
        final int index = tabs.size();
        String tag = "landing_tab_" + index;
        // A null fragment is the personal tab, so nothing is added to the FragmentManager.
        if (fragment != null) {
            // After recreation the FragmentManager has already restored the fragments under their
            // tags. Reusing a restored one keeps a second copy from being added to the container.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
            if (restored != null) {
                fragment = restored;
            } else {
                // A new fragment starts hidden. commitNow finishes the add before addTab returns,
                // so selectTab can show or hide the fragment right away.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_landing_container, fragment, tag)
                        .hide(fragment).commitNow();
            }
        }
        TextView tab = new TextView(this);
        tab.setText(label);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(15);
        // Width 0 with weight 1 splits the bar evenly; with four tabs each one gets a quarter.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(index);
            }
        });
        llTabs.addView(tab);
        tabs.add(tab);
        tabFragments.add(fragment);
    }

    private void selectTab(int index) {
        // Guards against a stale saved index: with four tabs (0 to 3), a saved 4 becomes 0.
        if (index < 0 || index >= tabs.size()) {
            index = 0;
        }
        currentTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            // The selected label turns reddish and every other label warmGrey.
            tabs.get(i).setTextColor(ContextCompat.getColor(this, i == index ? R.color.reddish : R.color.warmGrey));
            Fragment fragment = tabFragments.get(i);
            if (fragment != null) {
                if (i == index) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        // A single transaction shows the chosen fragment and hides all the others. commitNow
        // applies it before the visibility switch below.
        transaction.commitNow();
        // For 我的 the container is hidden and the personal view shown; any other tab does the
        // reverse.
        boolean personal = tabFragments.get(index) == null;
        container.setVisibility(personal ? View.GONE : View.VISIBLE);
        personalView.setVisibility(personal ? View.VISIBLE : View.GONE);
        // The toolbar title follows the selected tab's label.
        setTitle(tabs.get(index).getText().toString());
    }

    /**
     * LessonListFragment reports a first load without courses; its own empty view already says so.
     */
    @Override
    public void sendContent(boolean status) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so results meant for the fragments still reach them.
        super.onActivityResult(requestCode, resultCode, data);
        // LessonListFragment starts a team's debrief through this activity (request 1000): the
        // course list is reloaded on the way back.
        if (requestCode == 1000) {
            // Only LessonListFragment tabs are reloaded; the argument 11 is passed through as it
            // is.
            for (Fragment fragment : tabFragments) {
                if (fragment instanceof LessonListFragment) {
                    ((LessonListFragment) fragment).getMyOpenClasses(11);
                }
            }
        }
    }

    /**
     * CourseManageFragment's PermissionHelper asks through this activity; the answer goes on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every non-null tab fragment gets the result, whichever one asked; the personal tab is
        // skipped.
        for (Fragment fragment : tabFragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each personal-tab entry opens its screen with a plain startActivity; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.tv_landing_personal_info:
                startActivity(new Intent(this, PersonalInformationActivity.class));
                break;
            case R.id.tv_landing_organization:
                startActivity(new Intent(this, MyOrganizationActivity.class));
                break;
            case R.id.tv_landing_messages:
                startActivity(new Intent(this, PersonalMessaesActivity.class));
                break;
            // These entries can only be tapped in the student app, the only app where they are
            // visible.
            case R.id.tv_landing_ability:
                startActivity(new Intent(this, PersonalAbilityActivity.class));
                break;
            case R.id.tv_landing_growth:
                startActivity(new Intent(this, PersonalGrowthNewActivity.class));
                break;
            case R.id.tv_landing_teacher:
                startActivity(new Intent(this, TeacherActivity.class));
                break;
            // This entry is visible only outside the student app.
            case R.id.tv_landing_org_student:
                startActivity(new Intent(this, OrgStudentActivity.class));
                break;
            case R.id.tv_landing_reflection:
                startActivity(new Intent(this, ReflectionListActivity.class));
                break;
            case R.id.tv_landing_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.tv_landing_about:
                startActivity(new Intent(this, PBLSystemActivity.class));
                break;
        }
    }
}
