/*
 * Shows the detail of one public-class notice identified by the "publicClassId" intent extra and
 * lets the user act on it. onCreate binds the views and the two share APIs, then
 * requestNoticeDetail loads the record into courseDetailsModel, and refreshView picks the status
 * icon and which bottom buttons are shown. Every click goes through onClick, which leads to
 * confirm dialogs that call the server to end registration, stop the course or register; on
 * success each one broadcasts a change action and finishes. Sharing first posts the course data to
 * get a QR record ID, then renders a card with the QR code into cacheBitmap, which the save and
 * share rows reuse. Handlers that read courseDetailsModel need the detail request to have loaded
 * it first.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.BitmapUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DemonstrationLessonUtils;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公开课通知
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from the intent and sent to the detail and stop-course calls; end-registration and
     * register send the ID from the loaded model instead.
     */
    private String publicClassId;
    private TextView tvCourseName;//课程名称
    private ImageView ivCourseStatus;//课程状态（状态不需要修改，以入参为准）
    private TextView tvModelType;//课程模式
    private TextView tvCaseName;//病例
    private TextView tvTimes;//时间
    private TextView tvTeacherName;//授课老师姓名
    private TextView tvStudentCount;//学生数量
    private TextView tvStartTime;//开始时间
    private TextView tvEndTime;//结束时间
    private LinearLayout llBtnBackground;//按钮背景
    private TextView tvRegistration;//报名按钮
    /**
     * Top-right share icon, shown for status 3, 4 and the default branch and hidden for 1 and 2.
     */
    private ImageView ivShare;
    /**
     * Bottom share button; every status branch hides it, but a click still leads to the same share
     * flow as the icon.
     */
    private TextView tvShare;
    private TextView tvEndRegistration;//结束报名按钮
    private TextView tvEndCourse;//终止课程按钮
    private TextView tvCreateCourse;//创建按钮

    /**
     * Hosts the share popup; the cancel row and shareQrCode both dismiss it.
     */
    private PopupWindowUtils popupWindowUtils;
    /**
     * Performs the Ding check and the image sends for both share targets.
     */
    private GuidanceUtil util;
    private IWXAPI api;
    private IDDShareApi iddShareApi;
    /**
     * Rendered share card; null until showSharePopupWindow runs, and the save and share handlers
     * return early while it is null. It is replaced each time the popup is rebuilt.
     */
    private Bitmap cacheBitmap = null;
    /**
     * Null until the first successful response whose data array is non-empty.
     */
    private CourseDetailsModel courseDetailsModel;

    /**
     * Layout resource id handed to BaseActivity through this override.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_notice_detail;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //灰色色状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "课程详情", true);
        // The inherited toolbar button is hidden; this screen puts its actions in the bottom area
        // and the share icon.
        btn_bar.setVisibility(View.GONE);

        // Null if the launching intent omits the extra; the value goes straight into the detail
        // and stop-course requests.
        publicClassId = getIntent().getStringExtra("publicClassId");
        // Both share app IDs are looked up from the running package name.
        String appId = WeiXinDingDingUtil.getDingId(getPackageName());
        String weiXinId = WeiXinDingDingUtil.getWeiXinId(getPackageName());

        // The WeiXin API is created and registered once here, then reused by every later share.
        api = WXAPIFactory.createWXAPI(this, weiXinId, true);
        api.registerApp(weiXinId);
        // The Ding API is likewise built once and passed to the helper for the check and the send.
        iddShareApi = DDShareApiFactory.createDDShareApi(this, appId, true);

        popupWindowUtils = new PopupWindowUtils(this);
        util = new GuidanceUtil(this);

        //课程名称
        tvCourseName = findViewById(R.id.tv_notice_detail_course_name);
        //课程状态
        ivCourseStatus = findViewById(R.id.iv_notice_detail_status);
        //课程模式
        tvModelType = findViewById(R.id.tv_notice_detail_model_type);
        //病例
        tvCaseName = findViewById(R.id.tv_notice_release_case_name);
        //上课时间
        tvTimes = findViewById(R.id.tv_notice_release_times);
        //老师
        tvTeacherName = findViewById(R.id.tv_notice_release_teacher_name);
        //学生
        tvStudentCount = findViewById(R.id.tv_notice_release_student_count);
        //开始时间
        tvStartTime = findViewById(R.id.tv_notice_release_start_time);
        //结束时间
        tvEndTime = findViewById(R.id.tv_notice_release_end_time);
        //按钮
        llBtnBackground = findViewById(R.id.ll_notice_detail_btn_bg);
        //报名
        tvRegistration = findViewById(R.id.tv_notice_detail_registration);
        // Each clickable view uses the activity as its listener, so onClick tells them apart by
        // view id.
        tvRegistration.setOnClickListener(this);
        //分享
        ivShare = findViewById(R.id.iv_notice_detail_share);
        ivShare.setOnClickListener(this);

        tvShare = findViewById(R.id.tv_notice_detail_share);
        tvShare.setOnClickListener(this);
        //结束报名
        tvEndRegistration = findViewById(R.id.tv_notice_detail_end_registration);
        tvEndRegistration.setOnClickListener(this);
        //终止课程
        tvEndCourse = findViewById(R.id.tv_notice_detail_close);
        tvEndCourse.setOnClickListener(this);
        //重新创建
        tvCreateCourse = findViewById(R.id.tv_notice_detail_created);
        tvCreateCourse.setOnClickListener(this);

        // Runs after all views are bound, because its callback calls refreshView, which writes to
        // them.
        requestNoticeDetail();
    }

    //请求详情数据
    private void requestNoticeDetail() {
        // Paired with closeProgress at the end of the callback, which runs on every path.
        showProgress();
        DemonstrationLessonUtils.queryPublicNoticeDetail(publicClassId, this, new IWebAPIResponse() {
            //API服务端接口调用回调
            @Override
            public void didComplete(Object data, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                    } else {
                        JSONObject response = (JSONObject) data;

                        // getBoolean throws JSONException when "success" is missing; the catch
                        // below turns that into the same busy dialog as a network error.
                        if (response.getBoolean("success")) {
                            JSONArray dataList = response.getJSONArray("data");
                            // Only the first element is used; an empty or missing array leaves the
                            // model null and the views unfilled, with no dialog.
                            if (dataList != null && dataList.length() > 0) {
                                courseDetailsModel = CourseDetailsModel.parseJson(dataList.getJSONObject(0));
                                refreshView();
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(NoticeDetailActivity.this, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                // Placed after the try/catch so the progress indicator closes whether the call
                // failed, succeeded or threw.
                closeProgress();
            }
        });
    }

    /**
     * Maps status to an icon and a button set, then fills the text fields. Example: status 3 shows
     * Register and the top share icon, 4 shows only the top share icon, 2 hides the whole bottom
     * area, and any other value, such as 0, shows only End registration.
     */
    private void refreshView() {
        if (courseDetailsModel != null) {
            courseDetailsModel.getEmployeeID();
            int status = courseDetailsModel.getStatus();
            int imgId = R.drawable.icon_type_public_course_notice;
            //是否显示底部按钮区域
            llBtnBackground.setVisibility(View.VISIBLE);
            switch (status) {
                case 1://报名已结束
                    imgId = R.drawable.icon_type_public_course_notice_end;
                    tvCreateCourse.setVisibility(View.VISIBLE);
                    tvEndCourse.setVisibility(View.VISIBLE);
                    tvRegistration.setVisibility(View.GONE);
                    tvShare.setVisibility(View.GONE);
                    tvEndRegistration.setVisibility(View.GONE);
                    //顶部右侧分享
                    ivShare.setVisibility(View.GONE);
                    break;
                case 2://已终止
                    //底部按钮区域隐藏掉
                    llBtnBackground.setVisibility(View.GONE);
                    imgId = R.drawable.icon_type_public_course_stop;
                    //顶部右侧分享
                    ivShare.setVisibility(View.GONE);
                    break;
                case 3://未报名
                    imgId = R.drawable.icon_type_public_course_not_apply;
                    tvCreateCourse.setVisibility(View.GONE);
                    tvEndCourse.setVisibility(View.GONE);
                    tvRegistration.setVisibility(View.VISIBLE);
                    tvShare.setVisibility(View.GONE);
                    tvEndRegistration.setVisibility(View.GONE);
                    //顶部右侧分享
                    ivShare.setVisibility(View.VISIBLE);
                    break;
                case 4://已报名
                    imgId = R.drawable.icon_type_public_course_apply;
                    tvCreateCourse.setVisibility(View.GONE);
                    tvEndCourse.setVisibility(View.GONE);
                    tvRegistration.setVisibility(View.GONE);
                    tvShare.setVisibility(View.GONE);
                    tvEndRegistration.setVisibility(View.GONE);
                    //顶部右侧分享
                    ivShare.setVisibility(View.VISIBLE);
                    break;
                default:
                    imgId = R.drawable.icon_type_public_course_notice;
                    tvCreateCourse.setVisibility(View.GONE);
                    tvEndCourse.setVisibility(View.GONE);
                    tvRegistration.setVisibility(View.GONE);
                    tvShare.setVisibility(View.GONE);
                    tvEndRegistration.setVisibility(View.VISIBLE);
                    //顶部右侧分享
                    ivShare.setVisibility(View.VISIBLE);
                    break;
            }
            ivCourseStatus.setImageResource(imgId);
            //课程名称
            String name = courseDetailsModel.getName();
            tvCourseName.setText(name);
            //病例
            String medicalCaseName = courseDetailsModel.getMedicalCaseName();
            tvCaseName.setText(medicalCaseName);
            //时间
            String timeStr = courseDetailsModel.getTimeStr();
            tvTimes.setText(timeStr);
            //授课老师姓名
            String teacherName = courseDetailsModel.getTeacherModel().getName();
            tvTeacherName.setText(teacherName);
            //学生数量
            int appliedMembers = courseDetailsModel.getAppliedMembers();
            // Appending an empty string turns the int into text; passing the int alone would
            // select setText(int), which treats it as a string resource id.
            tvStudentCount.setText(appliedMembers + "");
            //开始时间
            String applyStartDatetime = courseDetailsModel.getApplyStartDatetime();
            tvStartTime.setText(applyStartDatetime);
            //结束时间
            String applyEndDatetime = courseDetailsModel.getApplyEndDatetime();
            tvEndTime.setText(applyEndDatetime);
            int modelType = courseDetailsModel.getModelType();
            // Only modelType 2 shows the basic label; every other value, including 0 or unknown
            // ones, shows the clinical label.
            String type = modelType == 2 ? "基础PBL" : "临床PBL";
            tvModelType.setText(type);

        }
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for the screen's buttons and for the share popup's rows, which
        // showSharePopupWindow registers with this same listener.
        switch (view.getId()) {
            case R.id.iv_notice_detail_share:
            case R.id.tv_notice_detail_share:
                shareClickListener();
                break;
            case R.id.ll_popup_course_detail_share_wx_bg:
                //分享至微信
                shareQrCode("WeiXin");
                break;
            case R.id.ll_popup_course_detail_share_dd_bg:
                //分享至钉钉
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
            case R.id.tv_notice_detail_registration:
                //报名
                registrationClickListener();
                break;
            case R.id.tv_notice_detail_created://重新创建
                createdCourseClickListener();
                break;
            case R.id.tv_notice_detail_close://终止课程
                closeCourseClickListener();
                break;
            case R.id.tv_notice_detail_end_registration://结束报名
                endRegistrationClickListener();
                break;
        }
    }

    //重新创建
    private void createdCourseClickListener() {
        // Reopens the loaded notice in CourseChangeActivity as a new course (isEdit false), then
        // finishes this screen.
        Intent intent = new Intent(this, CourseChangeActivity.class);
        // Status and type are changed on the model object itself before it goes into the intent,
        // so this instance no longer matches the server record.
        courseDetailsModel.setStatus(0);
        //改变
        courseDetailsModel.setType(2);
        intent.putExtra("type", 2);
        intent.putExtra("model", courseDetailsModel);
        intent.putExtra("isEdit", false);
        startActivity(intent);
        // Finishing here means going back from the change screen does not return to this detail.
        finish();
    }

    //终止课程--互斥按钮，结束报名
    private void closeCourseClickListener() {
        // Nothing is sent until the user confirms; the request then uses publicClassId from the
        // intent.
        PromptUtil.alertsDialog(new DialogModel(NoticeDetailActivity.this, "确认终止此课程？", "", "确认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                showProgress();
                DemonstrationLessonUtils.courseClose(publicClassId, NoticeDetailActivity.this, new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object data, Exception error) {
                        try {
                            if (error != null) {
                                PromptUtil.tipsDialog(new DialogModel(NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                            } else {
                                JSONObject response = (JSONObject) data;

                                if (response.getBoolean("success")) {
                                    showToast("课程已终止");
                                    Intent intent = new Intent();
                                    // Stopping a course and ending registration both send the
                                    // own-course change action, while registering sends the
                                    // other-course action.
                                    intent.setAction(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE);
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    ApiErrorTipUtils.apiErrorTipDialog(NoticeDetailActivity.this, response);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            PromptUtil.tipsDialog(new DialogModel(NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                        closeProgress();
                    }
                });
            }
        });
    }

    //结束报名--互斥按钮
    private void endRegistrationClickListener() {
        PromptUtil.alertsDialog(new DialogModel(NoticeDetailActivity.this, "确认此课程结束报名？", "", "确认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                showProgress();
                // Ends registration using the ID from the loaded model, so it needs the detail to
                // have loaded.
                DemonstrationLessonUtils.applyJoinEnd(courseDetailsModel.getPublicClassID(), NoticeDetailActivity.this, new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object data, Exception error) {
                        try {
                            if (error != null) {
                                PromptUtil.tipsDialog(new DialogModel(NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                            } else {
                                JSONObject response = (JSONObject) data;

                                if (response.getBoolean("success")) {
                                    showToast("已结束报名");
                                    Intent intent = new Intent();
                                    intent.setAction(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE);
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    ApiErrorTipUtils.apiErrorTipDialog(NoticeDetailActivity.this, response);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            PromptUtil.tipsDialog(new DialogModel(NoticeDetailActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                        closeProgress();
                    }
                });
            }
        });
    }

    //报名按钮--互斥
    private void registrationClickListener() {
        PromptUtil.alertsDialog(new DialogModel(NoticeDetailActivity.this, "确认报名此课程？", "", "确认", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                showProgress();
                // Registers with the model's ID; the outcome is announced with the other-course
                // change action.
                DemonstrationLessonUtils.applyJoin(courseDetailsModel.getPublicClassID(), NoticeDetailActivity.this, new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object data, Exception error) {
                        try {
                            if (error != null) {
                                // The busy dialogs in this handler leave the second line empty,
                                // unlike the other handlers.
                                PromptUtil.tipsDialog(new DialogModel(NoticeDetailActivity.this, "服务器繁忙", "", "好"), null);
                            } else {
                                JSONObject response = (JSONObject) data;

                                if (response.getBoolean("success")) {
                                    showToast("报名成功");
                                    Intent intent = new Intent();
                                    intent.setAction(CourseMangeIntentCode.CHANGE_OTHER_PUBLIC_COURSE);
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    // On a failed registration the error dialog's confirm still
                                    // broadcasts and finishes, so the screen closes once the user
                                    // acknowledges the error.
                                    ApiErrorTipUtils.apiErrorTipDialog(NoticeDetailActivity.this, response, "", new PopupAlertDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            Intent intent = new Intent();
                                            intent.setAction(CourseMangeIntentCode.CHANGE_OTHER_PUBLIC_COURSE);
                                            sendBroadcast(intent);
                                            finish();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            PromptUtil.tipsDialog(new DialogModel(NoticeDetailActivity.this, "服务器繁忙", "", "好"), null);
                        }
                        closeProgress();
                    }
                });
            }
        });
    }

    //分享
    private void shareClickListener() {
        // Does nothing until the detail has loaded. Builds a JSON payload describing the course,
        // posts it to get a QR record ID, then shows the share popup with that ID.
        if (courseDetailsModel != null) {
            try {
                JSONObject jo = new JSONObject();

                ArrayList<DiscussDateTimeItemModel> datetimeArray = courseDetailsModel.getDatetimeArray();
                JSONArray timeJa = new JSONArray();
                // Each session becomes an object with day, startTime and endTime; times are
                // reformatted from HH:mm:ss to HH:mm, so 14:30:00 becomes 14:30.
                for (int i = 0; i < datetimeArray.size(); i++) {
                    DiscussDateTimeItemModel model = datetimeArray.get(i);
                    JSONObject timeJo = new JSONObject();
                    timeJo.put("day", model.getDay());
                    timeJo.put("startTime", DataUtils.formatDate(model.getStartTime(), "HH:mm:ss", "HH:mm"));
                    timeJo.put("endTime", DataUtils.formatDate(model.getEndTime(), "HH:mm:ss", "HH:mm"));
                    timeJa.put(timeJo);
                }
                jo.put("time", timeJa);

                jo.put("ID", courseDetailsModel.getPublicClassID());
                jo.put("name", courseDetailsModel.getName());
                jo.put("teacher", courseDetailsModel.getTeacherModel().getName());
                jo.put("teacherId", courseDetailsModel.getTeacherModel().getEmployeeID());
                jo.put("medicalCaseID", courseDetailsModel.getMedicalCaseID());
                jo.put("medicalCaseName", courseDetailsModel.getMedicalCaseName());
                // The organization UUID comes from shared preferences, not from the loaded course.
                jo.put("organizationUUID", SharedPreferencesUtils.getOrganizationUuid());
                jo.put("type", 3);

                // The progress message shows while the QR record is created and is closed at the
                // end of the callback.
                showProgress("二维码生成中");
                MedicalClassUtil.addQrCodeData(NoticeDetailActivity.this, "PublicNotice", jo.toString(), courseDetailsModel.getPublicClassID(), new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object data, Exception error) {
                        try {
                            // Only a non-null error shows a dialog; a response with success false
                            // just closes the progress without a message.
                            if (error == null) {
                                JSONObject response = (JSONObject) data;
                                if (response.getBoolean("success")) {
                                    JSONArray dataArray = response.getJSONArray("data");
                                    // Only the first element's ID is used to build the share link.
                                    JSONObject ob = dataArray.getJSONObject(0);
                                    String ID = ob.getString("ID");
                                    showSharePopupWindow(ID);
                                }
                            } else {
                                PromptUtil.tipsDialog(new DialogModel(NoticeDetailActivity.this, "服务器繁忙", "", "好", "", 14, R.color.warmGrey), null);
                            }
                        } catch (JSONException e) {
                            // Only JSON errors are caught here, and the progress is closed right
                            // after in either case.
                            e.printStackTrace();
                        }
                        closeProgress();
                    }
                });
            } catch (Exception e) {
                // Any exception while building the payload or starting the request ends here and
                // closes the progress without a message.
                closeProgress();
            }
        }

    }

    //显示分享的弹框
    private void showSharePopupWindow(String ID) {
        //生成二维码
        String url = SeverInfoUtil.getBaseUrl(NoticeDetailActivity.this) + "/console/#/JoinCourse?id=" + ID;
        // The QR image is 400 by 400 pixels and encodes the server base URL plus the JoinCourse
        // path with the returned ID.
        Bitmap bitmap = CodeUtils.createImage(url, 400, 400, null);
        // Inflated with no parent because the view is handed to the popup helper rather than
        // attached to this layout.
        View view = getLayoutInflater().inflate(R.layout.popup_course_detail, null);
        RelativeLayout rlBg = view.findViewById(R.id.rl_popup_course_detail_bg);
        TextView tvName = view.findViewById(R.id.tv_popup_course_detail_name);
        tvName.setText(courseDetailsModel.getName());

        TextView tvCaseName = view.findViewById(R.id.tv_popup_course_detail_case_name);
        tvCaseName.setText(courseDetailsModel.getMedicalCaseName());

        TextView tvTeacher = view.findViewById(R.id.tv_popup_course_detail_teacher);
        String teacher = "授课教师：" + courseDetailsModel.getTeacherModel().getName();
        tvTeacher.setText(teacher);

        TextView tvCourseTime = view.findViewById(R.id.tv_popup_course_detail_time);
        String times = courseDetailsModel.getTimeStr();
        tvCourseTime.setText(times);

        ImageView ivQrCode = view.findViewById(R.id.iv_popup_course_detail_qr_code);
        ivQrCode.setImageBitmap(bitmap);

        //生成Bitmap
        rlBg.setDrawingCacheEnabled(true);
        rlBg.setDrawingCacheQuality(1024 * 1024);
        //设置默认背景色，透明色会变成黑色
        rlBg.setDrawingCacheBackgroundColor(Color.WHITE);
        // The card is rendered into cacheBitmap right away, before the popup is shown, so save and
        // both share targets reuse this one image.
        cacheBitmap = loadBitmapFromView(rlBg);
        // The drawing cache is released once the card has been drawn into its own bitmap.
        rlBg.destroyDrawingCache();

        LinearLayout llWxBg = view.findViewById(R.id.ll_popup_course_detail_share_wx_bg);
        llWxBg.setOnClickListener(this);

        LinearLayout llDdBg = view.findViewById(R.id.ll_popup_course_detail_share_dd_bg);
        llDdBg.setOnClickListener(this);

        LinearLayout llSaveBg = view.findViewById(R.id.ll_popup_course_detail_share_save_bg);
        llSaveBg.setOnClickListener(this);

        TextView tvCancel = view.findViewById(R.id.tv_popup_course_detail_share_cancel);
        tvCancel.setOnClickListener(this);

        // The popup is opened only after the card bitmap exists, so its rows find cacheBitmap set
        // from this call.
        popupWindowUtils.initPopupWindow(view, PopupWindowUtils.Location.BOTTOM.ordinal(), 0.92f);
    }

    //保存
    private void saveShareImageClickListener() {
        // Returns silently when no card has been rendered yet.
        if (cacheBitmap == null) {
            return;
        }
        // The saved image is named after the course.
        BitmapUtils.saveBitmap(courseDetailsModel.getName(), cacheBitmap, this);
        showToast("保存成功！");
    }

    //分享 type = ["Ding":"钉钉","WeiXin":"微信"]
    private void shareQrCode(String type) {
        if (cacheBitmap == null) {
            return;
        }
        switch (type) {
            case "Ding":
                //分享到钉钉
                if (util.checkDing(iddShareApi)) {
                    util.sendByteImage(iddShareApi, cacheBitmap);
                }
                break;
            case "WeiXin":
                //分享到微信
                util.wxImg(api, cacheBitmap);
                break;
        }
        // The popup is dismissed for either type, and also after a failed Ding check or an unknown
        // type.
        popupWindowUtils.popupWindowDismiss();
    }

    //生成Bitmap
    private Bitmap loadBitmapFromView(View v) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = (int) (dm.heightPixels * 0.8);

        // Measured with UNSPECIFIED specs so the detached view gets measured sizes, but the layout
        // call below forces its bounds to w by h anyway.
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        //创建一个空图片
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //创建一个画画板
        Canvas canvas = new Canvas(bmp);
        //背景图片
        canvas.drawColor(Color.WHITE);
        //将从布局中获取到的东西添加到bitmap画布中
        v.layout(0, 0, w, h);
        v.draw(canvas);
        return bmp;
    }
}
