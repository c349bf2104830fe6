/*
 * Shows a course's details (type, name, case, teacher, times) and the user's discussion team, and
 * lets the user rename the team, exit it, hand over the leader role, or share a QR-code card for
 * the course. onCreate reads all state from the launching Intent with getIntentData and then
 * renders it with refreshViewData. The child screens return through onActivityResult, which
 * updates managerId, teamId or teamName and renders again. Sharing is a chain: the server stores
 * the course data and returns an ID, showSharePopupWindow draws a card holding a QR code into
 * cacheBitmap, and the popup's buttons send or save that bitmap. onBackPressed passes the team
 * fields, which may have changed, back to the caller.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.groupteam.GroupTeamActivity;
import com.edu.pbl.ui.preclass.ChangeManagerActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.BitmapUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.WeiXinDingDingUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.CodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：课程信息
 */

public class CourseDetailInfoActivity extends BaseActivity implements View.OnClickListener, IDDAPIEventHandler {
    /**
     * Request codes that onActivityResult dispatches on. The leader code serves both a plain
     * leader transfer and a transfer followed by exit. The result's changeFlag extra tells the two
     * apart.
     */
    private final int CHANGE_TEAM_NAME_CODE = 1000;
    private final int EXIT_TEAM_RESULT_CODE = 1002;
    private final int CHANGE_TEAM_LEADER_RESULT_CODE = 1003;

    /**
     * Employee ID of the team leader. It is compared with SharedPreferencesUtils.getEmployeeId()
     * to decide which actions apply only to the leader, and it is replaced from child-screen
     * results.
     */
    private String managerId;
    /**
     * Member count from the Intent. It is read only by exitTeamClickListener, where a count above
     * 1 makes a leader transfer the role before leaving.
     */
    private int teamCount;
    private int teamId;
    private String teamName;
    /**
     * Raw JSON array text of {day, startTime, endTime} entries. It is parsed for display in
     * refreshViewData and parsed again into the QR payload in qrCodeCreateClickListener.
     */
    private String courseTimeArray;
    /**
     * Built by refreshViewData and reused as the time text of the share card, so refreshViewData
     * must have run before showSharePopupWindow.
     */
    private StringBuffer sbCourseTime;
    private MedicalClassTeamMembers teacher;
    /**
     * Forwarded to ChangeManagerActivity only for a plain leader transfer, not for
     * transfer-and-exit.
     */
    private int medicalCaseScenarioID;

    /**
     * Shows the share popup built in showSharePopupWindow and dismisses it on cancel or after
     * sending.
     */
    private PopupWindowUtils popupWindowUtils;

    private MedicalClass medicalClass;

    private TextView tvCourseType;
    private TextView tvCourseName;
    private TextView tvCaseName;
    private TextView tvTeacher;
    private TextView tvTimes;
    private RelativeLayout rlShareBg, rlTeamBg;
    private TextView tvTeamName, tvChangeTeamLeader, tvExitTeam;
    private ImageView ivCourseQrCode;

    /**
     * Sends cacheBitmap through the api and iddShareApi handles below.
     */
    private GuidanceUtil util;

    private IWXAPI api;
    private IDDShareApi iddShareApi;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_course_detail_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out under the status bar and asks for dark status-bar icons to suit the
        // white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "课程信息", true);

        // Both share-app IDs are looked up by the running package name, and each handle below is
        // created with its matching ID.
        String dingDingId = WeiXinDingDingUtil.getDingId(getPackageName());
        String weChatId = WeiXinDingDingUtil.getWeiXinId(getPackageName());

        api = WXAPIFactory.createWXAPI(this, weChatId, true);
        // Registers the app ID with the IWXAPI before any image is sent through it.
        api.registerApp(weChatId);

        iddShareApi = DDShareApiFactory.createDDShareApi(this, dingDingId, true);
        // Passes the launch Intent to the share API, so any callback it carries is delivered to
        // onReq/onResp of this activity.
        iddShareApi.handleIntent(getIntent(), this);

        popupWindowUtils = new PopupWindowUtils(this);

        util = new GuidanceUtil(this);

        tvCourseType = (TextView) findViewById(R.id.tv_course_detail_info_type);
        tvCourseName = (TextView) findViewById(R.id.tv_course_detail_info_name);
        tvCaseName = (TextView) findViewById(R.id.tv_course_detail_info_case_name);
        tvTeacher = (TextView) findViewById(R.id.tv_course_detail_info_teacher);
        tvTimes = (TextView) findViewById(R.id.tv_course_detail_info_time);
        rlShareBg = (RelativeLayout) findViewById(R.id.rl_course_detail_info_share_bg);
        rlShareBg.setOnClickListener(this);
        rlTeamBg = (RelativeLayout) findViewById(R.id.rl_course_detail_info_team_name_bg);
        rlTeamBg.setOnClickListener(this);
        tvTeamName = (TextView) findViewById(R.id.tv_course_detail_info_team_name);
        tvChangeTeamLeader = (TextView) findViewById(R.id.tv_course_detail_info_change_team_leader);
        tvChangeTeamLeader.setOnClickListener(this);
        tvExitTeam = (TextView) findViewById(R.id.tv_course_detail_info_exit_team);
        tvExitTeam.setOnClickListener(this);
        // A tap on the toolbar is handled in onClick as going back.
        toolbar.setOnClickListener(this);

        // Order matters: refreshViewData reads the fields that getIntentData fills.
        getIntentData();
        refreshViewData();
    }

    /**
     * 获取上一页传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Missing int extras fall back to 0, and missing string or serializable extras leave the
        // field null.
        teamId = intent.getIntExtra("teamId", 0);
        teamName = intent.getStringExtra("teamName");
        medicalClass = (MedicalClass) intent.getSerializableExtra("medicalClass");
        courseTimeArray = intent.getStringExtra("courseTime");
        teacher = (MedicalClassTeamMembers) intent.getSerializableExtra("teacher");
        medicalCaseScenarioID = intent.getIntExtra("medicalCaseScenarioID", 0);
        managerId = intent.getStringExtra("managerId");
        teamCount = intent.getIntExtra("teamCount", 0);
    }

    /**
     * 刷新界面数据
     */
    private void refreshViewData() {

        //小组名称
        tvTeamName.setText(teamName);
        // With no medicalClass the course name, case and type views keep their layout defaults.
        if (medicalClass != null) {
            tvCourseName.setText(medicalClass.getName());
            tvCaseName.setText(medicalClass.getMedicalCaseName());

            // Type 1 is labelled as an internal course and any other value as a public course. The
            // background cast needs the view's background to be a GradientDrawable.
            if (medicalClass.getType() == 1) {
                tvCourseType.setText("内部课程");
                GradientDrawable background = (GradientDrawable) tvCourseType.getBackground();
                background.setColor(Color.parseColor("#62C3F5"));
            } else {
                tvCourseType.setText("全网公开课");
                GradientDrawable background = (GradientDrawable) tvCourseType.getBackground();
                background.setColor(Color.parseColor("#38B17C"));
            }
        }
        if (teacher != null) {
            tvTeacher.setText("指导教师：" + teacher.getEmployeeName());
        }
        // Each entry becomes "day HH:mm-HH:mm", with seconds dropped, and entries are joined by
        // newlines with none at the end. For example, day "Monday" with 08:00:00 to 09:30:00 gives
        // "Monday 08:00-09:30".
        try {
            //课程时间
            sbCourseTime = new StringBuffer();
            JSONArray courseTimeJsonArray = new JSONArray(courseTimeArray);
            for (int i = 0; i < courseTimeJsonArray.length(); i++) {
                JSONObject jsonObject = courseTimeJsonArray.getJSONObject(i);
                sbCourseTime.append(jsonObject.getString("day"));
                sbCourseTime.append(" ");
                sbCourseTime.append(DataUtils.formatDate(jsonObject.getString("startTime"), "HH:mm:ss", "HH:mm"));
                sbCourseTime.append("-");
                sbCourseTime.append(DataUtils.formatDate(jsonObject.getString("endTime"), "HH:mm:ss", "HH:mm"));
                if (i < courseTimeJsonArray.length() - 1) {
                    sbCourseTime.append("\n");
                }
            }
            tvTimes.setText(sbCourseTime.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // In the student app every member sees exit and only the leader sees change-leader. In the
        // other app both are hidden.
        if (DataUtils.isStudentApp(this)) {
            // equals is called on the stored ID, so a null managerId simply counts as not the
            // leader.
            if (SharedPreferencesUtils.getEmployeeId().equals(managerId)) {
                tvChangeTeamLeader.setVisibility(View.VISIBLE);
            } else {
                tvChangeTeamLeader.setVisibility(View.GONE);
            }

            tvExitTeam.setVisibility(View.VISIBLE);
        } else {
            tvChangeTeamLeader.setVisibility(View.GONE);
            tvExitTeam.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves the page views and the popup views, because showSharePopupWindow
        // registers this activity as the listener for the popup's buttons.
        switch (view.getId()) {
            case R.id.ll_popup_course_detail_share_wx_bg:
                //微信
                shareQrCode("WeiXin");
                break;
            case R.id.ll_popup_course_detail_share_dd_bg:
                //钉钉
                shareQrCode("Ding");
                break;
            case R.id.ll_popup_course_detail_share_save_bg:
                //保存
                saveShareImageClickListener();
                break;
            case R.id.tv_popup_course_detail_share_cancel:
                //取消
                popupWindowUtils.popupWindowDismiss();
                break;
            case R.id.rl_course_detail_info_share_bg:
                //分享
                qrCodeCreateClickListener();
                break;
            case R.id.rl_course_detail_info_team_name_bg:
                //修改小组名称
                changeTeamNameClickListener();
                break;
            case R.id.tv_course_detail_info_exit_team:
                // 如果语音会议中，不执行退组
                if (!Global.IS_ROOM_OPEN.isRoomOpen()) {
                    exitTeamClickListener();
                } else {
                    Toast.makeText(this, "语音会议中禁止退出小组，请退出语音会议后重试。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_course_detail_info_change_team_leader:
                // 如果语音会议中，不执行转让组长逻辑
                if (!Global.IS_ROOM_OPEN.isRoomOpen()) {
                    changeTeamLeaderClickListener();
                } else {
                    Toast.makeText(this, "语音会议中禁止转让组长，请退出语音会议后重试。", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.toolbar:
                //返回
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The caller has to read the keys "managerId", "TEAM_ID" and "teamName". They differ from
        // the "teamId" key this screen was started with.
        Intent intent = new Intent();
        intent.putExtra("managerId", managerId);
        intent.putExtra("TEAM_ID", teamId);
        intent.putExtra("teamName", teamName);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    /**
     * 转让组长点击事件
     */
    private void changeTeamLeaderClickListener() {
        // After the user confirms, ChangeManagerActivity is opened without changeFlag. The result
        // therefore keeps teamId and only updates managerId and the name.
        DialogModel dialogModel = new DialogModel(this, "确认转让组长身份？", "请选择小组成员", "确 认", "取 消", 14, R.color.warmGrey);
        PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(CourseDetailInfoActivity.this, ChangeManagerActivity.class);
                intent.putExtra("teamId", teamId);
                intent.putExtra("medicalClassID", medicalClass.getId());
                intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                setAnimBeforeStartActivity(1);
                startActivityForResult(intent, CHANGE_TEAM_LEADER_RESULT_CODE);
            }
        });
    }

    /**
     * 退出小组点击事件
     */
    private void exitTeamClickListener() {
        //先判断是否为组长且组内人数大于1，满足条件提示转让组长
        if (SharedPreferencesUtils.getEmployeeId().equals(managerId) && teamCount > 1) {
            DialogModel dialogModel = new DialogModel(this, "您是讨论小组组长", "确认转让组长并退出小组？", "转让并退组", "取 消", 14, R.color.warmGrey);

            PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    Intent intent = new Intent(CourseDetailInfoActivity.this, ChangeManagerActivity.class);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("changeFlag", 1);
                    intent.putExtra("medicalClassID", medicalClass.getId());
                    setAnimBeforeStartActivity(1);
                    startActivityForResult(intent, CHANGE_TEAM_LEADER_RESULT_CODE);
                }
            });
            // The return keeps the plain exit dialog below from also appearing.
            return;
        }

        // This is reached by non-leaders, and by a leader who is the only member, who can leave
        // directly after one confirmation.
        DialogModel dialogModel = new DialogModel(this, "确认退出讨论组？", "", "退出小组", "取 消", 14, R.color.warmGrey);
        PromptUtil.alertsDialog(dialogModel, new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                exitTeamRequestServer(teamId);
            }
        });
    }

    /**
     * 退出小组
     */
    private void exitTeamRequestServer(int id) {
        // On success GroupTeamActivity is opened for the same course so the user can choose a
        // team. Its result comes back under EXIT_TEAM_RESULT_CODE.
        MedicalClassUtil.exitTeamRequest(this, id, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                // A transport error or an unparsable response shows the retry dialog.
                if (error == null) {
                    try {
                        JSONObject resultJson = (JSONObject) response;
                        if (resultJson.getBoolean("success")) {
                            showToast("退组成功");
                            Intent intent = new Intent(CourseDetailInfoActivity.this, GroupTeamActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("ID", medicalClass.getId());
                            intent.putExtras(bundle);
                            setAnimBeforeStartActivity(1);
                            startActivityForResult(intent, EXIT_TEAM_RESULT_CODE);
                        } else {
                            // A reply with success false is handed to ApiErrorTipUtils to show the
                            // server's error.
                            ApiErrorTipUtils.apiErrorTipDialog(CourseDetailInfoActivity.this, resultJson,"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                        PromptUtil.tipsDialog(new DialogModel(CourseDetailInfoActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    }
                } else {
                    PromptUtil.tipsDialog(new DialogModel(CourseDetailInfoActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

    /**
     * 修改小组名称的点击事件
     */
    private void changeTeamNameClickListener() {
        Intent intent = new Intent(this, ChangeTeamNameActivity.class);
        intent.putExtra("teamName", teamName);
        intent.putExtra("teamId", teamId);
        // SINGLE_TOP with CLEAR_TOP reuses an existing ChangeTeamNameActivity on the task and
        // clears activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, CHANGE_TEAM_NAME_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves every field and view as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CHANGE_TEAM_NAME_CODE && data != null) {
            //修改小组名称后返回刷新名称
            String updateTeamName = data.getStringExtra("teamName");
            // A missing or empty name keeps the current teamName, but the view is still reset to
            // it.
            if (updateTeamName != null && !updateTeamName.isEmpty()) {
                teamName = updateTeamName;
            }
            tvTeamName.setText(teamName);

        } else if (requestCode == EXIT_TEAM_RESULT_CODE && data != null) {
            //退组后返回

            managerId = data.getStringExtra("managerId");
            // If TEAM_ID is absent, teamId becomes 0.
            teamId = data.getIntExtra("TEAM_ID", 0);
            String updateTeamName = data.getStringExtra("TEAM_NAME");
            if (updateTeamName != null && !updateTeamName.isEmpty()) {
                teamName = updateTeamName;
            }
            refreshViewData();

        } else if (requestCode == CHANGE_TEAM_LEADER_RESULT_CODE && data != null) {
            //转让组长后返回

            int changeFlag = data.getIntExtra("changeFlag", 0);
            managerId = data.getStringExtra("managerId");
            String updateTeamName = data.getStringExtra("TEAM_NAME");
            if (updateTeamName != null && !updateTeamName.isEmpty()) {
                teamName = updateTeamName;
            }

            // Only transfer-and-exit moves the user to another team, so only then is teamId
            // replaced.
            if (changeFlag == 1) {
                //转让并退组
                teamId = data.getIntExtra("TEAM_ID", 0);
            }

            refreshViewData();
        }
    }

    /**
     * 获取生成二维码数据
     */
    private void qrCodeCreateClickListener() {

        // Without a medicalClass the share tap does nothing.
        if (medicalClass != null) {
            try {
                // The payload holds the course times as a parsed array, the course and case
                // identifiers and names, the teacher's name, the organization UUID and the course
                // type.
                JSONObject queryParams = new JSONObject();

                queryParams.put("time", new JSONArray(courseTimeArray));
                queryParams.put("ID", medicalClass.getId());
                queryParams.put("name", medicalClass.getName());
                queryParams.put("teacher", teacher.getEmployeeName());
                queryParams.put("medicalCaseID", medicalClass.getMedicalCaseID());
                queryParams.put("medicalCaseName", medicalClass.getMedicalCaseName());
                queryParams.put("organizationUUID", SharedPreferencesUtils.getOrganizationUuid());
                queryParams.put("type", medicalClass.getType());

                showProgress("二维码生成中");

                // The server stores the payload under the kind "MedicalClass" with the course ID
                // as a string, and replies with a list whose first element holds the record ID.
                MedicalClassUtil.addQrCodeData(this,
                        "MedicalClass",
                        queryParams.toString(),
                        medicalClass.getId() + "",
                        new IWebAPIResponse() {
                            @Override
                            public void didComplete(Object response, Exception error) {
                                try {
                                    if (error == null) {
                                        JSONObject responseData = (JSONObject) response;
                                        if (responseData.getBoolean("success")) {
                                            // Only the first element's ID is used; it becomes the
                                            // id parameter of the join link in the QR code.
                                            String dataId = responseData.getJSONArray("data").getJSONObject(0).getString("ID");

                                            showSharePopupWindow(dataId);
                                        }
                                    } else {
                                        PromptUtil.tipsDialog(new DialogModel(CourseDetailInfoActivity.this, "服务器繁忙", "", "好", "", 14, R.color.warmGrey), null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                closeProgress();
                            }
                        });

            } catch (Exception ex) {
                // Failures while building the payload or starting the request end here and only
                // close the progress indicator.
                closeProgress();
            }
        }
    }

    /**
     * 显示分享课程信息的窗口
     */
    private void showSharePopupWindow(String dataId) {
        // The QR code encodes the server base URL plus "/console/#/JoinCourse?id=" and the record
        // ID, drawn at 400 by 400.
        Bitmap qrcode = CodeUtils.createImage(SeverInfoUtil.getBaseUrl(this) + "/console/#/JoinCourse?id=" + dataId, 400, 400, null);

        View view = getLayoutInflater().inflate(R.layout.popup_course_detail, null);
        RelativeLayout rlPopBg = (RelativeLayout) view.findViewById(R.id.rl_popup_course_detail_bg);
        TextView tvType = (TextView) view.findViewById(R.id.tv_popup_course_detail_type);
        // Same type labelling as refreshViewData, applied to the card's own label view.
        if (medicalClass.getType() == 1) {
            tvType.setText("内部课程");
            GradientDrawable background = (GradientDrawable) tvType.getBackground();
            background.setColor(Color.parseColor("#62C3F5"));
        } else {
            tvType.setText("全网公开课");
            GradientDrawable background = (GradientDrawable) tvType.getBackground();
            background.setColor(Color.parseColor("#38B17C"));
        }
        ((TextView) view.findViewById(R.id.tv_popup_course_detail_name)).setText(medicalClass.getName());
        ((TextView) view.findViewById(R.id.tv_popup_course_detail_case_name)).setText(medicalClass.getMedicalCaseName());
        ((TextView) view.findViewById(R.id.tv_popup_course_detail_teacher)).setText("授课教师：" + teacher.getEmployeeName());
        ((TextView) view.findViewById(R.id.tv_popup_course_detail_time)).setText(sbCourseTime.toString());
        ((ImageView) view.findViewById(R.id.iv_popup_course_detail_qr_code)).setImageBitmap(qrcode);

        // The card is drawn into cacheBitmap before the popup is shown, so sharing and saving use
        // this rendering and not the visible popup. The drawing cache is released right after.
        rlPopBg.setDrawingCacheEnabled(true);
        rlPopBg.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rlPopBg.setDrawingCacheBackgroundColor(Color.WHITE);
        cacheBitmap = loadBitmapFromView(rlPopBg);
        rlPopBg.destroyDrawingCache();

        ((LinearLayout) view.findViewById(R.id.ll_popup_course_detail_share_wx_bg)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_popup_course_detail_share_dd_bg)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.ll_popup_course_detail_share_save_bg)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_popup_course_detail_share_cancel)).setOnClickListener(this);

        // The card view is shown in a popup placed at the bottom of the screen.
        popupWindowUtils.initPopupWindow(view, PopupWindowUtils.Location.BOTTOM.ordinal(), 0.92f);
    }

    /**
     * 保存图片
     */
    private void saveShareImageClickListener() {
        // cacheBitmap stays null until a QR request has succeeded, so tapping save earlier does
        // nothing.
        if (cacheBitmap == null) {
            return;
        }

        // The image is saved under the course name, and a success toast follows without any check
        // of the outcome.
        BitmapUtils.saveBitmap(medicalClass.getName(), cacheBitmap, this);
        showToast("保存成功！");
    }

    /**
     * 分享二维码
     */
    private void shareQrCode(String packageName) {
        if (cacheBitmap == null) {
            return;
        }
        // "WeiXin" sends through the IWXAPI. "Ding" sends only when checkDing accepts the handle.
        // Any other key sends nothing.
        switch (packageName) {
            case "WeiXin":
                //微信
                util.wxImg(api, cacheBitmap);
                break;
            case "Ding":
                //钉钉
                if (util.checkDing(iddShareApi)) {
                    util.sendByteImage(iddShareApi, cacheBitmap);
                }
                break;
        }

        // The popup closes after every send attempt, including a skipped Ding send.
        popupWindowUtils.popupWindowDismiss();
    }

    /**
     * Holds the latest rendered share card. Each new popup replaces it.
     */
    private Bitmap cacheBitmap = null;

    /**
     * 根据View转换成图片
     */
    private Bitmap loadBitmapFromView(View v) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(CourseDetailInfoActivity.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The view is measured with no size limit and then laid out at a fixed size, so the card
        // fills the bitmap and content past its bottom edge is clipped.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 把一个view转换成图片
        Bitmap bmp = Bitmap.createBitmap(screenWidth, (int) (screenHeight * 0.8), Bitmap.Config.ARGB_8888);
        // For a 1080 by 1920 display the bitmap is 1080 by 1536, which is 80% of the height (1920
        // × 0.8). It is filled white first so transparent areas are not black.
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        v.layout(0, 0, screenWidth, (int) (screenHeight * 0.8));
        v.draw(canvas);
        return bmp;

    }

    /**
     * Incoming requests from the share app are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 分享回调
     *
     * @param resp baseResp
     */
    @Override
    public void onResp(BaseResp resp) {
        // The code and message are logged before any branch so every callback can be traced.
        int errorCode = resp.mErrCode;
        Log.d("lzc", "errorCode==========>" + errorCode);
        Log.d("lzc", "errMsg==========>" + resp.mErrStr);
        // 登录授权回调
        if (resp.getType() == 100 && resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // Code 0 shows the authorization code, -2 shows a cancel message, and any other code
            // shows the SDK's error text.
            switch (errorCode) {
                case 0:
                    Toast.makeText(this, "授权成功，授权码为:" + authResp.code, Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this, "授权取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "授权异常" + resp.mErrStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            // 分享返回
            switch (errorCode) {
                case 0:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "分享失败" + resp.mErrStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
