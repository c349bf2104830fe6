/*
 * A form that publishes a public course notice, built on a CourseDetailsModel passed in as the
 * "model" extra. The case, the teacher and the discussion times are chosen in other activities
 * started with startActivityForResult, and onActivityResult writes each choice back into that
 * model. The model type starts from the server through getBias and can be changed in a bottom
 * popup, while start and end times come from two CustomDatePicker dialogs. The release button
 * checks the fields in a fixed order and calls MedicalClassUtil.addPublicNotice. On success the
 * callback sets RESULT_OK, broadcasts CHANGE_SELF_PUBLIC_COURSE and finishes. A single onClick
 * serves both the form views and the popup views, which register this activity as their listener.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.datapicker.CustomDatePicker;
import com.edu.pbl.datapicker.DateFormatUtils;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.ui.coursemanagement.adaptermodel.MedicalCaseModel;
import com.edu.pbl.ui.personalinformation.MedicalModelActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DrawableUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeReleaseActivity extends BaseActivity implements View.OnClickListener{

    private EditText etCourseName;
    private TextView tvCourseCount;
    private RelativeLayout rlCaseBg;
    private TextView tvCaseName;
    private TextView tvAddTime;
    private RecyclerView rvTimeList;
    private RelativeLayout rlTeacherBg;
    private ImageView ivTeacherArr;
    private TextView tvTeacherName;
    private RelativeLayout rlModelBg;
    private TextView tvModelName;
    private Switch stCaseQAShow;
    private RelativeLayout rlStartTimeBg;
    private TextView tvStartTime;
    private RelativeLayout rlEndTimeBg;
    private TextView tvEndTime;

    /**
     * Backed by the datetimes list itself, so any change to that list appears after
     * notifyDataSetChanged.
     */
    private BaseQuickAdapter<DiscussDateTimeItemModel> timeAdapter;

    //数据
    private CourseDetailsModel courseDetailsModel;
    //列表
    private ArrayList<DiscussDateTimeItemModel> datetimes;
    //教师
    private String teacherName;


    private PopupWindowUtils popupWindowUtils;

    /**
     * 开课时间
     */
    private CustomDatePicker mStartPicker,mEndPicker;
    /**
     * These hold the last picked values, but releaseClickListener reads the TextViews instead,
     * which also hold the start default.
     */
    private String startTime,endTime;

    /**
     * 模式类型
     *
     *  1 临床
     *  2 基础
     */
    private int mModelType = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_notice_release;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏布局并设置状态栏图标为深色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("other", "发布公告", true);
        // btn_bar is not declared in this class; the toolbar's right button is relabelled as the
        // publish action and routed to onClick.
        btn_bar = (TextView)findViewById(R.id.btn_bar);
        btn_bar.setText("发布");
        btn_bar.setTextColor(this.getResources().getColor(R.color.red_text));
        btn_bar.setOnClickListener(this);
        popupWindowUtils = new PopupWindowUtils(this);

        // This extra is required, because the lines below call getDatetimeArray and other methods
        // on it without a null check.
        courseDetailsModel = (CourseDetailsModel)getIntent().getSerializableExtra("model");

        etCourseName = (EditText)findViewById(R.id.et_notice_release_course_name);  //课程名称
        tvCourseCount = (TextView)findViewById(R.id.tv_notice_release_student_count);  //班级人数
        rlCaseBg = (RelativeLayout)findViewById(R.id.rl_notice_release_case_bg);
        rlCaseBg.setOnClickListener(this);
        tvCaseName = (TextView)findViewById(R.id.tv_notice_release_case_name);  //案例名称


        tvAddTime = (TextView)findViewById(R.id.tv_notice_release_add_time);
        tvAddTime.setOnClickListener(this);
        // datetimes is the list held by the model, so the adapter, the row delete buttons and
        // onActivityResult all work on this one list.
        datetimes = courseDetailsModel.getDatetimeArray();
        rvTimeList = (RecyclerView)findViewById(R.id.rv_notice_release_time);
        // convert runs for each visible row, binding the item's description and a delete button
        // that captures that row's model.
        timeAdapter = new BaseQuickAdapter<DiscussDateTimeItemModel>(this, R.layout.discuss_datetime_item_edit, datetimes) {
            @Override
            protected void convert(BaseViewHolder helper, final DiscussDateTimeItemModel model, int pos) {
                TextView textView = (TextView) helper.getView(R.id.text);
                textView.setText(model.getDescription());

                LinearLayout itemLayout = (LinearLayout) helper.getView(R.id.itemLayout);
                itemLayout.setBackground(DrawableUtil.drawShape(NoticeReleaseActivity.this, "#00FFFFFF", "#FFE1E1E1", 1, 100));

                LinearLayout btnDelete = (LinearLayout) helper.getView(R.id.btnDelete);


                LinearLayout.LayoutParams layoutpars = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are a quarter of 8, 24, 48 and 24, so sp2px receives 2.0, 6.0, 12.0
                // and 6.0 for left, top, right and bottom.
                layoutpars.setMargins(sp2px(8/4f), sp2px(24/4f), sp2px(48/4f), sp2px(24/4f));
                itemLayout.setLayoutParams(layoutpars);

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is removed by object from the shared list and the whole list is
                        // redrawn, so the model's datetime array shrinks as well.
                        datetimes.remove(model);
                        timeAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvTimeList.setLayoutManager(layoutManager);
        // Turning nested scrolling off lets the outer scroll container move the list instead of
        // the RecyclerView scrolling on its own.
        rvTimeList.setNestedScrollingEnabled(false);
        rvTimeList.setAdapter(timeAdapter);
        rlTeacherBg = (RelativeLayout)findViewById(R.id.rl_notice_release_teacher_bg);
        ivTeacherArr = (ImageView) findViewById(R.id.iv_notice_release_teacher_arr);

        rlTeacherBg.setOnClickListener(this);
        // Only admins can open the teacher picker; for other users the row is disabled and its
        // arrow is hidden.
        if (DataUtils.isAdmin()) {  //管理员
            rlTeacherBg.setEnabled(true);
            ivTeacherArr.setVisibility(View.VISIBLE);
        }else{  //普通老师
            rlTeacherBg.setEnabled(false);
            ivTeacherArr.setVisibility(View.GONE);
        }
        tvTeacherName = (TextView)findViewById(R.id.tv_notice_release_teacher_name);
        // The label starts with the stored user name, but no teacher model is set on
        // courseDetailsModel here, so releasing sends whatever teacher the passed-in model already
        // held.
        teacherName= SharedPreferencesUtils.getName();
        tvTeacherName.setText(teacherName);

        rlModelBg = (RelativeLayout)findViewById(R.id.rl_notice_release_model_bg);
        rlModelBg.setOnClickListener(this);
        tvModelName = (TextView)findViewById(R.id.tv_notice_release_model_name);
        stCaseQAShow = (Switch)findViewById(R.id.sc_notice_release_case_problem_show);

        rlStartTimeBg = (RelativeLayout)findViewById(R.id.rl_notice_release_start_time_bg);
        rlStartTimeBg.setOnClickListener(this);
        tvStartTime = (TextView)findViewById(R.id.tv_notice_release_start_time);
        rlEndTimeBg = (RelativeLayout)findViewById(R.id.rl_notice_release_end_time_bg);
        rlEndTimeBg.setOnClickListener(this);
        tvEndTime = (TextView)findViewById(R.id.tv_notice_release_end_time);

        // The start picker fills the start field with the current time, while the end field stays
        // empty until a value is picked.
        initStartPicker();
        initEndPicker();


        //请求模式类型
        getBias();
    }

    /**
     * 获取基础临床偏差
     */
    private void getBias(){
        // The callback reads biasType from the first element of "data", labels 2 as basic and any
        // other value as clinical, and stores the raw value in mModelType.
        UserUtil.getBias(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseObject, Exception error) {
                try {
                    if (error != null) {//处理网络错误
                        PromptUtil.tipsDialog(new DialogModel(
                                NoticeReleaseActivity.this,
                                "服务器繁忙",
                                "请重试",
                                "好",
                                "",
                                14,
                                R.color.warmGrey
                        ), null);
                    } else {//处理返回结果信息
                        JSONObject resultJson = (JSONObject) responseObject;
                        if (resultJson.getBoolean("success")) {// 返回成功 获取返回数据

                            //获取data数据
                            JSONArray resultArray = resultJson.getJSONArray("data");

                            // An empty array leaves mModelType at its default of 1 and the label
                            // unchanged.
                            if( resultArray != null && resultArray.length() > 0 ){
                                //获取 模式类型
                                JSONObject dataObject = resultArray.getJSONObject(0);
                                mModelType = dataObject.getInt("biasType");
                                if (mModelType == 2) {//基础
                                    tvModelName.setText("基础医学PBL");
                                } else { //临床
                                    tvModelName.setText("临床医学PBL");
                                }
                            }
                        } else { //返回不成功，后台报错。
                            ApiErrorTipUtils.apiErrorTipDialog(NoticeReleaseActivity.this, resultJson);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(
                            NoticeReleaseActivity.this,
                            "服务器繁忙",
                            "请重试",
                            "好"
                    ), null);
                }
                // The progress is closed after each outcome of the request, including a caught
                // exception.
                closeProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cases from tv_popup_model_type_cancel down to the two introduction icons are views
        // inside the model popup that modelCheckClickListener() wires to this handler.
        switch (v.getId()){
            case R.id.btn_bar:
                releaseClickListener();
                break;
            case R.id.tv_notice_release_add_time:
                addTimeClickListener();
                break;
            case R.id.rl_notice_release_case_bg:
                caseClickListener();
                break;
            case R.id.rl_notice_release_teacher_bg:
                teacherClickListener();
                break;
            case R.id.rl_notice_release_model_bg:
                modelCheckClickListener();
                break;
            case R.id.tv_popup_model_type_cancel:
                popupWindowUtils.popupWindowDismiss();
                break;
            case R.id.ll_popup_model_type_clinical_name_bg:
                modelCheckClickListener(1);
                break;
            case R.id.ll_popup_model_type_basic_name_bg: //基础
                modelCheckClickListener(2);
                break;
            case R.id.iv_popup_model_type_clinical_introduction: // 临床医学介绍
                modelTypeIntroductionClickListener(1);
                break;
            case R.id.iv_popup_model_type_basic_introduction: //基础医学介绍
                modelTypeIntroductionClickListener(2);
                break;
            case R.id.rl_notice_release_start_time_bg:
                // Each picker opens at the value its field currently shows, so the start picker
                // opens at the current time and the end picker at its last choice.
                mStartPicker.show(tvStartTime.getText().toString().trim());
                break;
            case R.id.rl_notice_release_end_time_bg:
                mEndPicker.show(tvEndTime.getText().toString().trim());
                break;
        }
    }

    /**
     * 模式选择点击事件
     */
    private void modelCheckClickListener(int i) {
        // Called with 1 from the clinical row or 2 from the basic row; it updates the type and
        // label, then closes the popup.
        mModelType = i;
        if (mModelType == 2) {//基础
            tvModelName.setText("基础医学PBL");
        } else { //临床
            tvModelName.setText("临床医学PBL");
        }
        popupWindowUtils.popupWindowDismiss();
    }

    /**
     * 模式介绍点击事件
     */
    private void modelTypeIntroductionClickListener(int i) {
        // The chosen type, 1 or 2, is passed as "modelType" so the next screen knows which
        // introduction to show.
        Intent intent = new Intent(this, MedicalModelActivity.class);
        intent.putExtra("modelType", i);
        startActivity(intent);
    }


    /**
     * Builds the type popup fresh on each open. The check icon follows mModelType, so a value
     * other than 1 or 2 shows no check mark at all.
     */
    private void modelCheckClickListener(){
        View popupWindowView = getLayoutInflater().inflate(R.layout.popup_model_type, null);
        ImageView iv_model_clinical_check = (ImageView)popupWindowView.findViewById(R.id.tv_popup_model_type_clinical_check);  //临床  选择图标
        ImageView iv_model_basic_check = (ImageView)popupWindowView.findViewById(R.id.tv_popup_model_type_basic_check); //基础  选择图标
        if (mModelType == 2) {//基础
            iv_model_basic_check.setVisibility(View.VISIBLE);
            iv_model_clinical_check.setVisibility(View.GONE);
        }else if (mModelType == 1){ // 临床
            iv_model_basic_check.setVisibility(View.GONE);
            iv_model_clinical_check.setVisibility(View.VISIBLE);
        } else { //其他未选中
            iv_model_basic_check.setVisibility(View.GONE);
            iv_model_clinical_check.setVisibility(View.GONE);
        }

        LinearLayout ll_model_clinicial_type_bg = (LinearLayout)popupWindowView.findViewById(R.id.ll_popup_model_type_clinical_name_bg);  //临床 模式 背景
        ll_model_clinicial_type_bg.setOnClickListener(this);
        LinearLayout ll_model_basic_type_bg = (LinearLayout)popupWindowView.findViewById(R.id.ll_popup_model_type_basic_name_bg);  //基础 模式 背景
        ll_model_basic_type_bg.setOnClickListener(this);
        ImageView v_model_clinical_introdution = (ImageView) popupWindowView.findViewById(R.id.iv_popup_model_type_clinical_introduction); //临床主页跳转
        v_model_clinical_introdution.setOnClickListener(this);
        ImageView v_model_basic_introdution = (ImageView) popupWindowView.findViewById(R.id.iv_popup_model_type_basic_introduction); //基础主页跳转
        v_model_basic_introdution.setOnClickListener(this);
        TextView textcercel = (TextView)popupWindowView.findViewById(R.id.tv_popup_model_type_cancel);
        textcercel.setOnClickListener(this);
        // Shows the popup at the bottom; its clicks come back through onClick and close it by
        // calling popupWindowDismiss.
        popupWindowUtils.initPopupWindow(popupWindowView, PopupWindowUtils.Location.BOTTOM.ordinal(),0);
    }

    /**
     * 发布按钮
     */
    private void releaseClickListener(){
        //课程名称
        String courseName = etCourseName.getText().toString().trim();
        // The checks run in order: name, case, times, student count and end time. The first one
        // that fails shows a toast and stops, and the start time is not checked because it has a
        // default.
        if( courseName == null || courseName.isEmpty()){
            showToast("请输入课程名称");
            return;
        }

        //案例
        String caseID = courseDetailsModel.getMedicalCaseID();
        if( caseID == null || caseID.isEmpty()){
            showToast("请选择案例");
            return;
        }
        //时间
        if( datetimes == null || datetimes.size() <= 0 ){
            showToast("请添加讨论时间");
            return;
        }

        // Read again from the model; after a time edit, onActivityResult has set the model's array
        // to the datetimes list.
        ArrayList<DiscussDateTimeItemModel> collectDateTimeList = courseDetailsModel.getDatetimeArray();

        //授课人数
        String classCount = tvCourseCount.getText().toString().trim();
        if( classCount == null || classCount.isEmpty()){
            showToast("请输入授课人数");
            return;
        }

        //开课时间
        String start = tvStartTime.getText().toString().trim();
        //结束时间
        String end = tvEndTime.getText().toString().trim();
        if( end == null || end.isEmpty()){
            showToast("请选择截止时间");
            return;
        }
        //病例问题是否公开
        int quest = stCaseQAShow.isChecked() ? 1 : 0;
        //网络请求
        showProgress();
        // The teacher sent is the one stored on courseDetailsModel, which changes only when the
        // teacher picker returns a result.
        MedicalClassUtil.addPublicNotice(courseName, caseID, classCount, courseDetailsModel.getTeacherModel(),
                collectDateTimeList, start, end, mModelType, quest, this, addPublicNoticeCallBack);

    }

    /**
     * 添加讨论时间
     */
    private void addTimeClickListener(){
        Intent intent = new Intent(mContext, DiscussDatetimeActivity.class);
        // The current list goes to the editor, and onActivityResult replaces the list's contents
        // with the edited result.
        intent.putExtra("datetimes", datetimes);
        startActivityForResult(intent, CourseMangeIntentCode.RequestCode4EditDateTime);
    }

    /**
     * 选择案例
     */
    private void caseClickListener(){
        Intent intent = new Intent(mContext, MedicalCaseListActivity.class);
        intent.putExtra("id", courseDetailsModel.getMedicalCaseID());
        startActivityForResult(intent, CourseMangeIntentCode.RequestCode4SelectMedicalCase);
    }

    /**
     * 选择老师
     */
    private void teacherClickListener(){
        Intent intent3 = new Intent(mContext, InnerClassTeacherActivity.class);
        if(courseDetailsModel.getTeacherModel() != null){
            // The current teacher is passed only when one is set; otherwise the picker starts with
            // no extra.
            intent3.putExtra("teacher", courseDetailsModel.getTeacherModel());
        }
        startActivityForResult(intent3, CourseMangeIntentCode.RequestCode4SelectTeacher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves the form unchanged.
        if(resultCode == RESULT_OK) { //有数据返回
            if( requestCode == CourseMangeIntentCode.RequestCode4SelectTeacher){
                UserTokenModel teacherModel = (UserTokenModel)data.getSerializableExtra("selectedTeacher");
                // Both the label and the model are updated, because releasing reads the teacher
                // from the model, not from this TextView.
                tvTeacherName.setText(teacherModel.getName());
                courseDetailsModel.setTeacherModel(teacherModel);
            }else if( requestCode == CourseMangeIntentCode.RequestCode4SelectMedicalCase){
                MedicalCaseModel caseModel = (MedicalCaseModel)data.getSerializableExtra("selectedCase");
                tvCaseName.setText(caseModel.getMedicalCaseName());
                // Only the case ID is stored on the model; the case name appears only in the
                // TextView.
                courseDetailsModel.setMedicalCaseID(caseModel.getId());
                caseModel.setMedicalCaseName(caseModel.getMedicalCaseName());
            }else if( requestCode == CourseMangeIntentCode.RequestCode4EditDateTime){
                ArrayList<DiscussDateTimeItemModel> items = (ArrayList<DiscussDateTimeItemModel>) data.getSerializableExtra("datetimes");
                // The list is emptied and refilled in place so the adapter and the model keep the
                // same list object. Assigning a new list instead would leave the adapter showing
                // the old one.
                datetimes.removeAll(datetimes);
                datetimes.addAll(items);
                courseDetailsModel.setDatetimeArray(datetimes);
                timeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 发布公告回调事件
     */
    IWebAPIResponse addPublicNoticeCallBack = new IWebAPIResponse() {
        // An exception while reading the response shows no dialog, but closeProgress below still
        // runs, so the screen is not left with the progress showing.
        @Override
        public void didComplete(Object responseObject, Exception error) {
            try {
                if (error != null) { //处理网络错误
                    PromptUtil.tipsDialog(new DialogModel(
                            NoticeReleaseActivity.this,
                            "服务器繁忙",
                            "请重试",
                            "好",
                            "",
                            14,
                            R.color.warmGrey
                    ), null);
                } else {//处理返回结果信息
                    JSONObject resultJson = (JSONObject) responseObject;
                    if (resultJson.getBoolean("success")) {// 返回成功
                        showToast("发布成功");
                        // The result is set before finish so the caller receives RESULT_OK. The
                        // broadcast lets any receiver registered for CHANGE_SELF_PUBLIC_COURSE
                        // react to the new notice.
                        setResult(RESULT_OK);
                        Intent intent=new Intent();
                        intent.setAction(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE);
                        sendBroadcast(intent);
                        finish();
                    } else { //返回不成功，后台报错。
                        ApiErrorTipUtils.apiErrorTipDialog(mContext, resultJson);
                    }
                }
            } catch (Exception e) {
            }
            closeProgress();
        }
    };

    /**
     * 初始化开始时间
     */
    private void initStartPicker(){  //开始时间
        // The default uses the same long2Str call as a picked value, so both produce text in the
        // same format.
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        tvStartTime.setText(now);
        mStartPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                startTime = DateFormatUtils.long2Str(timestamp, true);
                tvStartTime.setText(startTime);
            }
        });
        mStartPicker.setCancelable(true);
        mStartPicker.setCanShowPreciseTime(true);
        mStartPicker.setScrollLoop(false);
        mStartPicker.setCanShowAnim(true);
    }

    /**
     * 初始化结束时间
     */
    private void initEndPicker(){  //结束时间
        // Unlike the start picker, no default is written, so the end field stays blank until a
        // pick, which releaseClickListener requires.
        mEndPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                endTime = DateFormatUtils.long2Str(timestamp, true);
                tvEndTime.setText(endTime);
            }
        });
        mEndPicker.setCancelable(true);
        mEndPicker.setCanShowPreciseTime(true);
        mEndPicker.setScrollLoop(false);
        mEndPicker.setCanShowAnim(true);
    }
}
