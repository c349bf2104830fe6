/*
 * Shows a paged, filterable list of courses under three tabs: inner courses, other units' public
 * courses and this unit's public courses. Every load runs from onRefresh or onLoadmore through
 * loadData to a tab-specific query builder. That builder turns the ScreenStatus flags and the
 * search keyword into comma-joined status codes, and the server reply comes back through
 * courseManageCallBack into parsingServerData. parsingServerData fills mCourseList, the same list
 * the adapter shows. The filter popup's chips are copied from ScreenStatus when it opens and back
 * into it on commit. Row taps open a detail or notice screen depending on tab and status, and app
 * broadcasts either switch to the matching tab or reload it.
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
import com.edu.pbl.permission.PermissionHelper;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single listener for its own views, the pull-to-refresh container, the adapter's row
 * clicks, the keyword's search key and every chip and button inside the two popups it inflates, so
 * onClick dispatches purely on view id.
 */
public class CourseManageFragment extends Fragment implements View.OnClickListener, SpringView.OnFreshListener,
        CourseRecyclerAdapter.OnRecyclerItemClickListener, TextView.OnEditorActionListener {

    /**
     * The three tab labels are always restyled together by the tab click handlers, so exactly one
     * of them shows the white-text, red-background look for the current mTabType.
     */
    private TextView tvCourse;
    private TextView tvOtherPublicCourse;
    private TextView tvSelfPublicCourse;
    private EditText etKeyword;
    private ImageView ivScreen;
    private SpringView svCourseContent;
    private ImageView ivAdd;
    private RecyclerView rvCourseContent;
    private LinearLayout llNoDataBg;

    /**
     * One helper shared by the create-course popup and the filter popup; each cancel, commit and
     * create handler closes the current popup through popupWindowDismiss on it.
     */
    private PopupWindowUtils mPopupWindowUtils;
    /**
     * The adapter is built over mCourseList itself, and parsingServerData and the tab handlers
     * modify that list in place before handing it back through setAllList.
     */
    private CourseRecyclerAdapter mCourseAdapter;
    private ArrayList<CourseDetailsModel> mCourseList;
    /**
     * Holds the committed filter choices for all three tabs; it outlives each popup, which is
     * rebuilt on every open and seeded from this object.
     */
    private ScreenStatus mScreenStatus;

    /**
     * Tab codes 0, 1 and 2; besides selecting the query, they are sent to CourseDetailActivity as
     * the tabType extra and passed to the adapter with every setAllList call.
     */
    private final int TAB_COURSE = 0;
    private final int TAB_OTHER_PUBLIC_COURSE = 1;
    private final int TAB_SELF_PUBLIC_COURSE = 2;
    /**
     * Starts at 0, which is TAB_COURSE, matching the inner-course tab that onViewCreated loads
     * first.
     */
    private int mTabType = 0;

    /**
     * One-based page number: onRefresh resets it to 1, onLoadmore increments it, and the callback
     * decrements it again when a load-more request fails.
     */
    private int mPageIndex = 1;
    /**
     * Sent only with the inner and other-public queries; the self-public query takes no page
     * arguments.
     */
    private final int PAGE_SIZE = 20;
    private final int LOAD_REFRESH = 0;
    private final int LOAD_MORE = 1;
    /**
     * Decides whether parsingServerData clears the list before adding rows and whether a failed
     * request rolls mPageIndex back.
     */
    private int mLoadType = LOAD_REFRESH;
    /**
     * Total number of matching records reported by the server as recordCount; onLoadmore compares
     * it with the number of rows already held.
     */
    private int mTotalCount;

    /**
     * Set from getActivity in onCreateView and used only to show and close the progress indicator
     * around each request.
     */
    BaseActivity activity;

    private PermissionHelper mPermissionHelper;//权限协助类

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered on the host activity and paired with unregisterReceiver in onDestroyView.
        registerBroadCastReceiver();
        mPopupWindowUtils = new PopupWindowUtils(getActivity());
        View view = inflater.inflate(R.layout.fragment_course_manage, container, false);
        // The cast requires the host to be a BaseActivity; any other host makes this line throw
        // ClassCastException.
        activity = (BaseActivity) getActivity();
        // Both objects must exist before the adapter is built and before any load, since loadData
        // reads mScreenStatus and the adapter is handed this list.
        mScreenStatus = new ScreenStatus();
        mCourseList = new ArrayList<>();

        tvCourse = view.findViewById(R.id.tv_course_manage_tab_course);
        tvCourse.setOnClickListener(this);

        tvOtherPublicCourse = view.findViewById(R.id.tv_course_manage_tab_other_public_course);
        tvOtherPublicCourse.setOnClickListener(this);

        tvSelfPublicCourse = view.findViewById(R.id.tv_course_manage_tab_self_public_course);
        tvSelfPublicCourse.setOnClickListener(this);

        etKeyword = view.findViewById(R.id.et_course_manage_content_keyword);
        etKeyword.setOnEditorActionListener(this);

        ivScreen = view.findViewById(R.id.iv_course_manage_content_screen);
        ivScreen.setOnClickListener(this);

        svCourseContent = view.findViewById(R.id.sv_course_manage_content);
        // The header enables the pull-down that calls onRefresh and the footer enables the pull-up
        // that calls onLoadmore.
        svCourseContent.setHeader(new DefaultHeader(getActivity()));
        svCourseContent.setFooter(new DefaultFooter(getActivity()));
        svCourseContent.setListener(this);

        rvCourseContent = view.findViewById(R.id.rv_course_manage_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        rvCourseContent.setLayoutManager(linearLayoutManager);
        // The adapter is given the starting tab type here and is told about later tab changes
        // through setAllList.
        mCourseAdapter = new CourseRecyclerAdapter(getActivity(), mCourseList, mTabType);
        rvCourseContent.setAdapter(mCourseAdapter);
        mCourseAdapter.setOnItemClickListener(this);

        ivAdd = view.findViewById(R.id.iv_course_manage_add);
        ivAdd.setOnClickListener(this);

        llNoDataBg = view.findViewById(R.id.ll_course_manage_no_data);

        // Checked on every row tap; navigation happens only when all requested permissions are
        // already granted.
        mPermissionHelper = new PermissionHelper(getActivity());

        return view;
    }

    /**
     * Listens for the three course-change actions so that changes made in other screens reload or
     * switch the list; registration goes through the activity, which is why onDestroyView
     * unregisters through getActivity as well.
     */
    private void registerBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE);
        intentFilter.addAction(CourseMangeIntentCode.CHANGE_OTHER_PUBLIC_COURSE);
        intentFilter.addAction(CourseMangeIntentCode.CHANGE_INNER_COURSE);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Only the IME search action triggers a reload with the current keyword, and it is consumed by
     * returning true; any other action returns false so the keyboard keeps its default behaviour.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onRefresh();
            return true;
        }
        return false;
    }

    /**
     * Routes a tapped row to CourseDetailActivity or NoticeDetailActivity according to the current
     * tab and the row's status, passing the row's ID, teacher and status as extras.
     */
    @Override
    public void onItemClick(int position) {

        // When a permission is missing, the request is made and nothing opens; the user has to tap
        // the row again after granting.
        if (mPermissionHelper.isAllRequestedPermissionGranted()) {
            CourseDetailsModel courseDetailsModel = mCourseList.get(position);
            int status = courseDetailsModel.getStatus();
            // Inner courses always open the detail screen with type 1 and their status passed
            // through unchanged.
            if (mTabType == TAB_COURSE) { // 内部课程
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                intent.putExtra("id", courseDetailsModel.getID());
                intent.putExtra("type", 1);
                intent.putExtra("tabType", TAB_COURSE);
                intent.putExtra("teacherEmployeeID", courseDetailsModel.getEmployeeID());
                intent.putExtra("status", courseDetailsModel.getStatus());
                startActivity(intent);

            } else if (mTabType == TAB_OTHER_PUBLIC_COURSE) { // 其它单位公开课程

                // For other units' public courses, statuses 2 and 3 open the course detail with
                // type 0; every other status opens the notice identified by the row's
                // publicClassId.
                if (status == 2 || status == 3) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    intent.putExtra("id", courseDetailsModel.getID());
                    intent.putExtra("type", 0);
                    intent.putExtra("tabType", TAB_OTHER_PUBLIC_COURSE);
                    intent.putExtra("teacherEmployeeID", courseDetailsModel.getEmployeeID());
                    intent.putExtra("status", courseDetailsModel.getStatus());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                    intent.putExtra("publicClassId", courseDetailsModel.getPublicClassID());
                    startActivity(intent);
                }

            } else { // 本单位公开课程

                // For this unit's public courses, statuses 0, 1 and 5 open the notice, and every
                // other status opens the course detail with a remapped status.
                if (status == 0 || status == 1 || status == 5) {
                    Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                    intent.putExtra("publicClassId", courseDetailsModel.getPublicClassID());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    intent.putExtra("id", courseDetailsModel.getID());
                    intent.putExtra("type", 0);
                    intent.putExtra("teacherEmployeeID", courseDetailsModel.getEmployeeID());
                    // The status is shifted down by two for the detail screen: 2 becomes 0 and 3
                    // becomes 1, and any other status, for example 4, becomes 2.
                    if (status == 2) {
                        intent.putExtra("status", 0);
                    } else if (status == 3) {
                        intent.putExtra("status", 1);
                    } else {
                        intent.putExtra("status", 2);
                    }
                    intent.putExtra("tabType", TAB_SELF_PUBLIC_COURSE);
                    startActivity(intent);
                }
            }
        } else {
            mPermissionHelper.applyPermissions();
        }
    }

    /**
     * Starts a fresh first-page load for the current tab; the search key, filter commit, tab
     * switches and broadcasts all reload through here.
     */
    @Override
    public void onRefresh() {
        // Re-enables the footer because onLoadmore turns it off once every record has been loaded
        // or when the tab has no paging.
        svCourseContent.setEnableFooter(true);
        mLoadType = LOAD_REFRESH;
        mPageIndex = 1;
        loadData();
    }

    /**
     * Fetches the next page only while the server's recordCount exceeds the rows held. With
     * recordCount 45 and 20 per page, loads go 20, 40, 45, and the following pull finds 45 is not
     * greater than 45, so it ends the spinner and disables the footer.
     */
    @Override
    public void onLoadmore() {
        // The self-public tab is fetched in a single unpaged request, so a pull-up there just
        // stops the spinner and turns the footer off.
        if (mTabType != TAB_SELF_PUBLIC_COURSE) {
            mLoadType = LOAD_MORE;
            if (mTotalCount > mCourseList.size()) {
                mPageIndex++;
                loadData();
            } else {
                svCourseContent.onFinishFreshAndLoad();
                svCourseContent.setEnableFooter(false);
            }
        } else {
            svCourseContent.onFinishFreshAndLoad();
            svCourseContent.setEnableFooter(false);
        }
    }

    /**
     * Triggers the first load once the view hierarchy from onCreateView exists, since onRefresh
     * touches svCourseContent and the keyword field.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onRefresh();
    }

    /**
     * Shows progress and dispatches to the query builder for the current tab; the indicator is
     * closed only in courseManageCallBack.
     */
    private void loadData() {
        activity.showProgress();
        switch (mTabType) {
            case TAB_COURSE:
                loadInnerCourseData();
                break;
            case TAB_OTHER_PUBLIC_COURSE:
                loadOtherPublicCourseData();
                break;
            case TAB_SELF_PUBLIC_COURSE:
                loadSelfPublicCourseData();
                break;
        }
    }

    /**
     * Builds two comma-joined code lists, course state 0 to 2 and teacher 0 or 1, from the
     * ScreenStatus flags; the "All" flags add no code, so only individually checked chips
     * contribute.
     */
    private void loadInnerCourseData() {
        ArrayList<String> innerCourseStatusArray = new ArrayList<>();
        if (mScreenStatus.isInnerNotStart()) {
            innerCourseStatusArray.add("0");
        }
        if (mScreenStatus.isInnerStarting()) {
            innerCourseStatusArray.add("1");
        }
        if (mScreenStatus.isInnerEnd()) {
            innerCourseStatusArray.add("2");
        }
        // Turns the list's bracketed form into a plain comma list: ["0", "2"] prints as "[0, 2]",
        // and removing the brackets and the space after each comma yields "0,2".
        String innerCourseStatusArrayStr = innerCourseStatusArray.toString().replace("]", "").replace("[", "").replace(", ", ",");


        // Teacher code 0 comes from the "only self" flag and 1 from the "other" flag.
        ArrayList<String> teacherStatusArray = new ArrayList<>();
        if (mScreenStatus.isTeacherSelf()) {
            teacherStatusArray.add("0");
        }
        if (mScreenStatus.isTeacherOther()) {
            teacherStatusArray.add("1");
        }
        String teacherStatusArrayStr = teacherStatusArray.toString().replace("]", "").replace("[", "").replace(", ", ",");

        // The keyword is trimmed before it is sent, so surrounding spaces do not change the
        // search.
        String keyword = etKeyword.getText().toString().trim();
        MedicalClassUtil.queryMedicalClass(mPageIndex, PAGE_SIZE, innerCourseStatusArrayStr, teacherStatusArrayStr, keyword, getActivity(), courseManageCallBack);
    }

    /**
     * Maps other-public flags to fixed codes: not applied 0, applied 1, qualified 2, not qualified
     * 3, ended 4; the codes follow the flag, not the order the chips appear in.
     */
    private void loadOtherPublicCourseData() {
        ArrayList<String> statusArray = new ArrayList<>();
        if (mScreenStatus.isOtherPublicNotApply()) {
            statusArray.add("0");
        }
        if (mScreenStatus.isOtherPublicApply()) {
            statusArray.add("1");
        }
        if (mScreenStatus.isOtherPublicQualification()) {
            statusArray.add("2");
        }
        if (mScreenStatus.isOtherPublicNotQualification()) {
            statusArray.add("3");
        }
        if (mScreenStatus.isOtherPublicEnd()) {
            statusArray.add("4");
        }

        String statusArrayStr = statusArray.toString().replace("]", "").replace("[", "").replace(", ", ",");
        String keyword = etKeyword.getText().toString().trim();

        // Paged overload: it sends the page index and size along with the status codes and
        // keyword.
        MedicalClassUtil.queryMedicalPublicClass(mPageIndex, PAGE_SIZE, statusArrayStr, keyword, getActivity(), courseManageCallBack);
    }

    /**
     * Maps self-public flags to codes 0 to 5: notice 0, notice ended 1, not started 2, in progress
     * 3, public ended 4 and self-public ended 5.
     */
    private void loadSelfPublicCourseData() {

        ArrayList<String> statusArray = new ArrayList<>();
        if (mScreenStatus.isSelfPublicNotice()) {
            statusArray.add("0");
        }
        if (mScreenStatus.isSelfPublicNoticeEnd()) {
            statusArray.add("1");
        }
        if (mScreenStatus.isPublicNotStart()) {
            statusArray.add("2");
        }
        if (mScreenStatus.isPublicStarting()) {
            statusArray.add("3");
        }
        if (mScreenStatus.isPublicEnd()) {
            statusArray.add("4");
        }
        if (mScreenStatus.isSelfPublicEnd()) {
            statusArray.add("5");
        }


        String statusArrayStr = statusArray.toString().replace("]", "").replace("[", "").replace(", ", ",");

        String keyword = etKeyword.getText().toString().trim();

        // Unpaged overload; it carries no page index, which matches onLoadmore never paging this
        // tab.
        MedicalClassUtil.queryMedicalPublicClass(statusArrayStr, keyword, getActivity(), courseManageCallBack);
    }

    /**
     * Shared completion handler for all three queries; whatever the outcome, it ends the refresh
     * or load-more spinner, updates the empty-state view and closes the progress shown in
     * loadData.
     */
    IWebAPIResponse courseManageCallBack = new IWebAPIResponse() {
        @Override
        public void didComplete(Object object, Exception error) {
            try {
                // A transport error shows a generic busy dialog; the list keeps its current rows.
                if (error != null) {
                    // Rolls the page back so a retry asks for the same page: if loading page 3
                    // fails, mPageIndex returns to 2 and the next pull-up requests 3 again.
                    if (mLoadType == LOAD_MORE) {
                        mPageIndex--;
                    }
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                } else {
                    JSONObject json = (JSONObject) object;
                    // A reply whose success flag is false is handed to ApiErrorTipUtils to show
                    // the server's error, with the same page rollback.
                    if (json.getBoolean("success")) {
                        parsingServerData(json);
                    } else {
                        if (mLoadType == LOAD_MORE) {
                            mPageIndex--;
                        }
                        ApiErrorTipUtils.apiErrorTipDialog(getActivity(), json);
                    }
                }
            } catch (Exception e) {
                // Also catches JSONException and other runtime failures from parsingServerData;
                // rows are appended only after every row has parsed, so a failure part-way adds
                // none of that page.
                if (mLoadType == LOAD_MORE) {
                    mPageIndex--;
                }
            }
            // Runs after every branch, so the spinner and progress never stay up after a reply,
            // whether it succeeded or failed.
            svCourseContent.onFinishFreshAndLoad();
            setNoDataView();

            activity.closeProgress();
        }
    };

    /**
     * Converts the reply's data array into CourseDetailsModel rows, appends them to mCourseList
     * and pushes the list and tab type to the adapter; any required key that is missing throws
     * JSONException back to the callback.
     */
    private void parsingServerData(JSONObject json) throws JSONException {
        // A refresh replaces the list, while a load-more keeps the earlier pages and appends after
        // them.
        if (mLoadType == LOAD_REFRESH) {
            mCourseList.clear();
        }

        // recordCount is the server's total for the whole query, not the size of this page;
        // onLoadmore relies on that.
        mTotalCount = json.getInt("recordCount");
        JSONArray jsonArray = json.getJSONArray("data");
        ArrayList<CourseDetailsModel> mTempCourseArray = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject mTempJson = jsonArray.getJSONObject(i);
            CourseDetailsModel courseModel = new CourseDetailsModel();

            String modelId;
            // When a row carries medicalClassID, that value becomes the model ID used for
            // CourseDetailActivity, and the row's own ID is kept as the public-class ID that
            // NoticeDetailActivity receives.
            if (mTempJson.has("medicalClassID")) {
                modelId = mTempJson.getString("medicalClassID");
                courseModel.setPublicClassID(mTempJson.getString("ID"));
            } else {
                modelId = mTempJson.getString("ID");
            }
            courseModel.setID(modelId);

            String name = mTempJson.getString("name");
            courseModel.setName(name);

            // Rows without employeeID or employeeName fall back to the signed-in user's stored ID
            // and name, so the teacher model is always filled.
            String employeeId = SharedPreferencesUtils.getEmployeeId();
            if (mTempJson.has("employeeID")) {
                employeeId = mTempJson.getString("employeeID");
            }
            courseModel.setEmployeeID(employeeId);

            if (mTempJson.has("biasType")) {
                courseModel.setModelType(mTempJson.getInt("biasType"));
            }

            UserTokenModel teacherModel = new UserTokenModel();
            String name1 = SharedPreferencesUtils.getName();
            if (mTempJson.has("employeeName")) {
                name1 = mTempJson.getString("employeeName");
            }
            teacherModel.setName(name1);
            teacherModel.setEmployeeID(employeeId);
            courseModel.setTeacherModel(teacherModel);

            // These keys and the time array are read without has() checks, so every row must
            // contain them or the whole page is rejected.
            courseModel.setMedicalCaseID(mTempJson.getString("medicalCaseID"));
            courseModel.setMedicalCaseName(mTempJson.getString("medicalCaseName"));
            courseModel.setStatus(mTempJson.getInt("status"));
            if (mTempJson.has("signUpNumber")) {
                courseModel.setAppliedMembers(mTempJson.getInt("signUpNumber"));
            }
            // Each sign-up entry must have employeeID, employeeName and avatar; the list is set
            // only when the key is present.
            if (mTempJson.has("signUpEmployeeList")) {
                JSONArray studentArray = mTempJson.getJSONArray("signUpEmployeeList");
                ArrayList<UserTokenModel> studentModelArray = new ArrayList<>();
                for (int j = 0; j < studentArray.length(); j++) {
                    UserTokenModel userTokenModel = new UserTokenModel();
                    JSONObject jsonObject = studentArray.getJSONObject(j);
                    userTokenModel.setEmployeeID(jsonObject.getString("employeeID"));
                    userTokenModel.setName(jsonObject.getString("employeeName"));
                    userTokenModel.setImageUrl(jsonObject.getString("avatar"));
                    studentModelArray.add(userTokenModel);
                }
                courseModel.setStudentModelArray(studentModelArray);
            }

            // Each time slot joins day with startTime and with endTime, separated by a space, and
            // both results must match the yyyy-MM-dd HH:mm:ss pattern below.
            JSONArray jsonArray1 = mTempJson.getJSONArray("time");
            ArrayList<DiscussDateTimeItemModel> datetimeArray = new ArrayList<>();
            for (int k = 0; k < jsonArray1.length(); k++) {
                JSONObject dateTimeJson = jsonArray1.getJSONObject(k);
                DiscussDateTimeItemModel dateTimeModel = new DiscussDateTimeItemModel();

                String startDateTime = dateTimeJson.getString("day") + " " + dateTimeJson.getString("startTime");
                String endDateTime = dateTimeJson.getString("day") + " " + dateTimeJson.getString("endTime");

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A slot whose start or end text does not parse is skipped and the remaining slots
                // are kept; a missing slot ID is a JSONException, which is not caught here and
                // fails the page.
                try {
                    dateTimeModel.setStart(simpleDateFormat.parse(startDateTime));
                    dateTimeModel.setEnd(simpleDateFormat.parse(endDateTime));
                    dateTimeModel.setID(dateTimeJson.getInt("ID"));
                    datetimeArray.add(dateTimeModel);
                } catch (ParseException e) {

                }
            }
            courseModel.setDatetimeArray(datetimeArray);


            if (mTempJson.has("maxMembers")) {
                // maxMembers is read as a string and then parsed, so a non-numeric value raises
                // NumberFormatException, which the callback's catch absorbs.
                courseModel.setMaxMembers(Integer.parseInt(mTempJson.getString("maxMembers")));
            }
            if (mTempJson.has("applyStartDatetime")) {
                courseModel.setApplyStartDatetime(mTempJson.getString("applyStartDatetime"));
            }
            if (mTempJson.has("applyEndDatetime")) {
                courseModel.setApplyEndDatetime(mTempJson.getString("applyEndDatetime"));
            }

            if (mTempJson.has("adviceTotalHour")) {
                courseModel.setAdviceTotalHour(mTempJson.getString("adviceTotalHour"));
            }
            if (mTempJson.has("adviceTotalPeriod")) {
                courseModel.setAdviceTotalPeriod(mTempJson.getString("adviceTotalPeriod"));
            }
            mTempCourseArray.add(courseModel);
        }

        // Rows are added in server order after any earlier pages, and the adapter is then given
        // the list and the current tab type together.
        mCourseList.addAll(mTempCourseArray);
        mCourseAdapter.setAllList(mCourseList, mTabType);
    }

    /**
     * Shows the empty-state view in place of the SpringView when no rows are held; since the
     * SpringView is then gone, reloading comes from search, filter, tab taps or broadcasts.
     */
    private void setNoDataView() {

        if (mCourseList != null && mCourseList.size() > 0) {
            llNoDataBg.setVisibility(View.GONE);
            svCourseContent.setVisibility(View.VISIBLE);
        } else {
            llNoDataBg.setVisibility(View.VISIBLE);
            svCourseContent.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps both on the fragment's own views and on views inside the filter and create
     * popups, all of which register this fragment as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_manage_tab_course:
                courseClickListener();
                break;
            case R.id.tv_course_manage_tab_other_public_course:
                otherPublicCourseClickListener();
                break;
            case R.id.tv_course_manage_tab_self_public_course:
                selfPublicCourseClickListener();
                break;

            case R.id.iv_course_manage_content_screen:
                screenClickListener();
                break;
            case R.id.btn_screen_course_cancel:
                screenCancelClickListener();
                break;
            case R.id.btn_screen_course_commit:
                screenCommitClickListener();
                break;
            // The create popup's cancel text shares the filter popup's cancel handling, which just
            // dismisses the open popup.
            case R.id.tv_create_course_cancel:
                screenCancelClickListener();
                break;
            case R.id.tv_screen_course_inner_all:
                innerAllClickListener();
                break;
            case R.id.tv_screen_course_inner_not_start:
                innerNotStartClickListener();
                break;
            case R.id.tv_screen_course_inner_starting:
                innerStartingClickListener();
                break;
            case R.id.tv_screen_course_inner_end:
                innerEndClickListener();
                break;
            case R.id.tv_screen_course_teacher_all:
                teacherAllClickListener();
                break;
            case R.id.tv_screen_course_teacher_only_self:
                teacherSelfClickListener();
                break;
            case R.id.tv_screen_course_teacher_other:
                teacherOtherClickListener();
                break;
            case R.id.tv_screen_course_self_public_all:
                selfPublicAllClickListener();
                break;
            case R.id.tv_screen_course_self_public_notice:
                selfPublicNoticeClickListener();
                break;
            case R.id.tv_screen_course_self_public_notice_end:
                selfPublicNoticeEndClickListener();
                break;
            case R.id.tv_screen_course_public_not_start:
                publicNotStartClickListener();
                break;
            case R.id.tv_screen_course_public_starting:
                publicStartingClickListener();
                break;
            case R.id.tv_screen_course_public_end:
                publicEndClickListener();
                break;
            case R.id.tv_screen_course_self_public_end:
                selfPublicEndClickListener();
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
            case R.id.iv_course_manage_add:
                addCourseClickListener();
                break;
            case R.id.ll_create_public_course_notice_bg://发布公开课通知
                createPublicCourseNoticeClickListener();
                break;

            case R.id.ll_create_public_course_bg:
                createPublicCourseClickListener();
                break;

            case R.id.ll_create_inner_course_bg:
                createInnerCourseClickListener();
                break;
        }
    }

    /**
     * Opens the notice release screen with a new model whose teacher is the signed-in user, with
     * type 1 and status 0; the popup is dismissed first.
     */
    private void createPublicCourseNoticeClickListener() {
        mPopupWindowUtils.popupWindowDismiss();
        Intent intent = new Intent(getActivity(), NoticeReleaseActivity.class);
        CourseDetailsModel courseDetailsModel = new CourseDetailsModel();
        UserTokenModel userTokenModel =
                new UserTokenModel(SharedPreferencesUtils.getEmployeeId(), String.valueOf(SharedPreferencesUtils.getRole()),
                        SharedPreferencesUtils.getName());
        courseDetailsModel.setTeacherModel(userTokenModel);
        courseDetailsModel.setType(1);
        courseDetailsModel.setStatus(0);
        intent.putExtra("model", courseDetailsModel);
        getActivity().startActivity(intent);
    }

    /**
     * Opens the notice list with type 2 and a bare model of type 2 and status 0, with no teacher
     * set.
     */
    private void createPublicCourseClickListener() {
        mPopupWindowUtils.popupWindowDismiss();
        Intent intent = new Intent(getActivity(), NoticeListActivity.class);
        intent.putExtra("type", 2);
        CourseDetailsModel courseDetailsModel = new CourseDetailsModel();
        courseDetailsModel.setType(2);
        courseDetailsModel.setStatus(0);
        intent.putExtra("model", courseDetailsModel);
        getActivity().startActivity(intent);
    }

    /**
     * Opens the course editor in create mode, indicated by isEdit false, with the signed-in user
     * as teacher, type 1 and status 0.
     */
    private void createInnerCourseClickListener() {
        mPopupWindowUtils.popupWindowDismiss();
        Intent intent = new Intent(getActivity(), CourseChangeActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("isEdit",false);
        CourseDetailsModel courseModel = new CourseDetailsModel();
        UserTokenModel userTokenModel =
                new UserTokenModel(SharedPreferencesUtils.getEmployeeId(), String.valueOf(SharedPreferencesUtils.getRole()),
                        SharedPreferencesUtils.getName());
        courseModel.setTeacherModel(userTokenModel);
        courseModel.setType(1);
        courseModel.setStatus(0);
        intent.putExtra("model", courseModel);
        getActivity().startActivity(intent);
    }

    /**
     * Inflates a fresh create-course popup from the bottom on each tap; its three options and
     * cancel route back through onClick.
     */
    private void addCourseClickListener() {

        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_create_course, null);

        LinearLayout llCreateInnerCourse = view.findViewById(R.id.ll_create_inner_course_bg);
        LinearLayout llCreatePublicCourse = view.findViewById(R.id.ll_create_public_course_bg);
        LinearLayout llCreatePublicCourseNotice = view.findViewById(R.id.ll_create_public_course_notice_bg);
        TextView tvCancel = view.findViewById(R.id.tv_create_course_cancel);
        mPopupWindowUtils.initPopupWindow(view, PopupWindowUtils.Location.BOTTOM.ordinal());

        llCreateInnerCourse.setOnClickListener(this);
        llCreatePublicCourse.setOnClickListener(this);
        llCreatePublicCourseNotice.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Each specific chip clears "All", flips its own selection, then lets resetSelfPublicAll
     * select "All" again if no specific chip is left on.
     */
    private void selfPublicEndClickListener() {
        tvSelfPublicAll.setSelected(false);
        if (tvSelfPublicEnd.isSelected()) {
            tvSelfPublicEnd.setSelected(false);
        } else {
            tvSelfPublicEnd.setSelected(true);
        }
        resetSelfPublicAll();
    }

    private void publicEndClickListener() {
        tvSelfPublicAll.setSelected(false);
        if (tvPublicEnd.isSelected()) {
            tvPublicEnd.setSelected(false);
        } else {
            tvPublicEnd.setSelected(true);
        }
        resetSelfPublicAll();
    }

    private void publicStartingClickListener() {
        tvSelfPublicAll.setSelected(false);
        if (tvPublicStarting.isSelected()) {
            tvPublicStarting.setSelected(false);
        } else {
            tvPublicStarting.setSelected(true);
        }
        resetSelfPublicAll();
    }

    private void publicNotStartClickListener() {
        tvSelfPublicAll.setSelected(false);
        if (tvPublicNotStart.isSelected()) {
            tvPublicNotStart.setSelected(false);
        } else {
            tvPublicNotStart.setSelected(true);
        }
        resetSelfPublicAll();
    }

    private void selfPublicNoticeEndClickListener() {
        tvSelfPublicAll.setSelected(false);
        if (tvSelfPublicNoticeEnd.isSelected()) {
            tvSelfPublicNoticeEnd.setSelected(false);
        } else {
            tvSelfPublicNoticeEnd.setSelected(true);
        }
        resetSelfPublicAll();
    }

    private void selfPublicNoticeClickListener() {
        tvSelfPublicAll.setSelected(false);
        if (tvSelfPublicNotice.isSelected()) {
            tvSelfPublicNotice.setSelected(false);
        } else {
            tvSelfPublicNotice.setSelected(true);
        }
        resetSelfPublicAll();
    }

    /**
     * Tapping a selected "All" clears it, but resetSelfPublicAll immediately reselects it because
     * no specific chip is on, so "All" stays selected; tapping it when unselected clears every
     * specific chip.
     */
    private void selfPublicAllClickListener() {
        if (tvSelfPublicAll.isSelected()) {
            tvSelfPublicAll.setSelected(false);
        } else {
            tvSelfPublicNotice.setSelected(false);
            tvSelfPublicNoticeEnd.setSelected(false);
            tvPublicNotStart.setSelected(false);
            tvPublicStarting.setSelected(false);
            tvPublicEnd.setSelected(false);
            tvSelfPublicEnd.setSelected(false);
            tvSelfPublicAll.setSelected(true);
        }
        resetSelfPublicAll();
    }

    /**
     * Keeps the group from ever being empty: after any handler, either at least one specific chip
     * or "All" is selected.
     */
    private void resetSelfPublicAll() {
        if (tvSelfPublicNotice.isSelected() || tvSelfPublicNoticeEnd.isSelected() || tvPublicNotStart.isSelected() || tvPublicStarting.isSelected() || tvPublicEnd.isSelected() || tvSelfPublicEnd.isSelected()) {
            return;
        }
        tvSelfPublicAll.setSelected(true);
    }

    /**
     * Same toggle pattern as the self-public chips, applied to the other-public group and its
     * "All" chip.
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
     * Selecting "All" clears the five specific other-public chips; tapping it while selected ends
     * up selected again through resetOtherPublicAll.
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
     * Reselects the other-public "All" chip when none of its five specific chips is selected.
     */
    private void resetOtherPublicAll() {
        if (tvOtherPublicNotApply.isSelected() || tvOtherPublicApply.isSelected() || tvOtherPublicQualification.isSelected() || tvOtherPublicNotQualification.isSelected() || tvOtherPublicEnd.isSelected()) {
            return;
        }
        tvOtherPublicAll.setSelected(true);
    }

    /**
     * Same toggle pattern for the teacher group, whose specific chips are "self" and "other".
     */
    private void teacherOtherClickListener() {
        tvTeacherAll.setSelected(false);
        if (tvTeacherOther.isSelected()) {
            tvTeacherOther.setSelected(false);
        } else {
            tvTeacherOther.setSelected(true);
        }
        resetTeacherAll();
    }

    private void teacherSelfClickListener() {
        tvTeacherAll.setSelected(false);
        if (tvTeacherSelf.isSelected()) {
            tvTeacherSelf.setSelected(false);
        } else {
            tvTeacherSelf.setSelected(true);
        }
        resetTeacherAll();
    }

    /**
     * Selecting teacher "All" clears both specific chips; tapping it while selected leaves it
     * selected after resetTeacherAll.
     */
    private void teacherAllClickListener() {
        if (tvTeacherAll.isSelected()) {
            tvTeacherAll.setSelected(false);
        } else {
            tvTeacherOther.setSelected(false);
            tvTeacherSelf.setSelected(false);
            tvTeacherAll.setSelected(true);
        }
        resetTeacherAll();
    }

    /**
     * Reselects teacher "All" when neither "self" nor "other" is selected.
     */
    private void resetTeacherAll() {
        if (tvTeacherOther.isSelected() || tvTeacherSelf.isSelected()) {
            return;
        }
        tvTeacherAll.setSelected(true);
    }

    /**
     * Same toggle pattern for the inner-course state group: not started, in progress and ended.
     */
    private void innerEndClickListener() {
        tvInnerAll.setSelected(false);
        if (tvInnerEnd.isSelected()) {
            tvInnerEnd.setSelected(false);
        } else {
            tvInnerEnd.setSelected(true);
        }
        resetInnerAll();
    }

    private void innerStartingClickListener() {
        tvInnerAll.setSelected(false);
        if (tvInnerStarting.isSelected()) {
            tvInnerStarting.setSelected(false);
        } else {
            tvInnerStarting.setSelected(true);
        }
        resetInnerAll();
    }

    private void innerNotStartClickListener() {
        tvInnerAll.setSelected(false);
        if (tvInnerNotStart.isSelected()) {
            tvInnerNotStart.setSelected(false);
        } else {
            tvInnerNotStart.setSelected(true);
        }
        resetInnerAll();
    }

    /**
     * Selecting inner "All" clears the three state chips; tapping it while selected leaves it
     * selected after resetInnerAll.
     */
    private void innerAllClickListener() {
        if (tvInnerAll.isSelected()) {
            tvInnerAll.setSelected(false);
        } else {
            tvInnerNotStart.setSelected(false);
            tvInnerStarting.setSelected(false);
            tvInnerEnd.setSelected(false);
            tvInnerAll.setSelected(true);
        }
        resetInnerAll();
    }

    /**
     * Reselects inner "All" when none of the three state chips is selected.
     */
    private void resetInnerAll() {
        if (tvInnerNotStart.isSelected() || tvInnerStarting.isSelected() || tvInnerEnd.isSelected()) {
            return;
        }
        tvInnerAll.setSelected(true);
    }

    /**
     * Cancelling discards chip changes, because the next open reseeds every chip from
     * mScreenStatus.
     */
    private void screenCancelClickListener() {
        mPopupWindowUtils.popupWindowDismiss();
    }

    /**
     * The chip states must be copied into mScreenStatus before onRefresh, because the query
     * builders read only mScreenStatus.
     */
    private void screenCommitClickListener() {
        getScreenStatus();
        onRefresh();
        mPopupWindowUtils.popupWindowDismiss();
    }

    /**
     * Builds a new filter popup on every open and rebinds all chip fields to its views, showing
     * only the groups that apply to the current tab.
     */
    private void screenClickListener() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_screen_course, null);
        Button btnCancel = (Button) view.findViewById(R.id.btn_screen_course_cancel);
        btnCancel.setOnClickListener(this);
        Button btnCommit = (Button) view.findViewById(R.id.btn_screen_course_commit);
        btnCommit.setOnClickListener(this);

        LinearLayout llInner = view.findViewById(R.id.ll_screen_course_inner_bg);
        LinearLayout llOtherPublic = view.findViewById(R.id.ll_screen_course_other_public_bg);
        LinearLayout llSelfPublic = view.findViewById(R.id.ll_screen_course_self_public_bg);
        LinearLayout llTeacher = view.findViewById(R.id.ll_screen_course_teacher_bg);
        // The inner tab shows the course-state and teacher groups, and each public tab shows only
        // its own status group.
        if (mTabType == TAB_COURSE) {
            llInner.setVisibility(View.VISIBLE);
            llTeacher.setVisibility(View.VISIBLE);

            llOtherPublic.setVisibility(View.GONE);
            llSelfPublic.setVisibility(View.GONE);
        } else if (mTabType == TAB_OTHER_PUBLIC_COURSE) {
            llInner.setVisibility(View.GONE);
            llTeacher.setVisibility(View.GONE);

            llOtherPublic.setVisibility(View.VISIBLE);
            llSelfPublic.setVisibility(View.GONE);
        } else {
            llInner.setVisibility(View.GONE);
            llTeacher.setVisibility(View.GONE);

            llOtherPublic.setVisibility(View.GONE);
            llSelfPublic.setVisibility(View.VISIBLE);
        }

        // Chips of hidden groups are still bound, so setScreenStatus and getScreenStatus can copy
        // every group without null checks.
        tvInnerAll = view.findViewById(R.id.tv_screen_course_inner_all);
        tvInnerAll.setOnClickListener(this);
        tvInnerNotStart = view.findViewById(R.id.tv_screen_course_inner_not_start);
        tvInnerNotStart.setOnClickListener(this);
        tvInnerStarting = view.findViewById(R.id.tv_screen_course_inner_starting);
        tvInnerStarting.setOnClickListener(this);
        tvInnerEnd = view.findViewById(R.id.tv_screen_course_inner_end);
        tvInnerEnd.setOnClickListener(this);

        tvTeacherAll = view.findViewById(R.id.tv_screen_course_teacher_all);
        tvTeacherAll.setOnClickListener(this);
        tvTeacherSelf = view.findViewById(R.id.tv_screen_course_teacher_only_self);
        tvTeacherSelf.setOnClickListener(this);
        tvTeacherOther = view.findViewById(R.id.tv_screen_course_teacher_other);
        tvTeacherOther.setOnClickListener(this);

        tvOtherPublicAll = view.findViewById(R.id.tv_screen_course_other_public_all);
        tvOtherPublicAll.setOnClickListener(this);
        tvOtherPublicNotApply = view.findViewById(R.id.tv_screen_course_other_public_not_apply);
        tvOtherPublicNotApply.setOnClickListener(this);
        tvOtherPublicApply = view.findViewById(R.id.tv_screen_course_other_public_apply);
        tvOtherPublicApply.setOnClickListener(this);
        tvOtherPublicNotQualification = view.findViewById(R.id.tv_screen_course_other_public_not_qualification);
        tvOtherPublicNotQualification.setOnClickListener(this);
        tvOtherPublicQualification = view.findViewById(R.id.tv_screen_course_other_public_qualification);
        tvOtherPublicQualification.setOnClickListener(this);
        tvOtherPublicEnd = view.findViewById(R.id.tv_screen_course_other_public_end);
        tvOtherPublicEnd.setOnClickListener(this);

        tvSelfPublicAll = view.findViewById(R.id.tv_screen_course_self_public_all);
        tvSelfPublicAll.setOnClickListener(this);
        tvSelfPublicNotice = view.findViewById(R.id.tv_screen_course_self_public_notice);
        tvSelfPublicNotice.setOnClickListener(this);
        tvSelfPublicNoticeEnd = view.findViewById(R.id.tv_screen_course_self_public_notice_end);
        tvSelfPublicNoticeEnd.setOnClickListener(this);
        tvPublicNotStart = view.findViewById(R.id.tv_screen_course_public_not_start);
        tvPublicNotStart.setOnClickListener(this);
        tvPublicStarting = view.findViewById(R.id.tv_screen_course_public_starting);
        tvPublicStarting.setOnClickListener(this);
        tvPublicEnd = view.findViewById(R.id.tv_screen_course_public_end);
        tvPublicEnd.setOnClickListener(this);
        tvSelfPublicEnd = view.findViewById(R.id.tv_screen_course_self_public_end);
        tvSelfPublicEnd.setOnClickListener(this);

        // Must run after all chip fields are bound to this popup's views, otherwise it would
        // update the previous popup's chips.
        setScreenStatus();

        // Shown from the right side, unlike the create popup, which opens from the bottom.
        mPopupWindowUtils.initPopupWindow(view, PopupWindowUtils.Location.RIGHT.ordinal());
    }

    /**
     * Copies the committed flags onto the freshly inflated chips so the popup opens with the last
     * committed filter.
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

    /**
     * Copies every chip's selection, including hidden groups, back into mScreenStatus; it is
     * called only on commit.
     */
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

    /**
     * Switching to this tab clears the keyword, restyles the tabs, empties the list in the adapter
     * at once and reloads; tapping the tab that is already active skips all of that.
     */
    private void selfPublicCourseClickListener() {
        if (mTabType != TAB_SELF_PUBLIC_COURSE) {
            etKeyword.setText("");
            tvCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            tvCourse.setBackgroundResource(R.drawable.stroke_white_left_bg);
            tvOtherPublicCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            tvOtherPublicCourse.setBackgroundResource(R.drawable.stroke_white_center_bg);
            tvSelfPublicCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvSelfPublicCourse.setBackgroundResource(R.drawable.stroke_red_right_bg);
            mTabType = TAB_SELF_PUBLIC_COURSE;
            mCourseList.clear();
            mCourseAdapter.setAllList(mCourseList, mTabType);
            onRefresh();
        }
        // Runs even when the tab is unchanged, resetting the other tabs' filters while keeping
        // this tab's own filter.
        mScreenStatus.reSetOtherPublicStatus();
        mScreenStatus.reSetInnerTeacherStatus();
        mScreenStatus.reSetInnerCourseStatus();
    }

    private void otherPublicCourseClickListener() {
        if (mTabType != TAB_OTHER_PUBLIC_COURSE) {
            etKeyword.setText("");
            tvCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            tvCourse.setBackgroundResource(R.drawable.stroke_white_left_bg);
            tvOtherPublicCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvOtherPublicCourse.setBackgroundResource(R.drawable.stroke_red_center_bg);
            tvSelfPublicCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            tvSelfPublicCourse.setBackgroundResource(R.drawable.stroke_white_right_bg);
            mTabType = TAB_OTHER_PUBLIC_COURSE;
            mCourseList.clear();
            mCourseAdapter.setAllList(mCourseList, mTabType);
            onRefresh();
        }
        mScreenStatus.reSetSelfPublicStatus();
        mScreenStatus.reSetInnerTeacherStatus();
        mScreenStatus.reSetInnerCourseStatus();
    }

    /**
     * Only the two public groups are reset here, so the inner-state and teacher filters survive
     * leaving and returning to this tab.
     */
    private void courseClickListener() {
        if (mTabType != TAB_COURSE) {
            etKeyword.setText("");
            tvCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvCourse.setBackgroundResource(R.drawable.stroke_red_left_bg);
            tvOtherPublicCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            tvOtherPublicCourse.setBackgroundResource(R.drawable.stroke_white_center_bg);
            tvSelfPublicCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_CD2B2E));
            tvSelfPublicCourse.setBackgroundResource(R.drawable.stroke_white_right_bg);
            mTabType = TAB_COURSE;
            mCourseList.clear();
            mCourseAdapter.setAllList(mCourseList, mTabType);
            onRefresh();
        }
        mScreenStatus.reSetOtherPublicStatus();
        mScreenStatus.reSetSelfPublicStatus();
    }

    /**
     * Sends an event for the course list and opens a page-tracking span with this label, which
     * onPause closes with the same label.
     */
    @Override
    public void onResume() {
        super.onResume();
        UMConstant.onEventAnalytics(getActivity(), "COURSE_MANAGE_LIST");
        UMConstant.onFragmentAnalytics("课程管理", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMConstant.onFragmentAnalytics("课程管理", false);
    }

    /**
     * For each course-change broadcast, switches to the matching tab when another tab is active,
     * or reloads when that tab is already shown.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CourseMangeIntentCode.CHANGE_INNER_COURSE)) {
                if (mTabType != TAB_COURSE) {
                    // callOnClick runs the tab handler through onClick, which resets the other
                    // tabs' filters, restyles and reloads, just like a user tap.
                    tvCourse.callOnClick();
                } else {
                    onRefresh();
                }
            } else if (action.equals(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE)) {
                if (mTabType != TAB_SELF_PUBLIC_COURSE) {
                    tvSelfPublicCourse.callOnClick();
                } else {
                    onRefresh();
                }
            } else if (action.equals(CourseMangeIntentCode.CHANGE_OTHER_PUBLIC_COURSE)) {
                if (mTabType != TAB_OTHER_PUBLIC_COURSE) {
                    tvOtherPublicCourse.callOnClick();
                } else {
                    onRefresh();
                }
            }
        }
    };

    /**
     * Unregisters through the activity, matching the registration in onCreateView, so each view
     * creation adds exactly one registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Chip fields for the filter popup; they are assigned in screenClickListener and stay null
     * until the popup is first opened, and only that popup's views call the handlers that use
     * them.
     */
    private TextView tvInnerAll;
    private TextView tvInnerNotStart;
    private TextView tvInnerStarting;
    private TextView tvInnerEnd;

    private TextView tvTeacherAll;
    private TextView tvTeacherSelf;
    private TextView tvTeacherOther;

    private TextView tvOtherPublicAll;
    private TextView tvOtherPublicNotApply;
    private TextView tvOtherPublicApply;
    private TextView tvOtherPublicNotQualification;
    private TextView tvOtherPublicQualification;
    private TextView tvOtherPublicEnd;

    private TextView tvSelfPublicAll;
    private TextView tvSelfPublicNotice;
    private TextView tvSelfPublicNoticeEnd;
    private TextView tvPublicNotStart;
    private TextView tvPublicStarting;
    private TextView tvPublicEnd;
    private TextView tvSelfPublicEnd;

    /**
     * Passes the permission result to the helper so it can process the outcome of the request made
     * from onItemClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, null);
    }
}
