/*
 * Shows a form for creating or editing a course, either internal or public. onCreate reads a
 * serialized CourseDetailsModel and course type from the intent and fills the views and two
 * RecyclerView lists from it. In edit mode it also snapshots the original times, students and
 * teacher. Row taps open picker activities, and onActivityResult writes their results back into
 * the model and the lists. Saving validates the form and builds a JSON payload of add and
 * deleteByID entries. The payload goes to CourseManageUtil.updateCourse for edits or addCourse for
 * new courses. On success the screen sends a broadcast chosen by course type and finishes.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.ui.coursemanagement.adaptermodel.MedicalCaseModel;
import com.edu.pbl.ui.personalinformation.MedicalModelActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.CourseManageUtil;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.DrawableUtil;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the toolbar save button, the form rows and the views inside the model-type
 * popup, because modelCheckClickListener() registers this activity as their listener.
 */
public class CourseChangeActivity extends BaseActivity implements View.OnClickListener{
    private EditText etName;
    private RelativeLayout rlCaseBg;
    private TextView tvCaseName;
    private TextView tvTimeTip;
    private RecyclerView rvDateTime;
    private TextView tvAddTime;
    private RelativeLayout rlTeacherBg;
    private TextView tvTeacherName;
    private ImageView ivTeacherArr;
    private TextView tvAddMember;
    private RecyclerView rvStudent;
    private RelativeLayout rlModelBg;
    private TextView tvModelName;
    private Switch stCaseQAShow;
    private EditText etAddress;
    private Switch stRemind;
    private LinearLayout background;

    /**
     * Each adapter shows one list and redraws only when notifyDataSetChanged is called after the
     * list changes.
     */
    private BaseQuickAdapter<DiscussDateTimeItemModel> timeAdapter;
    /**
     * Times shown in rvDateTime. Row delete buttons remove from it, and date-time results clear
     * and refill it in place, so timeAdapter keeps pointing at the same list.
     */
    private ArrayList<DiscussDateTimeItemModel> dateTimeList;
    private BaseQuickAdapter<UserTokenModel> studentAdapter;
    /**
     * Students shown in rvStudent. Row delete buttons and student picker results change it, and it
     * is passed to the member and teacher pickers as "selected".
     */
    private ArrayList<UserTokenModel> studentList;

    /**
     * Working course data edited by the form. checkInputView copies the name, address and remind
     * flag into it just before saving.
     */
    private CourseDetailsModel model;
    /**
     * Set only when isEdit is true. It holds copies of the time and student lists plus the teacher
     * as they were on open, so editSave can emit a deleteByID entry for each of them.
     */
    private CourseDetailsModel oldModel;

    /**
     * 1 selects the internal-course titles, member picker and "add" endpoint. Any other value,
     * including the default 0 when the extra is missing, selects the public-course ones.
     */
    private int courseType;//区分是内部还是公开课
    private GuidanceUtil util;
    private PopupWindowUtils popupWindowUtils;
    /**
     * Chooses editSave over addClassSave and decides whether the oldModel snapshot is taken.
     */
    private boolean isEdit = false;//是否编辑
    /**
     * Set from the model, from getBias, or from the model-type popup, and sent to the server as
     * biasType.
     */
    private int mModelType = 0; //0:无  1:临床  2:基础

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar and requests dark status bar icons for a
        // light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Placeholder title. The isEdit and courseType branches below replace it.
        setToolbarTheme("other", "编辑全网公开课", true);

        btn_bar = (TextView) findViewById(R.id.btn_bar);
        // The toolbar button becomes the save action; its clicks go through onClick to
        // saveClickListener.
        btn_bar.setText("保存");
        btn_bar.setTextColor(getResources().getColor(R.color.red_text));
        btn_bar.setOnClickListener(this);

        util = new GuidanceUtil(this);
        popupWindowUtils = new PopupWindowUtils(this);

        // Views must be bound before the extras are read, because the model branch below writes
        // straight into them.
        initView();

        model = (CourseDetailsModel) getIntent().getSerializableExtra("model");
        courseType = getIntent().getIntExtra("type",0);
        isEdit = getIntent().getBooleanExtra("isEdit",false);

        // Everything in this block depends on the model extra. Without it, the lists and adapters
        // are never created.
        if(model != null) {
            etName.setText(model.getName());

            tvCaseName.setText(model.getMedicalCaseName());//设置基本数据

            // The advice hint appears only when both the hour and period values are present. For
            // example, 4 and 3 give a line advising 4 discussion hours and 3 teaching periods.
            if(model.getAdviceTotalHour() != null && model.getAdviceTotalPeriod() != null ){
                tvTimeTip.setVisibility(View.VISIBLE);
                tvTimeTip.setText("建议讨论时间："+model.getAdviceTotalHour()+"小时/学时"+"   建议授课学时："+ model.getAdviceTotalPeriod()+"学时");
            }else{
                tvTimeTip.setVisibility(View.GONE);
            }

            dateTimeList = model.getDatetimeArray();
            // Each time row shows the item's description and its own delete button.
            timeAdapter = new BaseQuickAdapter<DiscussDateTimeItemModel>(this, R.layout.discuss_datetime_item_edit, dateTimeList) {
                @Override
                protected void convert(BaseViewHolder helper, DiscussDateTimeItemModel model, int position) {
                    TextView  tvTime = (TextView) helper.getView(R.id.text);
                    tvTime.setText(model.getDescription());

                    LinearLayout itemLayout = (LinearLayout) helper.getView(R.id.itemLayout);
                    itemLayout.setBackground(DrawableUtil.drawShape(CourseChangeActivity.this, "#00FFFFFF", "#FFE1E1E1", 1, 100));

                    LinearLayout btnDelete = (LinearLayout) helper.getView(R.id.btnDelete);

                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are set in code on every bind, so the layout file's margins for
                    // itemLayout do not apply.
                    itemLayoutParams.setMargins(sp2px(2), sp2px(6), sp2px(12), sp2px(6));
                    itemLayout.setLayoutParams(itemLayoutParams);

                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ArrayList.remove(Object) drops the first element equal to this row
                            // item. The full notify then redraws every row.
                            dateTimeList.remove(model);
                            timeAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };

            studentList = model.getStudentModelArray();
            // Students reuse the time-row layout. Their text comes from
            // getDescription(courseType), so it can differ between internal and public courses.
            studentAdapter = new BaseQuickAdapter<UserTokenModel>(this, R.layout.discuss_datetime_item_edit, studentList) {
                @Override
                protected void convert(BaseViewHolder helper, UserTokenModel model, int position) {
                    TextView  tvTime = (TextView) helper.getView(R.id.text);
                    tvTime.setText(model.getDescription(courseType));

                    LinearLayout itemLayout = (LinearLayout) helper.getView(R.id.itemLayout);
                    itemLayout.setBackground(DrawableUtil.drawShape(CourseChangeActivity.this, "#00FFFFFF", "#FFE1E1E1", 1, 100));

                    LinearLayout btnDelete = (LinearLayout) helper.getView(R.id.btnDelete);

                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemLayoutParams.setMargins(sp2px(2), sp2px(6), sp2px(12), sp2px(6));
                    itemLayout.setLayoutParams(itemLayoutParams);

                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            studentList.remove(model);
                            studentAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };

            LinearLayoutManager timeManager = new LinearLayoutManager(this);
            timeManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvDateTime.setLayoutManager(timeManager);
            // Nested scrolling is turned off so these lists move with the surrounding page rather
            // than scrolling on their own.
            rvDateTime.setNestedScrollingEnabled(false);
            rvDateTime.setAdapter(timeAdapter);

            LinearLayoutManager studentManager = new LinearLayoutManager(this);
            studentManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvStudent.setLayoutManager(studentManager);
            rvStudent.setNestedScrollingEnabled(false);
            rvStudent.setAdapter(studentAdapter);

            // When there is no teacher, the teacher name keeps the text from the layout.
            UserTokenModel teacherModel = model.getTeacherModel();
            if(teacherModel!= null){
                tvTeacherName.setText(teacherModel.getName());
            }

            // 2 shows the basic-medicine label and 1 the clinical label. Any other value leaves
            // the label as laid out.
            mModelType = model.getModelType();
            if(mModelType == 2){
                tvModelName.setText("基础医学PBL");
            }else if(mModelType == 1){
                tvModelName.setText("临床医学PBL");
            }

            // Question visibility counts as on for any nonzero value, while remind is on only for
            // exactly 1.
            stCaseQAShow.setChecked(model.getCaseQAShow() != 0);
            etAddress.setText(model.getAddress());
            stRemind.setChecked(model.getIsRemind() == 1);
        }
        if(isEdit){
            // The snapshot holds only times, students and teacher, which are the three parts
            // editSave turns into delete-then-add arrays.
            oldModel = new CourseDetailsModel();

            // A fresh list is built so that clearing or editing the working list later leaves the
            // snapshot's contents unchanged.
            ArrayList<DiscussDateTimeItemModel> oldDateTimeArray = new ArrayList<>();
            oldDateTimeArray.addAll(model.getDatetimeArray());
            oldModel.setDatetimeArray(oldDateTimeArray);

            ArrayList<UserTokenModel> oldStudentArray = new ArrayList<>();
            oldStudentArray.addAll(model.getStudentModelArray());
            oldModel.setStudentModelArray(oldStudentArray);

            // The teacher is kept by reference. onActivityResult replaces the model's teacher
            // rather than changing it, so the snapshot still holds the original.
            oldModel.setTeacherModel(model.getTeacherModel());

            if(courseType == 1){
                title.setText("编辑内部课程");
            }else{
                title.setText("编辑全网公开课");
            }

        }else{
            // New courses: only the internal kind asks the server for a default model type.
            if(courseType == 1){
                title.setText("新建内部课程");
                getBias();
            }else{
                title.setText("新建全网公开课");
            }
        }

        // Only admins see the arrow and can tap the teacher row. For others the row is disabled,
        // so its click never reaches onClick.
        if(DataUtils.isAdmin()){
            ivTeacherArr.setVisibility(View.VISIBLE);
            rlTeacherBg.setEnabled(true);
        }else{
            ivTeacherArr.setVisibility(View.GONE);
            rlTeacherBg.setEnabled(false);
        }

        // The guidance overlay shows only while the "editCourse2.0" key is set and the app is not
        // the student app. Tapping the overlay clears the key, so it shows once per key.
        if(Boolean.valueOf(util.isKey("editCourse2.0")) && !DataUtils.isStudentApp(CourseChangeActivity.this)) {
            setDrawable();
        }

    }

    /**
     * The work is posted to the background view so the popup is built after that view is laid out,
     * since util.setPop anchors it to ll_course_change_background.
     */
    private void setDrawable() {

        background.post(new Runnable() {
            @Override
            public void run() {
                View view = getLayoutInflater().inflate(R.layout.layout_guidance_edit_view, null);
                LinearLayout backgroundLayout = view.findViewById(R.id.ll_popup_edit_background);

                PopupWindow popupWindow = util.setPop(R.id.ll_course_change_background,view);

                backgroundLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The key is cleared before the popup is dismissed, so later visits skip
                        // the overlay.
                        util.setKey("editCourse2.0",false);
                        popupWindow.dismiss();
                    }
                });

                TextView tvBasicIntroduce = view.findViewById(R.id.tv_guidance_basic_introduce);
                TextView tvClinicalIntroduce = view.findViewById(R.id.tv_guidance_clinical_introduce);

                tvBasicIntroduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 2 opens the basic-medicine introduction and 1 the clinical one, matching
                        // the codes in mModelType.
                        modelDetailClickListener(2);
                    }
                });

                tvClinicalIntroduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modelDetailClickListener(1);
                    }
                });
            }
        });

    }

    /**
     * Opens MedicalModelActivity for the given model type and does not wait for a result.
     */
    private void modelDetailClickListener(int modelType) {

        Intent intent = new Intent(this, MedicalModelActivity.class);
        intent.putExtra("modelType", modelType);
        startActivity(intent);
    }

    /**
     * Binds every form view and sets the click listener on the five tappable rows. The ids must
     * exist in the layout from setLayoutId or findViewById returns null.
     */
    private void initView(){
        background = findViewById(R.id.ll_course_change_background);
        etName = findViewById(R.id.et_course_change_name);

        rlCaseBg = findViewById(R.id.rl_course_change_case_bg);
        rlCaseBg.setOnClickListener(this);
        tvCaseName = findViewById(R.id.tv_course_change_case_name);
        tvTimeTip = findViewById(R.id.tv_course_change_time_tip);
        rvDateTime = findViewById(R.id.rv_course_change_time);
        tvAddTime = findViewById(R.id.tv_course_change_time_add);
        tvAddTime.setOnClickListener(this);
        rlTeacherBg = findViewById(R.id.rl_course_change_teacher_bg);
        rlTeacherBg.setOnClickListener(this);
        tvTeacherName = findViewById(R.id.tv_course_change_teacher_name);
        ivTeacherArr = findViewById(R.id.iv_course_change_teacher_arr);
        tvAddMember = findViewById(R.id.tv_course_change_add_member);
        tvAddMember.setOnClickListener(this);
        rvStudent = findViewById(R.id.rv_course_change_student);
        rlModelBg = findViewById(R.id.rl_course_change_model_bg);
        rlModelBg.setOnClickListener(this);
        tvModelName = findViewById(R.id.tv_course_change_model_name);
        stCaseQAShow = findViewById(R.id.sc_course_change_case_problem_show);
        etAddress = findViewById(R.id.et_course_change_address);
        stRemind = findViewById(R.id.sc_course_change_remind);
    }

    /**
     * Reads biasType from the first element of the response's data array. Value 2 gives the basic
     * label and any other value the clinical label.
     */
    private void getBias(){
        UserUtil.getBias(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception exception) {
                try {
                    // A transport error shows a busy-server dialog and leaves mModelType
                    // unchanged.
                    if (exception != null) {
                        PromptUtil.tipsDialog(new DialogModel(CourseChangeActivity.this,
                                "服务器繁忙", "请重试", "好",
                                "", 14, R.color.warmGrey),
                                null);
                    } else {
                        JSONObject jsonObject = (JSONObject)response;
                        boolean success = jsonObject.getBoolean("success");
                        if(success){
                            JSONArray data = jsonObject.getJSONArray("data");
                            // An empty data array leaves mModelType at 0 and the label untouched.
                            if(data != null && data.length() > 0){
                                JSONObject bias = data.getJSONObject(0);
                                mModelType = bias.getInt("biasType");
                                if(mModelType == 2){
                                    tvModelName.setText("基础医学PBL");
                                }else{
                                    tvModelName.setText("临床医学PBL");
                                }
                            }
                        }else{
                            ApiErrorTipUtils.apiErrorTipDialog(CourseChangeActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(CourseChangeActivity.this,
                            "服务器繁忙", "请重试", "好"), null);
                }
                // This runs after the try/catch, so the progress indicator closes on success, on
                // server error and on parse failure alike.
                closeProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, such as one left with the back button, return without a result and
        // change nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Copies the picked case's id, name and advice values into the model. Unlike onCreate, the
        // hint is always shown here, even if the advice values are null.
        if (requestCode == CourseMangeIntentCode.RequestCode4SelectMedicalCase) {
            MedicalCaseModel caseModel = (MedicalCaseModel) data.getSerializableExtra("selectedCase");
            model.setMedicalCaseID(caseModel.getId());
            model.setMedicalCaseName(caseModel.getMedicalCaseName());

            model.setAdviceTotalPeriod(caseModel.getAdviceTotalPeriod());
            model.setAdviceTotalHour(caseModel.getAdviceTotalHour());
            tvTimeTip.setVisibility(View.VISIBLE);
            tvTimeTip.setText("建议讨论时间："+model.getAdviceTotalHour()+"小时/学时"+"   建议授课学时："+ model.getAdviceTotalPeriod()+"学时");

            tvCaseName.setText(model.getMedicalCaseName());//设置基本数据

        }else if (requestCode == CourseMangeIntentCode.RequestCode4EditDateTime) {
            // The picker returns the whole edited time list. It is swapped into the existing list
            // in place so timeAdapter keeps the same reference, then set back on the model.
            ArrayList<DiscussDateTimeItemModel> dateTimeItemModelArray = (ArrayList<DiscussDateTimeItemModel>) data.getSerializableExtra("datetimes");
            dateTimeList.clear();
            dateTimeList.addAll(dateTimeItemModelArray);
            model.setDatetimeArray(dateTimeList);
            timeAdapter.notifyDataSetChanged();
        }else if (requestCode == CourseMangeIntentCode.RequestCode4SelectTeacher) {
            // Updates both the label and the model, so checkInputView sees the new teacher when
            // saving.
            UserTokenModel selectedTeacher = (UserTokenModel) data.getSerializableExtra("selectedTeacher");
            tvTeacherName.setText(selectedTeacher.getName());//设置基本数据
            model.setTeacherModel(selectedTeacher);
        }else if (requestCode == CourseMangeIntentCode.RequestCode4EditStudent) {
            // Like the time result, the whole selection replaces the list contents in place, then
            // the model and adapter are updated.
            ArrayList<UserTokenModel> selected = (ArrayList<UserTokenModel>) data.getSerializableExtra("selected");
            studentList.clear();
            studentList.addAll(selected);
            model.setStudentModelArray(studentList);
            studentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_course_change_case_bg:
                caseClickListener();
                break;
            case R.id.tv_course_change_time_add:
                timeAddClickListener();
                break;
            case R.id.rl_course_change_teacher_bg:
                teacherClickListener();
                break;
            case R.id.tv_course_change_add_member:
                addMemberClickListener();
                break;
            case R.id.rl_course_change_model_bg:
                modelCheckClickListener();
                break;
            case R.id.btn_bar:
                saveClickListener();
                break;
            // These popup ids reach this switch only because modelCheckClickListener() registered
            // this activity on them.
            case R.id.iv_popup_model_type_basic_introduction:
                modelTypeIntroductionClickListener(2);
                break;
            case R.id.iv_popup_model_type_clinical_introduction:
                modelTypeIntroductionClickListener(1);
                break;
            case R.id.ll_popup_model_type_basic_name_bg:
                // Choosing a row sets the type and closes the popup. The introduction icons open a
                // detail screen and leave the popup open.
                modelCheckClickListener(2);
                break;
            case R.id.ll_popup_model_type_clinical_name_bg:
                modelCheckClickListener(1);
                break;
            case R.id.tv_popup_model_type_cancel:
                popupWindowUtils.popupWindowDismiss();
                break;
        }
    }

    /**
     * Any type other than 2 shows the clinical label, so only 1 and 2 are expected here.
     */
    private void modelCheckClickListener(int type) {
        mModelType = type;
        if(mModelType == 2){
            tvModelName.setText("基础医学PBL");
        }else{
            tvModelName.setText("临床医学PBL");
        }
        popupWindowUtils.popupWindowDismiss();
    }

    /**
     * Same navigation as modelDetailClickListener, used by the icons in the model-type popup.
     */
    private void modelTypeIntroductionClickListener(int modelType) {
        Intent intent = new Intent(this, MedicalModelActivity.class);
        intent.putExtra("modelType", modelType);
        startActivity(intent);
    }

    /**
     * A new popup view is inflated on each open. Its check marks mirror mModelType, and a value of
     * 0 hides both.
     */
    private void modelCheckClickListener() {

        View popupView = getLayoutInflater().inflate(R.layout.popup_model_type, null);
        ImageView ivClinical = popupView.findViewById(R.id.tv_popup_model_type_clinical_check);
        ImageView ivBasic = popupView.findViewById(R.id.tv_popup_model_type_basic_check);
        if(mModelType == 2){
            ivBasic.setVisibility(View.VISIBLE);
            ivClinical.setVisibility(View.GONE);
        }else if(mModelType == 1){
            ivBasic.setVisibility(View.GONE);
            ivClinical.setVisibility(View.VISIBLE);
        }else{
            ivBasic.setVisibility(View.GONE);
            ivClinical.setVisibility(View.GONE);
        }
        LinearLayout llClinical = popupView.findViewById(R.id.ll_popup_model_type_clinical_name_bg);
        LinearLayout llBasic = popupView.findViewById(R.id.ll_popup_model_type_basic_name_bg);
        ImageView ivClinicalIntroduction = popupView.findViewById(R.id.iv_popup_model_type_clinical_introduction);
        ImageView ivBasicIntroduction = popupView.findViewById(R.id.iv_popup_model_type_basic_introduction);
        TextView tvCancel = popupView.findViewById(R.id.tv_popup_model_type_cancel);

        llClinical.setOnClickListener(this);
        llBasic.setOnClickListener(this);
        ivClinicalIntroduction.setOnClickListener(this);
        ivBasicIntroduction.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // The popup is handed to PopupWindowUtils and shown at its bottom location.
        // popupWindowDismiss in the handlers above closes it.
        popupWindowUtils.initPopupWindow(popupView, PopupWindowUtils.Location.BOTTOM.ordinal(),0);
    }

    private void saveClickListener() {
        // Nothing is sent unless validation passes. Edits go to editSave. New internal courses use
        // "add" with public class id "0", and new public courses use "addPublicClass" with the
        // model's public class id.
        if(checkInputView()){
            if(isEdit){
                editSave();
            }else{
                if(courseType == 1){
                    addClassSave("add","0");
                }else{//新建公开课
                    addClassSave("addPublicClass",model.getPublicClassID());
                }
            }
        }
    }

    /**
     * The form values are written into the model first, because both save methods read the model
     * rather than the views. Checks run in order and stop at the first failure, so one toast names
     * the first missing field.
     */
    private boolean checkInputView() {
        model.setName(etName.getText().toString().trim());
        model.setAddress(etAddress.getText().toString().trim());
        int isRemind = stRemind.isChecked() ? 1:0;
        model.setIsRemind(isRemind);
        // Name and case id are checked as strings, so null or empty fails. For example, a name of
        // only spaces trims to "" and shows the enter-name message.
        if(!checkItem(model.getName().trim(),"请输入名称",false,true)) return false;
        if(!checkItem(model.getMedicalCaseID(),"请选择案例",false,true)) return false;
        // These checks pass null with isSql true, so only the boolean decides. An empty time list,
        // or a teacher without an employee id, fails.
        if(!checkItem(null,"请添加讨论时间",true,model.getDatetimeArray().size() > 0)) return false;
        if(!checkItem(null,"请选择指导教师",true,model.getTeacherModel() != null && model.getTeacherModel().getEmployeeID() != null)) return false;
        return true;
    }

    /**
     * Two modes. With isSql true, the result is isCondition and a false value shows the message.
     * With isSql false, isCondition is ignored and only a null or empty item fails. For example,
     * checkItem("", msg, false, true) returns false and shows msg.
     */
    private boolean checkItem(String item,String message,boolean isSql,boolean isCondition){
        if(isSql){
            if(!isCondition){
                showToast(message);
            }
            return isCondition;
        }else{
            if (item == null || item.isEmpty()) {
                showToast(message);
                return false;
            }
            return true;
        }
    }

    /**
     * Internal courses open InnerClassMemberActivity. Public courses open
     * PublicCourseMemberActivity and also pass the member limit and the public class id. Both get
     * the teacher and the current students, and the result returns under RequestCode4EditStudent.
     */
    private void addMemberClickListener() {

        Intent intent = new Intent();
        if(courseType == 1){
            intent.setClass(mContext, InnerClassMemberActivity.class);
        }else{
            intent.setClass(mContext, PublicCourseMemberActivity.class);
            intent.putExtra("maxNum",model.getMaxMembers());
            intent.putExtra("publicClassID",model.getPublicClassID());
        }
        intent.putExtra("teacher", model.getTeacherModel());
        intent.putExtra("selected", studentList);
        startActivityForResult(intent, CourseMangeIntentCode.RequestCode4EditStudent);

    }

    /**
     * The current teacher is passed only if one is set, along with the current students.
     */
    private void teacherClickListener() {
        Intent intent = new Intent(mContext, InnerClassTeacherActivity.class);
        if (model.getTeacherModel() != null) {
            intent.putExtra("teacher", model.getTeacherModel());
        }
        intent.putExtra("selected", studentList);
        startActivityForResult(intent, CourseMangeIntentCode.RequestCode4SelectTeacher);
    }

    private void timeAddClickListener() {
        Intent intent = new Intent(mContext, DiscussDatetimeActivity.class);
        // The current list goes to DiscussDatetimeActivity, which returns the full edited list
        // under "datetimes".
        intent.putExtra("datetimes", dateTimeList);
        startActivityForResult(intent, CourseMangeIntentCode.RequestCode4EditDateTime);
    }

    private void caseClickListener() {
        Intent intent = new Intent(mContext, MedicalCaseListActivity.class);
        // The current case id is passed to the case list screen.
        intent.putExtra("id", model.getMedicalCaseID());
        startActivityForResult(intent, CourseMangeIntentCode.RequestCode4SelectMedicalCase);
    }

    /**
     * Builds the update payload from the model and the oldModel snapshot. It is called only when
     * isEdit is true, which is when oldModel is set.
     */
    private void editSave(){
        JSONObject json = new JSONObject();
        try {
            json.put("ID",model.getID());
            json.put("medicalCaseID",model.getMedicalCaseID());
            json.put("name",model.getName());
            json.put("address",model.getAddress());
            json.put("maxMembers", model.getMaxMembers());
            // A model type of 1 sends "0" as the public class id; any other type sends the model's
            // own id.
            String usPublicClassID = "0";
            if(model.getType() != 1 ){
                usPublicClassID = model.getPublicClassID();
            }
            json.put("publicClassID", usPublicClassID);
            json.put("isRemind", model.getIsRemind());
            json.put("organizationUUID", SharedPreferencesUtils.getOrganizationUuid());
            // The model type chosen on this screen goes out as biasType, and the switch becomes 1
            // or 0.
            json.put("biasType", mModelType);
            boolean caseQA = stCaseQAShow.isChecked();
            json.put("medicalCaseQuestionVisibility", caseQA ? 1:0);

            JSONArray timeArray = new JSONArray();//创建a数组
            JSONObject object;
            // Times are replaced as a whole: each original gets a deleteByID by its ID, then each
            // current one gets an add. For example, 2 original and 3 current times give 5 entries,
            // with the deletes first.
            for(int i = 0 ;i < oldModel.getDatetimeArray().size(); i++){
                DiscussDateTimeItemModel time = oldModel.getDatetimeArray().get(i);
                object = new JSONObject();
                object.put("action","deleteByID");
                object.put("ID",time.getID());
                timeArray.put(object);
            }

            for(int i = 0 ;i < model.getDatetimeArray().size(); i++){
                DiscussDateTimeItemModel time = model.getDatetimeArray().get(i);
                object = new JSONObject();
                object.put("action","add");
                // Add entries carry a fixed ID of 1; only day, startTime and endTime describe the
                // new time.
                object.put("ID",1);
                object.put("day",time.getDay());
                object.put("startTime",time.getStartTime());
                object.put("endTime",time.getEndTime());
                timeArray.put(object);
            }
            json.put("time",timeArray);

            JSONArray studentArray = new JSONArray();//创建a数组
            // Students use the same rule. Each original gets deleteByID by ID, and each current
            // one is added by employee id with role "2".
            for(int i = 0 ;i < oldModel.getStudentModelArray().size(); i++){
                UserTokenModel student = oldModel.getStudentModelArray().get(i);
                object = new JSONObject();
                object.put("action","deleteByID");
                object.put("ID",student.getID());
                studentArray.put(object);
            }

            for(int i = 0 ;i < model.getStudentModelArray().size(); i++){
                UserTokenModel student = model.getStudentModelArray().get(i);
                object = new JSONObject();
                object.put("action","add");
                object.put("role","2");
                object.put("employeeID",student.getEmployeeID());
                studentArray.put(object);
            }
            json.put("student",studentArray);

            JSONArray teacherArray = new JSONArray();//创建a数组
            // The teacher is also deleted and re-added, even when unchanged. The add uses the
            // teacher's own role.
            if(oldModel.getTeacherModel() != null){
                UserTokenModel teacher = oldModel.getTeacherModel();
                object = new JSONObject();
                object.put("action","deleteByID");
                object.put("ID",teacher.getID());
                teacherArray.put(object);
            }

            if(model.getTeacherModel() != null){
                UserTokenModel teacher = model.getTeacherModel();
                object = new JSONObject();
                object.put("action","add");
                object.put("role",teacher.getRole());
                object.put("employeeID",teacher.getEmployeeID());
                teacherArray.put(object);
            }
            json.put("teacher",teacherArray);

            // The progress indicator opens before the request and closes at the end of the
            // callback, after the try/catch, on every path.
            showProgress();
            CourseManageUtil.updateCourse(mContext, json, new IWebAPIResponse() {
                @Override
                public void didComplete(Object response, Exception exception) {
                    try {
                        if (exception != null) {
                            // On a transport error, a no-network dialog appears when offline and a
                            // busy-server dialog otherwise.
                            if (!DataUtils.isNetConnected()) {
                                PromptUtil.tipsDialog(new DialogModel(mContext,
                                        getString(R.string.no_net),
                                        getString(R.string.check_net),
                                        "好"),
                                        null);
                            }else {
                                PromptUtil.tipsDialog(new DialogModel(mContext,
                                        "服务器繁忙", "请重试", "好"),
                                        null);
                            }
                        } else {
                            JSONObject jsonObject = (JSONObject) response;
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                showToast("编辑成功");
                                // The caller gets RESULT_OK. The broadcast action follows
                                // courseType, so any receiver registered for the internal or
                                // public course action can refresh before this screen finishes.
                                setResult(RESULT_OK);

                                Intent intent = new Intent();
                                if(courseType == 1){
                                    intent.setAction(CourseMangeIntentCode.CHANGE_INNER_COURSE);
                                }else{
                                    intent.setAction(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE);
                                }
                                sendBroadcast(intent);

                                finish();
                            }else{
                                // When success is false, ApiErrorTipUtils shows the error and the
                                // screen stays open so the user can retry.
                                ApiErrorTipUtils.apiErrorTipDialog(mContext, jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response:" + e.getMessage());
                        PromptUtil.tipsDialog(new DialogModel(mContext,
                                        "服务器繁忙", "请重试", "好", "",
                                        14, R.color.warmGrey),
                                null);
                    }
                    closeProgress();
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * url picks the endpoint name for CourseManageUtil.addCourse. The payload also carries the
     * current user's employee id and role from SharedPreferencesUtils, plus the model's status and
     * type.
     */
    private void addClassSave(String url,String publicClassID){
        JSONObject json = new JSONObject();
        try {
            json.put("medicalCaseID",model.getMedicalCaseID());
            json.put("name",model.getName());
            json.put("address",model.getAddress());
            json.put("status",model.getStatus());
            json.put("type",model.getType());
            json.put("maxMembers",model.getMaxMembers());
            json.put("publicClassID", publicClassID);
            json.put("isRemind", model.getIsRemind());
            json.put("organizationUUID", SharedPreferencesUtils.getOrganizationUuid());
            json.put("employeeID",SharedPreferencesUtils.getEmployeeId());
            json.put("role",SharedPreferencesUtils.getRole());
            json.put("biasType",mModelType);
            boolean checked = stCaseQAShow.isChecked();
            json.put("medicalCaseQuestionVisibility", checked ? 1:0);

            JSONArray timeArray = new JSONArray();//创建a数组
            JSONObject object;
            // oldModel is null when creating, because it is set only in edit mode, so new courses
            // send only add entries.
            if(oldModel != null){
                for(int i = 0 ;i < oldModel.getDatetimeArray().size(); i++){
                    DiscussDateTimeItemModel time = oldModel.getDatetimeArray().get(i);
                    object = new JSONObject();
                    object.put("action","deleteByID");
                    object.put("ID",time.getID());
                    timeArray.put(object);
                }
            }

            for(int i = 0 ;i < model.getDatetimeArray().size(); i++){
                DiscussDateTimeItemModel time = model.getDatetimeArray().get(i);
                object = new JSONObject();
                object.put("action","add");
                object.put("ID",1);
                object.put("day",time.getDay());
                object.put("startTime",time.getStartTime());
                object.put("endTime",time.getEndTime());
                timeArray.put(object);
            }
            json.put("time",timeArray);

            JSONArray studentArray = new JSONArray();//创建a数组
            // A null student list is treated as empty, so the loop does not run. The loop reads
            // from the model's list, which is non-null whenever its size is above 0.
            ArrayList<UserTokenModel> tempArray = model.getStudentModelArray();
            if(tempArray == null){
                tempArray = new ArrayList<>();
            }
            for(int i = 0 ;i < tempArray.size(); i++){
                UserTokenModel student = model.getStudentModelArray().get(i);
                object = new JSONObject();
                object.put("action","add");
                // Unlike editSave, each student is added with its own role rather than a fixed
                // "2".
                object.put("role",student.getRole());
                object.put("employeeID",student.getEmployeeID());
                studentArray.put(object);
            }
            json.put("student",studentArray);

            JSONArray teacherArray = new JSONArray();//创建a数组

            // With no teacher, the teacher array is sent empty. Validation normally blocks this,
            // since saving needs a teacher with an employee id.
            if(model.getTeacherModel() != null){
                UserTokenModel teacher = model.getTeacherModel();
                object = new JSONObject();
                object.put("action","add");
                object.put("role",teacher.getRole());
                object.put("employeeID",teacher.getEmployeeID());
                teacherArray.put(object);
            }
            json.put("teacher",teacherArray);

            showProgress();
            CourseManageUtil.addCourse(mContext, url, json, new IWebAPIResponse() {
                @Override
                public void didComplete(Object response, Exception exception) {
                    try {
                        if (exception != null) {
                            if (!DataUtils.isNetConnected()) {
                                PromptUtil.tipsDialog(new DialogModel(mContext,
                                                getString(R.string.no_net),
                                                getString(R.string.check_net),
                                                "好"),
                                        null);
                            }else {
                                PromptUtil.tipsDialog(new DialogModel(mContext,
                                                "服务器繁忙", "请重试", "好"),
                                        null);
                            }
                        } else {
                            JSONObject jsonObject = (JSONObject) response;
                            boolean success = jsonObject.getBoolean("success");

                            if (success) {
                                // Creation shows a toast, sends the same course-type broadcast as
                                // editSave and finishes without calling setResult.
                                showToast("创建成功");

                                Intent intent = new Intent();
                                if(courseType == 1){
                                    intent.setAction(CourseMangeIntentCode.CHANGE_INNER_COURSE);
                                }else{
                                    intent.setAction(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE);
                                }
                                sendBroadcast(intent);

                                finish();
                            }else{
                                ApiErrorTipUtils.apiErrorTipDialog(mContext, jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response:" + e.getMessage());
                        PromptUtil.tipsDialog(new DialogModel(mContext,
                                        "服务器繁忙", "请重试", "好", "",
                                        14, R.color.warmGrey),
                                null);
                    }
                    // Closing the progress indicator here runs after every outcome, matching
                    // showProgress before the request.
                    closeProgress();
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_course_change;
    }
}
