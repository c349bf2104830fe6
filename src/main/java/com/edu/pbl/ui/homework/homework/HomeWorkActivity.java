/*
 * Shows one team's homework as swipeable pages, one page per item, filtered by resolved state, and
 * lets the leader add homework or hand over the leader role. onCreate reads the intent extras,
 * builds the views and the filter popup, then requests unsolved homework. Each request goes
 * through getHomeWorkListApi, which replaces homeworkModelList, rebuilds one fragment per item,
 * hands them to the adapter and refreshes the empty-state text and the "作业（n/total）" title. The
 * isResolved field holds the current filter ("0" unsolved, "1" resolved, null all) and is shared
 * by the popup, the reload paths and setViewVisible. A leader-change broadcast, the fragment
 * callback and every activity result all trigger a reload.
 */
package com.edu.pbl.ui.homework.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.demo.PixelConversionUtil;
import com.edu.pbl.request.HomeWorkRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.coursemanagement.CourseMangeIntentCode;
import com.edu.pbl.ui.homework.info.HomeWorkModel;
import com.edu.pbl.ui.preclass.ChangeManagerActivity;
import com.edu.pbl.ui.widget.DragFloatActionButton;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.HomeWorkUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UMConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the toolbar icons and popup rows, as the pager's page
 * listener, and as the callback each HomeWorkNewFragment uses to ask for a refresh.
 */
public class HomeWorkActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, HomeWorkNewFragment.HomeWorkCallBack {

    private TextView tvNoData;
    private LinearLayout llNullHomework;
    private List<HomeWorkModel> homeworkModelList = new ArrayList<>();         //筛选后作业列表
    /**
     * Kept 1-based so resetTitle can print it as is; only onPageSelected updates it.
     */
    private int currIndex = 1; //滑动viewpager时当前展示作业的序号
    /**
     * Request code passed to startActivityForResult when ChangeManagerActivity is opened.
     */
    private final int CHANGE_TEAM_LEADER_RESULT_CODE = 1003; //切换组长身份

    /**
     * Written only by an all-filter request: reset to 0 before the request and set to the list
     * size on success. A nonzero value lets setViewVisible tell "no items for this filter" apart
     * from "no homework at all".
     */
    private int homeworkTotal = 0;   //作业列表总数量

    private ImageView ivAddHomework, ivScreenHomework, ivRight; //添加作业, 筛选作业

    private DragFloatActionButton btnChangeLeader;  //切换组长身份
    /**
     * A medicalClassStatus of 2 hides both the add button and the change-leader button.
     */
    private int medicalClassID, teamId, medicalClassStatus, medicalCaseScenarioID;
    private String managerId;
    private RelativeLayout background;


    private PopupWindow mPopupMenu; //筛选作业下拉菜单
    private LinearLayout llHomeworkAllBg; //全部作业背景
    private LinearLayout llHomeworkUnsolvedBg; //未解决作业背景
    private LinearLayout llHomeworkResolvedBg; //已解决作业背景

    private ImageView ivHomeworkAllIcon; //全部作业图标
    private TextView tvHomeworkAllTitle;  //全部作业文字

    private ImageView ivHomeworkUnsolvedIcon; //未解决作业图标
    private TextView tvHomeworkUnsolvedTitle;  //未解决作业文字

    private ImageView ivHomeworkSolvedIcon; //已解决作业图标
    private TextView tvHomeworkSolvedTitle;  //已解决作业文字

    private ViewPager homeworkPager; //viewpager
    private HomeWorkNewPagerAdapter homeWorkPagerAdapter;
    private List<HomeWorkNewFragment> fragmentList; //筛选后作业列表Fragment
    private GuidanceUtil util; //引导用户浮层


    /**
     * On a leader-change broadcast, takes the new managerId, updates the change-leader button,
     * switches the filter to all and reloads without forcing the pager back to page 0.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CourseMangeIntentCode.CHANGE_LEADER)) {
                managerId = intent.getStringExtra("managerId");
                changeLeaderBtnVisibility();
                isResolved = null;
                getHomeWorkListApi(false, isResolved);
            }
        }
    };

    /**
     * Copies every extra of the caller's intent into an explicit intent for this screen; a null
     * intent starts it with no extras, so getBundle falls back to its defaults.
     */
    public static void start(Context context, Intent intent) {
        Intent intent1 = new Intent(context, HomeWorkActivity.class);
        if (intent != null) {
            intent1.putExtras(intent);
        }
        context.startActivity(intent1);
    }

    /**
     * Shown only when DataUtils treats the current user as leader of managerId and the class
     * status is not 2.
     */
    private void changeLeaderBtnVisibility() {
        if (DataUtils.isTeamManager(managerId) && medicalClassStatus != 2) {
            btnChangeLeader.setVisibility(View.VISIBLE);
        } else {
            btnChangeLeader.setVisibility(View.GONE);

        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_work_answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar and asks for dark status-bar icons over the
        // white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setToolbarTheme("white", "作业", true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CourseMangeIntentCode.CHANGE_LEADER);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mBroadcastReceiver, filter);

        // Must run before initView, which reads managerId and medicalClassStatus to decide button
        // visibility.
        getBundle();
        initView();
        util = new GuidanceUtil(this);
        // The key is set to false before the overlay is queued, so the guidance is tied to the
        // first time the key reads true.
        if ((Boolean.valueOf(util.isKey("homework2.0")))) {
            util.setKey("homework2.0", false);
            setDrawable(R.drawable.homework);
        }
        // The field is set to "0" alongside the request so the empty-state text and popup
        // highlight match the unsolved filter; isFirst true moves the pager to page 0.
        isResolved = "0";
        getHomeWorkListApi(true, "0");

    }

    private void setDrawable(final int drawable) {
        // Posting defers the overlay until the background view has been laid out, so it has a view
        // to attach to.
        background.post(new Runnable() {
            @Override
            public void run() {
                util.setPop(R.id.rl_homework_background, drawable);
            }
        });
    }

    /**
     * Missing extras become 0 for the ids and status, and null for managerId.
     */
    private void getBundle() {
        medicalClassID = getIntent().getIntExtra("medicalClassID", 0);
        managerId = getIntent().getStringExtra("managerId");
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        medicalClassStatus = getIntent().getIntExtra("medicalClassStatus", 0);
        medicalCaseScenarioID = getIntent().getIntExtra("medicalCaseScenarioID", 0);
    }

    private void initView() {
        mContext = this;
        llNullHomework = (LinearLayout) findViewById(R.id.tvNullHomework);
        tvNoData = (TextView) findViewById(R.id.homework_tv_no_data);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setVisibility(View.GONE);

        background = findViewById(R.id.rl_homework_background);

        ivAddHomework = (ImageView) findViewById(R.id.iv_homework_answer_add_homework);
        ivAddHomework.setOnClickListener(this);

        ivScreenHomework = (ImageView) findViewById(R.id.iv_homework_answer_screen_homework);
        ivScreenHomework.setOnClickListener(this);

        // Visible in the teacher app, or in the student app only for the team leader; the status
        // check below then hides it whenever the class status is 2.
        ivAddHomework
                .setVisibility(
                        (((DataUtils.isStudentApp(mContext) && DataUtils.isTeamManager(managerId))) || !DataUtils.isStudentApp(mContext)) ? View.VISIBLE : View.GONE);
        if (medicalClassStatus == 2) {
            ivAddHomework.setVisibility(View.GONE);
        }
        btnChangeLeader = (DragFloatActionButton) findViewById(R.id.iv_homework_change_leader);
        btnChangeLeader.setOnClickListener(this);
        changeLeaderBtnVisibility();

        //筛选后作业列表
        homeworkPager = (ViewPager) findViewById(R.id.home_work_pager);
        // homeworkModelList is still empty here, so the adapter starts with no pages and
        // setViewVisible shows the empty state until the first response arrives.
        addContentFragment();
        homeWorkPagerAdapter = new HomeWorkNewPagerAdapter(getSupportFragmentManager(), fragmentList);
        homeworkPager.setAdapter(homeWorkPagerAdapter);
        homeworkPager.addOnPageChangeListener(this);

        setViewVisible();

        //筛选作业下拉菜单
        initPopupMenu();
    }

    /**
     * 根据筛选后的作业列表内容进行添加fragment
     */
    private void addContentFragment() {
        // A new list is built on every call, so the adapter receives a fresh reference; each
        // fragment gets its model plus the ids and status as arguments, and this activity as its
        // refresh callback.
        fragmentList = new ArrayList<>();
        fragmentList.clear();
        for (int i = 0; i < homeworkModelList.size(); i++) {
            HomeWorkModel model = homeworkModelList.get(i);
            HomeWorkNewFragment fragment = new HomeWorkNewFragment(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("homeWorkModel", model);
            bundle.putString("managerId", managerId);
            bundle.putInt("medicalClassID", medicalClassID);
            bundle.putInt("teamId", teamId);
            bundle.putInt("medicalClassStatus", medicalClassStatus);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
    }

    private void setViewVisible() {
        // Example: total 4 and filter "0" with an empty result shows "该小组暂无未解决作业"; total 0, or
        // filter null, shows "该小组尚未添加作业".
        if ("0".equals(isResolved) && homeworkTotal > 0) {
            tvNoData.setText("该小组暂无未解决作业");
        } else if ("1".equals(isResolved) && homeworkTotal > 0) {
            tvNoData.setText("该小组暂无已解决作业");
        } else {
            tvNoData.setText("该小组尚未添加作业");
        }
        // The empty-state panel and the pager are mutually exclusive, chosen by whether the
        // current filtered list has items.
        llNullHomework
                .setVisibility(homeworkModelList.size() > 0 ? View.GONE : View.VISIBLE);
        homeworkPager.setVisibility(homeworkModelList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The three popup rows share this listener: each stores its filter, reloads with isFirst
        // true so the pager returns to page 0, and closes the popup.
        switch (v.getId()) {
            case R.id.iv_homework_answer_add_homework: //添加作业
                addHomeworkClickListener();
                break;
            case R.id.iv_homework_answer_screen_homework: //筛选作业
                screenHomeworkClickListener();
                break;
            case R.id.ll_popup_homework_all_bg:
                isResolved = null;
                getHomeWorkListApi(true, isResolved);
                mPopupMenu.dismiss();
                break;
            case R.id.ll_popup_homework_resolved_bg:
                isResolved = "1";
                getHomeWorkListApi(true, isResolved);
                mPopupMenu.dismiss();
                break;
            case R.id.ll_popup_homework_unsolved_bg:
                isResolved = "0";
                getHomeWorkListApi(true, isResolved);
                mPopupMenu.dismiss();
                break;
            case R.id.iv_homework_change_leader: //切换组长
                if (!btnChangeLeader.isClick()) {
                    return;
                }
                // 语音会议环境中禁止转让
                if (Global.IS_ROOM_OPEN.isRoomOpen()) {
                    Toast.makeText(this, "语音会议中禁止转让组长，请退出语音会议后重试。", Toast.LENGTH_SHORT).show();
                    return;
                }
                changeLeaderClickListener();
                break;
        }
    }

    /**
     * Confirming opens ChangeManagerActivity with the team, class and scenario ids; the chosen
     * leader comes back through onActivityResult.
     */
    private void changeLeaderClickListener() { //弹出转让组长对话框
        PromptUtil.alertsDialog(new DialogModel(this, "确认转让组长身份？", "请选择小组成员",
                        "确 认", "取 消", 14, R.color.warmGrey),
                new PopupAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        Intent intent = new Intent(HomeWorkActivity.this, ChangeManagerActivity.class);
                        intent.putExtra("teamId", teamId);
                        intent.putExtra("medicalClassID", medicalClassID);
                        intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                        setAnimBeforeStartActivity(1);
                        startActivityForResult(intent, CHANGE_TEAM_LEADER_RESULT_CODE);
                    }
                });
    }

    private void screenHomeworkClickListener() { //筛选菜单
        // Highlights the row matching the current filter with its "_self" icon and reddish text,
        // and resets the other two rows to plain icons and black text.
        if ("0".equals(isResolved)) {
            ivHomeworkAllIcon.setImageResource(R.drawable.icon_homework_all);
            tvHomeworkAllTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            ivHomeworkUnsolvedIcon.setImageResource(R.drawable.icon_homework_unsolved_self);
            tvHomeworkUnsolvedTitle.setTextColor(ContextCompat.getColor(this, R.color.reddish));
            ivHomeworkSolvedIcon.setImageResource(R.drawable.icon_homework_resolved);
            tvHomeworkSolvedTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else if ("1".equals(isResolved)) {
            ivHomeworkAllIcon.setImageResource(R.drawable.icon_homework_all);
            tvHomeworkAllTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            ivHomeworkUnsolvedIcon.setImageResource(R.drawable.icon_homework_unsolved);
            tvHomeworkUnsolvedTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            ivHomeworkSolvedIcon.setImageResource(R.drawable.icon_homework_resolved_self);
            tvHomeworkSolvedTitle.setTextColor(ContextCompat.getColor(this, R.color.reddish));
        } else {
            ivHomeworkAllIcon.setImageResource(R.drawable.icon_homework_all_self);
            tvHomeworkAllTitle.setTextColor(ContextCompat.getColor(this, R.color.reddish));
            ivHomeworkUnsolvedIcon.setImageResource(R.drawable.icon_homework_unsolved);
            tvHomeworkUnsolvedTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            ivHomeworkSolvedIcon.setImageResource(R.drawable.icon_homework_resolved);
            tvHomeworkSolvedTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        // The window is dimmed while the popup is open; the dismiss listener set in initPopupMenu
        // restores full opacity.
        mPopupMenu.showAsDropDown(ivScreenHomework); //绑定到指定View的下方

        // 改变Window的 透明度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //设置弹窗出现时的窗口背景透明度
        WindowManager.LayoutParams params = getWindow().getAttributes(); //图层参数
        params.alpha = 0.5f; //图层透明度
        getWindow().setAttributes(params);
    }

    /**
     * 初始化PopupMenu内容
     */
    private void initPopupMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_homework_menu, null, false);
        // Width is 150dp converted to pixels and height follows the content; the final true makes
        // the popup focusable so it takes touch and back-key input.
        mPopupMenu = new PopupWindow(view, PixelConversionUtil.dpToPx(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the popup can dismiss it; being
        // fully transparent, it leaves the menu layout's own look.
        mPopupMenu.setBackgroundDrawable(new ColorDrawable(0x00000000)); //透明背景
        mPopupMenu.setFocusable(true);
        mPopupMenu.setOutsideTouchable(true); //点击外部可以消失
        mPopupMenu.setTouchable(true); //设置弹窗内部可点击
        llHomeworkAllBg = view.findViewById(R.id.ll_popup_homework_all_bg);
        llHomeworkUnsolvedBg = view.findViewById(R.id.ll_popup_homework_unsolved_bg);
        llHomeworkResolvedBg = view.findViewById(R.id.ll_popup_homework_resolved_bg);
        llHomeworkAllBg.setOnClickListener(this);
        llHomeworkUnsolvedBg.setOnClickListener(this);
        llHomeworkResolvedBg.setOnClickListener(this);

        ivHomeworkAllIcon = view.findViewById(R.id.iv_popup_homework_all_icon);
        tvHomeworkAllTitle = view.findViewById(R.id.tv_popup_homework_all_title);
        ivHomeworkUnsolvedIcon = view.findViewById(R.id.iv_popup_homework_unsolved_icon);
        tvHomeworkUnsolvedTitle = view.findViewById(R.id.tv_popup_homework_unsolved_title);
        ivHomeworkSolvedIcon = view.findViewById(R.id.iv_popup_homework_solved_icon);
        tvHomeworkSolvedTitle = view.findViewById(R.id.tv_popup_homework_solved_title);

        // 设置Popupwindow dismiss监听
        mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Opens the add screen with the class and team ids; the key "TEAM_ID" matches the one
     * getBundle reads.
     */
    private void addHomeworkClickListener() { //添加作业
        Intent intent = new Intent();
        intent.putExtra("medicalClassID", medicalClassID);
        intent.putExtra("TEAM_ID", teamId);
        AddHomeWorkActivity.start(mContext, intent);
    }

    /**
     * Current filter shared across the screen; inside getHomeWorkListApi the parameter of the same
     * name shadows it, so that method acts on the argument it was given.
     */
    private String isResolved = null;

    /**
     * Called by a fragment after a change; switches to the all filter and reloads while keeping
     * the current page.
     */
    @Override
    public void refreshHomeworkList() {
        isResolved = null;
        getHomeWorkListApi(false, isResolved);
    }

    private void getHomeWorkListApi(final boolean isFirst, final String isResolved) {
        // Resetting to 0 up front means a failed all-filter request leaves the total at 0 rather
        // than at an older count.
        if (isResolved == null) {
            homeworkTotal = 0;
        }
        HomeWorkRequest homeWorkRequest = new HomeWorkRequest();
        homeWorkRequest.setAction("queryMyGroupHomeWork");
        homeWorkRequest.setMedicalClassGroupID(teamId);
        homeWorkRequest.setMedicalClassID(medicalClassID);
        homeWorkRequest.setIsResolved(isResolved);
        // The loading dialog is closed at the end of the callback on every path, since the catch
        // block swallows exceptions.
        showProgress(ProgressDialog.ProgressType.loading);
        HomeWorkUtil.getHomeWorkList(mContext, homeWorkRequest, new IWebAPIResponse() {

            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        // A request error shows a no-network dialog when offline, otherwise a
                        // server-busy dialog; the list and pages are left unchanged.
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(mContext, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject responseObject = (JSONObject) response;
                        if (responseObject.getBoolean("success")) {
                            // The org.json response is re-serialized and parsed with fastjson to
                            // map the "data" array onto HomeWorkModel; a missing "data" throws and
                            // lands in the catch, which shows the server-busy dialog.
                            List<HomeWorkModel> homeworkModels = JSON.parseArray(JSON.parseObject(responseObject.toString()).get("data").toString(), HomeWorkModel.class);
                            // The list is replaced in place, so the same list instance is kept
                            // across reloads.
                            homeworkModelList.clear();
                            homeworkModelList.addAll(homeworkModels);
                            // 全部的时候，总数量
                            if (isResolved == null) {
                                homeworkTotal = homeworkModelList.size();
                            }

                            // Order matters: setViewVisible and the new fragments both read the
                            // refreshed list, the adapter then swaps in the pages, and the title
                            // is updated last from the new size.
                            setViewVisible();
                            addContentFragment();
                            homeWorkPagerAdapter.setFragments(fragmentList);
                            if (isFirst) {
                                homeworkPager.setCurrentItem(0);
                            }
                            resetTitle();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, responseObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                }
                // Runs after both success and handled failures, because the catch does not
                // rethrow.
                closeProgress();
            }
        });
    }

    //销毁该页面时调用
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   // 处理页面跳转传回来的状态值
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent (for example when the result screen returns none) keeps the current
        // managerId; a non-empty managerId in the result replaces it before the button visibility
        // is rechecked.
        if (data != null) {
            String managerId = data.getStringExtra("managerId");
            if (managerId != null && !managerId.isEmpty()) {
                this.managerId = managerId;
            }
            changeLeaderBtnVisibility();
        }
        // Reloads with the current filter for every result, whatever the request or result code.
        getHomeWorkListApi(false, isResolved);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a "HOMEWORK" analytics event each time the screen comes to the foreground.
        UMConstant.onEventAnalytics(this, "HOMEWORK");
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Converts the 0-based page to the 1-based number shown in the title; page 2 becomes 3.
        if (homeworkModelList.size() > 0) {
            currIndex = i + 1;
        }

        resetTitle();
    }

    private void resetTitle() {
        // The local shadows the field so an empty list shows "作业（0/0）"; with 5 items on the third
        // page the title reads "作业（3/5）".
        int currIndex = 0;
        if (homeworkModelList != null && homeworkModelList.size() > 0) {
            currIndex = this.currIndex;
        }

        title.setText("作业（" + currIndex + "/" + homeworkModelList.size() + "）");
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
