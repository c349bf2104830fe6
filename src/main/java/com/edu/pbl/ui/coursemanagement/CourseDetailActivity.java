/*
 * Shows one course's details, fetched from the server by id, and lets the course's teacher or an
 * admin delete or edit it while status is 0. onCreate reads id, type, status and tabType from the
 * intent, blanks the views, starts the query, and wires the toolbar delete button and the edit
 * button. The query callback stores the parsed model and fills the views. Editing opens
 * CourseChangeActivity, and a RESULT_OK reply triggers a reload. A successful delete broadcasts an
 * action chosen by type, carrying the id, and then closes the screen.
 */
package com.edu.pbl.ui.coursemanagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.CourseManageUtil;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情
 */

public class CourseDetailActivity extends BaseActivity {

    TextView tvModelType;

    TextView classTypeEt;

    ImageView classStatusIv;

    TextView classNameEt;

    TextView caseNameEt;

    LinearLayout maxMemberLayout;

    TextView timeEt;

    TextView teacherNameEt;

    TextView studentEt;

    TextView isRemindEt;

    TextView addressEt;

    /**
     * Course id from the intent; used for the first query, the reload after editing, and delete.
     */
    private String id;

    /**
     * Type from the intent, where 1 means an internal course: it hides the max-member row and
     * picks the delete broadcast. The type label shown uses model.getType() instead.
     */
    private int type;
    /**
     * Status from the intent, defaulting to 0 when absent; 0 enables delete and edit, and it also
     * selects the status badge.
     */
    private int status;
    /**
     * Only matters when status is 2: a tabType of 1 shows the qualification badge and the tip bar.
     */
    private int tabType;

    /**
     * The most recently parsed course; null until a query succeeds.
     */
    private CourseDetailsModel model;
    LinearLayout llTipBackground;

    /**
     * Compared with the logged-in employee id to decide edit rights.
     */
    private String teacherEmployeeID;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏布局，浅色状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setToolbarTheme("white","课程详情",true);
        btn_bar = (TextView) findViewById(R.id.btn_bar);
        btn_bar.setBackground(getResources().getDrawable(R.drawable.common_icon_delt_n));

        // The intent must carry extras, or getExtras() returns null here; type read this way also
        // defaults to 0 when missing.
        id = getIntent().getExtras().getString("id");
        teacherEmployeeID = getIntent().getExtras().getString("teacherEmployeeID");
        type = getIntent().getExtras().getInt("type");
        status = getIntent().getIntExtra("status", 0);
        tabType = getIntent().getIntExtra("tabType", 0);
        llTipBackground = (LinearLayout) findViewById(R.id.ll_course_detail_tip_bg);
        classTypeEt = (TextView) findViewById(R.id.tvClassType);
        tvModelType = (TextView) findViewById(R.id.tvModelType);
        classStatusIv = (ImageView) findViewById(R.id.classStatus);
        classNameEt = (TextView) findViewById(R.id.name);
        caseNameEt = (TextView) findViewById(R.id.bingLi);
        timeEt = (TextView) findViewById(R.id.time);
        teacherNameEt = (TextView) findViewById(R.id.teacher);
        studentEt = (TextView) findViewById(R.id.student);
        isRemindEt = (TextView) findViewById(R.id.isRemind);
        addressEt = (TextView) findViewById(R.id.address);
        maxMemberLayout = (LinearLayout) findViewById(R.id.maxMemberLayout);
        // Blanks every field and hides the badge, so the screen stays empty until the asynchronous
        // response arrives.
        renderContentBy(null);
        queryCourseDetail(id);

        final TextView lastLineView;
        lastLineView = (TextView) findViewById(R.id.lastLineOfContent);
        Button editButton = (Button) findViewById(R.id.editBtn);

        LinearLayout editZone = (LinearLayout) findViewById(R.id.editZone);
        // Edit rights require status 0, and the current user must be the course teacher or an
        // admin. A null teacherEmployeeID simply fails the equals check.
        if ((SharedPreferencesUtils.getEmployeeId().equals(teacherEmployeeID) || DataUtils.isAdmin()) && status == 0) {
            btn_bar = (TextView) findViewById(R.id.btn_bar);
            btn_bar.setBackground(getResources().getDrawable(R.drawable.common_icon_delt_n));
            btn_bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete runs only after the user confirms in this dialog.
                    PromptUtil.alertsDialog(new DialogModel(mContext,"确认删除该课程？", "","删除","取消", 14, R.color.warmGrey), new PopupAlertDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            delete(id);
                        }
                    });
                }
            });
            btn_bar.setVisibility(View.VISIBLE);
            editZone.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lastLineView.getLayoutParams();
            // The larger bottom margin leaves room for the visible edit zone; the hidden branch
            // uses 8 instead.
            layoutParams.bottomMargin = sp2px(58);
            lastLineView.setLayoutParams(layoutParams);
        } else {
            editZone.setVisibility(View.GONE);
            btn_bar.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lastLineView.getLayoutParams();
            layoutParams.bottomMargin = sp2px(8);
            lastLineView.setLayoutParams(layoutParams);
        }

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing needs the loaded model, so taps before the query finishes are ignored.
                if (model == null)
                    return;
                Intent intent = new Intent(CourseDetailActivity.this, CourseChangeActivity.class);
                intent.putExtra("id", model.getID());
                intent.putExtra("model", model);
                intent.putExtra("type", model.getType());
                intent.putExtra("isEdit", true);
                // This request code lets onActivityResult recognise the edit screen's reply and
                // reload.
                startActivityForResult(intent, CourseMangeIntentCode.RequestCode4EditCourse);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply causes a reload; a cancelled edit leaves the shown data as it is.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == CourseMangeIntentCode.RequestCode4EditCourse) { // 编辑课程
            queryCourseDetail(id);
        }
    }

    /**
     * Shows progress, then calls the course query. The callback shows a no-network or server-busy
     * dialog on error, an API error dialog when success is false, and otherwise renders the data.
     * Any exception while handling the response shows the busy dialog, and progress is closed on
     * every path.
     */
    private void queryCourseDetail(String id) {
        showProgress();
        CourseManageUtil.queryCourseDetail(mContext, id, new IWebAPIResponse() {
            @Override
            public void didComplete(Object WebAPIresponseObject, Exception error) {
                try {
                    if (error != null) {
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(mContext,getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(mContext,"服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject jsonObj = (JSONObject) WebAPIresponseObject;
                        // getBoolean throws if success is missing or not a boolean, which lands in
                        // the catch and shows the busy dialog.
                        Boolean IsOK = jsonObj.getBoolean("success");
                        if (IsOK) {
                            JSONArray jsonItems = jsonObj.getJSONArray("data");
                            // Each array item overwrites model and re-renders, so the last item
                            // wins; an empty array leaves the blank view and a null model.
                            for (int i = 0; i < jsonItems.length(); i++) {
                                JSONObject itemObj = jsonItems.getJSONObject(i);
                                model = CourseDetailsModel.parseJson(itemObj);
                                renderContentBy(model);
                                studentEt.setText(model.getStudentStr());
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext,jsonObj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + e.getMessage());
                    DialogModel dialogModel = new DialogModel(mContext,"服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel,null);
                }
                closeProgress();
            }
        });
    }

    private void renderContentBy(CourseDetailsModel model) {
        // Uses the intent's type, not the model's, so the row is hidden for type 1 even before
        // data arrives.
        maxMemberLayout.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        if (model != null) {
            classStatusIv.setVisibility(View.VISIBLE);
            // Type 1 gets the internal label and a blue fill; any other type counts as a public
            // course and also fills in the max member count. The background must be a
            // GradientDrawable, or the cast throws.
            if (model.getType() == 1) {
                classTypeEt.setText("内部课程");
                ((GradientDrawable) classTypeEt.getBackground()).setColor(Color.parseColor("#62C3F5"));
            } else {
                classTypeEt.setText("全网公开课");
                ((GradientDrawable) classTypeEt.getBackground()).setColor(Color.parseColor("#38B17C"));
                TextView maxMember = (TextView) maxMemberLayout.findViewById(R.id.maxMember);
                maxMember.setText(String.valueOf(model.getMaxMembers()));
            }

            // The badge follows the intent's status: 1 is started; 2 is ended, or the
            // qualification badge when tabType is 1; 3 is not qualified; 0 or any other value is
            // not started.
            switch (status) {
                case 1:
                    classStatusIv.setImageResource(R.drawable.icon_type_course_started);
                    break;
                case 2:
                    if (tabType == 1) {
                        classStatusIv.setImageResource(R.drawable.icon_type_public_course_qualification);
                        // 学生用户不显示自己没有资格参加的tip
                        if (!DataUtils.isStudentApp(this)) {
                            llTipBackground.setVisibility(View.VISIBLE);
                        }
                    } else {
                        classStatusIv.setImageResource(R.drawable.icon_type_course_end);
                    }
                    break;
                case 3:
                    classStatusIv.setImageResource(R.drawable.icon_type_public_course_not_qualification);
                    break;
                default:
                    classStatusIv.setImageResource(R.drawable.icon_type_course_not_start);
                    break;
            }
            classNameEt.setText(model.getName());
            caseNameEt.setText(model.getMedicalCaseName());
            timeEt.setText(model.getTimeStr());
            teacherNameEt.setText(model.getTeacherModel().getName());
            studentEt.setText(model.getStudentStr());
            isRemindEt.setText(model.getIsRemindStr());
            addressEt.setText(model.getAddress());
            // Reads the field rather than the parameter; when called from the query callback, the
            // two are the same object. A modelType of 2 gets the basic PBL label, and any other
            // value gets clinical.
            int modelType = this.model.getModelType();
            tvModelType.setText(modelType == 2 ? "基础PBL" : "临床PBL");
        } else {
            classStatusIv.setVisibility(View.GONE);
            classNameEt.setText("");
            caseNameEt.setText("");
            timeEt.setText("");
            teacherNameEt.setText("");
            studentEt.setText("");
            isRemindEt.setText("");
            addressEt.setText("");
        }
    }

    /**
     * On success, shows a toast, broadcasts CHANGE_INNER_COURSE for type 1 or
     * CHANGE_SELF_PUBLIC_COURSE otherwise with the deleted id, then finishes. Errors use the same
     * dialogs as the query.
     */
    private void delete(final String id) {
        showProgress();
        CourseManageUtil.deleteById(mContext, id, new IWebAPIResponse() {
            @Override
            public void didComplete(Object WebAPIresponseObject, Exception error) {
                try {
                    if (error != null) {
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(mContext,getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(mContext,"服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject jsonObj = (JSONObject) WebAPIresponseObject;
                        boolean IsOK = jsonObj.getBoolean("success");
                        if (IsOK) {
                            showToast("删除成功");
                            Intent intent = new Intent();
                            if (type == 1) // 内部课程
                                intent.setAction(CourseMangeIntentCode.CHANGE_INNER_COURSE);
                            else
                                intent.setAction(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE);

                            intent.putExtra("id", id);
                            sendBroadcast(intent);
                            finish();

                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext,jsonObj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + e.getMessage());
                    DialogModel dialogModel = new DialogModel(mContext,"服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel,null);

                }
                closeProgress();
            }

        });
    }

}
