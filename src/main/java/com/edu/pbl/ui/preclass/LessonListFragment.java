/*
 * Shows the signed-in user's classes as an expandable list grouped by day, and sends a tapped
 * class or group to the matching screen. Loading starts in onCreateView, on pull-to-refresh, on a
 * tap of the retry text and on course-change broadcasts. Each successful load clears lessonDate
 * and lessonList, rebuilds them through setExpandableListView and binds a fresh adapter. A tap on
 * a class runs a chain in a set order: getImageUrls caches member avatars, then intentActivity
 * either opens the course introduction directly or, in the student app, calls
 * getMedicalClassByScene to find the user's group and choose the introduction or the debrief
 * screen. Fields such as medicalClassID, medicalCaseID, teamId and medicalCaseScenarioID carry
 * values from one step of that chain to the next, so the steps must run in that order.
 */
package com.edu.pbl.ui.preclass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.common.ImageModel;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.CourseMangeIntentCode;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.preclass.lessonlist.LessonDateModel;
import com.edu.pbl.ui.preclass.lessonlist.LessonItemModel;
import com.edu.pbl.ui.preclass.lessonlist.LessonListAdapter;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UMConstant;
import com.edu.pbl.utility.UserUtil;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives SpringView pull callbacks; only pulling down to refresh is handled, and loading more
 * does nothing.
 */
public class LessonListFragment extends Fragment implements SpringView.OnFreshListener {

    private SpringView mySpringView;
    private LinearLayout llNo;
    private TextView tvRefresh, tv_footer;
    private ExpandableListView lessonListView;

    /**
     * Groups parsed by the last getMedicalClassByScene call; the list is replaced for each data
     * entry of that call and then scanned for the user's membership.
     */
    private List<StudentGroup> groups;
    /**
     * managerId is the manager of the user's group; courseTime is the formatted span from first
     * start to last end. getMedicalClassByScene sets both.
     */
    private String managerId, courseTime;
    /**
     * Values carried into the debrief intent: medicalClassID is set by the class tap,
     * medicalCaseID by intentActivity, and the rest by the membership scan in
     * getMedicalClassByScene.
     */
    private int medicalClassID, medicalCaseScenarioID, progress, medicalCaseID, isLock;

    /**
     * Distinct days in first-seen order, one per list group; cleared before each rebuild so a
     * refresh does not append duplicates.
     */
    private ArrayList<LessonDateModel> lessonDate = new ArrayList<>();
    /**
     * One entry per lessonDate entry at the same index, holding that day's classes; the adapter
     * and tap handlers index it by group and child position.
     */
    private ArrayList<LessonItemModel> lessonList = new ArrayList<>();
    /**
     * Recreated on every successful load in initAdapter.
     */
    private LessonListAdapter lessonListAdapter = null;

    /**
     * 选择当前小组的标示
     */
    private int teamId = 0;
    /**
     * Request code for the course introduction screen; onActivityResult reloads the list when that
     * screen returns RESULT_OK.
     */
    private static final int COURSE_INTRODUCTION = 101;
    /**
     * Class chosen by the last getMedicalClassByScene call; it decides between the ended-course
     * prompt, the introduction and the debrief screen.
     */
    private MedicalClass medicalClass;
    /**
     * Raw time slots of that class; the first slot's start and the last slot's end build
     * courseTime, and its JSON text goes into the debrief intent.
     */
    private JSONArray courseTimeArray;
    /**
     * Replaced for each data entry in getMedicalClassByScene; when several teacher entries come
     * back, the values of the last one remain.
     */
    private MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();

    /**
     * Host activity cast in onAttach; it is told through sendContent(true) when an initial load
     * finds no classes.
     */
    private MyListener myListener;
    /**
     * Welcome popup content, inflated once in onCreateView with a layout that depends on whether
     * the student app is running.
     */
    private View mView;
    private PopupWindow popupWindow;
    /**
     * Set to 0 until the first pull-to-refresh, then to 1 with no reset. While it is above 0,
     * getMyOpenClasses neither shows nor closes the loading dialog.
     */
    private int type = 0;

    /**
     * The cast throws ClassCastException unless the host activity implements MyListener, so the
     * fragment can only be placed in such an activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myListener = (MyListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any of these three course changes reloads the list through mBroadcastReceiver; onDestroy
        // unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE);
        intentFilter.addAction(CourseMangeIntentCode.CHANGE_OTHER_PUBLIC_COURSE);
        intentFilter.addAction(CourseMangeIntentCode.CHANGE_INNER_COURSE);
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

        View view = inflater.inflate(R.layout.fragment_lesson_list, container, false);
        mySpringView = view.findViewById(R.id.mySpringView);
        llNo = view.findViewById(R.id.ll_no);
        tvRefresh = view.findViewById(R.id.tv_refresh);
        // Header drawn while the list is pulled down to refresh.
        mySpringView.setHeader(new DefaultHeader(getActivity()));
        lessonListView = view.findViewById(R.id.lesson_listview);
        tv_footer = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.shopping_footer_layout, null);
        //判断是否是学生版App
        if (DataUtils.isStudentApp(getActivity())) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_student_welcomepop, null);
        } else {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_welcome, null);
        }

        // Passing 0 marks this as an initial load, the only kind that reports an empty result to
        // the host activity.
        getMyOpenClasses(0);
        setListener();

        return view;
    }

    private void setListener() {
        // Pulling the list down and tapping the retry text both reload with 11, which skips the
        // empty-result report.
        mySpringView.setListener(this);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyOpenClasses(11);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Set before the reload, so this load and every later one runs without the blocking
        // loading dialog; the spring header shows progress instead.
        type = 1;
        getMyOpenClasses(11);
    }

    /**
     * Loading more is not supported; the method exists only to satisfy the listener interface.
     */
    @Override
    public void onLoadmore() {
    }

    /**
     * size is a flag rather than a count: 0 lets an empty result call
     * myListener.sendContent(true), and any other value does not. Every outcome must end the
     * spring animation through stop(), either directly on failure or through setExpandableListView
     * on success.
     */
    public void getMyOpenClasses(final int size) {
        if (type <= 0) {
            ((BaseActivity) getActivity()).showProgress(ProgressDialog.ProgressType.loading);
        }

        MedicalClassUtil.getMyOpenClasses(getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        // A failed request is blamed on the network only when the device reports
                        // no connection; otherwise the generic busy message is shown.
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(getActivity(), getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                        }
                        stop();
                    } else {
                        JSONObject object = (JSONObject) response;
                        // When success is false, the current list stays on screen and
                        // ApiErrorTipUtils explains the server's message.
                        if (object.getBoolean("success")) {
                            MedicalClass medicalClass;
                            List<MedicalClass> classList = new LinkedList<>();
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    medicalClass = new MedicalClass();
                                    // ID, medicalCaseID, name, address, day, startTime, endTime,
                                    // timeArray, status, type and biasType are read with getInt,
                                    // getString and getJSONArray and must be present. An absent
                                    // one throws, the catch block shows the busy dialog, and the
                                    // whole load is dropped.
                                    medicalClass.setId(jsonArray.getJSONObject(i).getInt("ID"));
                                    medicalClass.setMedicalCaseID(jsonArray.getJSONObject(i).getInt("medicalCaseID"));
                                    // Case name and teacher fields are optional and stay unset
                                    // when absent.
                                    if (jsonArray.getJSONObject(i).has("medicalCaseName")) {
                                        medicalClass.setMedicalCaseName(jsonArray.getJSONObject(i).getString("medicalCaseName"));
                                    }
                                    medicalClass.setName(jsonArray.getJSONObject(i).getString("name"));
                                    medicalClass.setAddress(jsonArray.getJSONObject(i).getString("address"));
                                    medicalClass.setDay(jsonArray.getJSONObject(i).getString("day"));
                                    medicalClass.setStartTime(jsonArray.getJSONObject(i).getString("startTime"));
                                    medicalClass.setEndTime(jsonArray.getJSONObject(i).getString("endTime"));
                                    JSONArray courseTimeArray = jsonArray.getJSONObject(i).getJSONArray("timeArray");
                                    // Time slots are kept as JSON text so they can be passed on
                                    // unchanged in the debrief intent.
                                    medicalClass.setCourseTimeArray(courseTimeArray.toString());
                                    medicalClass.setStatus(jsonArray.getJSONObject(i).getInt("status"));
                                    medicalClass.setType(jsonArray.getJSONObject(i).getInt("type"));
                                    // biasType is stored as the model type; later a value of 1
                                    // becomes a modelType extra of false, and any other value
                                    // becomes true.
                                    medicalClass.setModelType(jsonArray.getJSONObject(i).getInt("biasType"));
                                    if (jsonArray.getJSONObject(i).has("teacherEmployeeID")) {
                                        medicalClass.setTeacherId(jsonArray.getJSONObject(i).getString("teacherEmployeeID"));
                                    }
                                    if (jsonArray.getJSONObject(i).has("teacherName")) {
                                        medicalClass.setTeacherName(jsonArray.getJSONObject(i).getString("teacherName"));
                                    }

                                    if (jsonArray.getJSONObject(i).has("group")) {
                                        JSONArray groupArray = jsonArray.getJSONObject(i).getJSONArray("group");

                                        ArrayList<StudentGroup> teamsList = new ArrayList<>();

                                        for (int j = 0; j < groupArray.length(); j++) {

                                            StudentGroup group = new StudentGroup();

                                            // Group fields go through JsonUtil, unlike the class
                                            // fields above, but each group's member array is still
                                            // read with getJSONArray and must be present.
                                            group.ID = JsonUtil.getInt(groupArray.getJSONObject(j), "ID");
                                            group.name = JsonUtil.getString(groupArray.getJSONObject(j), "name");
                                            group.manager = JsonUtil.getString(groupArray.getJSONObject(j), "manager");
                                            group.medicalCaseScenarioID = JsonUtil.getInt(groupArray.getJSONObject(j), "medicalCaseScenarioID");
                                            group.progress = JsonUtil.getInt(groupArray.getJSONObject(j), "progress");

                                            JSONArray memberArray = groupArray.getJSONObject(j).getJSONArray("member");//解析JSON数组中的数据

                                            ArrayList<MedicalClassTeamMembers> studentList = new ArrayList<>();

                                            for (int k = 0; k < memberArray.length(); k++) {
                                                JSONObject jsonObject = memberArray.getJSONObject(k);
                                                MedicalClassTeamMembers student = new MedicalClassTeamMembers();
                                                // Only each member's employee ID is kept here;
                                                // member names are parsed only in
                                                // getMedicalClassByScene.
                                                student.setEmployeeID(jsonObject.getString("employeeID"));
                                                studentList.add(student);
                                            }

                                            group.memberList = studentList;
                                            group.lockProgress = JsonUtil.getInt(groupArray.getJSONObject(j), "lockProgress");
                                            teamsList.add(group);
                                        }

                                        medicalClass.setTeams(teamsList);
                                    }
                                    classList.add(medicalClass);
                                }
                            }

                            // The lists are cleared only after a successful parse, so a failed
                            // reload leaves the previous list bound.
                            lessonDate.clear();
                            lessonList.clear();
                            setExpandableListView(classList);

                            //判断是否加载到数据
                            if (size == 0) {
                                if (classList.size() < 1) {
                                    myListener.sendContent(true);
                                }
                            }

                            // Exactly one of the list and the empty view is visible: with 3
                            // classes the list shows, and with 0 the llNo view with its retry text
                            // shows.
                            mySpringView.setVisibility(classList.size() > 0 ? View.VISIBLE : View.GONE);
                            llNo.setVisibility(classList.size() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), object);
                            stop();
                        }
                    }

                } catch (Exception e) {
                    // Any exception in this callback, including an absent required JSON field,
                    // ends in the busy dialog and stops the spring animation.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    stop();
                }
                // Repeats the check made before the request, so the dialog is closed on the same
                // condition that showed it.
                if (type <= 0) {
                    closeProgress();
                }
            }
        });

    }

    /**
     * 填充课程列表数据
     *
     * @param classList
     */
    private void setExpandableListView(List<MedicalClass> classList) {

        //分组数组日期
        for (int i = 0; i < classList.size(); i++) {
            // Collects distinct days in the order they first appear, comparing day strings
            // exactly; classes on days A, A, B, A yield the groups A and B.
            if (i == 0) {
                String mDate = classList.get(i).getDay();
                lessonDate.add(new LessonDateModel(mDate));
            } else {
                // Stays true while the day is not yet in lessonDate, so true means the day must be
                // added.
                boolean dateIsExist = true;
                String mDate = classList.get(i).getDay();

                for (int j = 0; j < lessonDate.size(); j++) {
                    if (mDate.equals(lessonDate.get(j).getmDate())) {
                        dateIsExist = false;
                    }
                }
                if (dateIsExist) {
                    lessonDate.add(new LessonDateModel(mDate));
                }
            }
        }

        // Index of the group to scroll to: today's group if found first, otherwise the first group
        // in list order whose day is later than today, otherwise 0.
        int mToday = 0;
        boolean todayIsExist = true;

        for (int i = 0; i < lessonDate.size(); i++) {
            LessonItemModel lessonItemModel = new LessonItemModel();

            LessonDateModel mLessonDate = lessonDate.get(i);
            String oldDate = mLessonDate.getmDate();
            // Today in the same yyyy-MM-dd form that the day strings must use for the equality
            // test to match.
            String dateNow = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            // Once a group is chosen, todayIsExist turns false and no later group is considered;
            // for groups ordered as a past day, a later day, then today, index 1 is chosen because
            // the later day is found before today's.
            if (oldDate.equals(dateNow)) {
                //获取跳转到当前日期的位置
                mToday = i;
                todayIsExist = false;
            } else {
                if (todayIsExist) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        // Both strings are parsed with the same pattern, so the comparison is by
                        // calendar day at midnight.
                        date1 = format.parse(oldDate);
                        date2 = format.parse(dateNow);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date1.getTime() > date2.getTime()) {
                        //获取跳转到当前日期的位置
                        mToday = i;
                        todayIsExist = false;
                    }
                }
            }

            //添加单个日期
            String date = mLessonDate.getmDate();
            ArrayList<MedicalClass> classs = new ArrayList<>();
            //按日期给课程列表分类
            for (int j = 0; j < classList.size(); j++) {
                MedicalClass mClass = classList.get(j);
                if (mClass.getDay().equals(date)) {
                    //标记已结束的课程
                    classList.get(j).setCheckStatus(classList.get(j).getStatus() == 2);
                    classs.add(mClass);
                }
            }

            lessonItemModel.setLessonDateModel(mLessonDate);
            lessonItemModel.setClassList(classs);

            // lessonList is filled in lessonDate order, so group index i in the adapter is
            // lessonDate index i.
            lessonList.add(lessonItemModel);
        }

        // The adapter must be bound before groups are expanded and one is selected.
        initAdapter();

        //组的个数
        int groupNum = lessonListView.getCount();
        //组的展开
        for (int i = 0; i < groupNum; i++) {
            //完全展开
            lessonListView.expandGroup(i);
        }

      /*去除系统自带的指示器*/
        lessonListView.setGroupIndicator(null);
      /*去除分割线*/
        lessonListView.setDivider(null);
        //添加监听事件
        lessonListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                /*禁用系统自带的收起组的功能*/
                return true;
            }
        });

        // Scrolls the chosen group into view at the top of the list.
        lessonListView.setSelectedGroup(mToday);
        // Ends the pull-to-refresh animation on the success path; the failure paths call stop()
        // themselves.
        stop();
    }

    /**
     * Called on each outcome of a load, so the spring header leaves its refreshing state.
     */
    private void stop() {
        mySpringView.onFinishFreshAndLoad();
    }

    /**
     * 初始化适配器，并绑定数据
     */
    private void initAdapter() {
        //绑定数据
        lessonListAdapter = new LessonListAdapter(lessonList, getActivity());
        // A new adapter starts with every group collapsed, which is why setExpandableListView
        // expands all groups again after each call.
        lessonListView.setAdapter(lessonListAdapter);

        lessonListAdapter.setChildrenItemClickListener(new LessonListAdapter.ChildrenItemClickListener() {
            // Stores the tapped class's ID in medicalClassID before the avatar request, because
            // intentActivity and getMedicalClassByScene read that field later.
            @Override
            public void onLessonClickListener(int groupPosition, int childPosition) {
                //获取当前选择的班级参数
                medicalClassID = lessonList.get(groupPosition).getClassList().get(childPosition).getId();

                //获取头像集合
                getImageUrls(String.valueOf(medicalClassID), groupPosition, childPosition);

            }

            // Opens the debrief screen for a tapped group using only data from the list load,
            // without the avatar or scene requests.
            @Override
            public void onLessonTeamsClickListener(int groupPosition, int childPosition, int teamsPosition) {
                //获取当前选择的班级参数
                MedicalClass mClass = lessonList.get(groupPosition).getClassList().get(childPosition);
                StudentGroup studentGroup = mClass.getTeams().get(teamsPosition);

                int studentGroupMedicalCaseScenarioId = studentGroup.medicalCaseScenarioID;
                // A scenario ID of 0 means the group has not entered a scenario yet, so the user
                // gets a prompt instead of the debrief screen.
                if (studentGroupMedicalCaseScenarioId != 0) {

                    // These locals shadow the fields of the same name; this path leaves the fields
                    // untouched.
                    int type = mClass.getModelType();
                    String courseTimeArray = mClass.getCourseTimeArray();
                    MedicalClassTeamMembers teacher = new MedicalClassTeamMembers();
                    teacher.setEmployeeID(mClass.getTeacherId());
                    teacher.setEmployeeName(mClass.getTeacherName());

                    Intent intent = new Intent(getActivity(), DebriefNewActivity.class);
                    intent.putExtra("medicalCaseID", mClass.getMedicalCaseID());
                    intent.putExtra("TEAM_ID", studentGroup.ID);
                    intent.putExtra("managerId", studentGroup.manager);
                    intent.putExtra("medicalClass", mClass);
                    intent.putExtra("courseTime", courseTimeArray);
                    intent.putExtra("teacher", teacher);
                    intent.putExtra("progress", studentGroup.progress);
                    intent.putExtra("medicalCaseScenarioID", studentGroupMedicalCaseScenarioId);
                    intent.putExtra("medicalClassID", mClass.getId());
                    // true unless the class's model type is 1.
                    intent.putExtra("modelType", !(type == 1));
                    // Started from the fragment with DEBRIEF_ACTIVITY_CODE, a request code that
                    // onActivityResult does not act on.
                    startActivityForResult(intent, DEBRIEF_ACTIVITY_CODE);
                } else {
                    PromptUtil.alertsDialog(new DialogModel(getActivity(), "提示", "该小组未进入场景", "确认"), null);
                }
            }

        });
    }

    /**
     * Implemented by the host activity; the only call made here is sendContent(true), when an
     * initial load returns no classes.
     */
    public interface MyListener {
        void sendContent(boolean status);
    }

    /**
     * Fetches scene data for one class in the student app and picks the next screen: the
     * ended-course prompt for status 2, the introduction when the user's group has no scenario,
     * otherwise the debrief screen. groupPosition and childPosition must still point at the same
     * class in lessonList, because the introduction path reads its ID and times from there.
     */
    private void getMedicalClassByScene(int medicalClassId, final int groupPosition, final int childPosition) {
        MedicalClassUtil.getMedicalClassByScene(medicalClassId, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        // A request error only shows a dialog; the loading dialog is still closed
                        // at the end of the callback.
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject object = (JSONObject) response;
                        if (object.getBoolean("success")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            Log.i("1---data---1", jsonArray.toString());
                            // Default used when no entry carries biasType, which gives a modelType
                            // extra of false.
                            int type = 1;
                            int unReadHomeWorkNum = 0;

                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray teacherArray = jsonArray.getJSONObject(i).getJSONArray("teacher");//解析JSON数组中的数据

                                    // 获取老师信息
                                    teacher = new MedicalClassTeamMembers();
                                    // Each teacher entry overwrites the same object, so only the
                                    // last entry's values remain; an empty teacher array leaves a
                                    // blank object.
                                    for (int j = 0; j < teacherArray.length(); j++) {
                                        teacher.id = JsonUtil.getInt(teacherArray.getJSONObject(j), "ID");
                                        teacher.userID = JsonUtil.getInt(teacherArray.getJSONObject(j), "userID");
                                        teacher.employeeName = JsonUtil.getString(teacherArray.getJSONObject(j), "employeeName");
                                        teacher.employeeID = JsonUtil.getString(teacherArray.getJSONObject(j), "employeeID");
                                        teacher.userAvatarVersion = JsonUtil.getInt(teacherArray.getJSONObject(j), "avatarVersion");
                                    }


                                    // 获取课程信息
                                    MedicalClass medicalClass = new MedicalClass();
                                    medicalClass.setId(jsonArray.getJSONObject(i).getInt("ID"));
                                    unReadHomeWorkNum = jsonArray.getJSONObject(i).has("unReadHomeworkNum")
                                            ? jsonArray.getJSONObject(i).getInt("unReadHomeworkNum") : 0;
                                    medicalClass.setMedicalCaseID(jsonArray.getJSONObject(i).getInt("medicalCaseID"));
                                    medicalClass.setMedicalCaseName(jsonArray.getJSONObject(i).getString("medicalCaseName"));
                                    medicalClass.setName(jsonArray.getJSONObject(i).getString("name"));
                                    medicalClass.setAddress(jsonArray.getJSONObject(i).getString("address"));
                                    medicalClass.setStatus(jsonArray.getJSONObject(i).getInt("status"));
                                    if (jsonArray.getJSONObject(i).has("biasType")) {
                                        type = jsonArray.getJSONObject(i).getInt("biasType");
                                        medicalClass.setModelType(type);
                                    }
                                    medicalClass.setMembersPerGroup(JsonUtil.getInt(jsonArray.getJSONObject(i), "membersPerGroup"));
                                    medicalClass.setIsRemind(JsonUtil.getInt(jsonArray.getJSONObject(i), "isRemind"));
                                    medicalClass.setType(JsonUtil.getInt(jsonArray.getJSONObject(i), "type"));

                                    // Stored on the fragment because the code after the loop and
                                    // the debrief intent read it; with several data entries, the
                                    // last one wins.
                                    LessonListFragment.this.medicalClass = medicalClass;

                                    JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("time");
                                    courseTimeArray = jsonArray1;
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // The span runs from the first slot's day and start time to
                                    // the last slot's day and end time; with one slot, both ends
                                    // come from that slot. An empty time array throws here and
                                    // ends in the busy dialog.
                                    Date date = formatter.parse(courseTimeArray.getJSONObject(0).getString("day")
                                            + " " + courseTimeArray.getJSONObject(0).getString("startTime"));
                                    Date date1 = formatter.parse(courseTimeArray.getJSONObject(courseTimeArray.length() - 1).getString("day")
                                            + " " + courseTimeArray.getJSONObject(courseTimeArray.length() - 1).getString("endTime"));
                                    courseTime = Global.sDateFormat.format(date) + " - " + Global.sDateFormat.format(date1);

                                    JSONArray groupArray = jsonArray.getJSONObject(i).getJSONArray("group");

                                    // Replaced for each data entry, so the membership scan below
                                    // sees only the last entry's groups.
                                    groups = new ArrayList<>();

                                    for (int j = 0; j < groupArray.length(); j++) {

                                        StudentGroup group = new StudentGroup();

                                        group.ID = JsonUtil.getInt(groupArray.getJSONObject(j), "ID");
                                        group.name = JsonUtil.getString(groupArray.getJSONObject(j), "name");
                                        group.manager = JsonUtil.getString(groupArray.getJSONObject(j), "manager");
                                        group.managerName = JsonUtil.getString(groupArray.getJSONObject(j), "managerName");
                                        group.medicalCaseScenarioID = JsonUtil.getInt(groupArray.getJSONObject(j), "medicalCaseScenarioID");
                                        group.medicalCaseScenarioName = JsonUtil.getString(groupArray.getJSONObject(j), "medicalCaseScenarioName");
                                        group.progress = JsonUtil.getInt(groupArray.getJSONObject(j), "progress");
                                        group.progressName = JsonUtil.getString(groupArray.getJSONObject(j), "progressName");

                                        JSONArray memberArray = groupArray.getJSONObject(j).getJSONArray("member");//解析JSON数组中的数据

                                        ArrayList<MedicalClassTeamMembers> memberList = new ArrayList<>();

                                        for (int k = 0; k < memberArray.length(); k++) {
                                            JSONObject jsonObject = memberArray.getJSONObject(k);
                                            MedicalClassTeamMembers member = new MedicalClassTeamMembers();
                                            member.setEmployeeID(jsonObject.getString("employeeID"));
                                            member.setEmployeeName(jsonObject.getString("employeeName"));
                                            memberList.add(member);
                                        }

                                        group.memberList = memberList;
                                        group.lockProgress = JsonUtil.getInt(groupArray.getJSONObject(j), "lockProgress");
                                        // Overwritten for every group. The member check below
                                        // then sets the value of the user's own group.
                                        progress = Integer.valueOf(group.progress);
                                        groups.add(group);
                                    }
                                }

                                // Every member of every group is compared with the stored employee
                                // ID, and a match copies that group's ID, manager, scenario,
                                // progress and lock into fields. If several groups contain the
                                // user, the last match wins; if none does, teamId, managerId and
                                // isLock keep their earlier values.
                                List<String> studentList = new ArrayList<>();

                                for (int i = 0; i < groups.size(); i++) {
                                    for (int j = 0; j < groups.get(i).memberList.size(); j++) {
                                        studentList.add(groups.get(i).memberList.get(j).getEmployeeID());
                                        //判断是否属于当前组员
                                        if (groups.get(i).memberList.get(j).getEmployeeID()
                                                .equals(SharedPreferencesUtils.getEmployeeId())) {
                                            teamId = groups.get(i).ID;
                                            managerId = groups.get(i).manager;
                                            medicalCaseScenarioID = groups.get(i).medicalCaseScenarioID;
                                            progress = groups.get(i).progress;
                                            isLock = groups.get(i).lockProgress;
                                        }
                                    }
                                }
                            }

                            // Status 2 marks an ended course, which only gets a prompt.
                            if (medicalClass.getStatus() != 2) {
                                //跳转课程介绍界面
                                if (medicalCaseScenarioID == 0) {
                                    Intent intent = new Intent(getActivity(), CourseIntroductionActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The ID and times for the introduction come from the tapped
                                    // list row, not from the scene response.
                                    bundle.putInt("ID", lessonList.get(groupPosition).getClassList().get(childPosition).getId());
                                    bundle.putString("startTime", lessonList.get(groupPosition).getClassList().get(childPosition).getStartTime());
                                    bundle.putString("endTime", lessonList.get(groupPosition).getClassList().get(childPosition).getEndTime());
                                    intent.putExtras(bundle);
                                    intent.putExtra("modelType", !(type == 1));
                                    startActivityForResult(intent, COURSE_INTRODUCTION);
                                    // Reset after launching, so the next tap reaches the debrief
                                    // path only if the scan finds a scenario again.
                                    medicalCaseScenarioID = 0;
                                } else {
                                    Intent intent = new Intent(getActivity(), DebriefNewActivity.class);
                                    intent.putExtra("TEAM_ID", teamId);
                                    intent.putExtra("progress", progress);
                                    intent.putExtra("managerId", managerId);
                                    // medicalClassID was set by the class tap and medicalCaseID by
                                    // intentActivity before this request was sent.
                                    intent.putExtra("medicalClassID", medicalClassID);
                                    intent.putExtra("medicalCaseID", medicalCaseID);
                                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioID);
                                    intent.putExtra("medicalClass", medicalClass);
                                    // The raw JSON text of the time slots, not the formatted
                                    // courseTime.
                                    intent.putExtra("courseTime", courseTimeArray.toString());
                                    intent.putExtra("teacher", teacher);
                                    intent.putExtra("isLock", isLock);
                                    intent.putExtra("showPop", 0);
                                    intent.putExtra("modelType", !(type == 1));
                                    intent.putExtra("unReadHomeworkNum", unReadHomeWorkNum);
                                    // Launched through the host activity rather than the fragment,
                                    // so the result is delivered to the activity rather than
                                    // directly to this fragment.
                                    getActivity().startActivityForResult(intent, DEBRIEF_ACTIVITY_CODE);
                                    medicalCaseScenarioID = 0;
                                }
                            } else {
                                PromptUtil.tipsDialog(new DialogModel(getActivity(), "该课程已经结束", "", "好", "", 14, R.color.warmGrey), null);
                            }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), object);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                }
                // Closes the dialog opened in getImageUrls; it runs after every outcome, including
                // errors.
                closeProgress();
            }
        });
    }

    /**
     * Reloads as an initial load with size 0, so an empty result after a course change also
     * notifies the host activity.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(CourseMangeIntentCode.CHANGE_INNER_COURSE)
                    || action.equals(CourseMangeIntentCode.CHANGE_SELF_PUBLIC_COURSE)
                    || action.equals(CourseMangeIntentCode.CHANGE_OTHER_PUBLIC_COURSE)) {
                getMyOpenClasses(0);
            }
        }
    };

    /**
     * Request code for debrief launches; onActivityResult does not react to it.
     */
    private static final int DEBRIEF_ACTIVITY_CODE = 1000;

    /**
     * Only RESULT_OK from the course introduction triggers a reload. It goes through onRefresh,
     * which also sets type to 1, so no loading dialog appears then or afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == COURSE_INTRODUCTION) {
            onRefresh();
        }
    }

    /**
     * 根据课程ID，获取进入课程的当前参加学生头像集合
     */
    private void getImageUrls(String medicalClassId, final int groupPosition, final int
            childPosition) {

        ((BaseActivity) getActivity()).showProgress(ProgressDialog.ProgressType.loading);

        // Every outcome except a token error goes on to intentActivity, so a failed avatar lookup
        // does not block opening the class; token errors show the login prompt and stop there. On
        // the success path the loading dialog opened above stays up, because intentActivity or
        // getMedicalClassByScene closes it.
        UserUtil.getImageUrlsByClassId(getActivity(), medicalClassId, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        LogUtils.e("error", error.toString());
                        closeProgress();
                        intentActivity(groupPosition, childPosition);
                    } else {
                        JSONObject object = (JSONObject) response;

                        if (object.getBoolean("success")) {

                            List<ImageModel> imageList = JSON.parseArray(JSON.parseObject(object.toString()).get("data").toString(), ImageModel.class);
                            if (imageList != null && imageList.size() > 0) {
                                for (int i = 0; i < imageList.size(); i++) {
                                    ImageModel imageModel = imageList.get(i);
                                    // Global.memberMap is keyed by employee ID; entries are added
                                    // or overwritten here and none are removed.
                                    Global.memberMap.put(imageModel.getEmployeeId(), imageModel.getImageUrl());
                                }
                                LogUtils.e("getImageUrls====", Global.memberMap.toString());
                            }

                            intentActivity(groupPosition, childPosition);

                        } else {
                            // messageCode is read with getString; if it is absent, the call throws
                            // and the catch block still continues to intentActivity.
                            String msgCode = object.getString("messageCode");
                            closeProgress();
                            //登录失效时提示错误
                            if (msgCode.contains("TokenError0001") || msgCode.contains("TokenError0002")) {
                                ApiErrorTipUtils.apiErrorTipDialog(getActivity(), object);
                            } else {
                                intentActivity(groupPosition, childPosition);
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgress();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    intentActivity(groupPosition, childPosition);
                }
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Token state is checked again on every resume, not only when the fragment is created.
        checkTokenByEmployeeId();
        // The popup is shown whenever the stored version is anything but "2.2", including absent
        // or empty; the version is saved right after, so the popup appears once until the stored
        // value changes.
        if (SharedPreferencesUtils.getVersion() == null || SharedPreferencesUtils.getVersion().equals("") || !SharedPreferencesUtils.getVersion().equals("2.2")) {
            // Posted to the spring view so the popup is shown after the view is attached and the
            // window can host it; showing it directly during resume could fail.
            mySpringView.post(new Runnable() {
                public void run() {
                    showWelcomePop();
                    SharedPreferencesUtils.saveVersion("2.2");
                }
            });
        }
        // Page tracking started here is paired with the false call in onPause.
        UMConstant.onEventAnalytics(getActivity(), "COURSE_LIST");
        UMConstant.onFragmentAnalytics("课程列表", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMConstant.onFragmentAnalytics("课程列表", false);
    }

    /**
     * 根据用户ID查询用户的状态，状态异常时提示重新登录。
     */
    private void checkTokenByEmployeeId() {

        // Only a successful response with at least one entry can trigger the prompt, and only the
        // first entry is checked; a userStatus other than "2" asks the user to log in again.
        // Request errors and parse failures are only logged.
        UserUtil.checkTokenByEmployeeId(getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        LogUtils.e("queryByEmployeeId====", error.toString());

                    } else {
                        JSONObject object = (JSONObject) response;

                        if (object.getBoolean("success")) {

                            List<UserTokenModel> list = JSON.parseArray(JSON.parseObject(object.toString()).get("data").toString(), UserTokenModel.class);

                            if (list != null && list.size() > 0) {
                                if (!list.get(0).getUserStatus().equals("2")) {
                                    showDialog("用户状态异常", "请重新登录", "Error0001");
                                }
                            }

                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), object);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("queryByEmployeeId====", e.toString());
                }
            }
        });

    }

    /**
     * 错误提示弹窗显示
     *
     * @param hint
     * @param msgInfo
     */
    private void showDialog(String hint, String msgInfo, String OneBtn) {

        // OneBtn is passed to DialogModel ahead of hint and msgInfo; the single caller passes the
        // code "Error0001" there.
        PromptUtil.tipsDialog(new DialogModel(getActivity(), OneBtn, hint, msgInfo, "好"), null);
    }

    /**
     * In the student app it records the row's case ID and continues with the scene request, which
     * closes the loading dialog. Otherwise it closes the dialog itself and opens the introduction
     * for medicalClassID with the row's start and end times.
     */
    private void intentActivity(int groupPosition, int childPosition) {
        //判断是否是学生版App
        if (DataUtils.isStudentApp(getActivity())) {
            medicalCaseID = lessonList.get(groupPosition).getClassList().get(childPosition).getMedicalCaseID();
            //通过课程ID来获取MedicalScenario信息
            getMedicalClassByScene(medicalClassID, groupPosition, childPosition);
        } else {
            closeProgress();
            //跳转课程介绍界面
            Intent intent = new Intent(getActivity(), CourseIntroductionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ID", medicalClassID);
            bundle.putString("startTime", lessonList.get(groupPosition).getClassList().get(childPosition).getStartTime());
            bundle.putString("endTime", lessonList.get(groupPosition).getClassList().get(childPosition).getEndTime());
            // true unless the row's model type is 1.
            intent.putExtra("modelType", !(lessonList.get(groupPosition).getClassList().get(childPosition).getModelType() == 1));
            intent.putExtras(bundle);
            startActivityForResult(intent, COURSE_INTRODUCTION);
        }
    }

    /**
     * getActivity() returns null once the fragment is detached, which can happen before a network
     * callback arrives.
     */
    private void closeProgress() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).closeProgress();
        }
    }

    /**
     * 新版本更新提示
     */
    private void showWelcomePop() {
        // A focusable full-screen popup over mView; the BitmapDrawable background set below is
        // what lets outside touches and the back key dismiss it.
        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout layoutCancel = (LinearLayout) mView.findViewById(R.id.layoutCancel);
        Button btnKnow = (Button) mView.findViewById(R.id.btnKnow);

        // 点击其他地方消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // Anchored to the spring view found through the activity; the activity window is dimmed
        // and its alpha set to 0.5 while the popup shows.
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.mySpringView), Gravity.CENTER, 0, 0);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

        lp.alpha = 0.5f;

        getActivity().getWindow().setAttributes(lp);

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Dismissing through either button or an outside touch clears the dim flag and restores
        // full alpha, undoing the changes made when the popup was shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

                lp.alpha = 1f;

                getActivity().getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Unregisters the receiver registered in onCreateView; mBroadcastReceiver is assigned when the
     * fragment is constructed, so the null check always passes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
