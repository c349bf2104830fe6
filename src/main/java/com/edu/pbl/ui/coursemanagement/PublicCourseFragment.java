/*
 * Shows a searchable, filterable, paged list of public courses and opens a detail screen when a
 * row is tapped. The first view creation, the keyboard search action, committing the filter popup,
 * three course-change broadcasts and returning from the notice screen all call onRefresh.
 * onRefresh resets to page 1 and requests data through MedicalClassUtil.queryMedicalPublicClass.
 * Pull-up load-more asks for the next page only while recordCount exceeds the rows already held.
 * One shared callback parses each response into CourseDetailsModel rows in mCourseList, then stops
 * the SpringView animation, toggles the empty-state view and closes the progress indicator. Filter
 * choices are kept in a ScreenStatus object, copied into the popup's chips when it opens and
 * copied back when the user commits.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PopupWindowUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UMConstant;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公开课Fragment类
 */

public class PublicCourseFragment extends Fragment implements View.OnClickListener, SpringView.OnFreshListener, CourseRecyclerAdapter.OnRecyclerItemClickListener, TextView.OnEditorActionListener {

    /**
     * Tab type passed to the adapter and to both detail activities, so they treat these rows as
     * other-public courses.
     */
    private final int TAB_OTHER_PUBLIC_COURSE = 1;
    private EditText etKeyword;
    private ImageView ivScreen;

    private SpringView svCourseContent;
    private RecyclerView rvCourseContent;

    private LinearLayout llNoDataBg;

    private PopupWindowUtils mPopupWindowUtils;

    private TextView tvInnerAll, tvInnerNotStart, tvInnerStarting, tvInnerEnd, tvTeacherAll, tvTeacherSelf, tvTeacherOther;
    private TextView tvOtherPublicAll, tvOtherPublicNotApply, tvOtherPublicApply, tvOtherPublicNotQualification, tvOtherPublicQualification, tvOtherPublicEnd;
    private TextView tvSelfPublicAll, tvSelfPublicNotice, tvSelfPublicNoticeEnd, tvSelfPublicEnd;
    private TextView tvPublicNotStart, tvPublicStarting, tvPublicEnd;

    private ScreenStatus mScreenStatus;
    /**
     * One-based page number sent with each request; a failed load-more moves it back so the next
     * pull asks for the same page again.
     */
    private int pageIndex = 1;
    private final int PAGE_SIZE = 20;
    private final int LOAD_REFRESH = 0;
    private final int LOAD_MORE = 1;
    /**
     * Read by the callback when the response arrives: LOAD_REFRESH makes parsing clear the list
     * first, while LOAD_MORE appends to it and rolls pageIndex back on failure.
     */
    private int loadType = LOAD_REFRESH;
    /**
     * Total record count reported by the server across all pages, compared with mCourseList.size()
     * in onLoadmore to decide whether another page exists.
     */
    private int totalCount;

    /**
     * Rows for every page loaded so far, in display order; the same list is handed to the adapter
     * at construction and again after each parse.
     */
    private ArrayList<CourseDetailsModel> mCourseList;
    private CourseRecyclerAdapter courseAdapter;
    BaseActivity activity;
    /**
     * Any of the three course-change actions triggers a full reload from page 1, so edits made
     * elsewhere in the app show up in this list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CourseMangeIntentCode.CHANGE_INNER_COURSE) || action.equals(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE) ||
                    action.equals(CourseMangeIntentCode.CHANGE_OTHER_PUBLIC_COURSE)) {
                onRefresh();
            }
        }
    };

    private void registerBroadCastReceiver() {
        IntentFilter filter = new IntentFilter();
        // 课程变更的广播
        filter.addAction(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE);
        filter.addAction(CourseMangeIntentCode.CHANGE_OTHER_PUBLIC_COURSE);
        filter.addAction(CourseMangeIntentCode.CHANGE_INNER_COURSE);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app. The
        // receiver is registered on the host activity and is removed again in onDestroy.
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registerBroadCastReceiver();
        mPopupWindowUtils = new PopupWindowUtils(getActivity());

        View view = inflater.inflate(R.layout.fragment_public_course, container, false);
        // The host must be a BaseActivity, otherwise this cast throws; its showProgress and
        // closeProgress wrap every request.
        activity = (BaseActivity) getActivity();
        // Filter state lives here rather than in the popup views, because those views are rebuilt
        // each time the popup opens.
        mScreenStatus = new ScreenStatus();
        mCourseList = new ArrayList<>();

        etKeyword = (EditText) view.findViewById(R.id.et_course_manage_content_keyword);
        etKeyword.setOnEditorActionListener(this);

        //筛选图标
        ivScreen = (ImageView) view.findViewById(R.id.iv_course_manage_content_screen);
        ivScreen.setOnClickListener(this);

        svCourseContent = (SpringView) view.findViewById(R.id.sv_course_manage_content);
        // The header drives pull-down refresh and the footer drives pull-up load-more, both routed
        // back to this class through setListener.
        svCourseContent.setHeader(new DefaultHeader(getActivity()));
        svCourseContent.setFooter(new DefaultFooter(getActivity()));
        svCourseContent.setListener(this);

        rvCourseContent = (RecyclerView) view.findViewById(R.id.rv_course_manage_content);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvCourseContent.setLayoutManager(manager);

        courseAdapter = new CourseRecyclerAdapter(getActivity(), mCourseList,TAB_OTHER_PUBLIC_COURSE);
        rvCourseContent.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(this);
        llNoDataBg = (LinearLayout) view.findViewById(R.id.ll_course_manage_no_data);
        return view;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action reloads the list with the current keyword; returning
        // true consumes it, and any other action returns false so default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onRefresh();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mCourseList directly, so adapter positions must match the list's
        // order.
        CourseDetailsModel model = mCourseList.get(position);
        int status = model.getStatus();
        // Status 2 or 3 opens the course detail using the course ID; any other status opens the
        // notice screen using publicClassID. That field is filled only for records that carried
        // medicalClassID.
        if (status == 2 || status == 3) {
            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
            intent.putExtra("id", model.getID());
            intent.putExtra("type", 0);
            intent.putExtra("tabType", TAB_OTHER_PUBLIC_COURSE);
            intent.putExtra("teacherEmployeeID", model.getEmployeeID());
            intent.putExtra("status", model.getStatus());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
            intent.putExtra("tabType", TAB_OTHER_PUBLIC_COURSE);
            intent.putExtra("publicClassId", model.getPublicClassID());
            // Started for a result so that onActivityResult can reload the list when the notice
            // screen closes.
            startActivityForResult(intent, TAB_REQUEST_CODE);
        }
    }

    private final int TAB_REQUEST_CODE = 10001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancelled one.
        if (requestCode == TAB_REQUEST_CODE) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Turns the footer back on, since onLoadmore switches it off after the last page has been
        // loaded.
        svCourseContent.setEnableFooter(true);
        loadType = LOAD_REFRESH;
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadmore() {
        loadType = LOAD_MORE;
        // Example: recordCount 45 with 40 rows held means page 3 is requested; once 45 rows are
        // held, the next pull reaches the else branch.
        if (totalCount > mCourseList.size()) {
            pageIndex++;
            loadData();
        } else {
            // No request is sent here, so the load animation has to be stopped directly; the
            // footer stays off until the next refresh.
            svCourseContent.onFinishFreshAndLoad();
            svCourseContent.setEnableFooter(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial load runs here rather than in onCreateView's body, once svCourseContent and
        // the other views are assigned.
        onRefresh();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Shown before each request and closed at the end of courseManageCallBack, whichever
        // branch that callback takes.
        activity.showProgress();
        loadOtherPublicCourseData();
    }

    /**
     * One callback handles refresh and load-more alike and relies on loadType, which was set
     * before the request, to tell them apart.
     */
    IWebAPIResponse courseManageCallBack = new IWebAPIResponse() {
        @Override
        public void didComplete(Object responseObject, Exception error) {
            try {
                if (error != null) {
                    if (loadType == LOAD_MORE) {
                        // Undoes the increment made in onLoadmore, so a retry asks for the page
                        // that failed.
                        pageIndex--;
                    }
                    DialogModel dialog = new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialog, null);
                } else {
                    JSONObject jsonObject = (JSONObject) responseObject;
                    // A missing "success" key or a response that is not a JSONObject throws, and
                    // the catch block below handles it.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        parsingServerData(jsonObject);
                    } else {
                        // A server-reported failure is shown by ApiErrorTipUtils; the list is left
                        // as it was.
                        ApiErrorTipUtils.apiErrorTipDialog(getActivity(), jsonObject);
                    }
                }
            } catch (Exception e) {
                // Covers parse errors too. A refresh clears the list before parsing starts, so a
                // page that fails mid-parse leaves the list empty and the no-data view is shown.
                if (loadType == LOAD_MORE) {
                    pageIndex--;
                }
                DialogModel dialog = new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                PromptUtil.tipsDialog(dialog, null);
            }

            // Runs on every path, so the SpringView animation stops, the empty-state view matches
            // the list and the progress indicator closes even after an error.
            svCourseContent.onFinishFreshAndLoad();
            setNoDataView();
            activity.closeProgress();
        }
    };

    public void loadOtherPublicCourseData() {
        // Status codes sent to the server: not applied 0, applied 1, qualified 2, not qualified 3,
        // ended 4. Only the other-public flags of ScreenStatus feed this query.
        ArrayList<String> checkStateList = new ArrayList<>();
        if (mScreenStatus.isOtherPublicNotApply()) {
            checkStateList.add("0");
        }
        if (mScreenStatus.isOtherPublicApply()) {
            checkStateList.add("1");
        }
        if (mScreenStatus.isOtherPublicQualification()) {
            checkStateList.add("2");
        }
        if (mScreenStatus.isOtherPublicNotQualification()) {
            checkStateList.add("3");
        }
        if (mScreenStatus.isOtherPublicEnd()) {
            checkStateList.add("4");
        }

        // Turns the list into a comma-separated string. Example: ["0", "2", "4"] prints as "[0, 2,
        // 4]", loses its brackets and becomes "0,2,4". When only All is selected the list is empty
        // and the result is an empty string.
        String checkStates = checkStateList.toString().replace("]", "").replace("[", "").replace(", ", ",");
        String keyword = etKeyword.getText().toString().trim();

        // The request is asynchronous; its result arrives in courseManageCallBack, which reads
        // pageIndex and loadType as they stand at that time.
        MedicalClassUtil.queryMedicalPublicClass(pageIndex, PAGE_SIZE, checkStates, keyword, getActivity(), courseManageCallBack);
    }

    private void parsingServerData(JSONObject jsonObject) throws JSONException {
        // A refresh replaces everything; load-more keeps the rows it has and appends the new page.
        if (loadType == LOAD_REFRESH) {
            mCourseList.clear();
        }
        // recordCount is the total across all pages, not the size of this page.
        totalCount = jsonObject.getInt("recordCount");
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        ArrayList<CourseDetailsModel> modelArray = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject courseObj = jsonArray.getJSONObject(i);
            CourseDetailsModel model = new CourseDetailsModel();
            String ID;
            // When medicalClassID is present it becomes the course ID used for course detail, and
            // the record's own ID becomes publicClassID for the notice screen; otherwise ID serves
            // as the course ID.
            if (courseObj.has("medicalClassID")) {
                ID = courseObj.getString("medicalClassID");
                model.setPublicClassID(courseObj.getString("ID"));
            } else {
                ID = courseObj.getString("ID");
            }

            model.setID(ID);
            model.setName(courseObj.getString("name"));

            // Falls back to the signed-in user's employee ID from preferences when the record has
            // none; the teacher name below falls back the same way.
            String employeeId = SharedPreferencesUtils.getEmployeeId();
            if (courseObj.has("employeeID")) {
                employeeId = courseObj.getString("employeeID");
            }
            model.setEmployeeID(employeeId);
            if (courseObj.has("biasType")) {
                model.setModelType(courseObj.getInt("biasType"));
            }

            UserTokenModel teacher = new UserTokenModel();
            String name = SharedPreferencesUtils.getName();
            if (courseObj.has("employeeName")) {
                name = courseObj.getString("employeeName");
            }
            teacher.setName(name);
            teacher.setEmployeeID(employeeId);
            model.setTeacherModel(teacher);

            // medicalCaseID, medicalCaseName, status, name, time and the ID fields are required;
            // if any is missing, getString or getInt throws and the whole page is dropped in the
            // callback.
            model.setMedicalCaseID(courseObj.getString("medicalCaseID"));
            model.setMedicalCaseName(courseObj.getString("medicalCaseName"));
            model.setStatus(courseObj.getInt("status"));
            if (courseObj.has("signUpNumber")) {
                model.setAppliedMembers(courseObj.getInt("signUpNumber"));
            }

            // Each sign-up entry must carry employeeID, employeeName and avatar, or the page fails
            // to parse.
            if (courseObj.has("signUpEmployeeList")) {
                //已报名人员
                ArrayList<UserTokenModel> appliedStudents = new ArrayList<>();
                JSONArray signUpEmployeeList = courseObj.getJSONArray("signUpEmployeeList");
                for (int signIdx = 0; signIdx < signUpEmployeeList.length(); signIdx++) {
                    UserTokenModel student = new UserTokenModel();
                    JSONObject studentObj = signUpEmployeeList.getJSONObject(signIdx);
                    student.setEmployeeID(studentObj.getString("employeeID"));
                    student.setName(studentObj.getString("employeeName"));
                    student.setImageUrl(studentObj.getString("avatar"));
                    appliedStudents.add(student);
                }
                model.setStudentModelArray(appliedStudents);
            }

            JSONArray datetimeArray = courseObj.getJSONArray("time");
            ArrayList<DiscussDateTimeItemModel> dateTimeModelArray = new ArrayList<>();
            for (int dateIdx = 0; dateIdx < datetimeArray.length(); dateIdx++) {
                JSONObject datetimeObj = datetimeArray.getJSONObject(dateIdx);
                DiscussDateTimeItemModel dateTimeItemModel = new DiscussDateTimeItemModel();
                // Joins the day and the time with a space to fit the formatter's pattern, a day in
                // yyyy-MM-dd form followed by a time in HH:mm:ss form.
                String start = datetimeObj.getString("day") + " " + datetimeObj.getString("startTime");
                String end = datetimeObj.getString("day") + " " + datetimeObj.getString("endTime");

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = null;
                Date endDate = null;
                // A slot whose start or end does not parse is skipped without notice. A missing
                // slot ID throws JSONException, which this catch does not handle, so that fails
                // the whole page.
                try {
                    startDate = formatter.parse(start);
                    endDate = formatter.parse(end);
                    dateTimeItemModel.setStart(startDate);
                    dateTimeItemModel.setEnd(endDate);
                    dateTimeItemModel.setID(datetimeObj.getInt("ID"));
                    dateTimeModelArray.add(dateTimeItemModel);
                } catch (ParseException e) {
                }
            }
            model.setDatetimeArray(dateTimeModelArray);

            if (courseObj.has("maxMembers")) {
                // maxMembers is read as a string and parsed, so a non-numeric value throws
                // NumberFormatException, which reaches the callback's general catch.
                model.setMaxMembers(Integer.parseInt(courseObj.getString("maxMembers")));
            }
            if (courseObj.has("applyStartDatetime")) {
                model.setApplyStartDatetime(courseObj.getString("applyStartDatetime"));
            }
            if (courseObj.has("applyEndDatetime")) {
                model.setApplyEndDatetime(courseObj.getString("applyEndDatetime"));
            }
            if (courseObj.has("adviceTotalHour")) {
                model.setAdviceTotalHour(courseObj.getString("adviceTotalHour"));
            }
            if (courseObj.has("adviceTotalPeriod")) {
                model.setAdviceTotalPeriod(courseObj.getString("adviceTotalPeriod"));
            }
            modelArray.add(model);
        }

        // The page is appended in one step at the end, so a failure partway through adds none of
        // its rows.
        mCourseList.addAll(modelArray);
        courseAdapter.setAllList(mCourseList,TAB_OTHER_PUBLIC_COURSE);
    }

    private void setNoDataView() {
        // An empty list hides the whole SpringView and shows the placeholder in its place.
        if (mCourseList != null && mCourseList.size() > 0) {
            llNoDataBg.setVisibility(View.GONE);
            svCourseContent.setVisibility(View.VISIBLE);
        } else {
            llNoDataBg.setVisibility(View.VISIBLE);
            svCourseContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the filter icon, the popup's two buttons and the other-public chips are handled;
        // clicks on the other chips wired up in the popup reach no case and do nothing.
        switch (v.getId()) {
            case R.id.iv_course_manage_content_screen:
                screenClickListener();
                break;
            case R.id.btn_screen_course_cancel:
                screenCancelClickListener();
                break;
            case R.id.btn_screen_course_commit:
                screenCommitClickListener();
                break;

            case R.id.tv_screen_course_other_public_all:
                otherPublicAllClickListener();
                break;
            case R.id.tv_screen_course_other_public_not_apply:
                otherPublicNotApplyClickListener();
                break;
            case R.id.tv_screen_course_other_public_apply:
                otherPublicApplyClickListener();
                break;
            case R.id.tv_screen_course_other_public_not_qualification:
                otherPublicNotQualificationClickListener();
                break;
            case R.id.tv_screen_course_other_public_qualification:
                otherPublicQualificationClickListener();
                break;
            case R.id.tv_screen_course_other_public_end:
                otherPublicEndClickListener();
                break;
        }
    }

    /**
     * Every status chip follows the same pattern: deselect All, toggle the chip itself, then let
     * resetOtherPublicAll reselect All if no status chip is left on.
     */
    private void otherPublicEndClickListener() {
        tvOtherPublicAll.setSelected(false);
        if (tvOtherPublicEnd.isSelected()) {
            tvOtherPublicEnd.setSelected(false);
        } else {
            tvOtherPublicEnd.setSelected(true);
        }

        resetOtherPublicAll();
    }

    /**
     * Example: with only this chip on, tapping it turns it off, no status chip remains, and All is
     * selected again.
     */
    private void otherPublicQualificationClickListener() {
        tvOtherPublicAll.setSelected(false);
        if (tvOtherPublicQualification.isSelected()) {
            tvOtherPublicQualification.setSelected(false);
        } else {
            tvOtherPublicQualification.setSelected(true);
        }

        resetOtherPublicAll();
    }

    private void otherPublicNotQualificationClickListener() {
        tvOtherPublicAll.setSelected(false);
        if (tvOtherPublicNotQualification.isSelected()) {
            tvOtherPublicNotQualification.setSelected(false);
        } else {
            tvOtherPublicNotQualification.setSelected(true);
        }

        resetOtherPublicAll();
    }

    private void otherPublicApplyClickListener() {
        tvOtherPublicAll.setSelected(false);
        if (tvOtherPublicApply.isSelected()) {
            tvOtherPublicApply.setSelected(false);
        } else {
            tvOtherPublicApply.setSelected(true);
        }

        resetOtherPublicAll();
    }

    private void otherPublicNotApplyClickListener() {
        tvOtherPublicAll.setSelected(false);
        if (tvOtherPublicNotApply.isSelected()) {
            tvOtherPublicNotApply.setSelected(false);
        } else {
            tvOtherPublicNotApply.setSelected(true);
        }

        resetOtherPublicAll();
    }

    /**
     * Selecting All clears every status chip. Tapping All while it is selected turns it off, but
     * if no status chip is on, resetOtherPublicAll turns it back on at once.
     */
    private void otherPublicAllClickListener() {
        if (tvOtherPublicAll.isSelected()) {
            tvOtherPublicAll.setSelected(false);
        } else {
            tvOtherPublicNotApply.setSelected(false);
            tvOtherPublicApply.setSelected(false);
            tvOtherPublicNotQualification.setSelected(false);
            tvOtherPublicQualification.setSelected(false);
            tvOtherPublicEnd.setSelected(false);

            tvOtherPublicAll.setSelected(true);
        }

        resetOtherPublicAll();
    }

    /**
     * Keeps at least one chip in the other-public group selected, so the popup never shows that
     * group with nothing chosen.
     */
    private void resetOtherPublicAll() {
        if (!tvOtherPublicNotApply.isSelected() && !tvOtherPublicApply.isSelected() && !tvOtherPublicQualification.isSelected() && !tvOtherPublicNotQualification.isSelected() && !tvOtherPublicEnd.isSelected()) {
            tvOtherPublicAll.setSelected(true);
        }
    }

    /**
     * Chip changes are not copied into mScreenStatus here, so they are lost; the next open
     * restores the last committed state.
     */
    private void screenCancelClickListener() {
        mPopupWindowUtils.popupWindowDismiss();
    }

    /**
     * The chips must be copied into mScreenStatus before onRefresh, because
     * loadOtherPublicCourseData builds the query from mScreenStatus.
     */
    private void screenCommitClickListener() {
        getScreenStatus();
        onRefresh();
        mPopupWindowUtils.popupWindowDismiss();
    }

    private void screenClickListener() {
        // A new popup view is inflated on each open, and every chip field below is reassigned to
        // the new views.
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_screen_course, null);

        Button cancelBtn, commitBtn;
        cancelBtn = (Button) popupView.findViewById(R.id.btn_screen_course_cancel);
        commitBtn = (Button) popupView.findViewById(R.id.btn_screen_course_commit);
        cancelBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        LinearLayout llInnerBg, llTeacherBg, llOtherPublicBg, llSelfPublicBg;
        llInnerBg = (LinearLayout) popupView.findViewById(R.id.ll_screen_course_inner_bg);
        llOtherPublicBg = (LinearLayout) popupView.findViewById(R.id.ll_screen_course_other_public_bg);
        llSelfPublicBg = (LinearLayout) popupView.findViewById(R.id.ll_screen_course_self_public_bg);
        llTeacherBg = (LinearLayout) popupView.findViewById(R.id.ll_screen_course_teacher_bg);

        // 去掉科内课和讲课老师部分
        llInnerBg.setVisibility(View.GONE);
        llTeacherBg.setVisibility(View.GONE);

        // Only the other-public section is shown. The hidden sections' chips are still looked up
        // and synced so that their values round-trip through ScreenStatus unchanged.
        llOtherPublicBg.setVisibility(View.VISIBLE);
        llSelfPublicBg.setVisibility(View.GONE);

        tvInnerAll = (TextView) popupView.findViewById(R.id.tv_screen_course_inner_all);
        tvInnerNotStart = (TextView) popupView.findViewById(R.id.tv_screen_course_inner_not_start);
        tvInnerStarting = (TextView) popupView.findViewById(R.id.tv_screen_course_inner_starting);
        tvInnerEnd = (TextView) popupView.findViewById(R.id.tv_screen_course_inner_end);
        tvInnerAll.setOnClickListener(this);
        tvInnerNotStart.setOnClickListener(this);
        tvInnerStarting.setOnClickListener(this);
        tvInnerEnd.setOnClickListener(this);

        tvTeacherAll = (TextView) popupView.findViewById(R.id.tv_screen_course_teacher_all);
        tvTeacherSelf = (TextView) popupView.findViewById(R.id.tv_screen_course_teacher_only_self);
        tvTeacherOther = (TextView) popupView.findViewById(R.id.tv_screen_course_teacher_other);
        tvTeacherAll.setOnClickListener(this);
        tvTeacherSelf.setOnClickListener(this);
        tvTeacherOther.setOnClickListener(this);

        tvOtherPublicAll = (TextView) popupView.findViewById(R.id.tv_screen_course_other_public_all);
        tvOtherPublicNotApply = (TextView) popupView.findViewById(R.id.tv_screen_course_other_public_not_apply);
        tvOtherPublicApply = (TextView) popupView.findViewById(R.id.tv_screen_course_other_public_apply);
        tvOtherPublicNotQualification = (TextView) popupView.findViewById(R.id.tv_screen_course_other_public_not_qualification);
        tvOtherPublicQualification = (TextView) popupView.findViewById(R.id.tv_screen_course_other_public_qualification);
        tvOtherPublicEnd = (TextView) popupView.findViewById(R.id.tv_screen_course_other_public_end);
        tvOtherPublicAll.setOnClickListener(this);
        tvOtherPublicNotApply.setOnClickListener(this);
        tvOtherPublicApply.setOnClickListener(this);
        tvOtherPublicNotQualification.setOnClickListener(this);
        tvOtherPublicQualification.setOnClickListener(this);
        tvOtherPublicEnd.setOnClickListener(this);

        tvSelfPublicAll = (TextView) popupView.findViewById(R.id.tv_screen_course_self_public_all);
        tvSelfPublicNotice = (TextView) popupView.findViewById(R.id.tv_screen_course_self_public_notice);
        tvSelfPublicNoticeEnd = (TextView) popupView.findViewById(R.id.tv_screen_course_self_public_notice_end);
        tvSelfPublicAll.setOnClickListener(this);
        tvSelfPublicNotice.setOnClickListener(this);
        tvSelfPublicNoticeEnd.setOnClickListener(this);

        tvPublicNotStart = (TextView) popupView.findViewById(R.id.tv_screen_course_public_not_start);
        tvPublicStarting = (TextView) popupView.findViewById(R.id.tv_screen_course_public_starting);
        tvPublicEnd = (TextView) popupView.findViewById(R.id.tv_screen_course_public_end);
        tvPublicNotStart.setOnClickListener(this);
        tvPublicStarting.setOnClickListener(this);
        tvPublicEnd.setOnClickListener(this);

        tvSelfPublicEnd = (TextView) popupView.findViewById(R.id.tv_screen_course_self_public_end);
        tvSelfPublicEnd.setOnClickListener(this);

        // Must run after every chip field is assigned, since setScreenStatus touches all of them.
        setScreenStatus();

        mPopupWindowUtils.initPopupWindow(popupView, PopupWindowUtils.Location.RIGHT.ordinal());
    }

    /**
     * Copies the committed filter state into the newly inflated chips; getScreenStatus does the
     * reverse when the user commits.
     */
    private void setScreenStatus() {
        tvInnerAll.setSelected(mScreenStatus.isInnerAll());
        tvInnerNotStart.setSelected(mScreenStatus.isInnerNotStart());
        tvInnerStarting.setSelected(mScreenStatus.isInnerStarting());
        tvInnerEnd.setSelected(mScreenStatus.isInnerEnd());

        tvTeacherAll.setSelected(mScreenStatus.isTeacherAll());
        tvTeacherSelf.setSelected(mScreenStatus.isTeacherSelf());
        tvTeacherOther.setSelected(mScreenStatus.isTeacherOther());

        tvOtherPublicAll.setSelected(mScreenStatus.isOtherPublicAll());
        tvOtherPublicNotApply.setSelected(mScreenStatus.isOtherPublicNotApply());
        tvOtherPublicApply.setSelected(mScreenStatus.isOtherPublicApply());
        tvOtherPublicNotQualification.setSelected(mScreenStatus.isOtherPublicNotQualification());
        tvOtherPublicQualification.setSelected(mScreenStatus.isOtherPublicQualification());
        tvOtherPublicEnd.setSelected(mScreenStatus.isOtherPublicEnd());

        tvSelfPublicAll.setSelected(mScreenStatus.isSelfPublicAll());
        tvSelfPublicNotice.setSelected(mScreenStatus.isSelfPublicNotice());
        tvSelfPublicNoticeEnd.setSelected(mScreenStatus.isSelfPublicNoticeEnd());

        tvPublicNotStart.setSelected(mScreenStatus.isPublicNotStart());
        tvPublicStarting.setSelected(mScreenStatus.isPublicStarting());
        tvPublicEnd.setSelected(mScreenStatus.isPublicEnd());

        tvSelfPublicEnd.setSelected(mScreenStatus.isSelfPublicEnd());
    }

    private void getScreenStatus() {
        mScreenStatus.setInnerAll(tvInnerAll.isSelected());
        mScreenStatus.setInnerStarting(tvInnerStarting.isSelected());
        mScreenStatus.setInnerNotStart(tvInnerNotStart.isSelected());
        mScreenStatus.setInnerEnd(tvInnerEnd.isSelected());

        mScreenStatus.setTeacherAll(tvTeacherAll.isSelected());
        mScreenStatus.setTeacherOther(tvTeacherOther.isSelected());
        mScreenStatus.setTeacherSelf(tvTeacherSelf.isSelected());

        mScreenStatus.setOtherPublicAll(tvOtherPublicAll.isSelected());
        mScreenStatus.setOtherPublicNotApply(tvOtherPublicNotApply.isSelected());
        mScreenStatus.setOtherPublicApply(tvOtherPublicApply.isSelected());
        mScreenStatus.setOtherPublicNotQualification(tvOtherPublicNotQualification.isSelected());
        mScreenStatus.setOtherPublicQualification(tvOtherPublicQualification.isSelected());
        mScreenStatus.setOtherPublicEnd(tvOtherPublicEnd.isSelected());

        mScreenStatus.setSelfPublicAll(tvSelfPublicAll.isSelected());
        mScreenStatus.setSelfPublicNotice(tvSelfPublicNotice.isSelected());
        mScreenStatus.setSelfPublicNoticeEnd(tvSelfPublicNoticeEnd.isSelected());

        mScreenStatus.setPublicNotStart(tvPublicNotStart.isSelected());
        mScreenStatus.setPublicStarting(tvPublicStarting.isSelected());
        mScreenStatus.setPublicEnd(tvPublicEnd.isSelected());

        mScreenStatus.setSelfPublicEnd(tvSelfPublicEnd.isSelected());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a list-view event on each resume; the page start here pairs with the page end sent
        // in onPause.
        UMConstant.onEventAnalytics(getActivity(), "COURSE_MANAGE_LIST");
        UMConstant.onFragmentAnalytics("课程管理", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMConstant.onFragmentAnalytics("课程管理", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            // Removes the receiver registered in onCreateView through the host activity, so
            // course-change broadcasts stop after the fragment is destroyed.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
