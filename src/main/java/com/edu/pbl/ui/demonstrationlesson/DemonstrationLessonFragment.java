/*
 * Shows public classes on three swipeable tabs: announced classes, classes the user has qualified
 * for, and classes still awaiting a qualification result. All three pages inflate one shared
 * layout, and each page gets its own search box, clear button, list model and adapter. Each page's
 * query sends the search text to a web call, parses the JSON reply into PublicClassModel objects,
 * and then makes a second call for teacher avatars, routed back by a type string. onCreateView
 * must run before onResume, because the queries and their callbacks write into the lists and views
 * it creates. checkNum runs after every reply and hides any list that is empty.
 */
package com.edu.pbl.ui.demonstrationlesson;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.organization.view.FullyLinearLayoutManager;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.DemonstrationLessonAdapter;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.PublicClassModel;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.PublicClassTeacherModel;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.TimeModel;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.ViewPagerAdapter;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DemonstrationLessonUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.MedicalCaseUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.UMConstant;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全网公开课页面
 */
public class DemonstrationLessonFragment extends Fragment {

    /**
     * Tab titles come from sList, so a tab's text is what onTabSelected switches on to pick the
     * query to run.
     */
    private TabLayout tabLesson;
    private ViewPager publicViewPager;
    /**
     * Pages in display order. Index 0 is Notice, 1 is Qualify and 2 is Pending, which must match
     * the order of sList.
     */
    private ArrayList<View> aList;
    private View viewNotice, viewQualify, viewPending;
    /**
     * Titles in the same order as aList. Renaming one also requires changing the matching case
     * label in onTabSelected.
     */
    private ArrayList<String> sList;
    private ViewPagerAdapter mAdapter;

    /**
     * Each list is owned by its page's adapter, which gets the same instance. The queries clear
     * and refill these lists in place, never replacing them, so the adapters keep seeing the live
     * data.
     */
    private List<PublicClassModel> listNotice, listQualify, listPending;
    /**
     * Each of these is looked up inside its own page view, because all three pages share one
     * layout and therefore share resource ids.
     */
    private RecyclerView listViewLessonNotice, listViewLessonQualify, listViewLessonPending;
    private DemonstrationLessonAdapter adapterNotice, adapterQualify, adapterPending;
    /**
     * Search fields whose text is sent as the keyword when Enter is pressed. Switching tabs resets
     * all three to empty.
     */
    private EditText searchNotice, searchQualify, searchPending;
    /**
     * Clear buttons that become visible only while their search field holds text.
     */
    private LinearLayout clearNotice, clearQualify, clearPending;
    /**
     * These are looked up but are not read anywhere else in this class.
     */
    private RelativeLayout focusableLayoutNotice, focusableLayoutQualify, focusableLayoutPending;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false attaches nothing to the container yet; the fragment manager attaches the
        // returned root itself.
        View root = inflater.inflate(R.layout.layout_fragment_demonstration_lesson, container, false);
        tabLesson = (TabLayout) root.findViewById(R.id.tabLesson);
        publicViewPager = (ViewPager) root.findViewById(R.id.publicViewPager);
        aList = new ArrayList<>();
        // get contents data
        LayoutInflater lf = getActivity().getLayoutInflater();
        // The same layout is inflated three times with no parent, giving three independent page
        // trees. Their child views must be found through these page views, not through root.
        viewNotice = lf.inflate(R.layout.layout_public_viewpager, null, false);
        viewQualify = lf.inflate(R.layout.layout_public_viewpager, null, false);
        viewPending = lf.inflate(R.layout.layout_public_viewpager, null, false);
        // Build the page list
        aList.add(viewNotice);
        aList.add(viewQualify);
        aList.add(viewPending);
        // Setting the title
        sList = new ArrayList<>();
        sList.add("课程公告");
        sList.add("已获资格");
        sList.add("待公布资格");

        // The adapter receives the page list and the title list together, so both lists need the
        // same length and order.
        mAdapter = new ViewPagerAdapter(aList, sList);
        publicViewPager.setAdapter(mAdapter);

        // Creates one tab for each adapter page and titles it from sList. The tab listener below
        // relies on those titles.
        tabLesson.setupWithViewPager(publicViewPager);
        publicViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLesson));
        // Each time a tab is selected, that page's list is reloaded with an empty keyword. A
        // search that was typed on another page does not carry over.
        tabLesson.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The match is on the visible title string. The three case labels must stay
                // identical to the entries in sList, or selection falls through to default and
                // nothing reloads.
                switch (tab.getText().toString()) {
                    case "课程公告": {
                        queryAllPublishClass("", "Notice");
                    }
                    break;
                    case "已获资格": {
                        queryMyJoinClass("", "Qualify");
                    }
                    break;
                    case "待公布资格": {
                        queryMyApplyClass("", "Pending");
                    }
                    break;
                    default:
                        break;

                }
                // All three fields are emptied, not just the active one. Each setText("") also
                // fires that field's TextWatcher, which hides its clear button.
                searchNotice.setText("");
                searchQualify.setText("");
                searchPending.setText("");
                // Drops focus and the keyboard, so an edit left open on the previous page does not
                // follow the user to the new one.
                setSelected();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initViewNotice();
        initViewQualify();
        initViewPending();
        // Runs after setupWithViewPager because the tab views exist only once the pager's pages
        // are known. It takes the tab strip as the TabLayout's first child. If that child is absent
        // or is not a LinearLayout, the exception is caught and the tabs keep their default
        // spacing.
        tabLayoutMargin();
        return root;
    }

    /**
     * Clears focus and selection on all three search fields, then hides the soft keyboard. The
     * query paths call this after a search or clear, so the keyboard closes once a request is
     * sent.
     */
    private void setSelected() {
        searchNotice.clearFocus();
        searchQualify.clearFocus();
        searchPending.clearFocus();
        searchNotice.setSelected(false);
        searchQualify.setSelected(false);
        searchPending.setSelected(false);
        // Runs after clearFocus. If focus moved to no view, getCurrentFocus may return null, and
        // the hide branch then does nothing.
        showKeyboard(false);
    }

    /**
     * With true, the keyboard is shown for the focused view, or forced open with toggleSoftInput
     * when nothing has focus. With false, it is hidden only when some view holds focus, because
     * the window token comes from that view.
     */
    public void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // showSoftInput needs a target view. With no focused view, the code falls back to
            // toggleSoftInput with SHOW_FORCED instead.
            if (getActivity().getCurrentFocus() == null) {
                //显示键盘
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                //显示键盘
                imm.showSoftInput(getActivity().getCurrentFocus(), 0);
            }
        } else {
            // hideSoftInputFromWindow needs a window token, which is read from the focused view.
            // With nothing focused, the call is skipped.
            if (getActivity().getCurrentFocus() != null) {
                //隐藏键盘
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Gives every tab equal width with a 15dp margin on each side, by replacing each tab view's
     * layout params and clearing its padding.
     */
    private void tabLayoutMargin() {
        try {
            LinearLayout mTabStrip = (LinearLayout) tabLesson.getChildAt(0);
            int dp15 = dip2px(15);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                // Padding is cleared so the only spacing comes from the margins set below. The
                // tab's own default padding would otherwise add to them.
                tabView.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 splits the strip evenly. With three tabs, each gets one
                // third of the strip width minus its 30dp of margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.setMarginStart(dp15);
                params.setMarginEnd(dp15);
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据屏幕分辨率来把dp值转换为 Px值
     *
     * @param dpValue dp像素值
     * @return Pix像素值
     */
    public int dip2px(float dpValue) {
        // density is pixels per dp, for example 1.5 on a medium-high density screen or 3.0 on a
        // very high density one.
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. With density 1.5 and 15dp:
        // 22.5 + 0.5 = 23.0, which gives 23. With density 3.0: 45 + 0.5 = 45.5, which gives 45.
        return (int) (dpValue * scale + 0.5f);
    }

    //初始化课程公告Tab页面
    private void initViewNotice() {
        // The list starts empty and is filled only when a queryAllPublishClass reply arrives,
        // first triggered from onResume.
        listNotice = new LinkedList<>();
        listViewLessonNotice = (RecyclerView) viewNotice.findViewById(R.id.listViewLesson);
        searchNotice = (EditText) viewNotice.findViewById(R.id.searchClass);
        clearNotice = (LinearLayout) viewNotice.findViewById(R.id.clearBtn);
        focusableLayoutNotice = viewNotice.findViewById(R.id.focusableLayout);
        // The "Notice" string matches the type passed to queryAllPublishClass, so the adapter and
        // the avatar routing in getImageUlr agree on which page this is.
        adapterNotice = new DemonstrationLessonAdapter(getActivity(), listNotice, "Notice");
        //自适应
        FullyLinearLayoutManager linearLayoutManagerRel = new FullyLinearLayoutManager(getActivity());
        linearLayoutManagerRel.setOrientation(LinearLayoutManager.VERTICAL);
        listViewLessonNotice.setLayoutManager(linearLayoutManagerRel);
        // Nested scrolling is turned off for this list, so it does not take part in a scrolling
        // parent's nested scroll handling.
        listViewLessonNotice.setNestedScrollingEnabled(false);
        listViewLessonNotice.setAdapter(adapterNotice);


        //清空搜索内容
        clearNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the TextWatcher, which hides this button. The
                // reload then fetches the unfiltered list.
                searchNotice.setText("");
                queryAllPublishClass("", "Notice");
                setSelected();
            }
        });
        // Only afterTextChanged does anything here; it toggles the clear button from the field's
        // current text.
        searchNotice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field makes the clear button INVISIBLE rather than GONE, so the search
                // bar keeps its layout width.
                if (searchNotice.getText().toString() == null || searchNotice.getText().toString().equals("")) {
                    //清空搜索按钮隐藏并且为不可点击
                    clearNotice.setVisibility(View.INVISIBLE);
                } else {
                    //清空搜索按钮可见并且可点击
                    clearNotice.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * description :搜索框点搜索后区隐藏键盘
         */
        searchNotice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN starts a search, so one press of Enter sends one query and not
                // a second one on key up.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The keyword is sent as typed. An empty field sends "", the same keyword used
                    // for a full reload.
                    String searchKey = searchNotice.getText().toString();
                    queryAllPublishClass(searchKey, "Notice");
                    setSelected();
                    // Returning true consumes the Enter press, so the EditText does not also
                    // insert a newline or move focus.
                    return true;
                }

                // Every other key, and the Enter key-up, is left to the EditText's normal
                // handling.
                return false;
            }
        });
    }

    //初始化已获资格Tab页面
    private void initViewQualify() {
        listQualify = new LinkedList<>();
        listViewLessonQualify = (RecyclerView) viewQualify.findViewById(R.id.listViewLesson);
        searchQualify = (EditText) viewQualify.findViewById(R.id.searchClass);
        clearQualify = (LinearLayout) viewQualify.findViewById(R.id.clearBtn);
        focusableLayoutQualify = viewQualify.findViewById(R.id.focusableLayout);
        // "Qualify" ties this adapter to queryMyJoinClass, and to the Qualify branch in
        // getImageUlr and getImg.
        adapterQualify = new DemonstrationLessonAdapter(getActivity(), listQualify, "Qualify");
        //自适应
        FullyLinearLayoutManager linearLayoutManagerRel = new FullyLinearLayoutManager(getActivity());
        linearLayoutManagerRel.setOrientation(LinearLayoutManager.VERTICAL);
        listViewLessonQualify.setLayoutManager(linearLayoutManagerRel);
        listViewLessonQualify.setNestedScrollingEnabled(false);
        listViewLessonQualify.setAdapter(adapterQualify);

        //清空搜索内容
        clearQualify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the filter and reloads the full qualified list from queryMyJoinClass.
                searchQualify.setText("");
                queryMyJoinClass("", "Qualify");
                setSelected();
            }
        });
        searchQualify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same visibility rule as the Notice page: the clear button shows only while the
                // field has text.
                if (searchQualify.getText().toString() == null || searchQualify.getText().toString().equals("")) {
                    //清空搜索按钮隐藏并且为不可点击
                    clearQualify.setVisibility(View.INVISIBLE);
                } else {
                    //清空搜索按钮可见并且可点击
                    clearQualify.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * description :搜索框点搜索后区隐藏键盘
         */
        searchQualify.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the Qualify page searches through queryMyJoinClass. Only the key-down
                // event triggers it.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchKey = searchQualify.getText().toString();
                    queryMyJoinClass(searchKey, "Qualify");
                    setSelected();
                    return true;
                }

                return false;
            }
        });
    }

    //初始化待公布资格Tab页面
    private void initViewPending() {
        listPending = new LinkedList<>();
        listViewLessonPending = (RecyclerView) viewPending.findViewById(R.id.listViewLesson);
        searchPending = (EditText) viewPending.findViewById(R.id.searchClass);
        clearPending = (LinearLayout) viewPending.findViewById(R.id.clearBtn);
        focusableLayoutPending = viewPending.findViewById(R.id.focusableLayout);
        // "Pending" ties this adapter to queryMyApplyClass, and to the Pending branch of the
        // avatar routing.
        adapterPending = new DemonstrationLessonAdapter(getActivity(), listPending, "Pending");
        //自适应
        FullyLinearLayoutManager linearLayoutManagerRel = new FullyLinearLayoutManager(getActivity());
        linearLayoutManagerRel.setOrientation(LinearLayoutManager.VERTICAL);
        listViewLessonPending.setLayoutManager(linearLayoutManagerRel);
        listViewLessonPending.setNestedScrollingEnabled(false);
        listViewLessonPending.setAdapter(adapterPending);

        //清空搜索内容
        clearPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the filter and reloads the full pending list from queryMyApplyClass.
                searchPending.setText("");
                queryMyApplyClass("", "Pending");
                setSelected();
            }
        });
        searchPending.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same visibility rule as the other pages: the clear button is hidden while the
                // field is empty.
                if (searchPending.getText().toString() == null || searchPending.getText().toString().equals("")) {
                    //清空搜索按钮隐藏并且为不可点击
                    clearPending.setVisibility(View.INVISIBLE);
                } else {
                    //清空搜索按钮可见并且可点击
                    clearPending.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * description :搜索框点搜索后区隐藏键盘
         */
        searchPending.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the Pending page searches through queryMyApplyClass. It fires on
                // key-down only, then the keyboard is hidden.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchKey = searchPending.getText().toString();
                    queryMyApplyClass(searchKey, "Pending");
                    setSelected();
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three pages reload each time the fragment resumes, each with an empty keyword. This
        // is the first load after onCreateView, and a refresh after returning from another screen.
        // The three replies can arrive in any order, since each writes only its own list.
        queryAllPublishClass("", "Notice");
        queryMyApplyClass("", "Pending");
        queryMyJoinClass("", "Qualify");
        //全网公开课页面基础数据统计
        UMConstant.onEventAnalytics(getActivity(), "COURSE_PUBLIC");
        // Marks the page as visible for analytics. The false call in onPause closes the same page
        // name, so the two strings must stay identical.
        UMConstant.onFragmentAnalytics("全网公开课页面", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the true call in onResume, using the same page name.
        UMConstant.onFragmentAnalytics("全网公开课页面", false);
    }

    /**
     * Requests the announced classes filtered by keyword, then rebuilds listNotice from the reply.
     * type is passed on to getImageUlr so the avatars land in this list.
     */
    private void queryAllPublishClass(String keyword, final String type) {
        DemonstrationLessonUtils.queryAllPublishClass(keyword, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    // On a transport error the list is not cleared, so the Notice page keeps its
                    // earlier rows while the error dialog shows.
                    if (e != null) {
                        checkNum();
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        // The list is cleared before success is checked. A reply with success
                        // false therefore leaves the Notice page empty, and checkNum then hides
                        // its list.
                        listNotice.clear();
                        // getBoolean throws a JSONException if "success" is missing or is not a
                        // boolean. The catch below handles that with the generic dialog.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArr = jsonObject.getJSONArray("data");
                            // Collects every teacher from every class in this reply, in order, so
                            // one avatar request can cover them all.
                            LinkedList<PublicClassTeacherModel> teacherList = new LinkedList<>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonData = jsonArr.getJSONObject(i);
                                int publicClassId = JsonUtil.getInt(jsonData, "ID");
                                String medicalCaseID = JsonUtil.getString(jsonData, "medicalCaseID");
                                String medicalCaseName = JsonUtil.getString(jsonData, "medicalCaseName");
                                String publicClassName = JsonUtil.getString(jsonData, "name");
                                String address = JsonUtil.getString(jsonData, "address");
                                int maxMembers = JsonUtil.getInt(jsonData, "maxMembers");
                                int appliedMembers = JsonUtil.getInt(jsonData, "appliedMembers");
                                String appliedEmployeeID = JsonUtil.getString(jsonData, "appliedEmployeeID");
                                int status = JsonUtil.getInt(jsonData, "status");
                                String applyStartDatetime = JsonUtil.getString(jsonData, "applyStartDatetime");
                                String applyEndDatetime = JsonUtil.getString(jsonData, "applyEndDatetime");
                                // getJSONArray throws if "time" is absent. A class without it
                                // aborts the whole parse, and listNotice keeps only the classes
                                // added before it.
                                JSONArray jsonTimeArray = jsonData.getJSONArray("time");
                                LinkedList<TimeModel> timeList = new LinkedList<>();
                                for (int j = 0; j < jsonTimeArray.length(); j++) {
                                    JSONObject jsonTime = jsonTimeArray.getJSONObject(j);
                                    int timeId = JsonUtil.getInt(jsonTime, "ID");
                                    String day = JsonUtil.getString(jsonTime, "day");
                                    String startTime = JsonUtil.getString(jsonTime, "startTime");
                                    String endTime = JsonUtil.getString(jsonTime, "endTime");
                                    TimeModel timeModel = new TimeModel(timeId, day, startTime, endTime);
                                    timeList.add(timeModel);
                                }
                                JSONArray teacherArr = jsonData.getJSONArray("teacher");
                                // Stays null when the teacher array is empty. After the loop it
                                // holds the last teacher in the array, and that one is stored on
                                // the class model.
                                PublicClassTeacherModel teacherModel = null;
                                for (int k = 0; k < teacherArr.length(); k++) {
                                    JSONObject jsonTeacher = teacherArr.getJSONObject(k);
                                    int teacherId = JsonUtil.getInt(jsonTeacher, "ID");
                                    String employeeID = JsonUtil.getString(jsonTeacher, "employeeID");
                                    String employeeName = JsonUtil.getString(jsonTeacher, "employeeName");
                                    String userID = JsonUtil.getString(jsonTeacher, "userID");
                                    String role = JsonUtil.getString(jsonTeacher, "role");
                                    String avatarVersion = JsonUtil.getString(jsonTeacher, "avatarVersion");
                                    String userUUID = JsonUtil.getString(jsonTeacher, "userUUID");
                                    String createdDatetime = JsonUtil.getString(jsonTeacher, "createdDatetim");
                                    // Every teacher goes into teacherList, even though each class
                                    // model keeps only the last one built here.
                                    teacherModel = new PublicClassTeacherModel(teacherId, employeeID, employeeName, userID, role, avatarVersion, userUUID, createdDatetime);
                                    teacherList.add(teacherModel);
                                }
                                // Built with timeList holding every slot in reply order, and the
                                // single teacherModel from the loop above.
                                PublicClassModel publicClassModel = new PublicClassModel(publicClassId, medicalCaseID, medicalCaseName, publicClassName, address, maxMembers, appliedMembers, appliedEmployeeID, status, applyStartDatetime, applyEndDatetime, timeList, teacherModel);
                                listNotice.add(publicClassModel);
                            }
                            // The avatar request is skipped when no class has a teacher.
                            // getImageUlr therefore never receives an empty list.
                            if (teacherList.size() > 0) {
                                getImageUlr(teacherList, type);
                            }
                            // checkNum runs before notifyDataSetChanged, so the list's visibility
                            // is already right when the adapter redraws.
                            checkNum();
                            // Rows appear first without avatars. The getImageUlr callback fills
                            // them in later and notifies this same adapter again.
                            adapterNotice.notifyDataSetChanged();
                        } else {
                            // checkNum still runs on this path, so the list cleared above is
                            // hidden before the API's error tip shows.
                            checkNum();
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), jsonObject);
                        }
                    }
                } catch (Exception exception) {
                    // Any parse or cast failure ends up here. Whatever was added to listNotice
                    // before the failure stays, and checkNum shows or hides the list from that
                    // partial content.
                    exception.printStackTrace();
                    checkNum();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /**
     * Same parse as queryAllPublishClass, but for classes the user applied to that still await a
     * result. Its output goes into listPending and adapterPending.
     */
    private void queryMyApplyClass(String keyword, final String type) {
        DemonstrationLessonUtils.queryMyApplyClass(keyword, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    if (e != null) {
                        checkNum();
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        // Cleared before success is checked, so a failed reply empties the Pending
                        // page.
                        listPending.clear();
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArr = jsonObject.getJSONArray("data");
                            LinkedList<PublicClassTeacherModel> teacherList = new LinkedList<>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonData = jsonArr.getJSONObject(i);
                                int publicClassId = JsonUtil.getInt(jsonData, "ID");
                                String medicalCaseID = JsonUtil.getString(jsonData, "medicalCaseID");
                                String medicalCaseName = JsonUtil.getString(jsonData, "medicalCaseName");
                                String publicClassName = JsonUtil.getString(jsonData, "name");
                                String address = JsonUtil.getString(jsonData, "address");
                                int maxMembers = JsonUtil.getInt(jsonData, "maxMembers");
                                int appliedMembers = JsonUtil.getInt(jsonData, "appliedMembers");
                                String appliedEmployeeID = JsonUtil.getString(jsonData, "appliedEmployeeID");
                                int status = JsonUtil.getInt(jsonData, "status");
                                String applyStartDatetime = JsonUtil.getString(jsonData, "applyStartDatetime");
                                String applyEndDatetime = JsonUtil.getString(jsonData, "applyEndDatetime");
                                JSONArray jsonTimeArray = jsonData.getJSONArray("time");
                                LinkedList<TimeModel> timeList = new LinkedList<>();
                                for (int j = 0; j < jsonTimeArray.length(); j++) {
                                    JSONObject jsonTime = jsonTimeArray.getJSONObject(j);
                                    int timeId = JsonUtil.getInt(jsonTime, "ID");
                                    String day = JsonUtil.getString(jsonTime, "day");
                                    String startTime = JsonUtil.getString(jsonTime, "startTime");
                                    String endTime = JsonUtil.getString(jsonTime, "endTime");
                                    TimeModel timeModel = new TimeModel(timeId, day, startTime, endTime);
                                    timeList.add(timeModel);
                                }
                                JSONArray teacherArr = jsonData.getJSONArray("teacher");
                                PublicClassTeacherModel teacherModel = null;
                                // As on the Notice page, each teacher is added to teacherList, and
                                // the class keeps the last one parsed.
                                for (int k = 0; k < teacherArr.length(); k++) {
                                    JSONObject jsonTeacher = teacherArr.getJSONObject(k);
                                    int teacherId = JsonUtil.getInt(jsonTeacher, "ID");
                                    String employeeID = JsonUtil.getString(jsonTeacher, "employeeID");
                                    String employeeName = JsonUtil.getString(jsonTeacher, "employeeName");
                                    String userID = JsonUtil.getString(jsonTeacher, "userID");
                                    String role = JsonUtil.getString(jsonTeacher, "role");
                                    String avatarVersion = JsonUtil.getString(jsonTeacher, "avatarVersion");
                                    String userUUID = JsonUtil.getString(jsonTeacher, "userUUID");
                                    String createdDatetime = JsonUtil.getString(jsonTeacher, "createdDatetim");
                                    teacherModel = new PublicClassTeacherModel(teacherId, employeeID, employeeName, userID, role, avatarVersion, userUUID, createdDatetime);
                                    teacherList.add(teacherModel);
                                }
                                PublicClassModel publicClassModel = new PublicClassModel(publicClassId, medicalCaseID, medicalCaseName, publicClassName, address, maxMembers, appliedMembers, appliedEmployeeID, status, applyStartDatetime, applyEndDatetime, timeList, teacherModel);
                                listPending.add(publicClassModel);
                            }
                            // The avatar lookup runs only when at least one teacher was parsed.
                            // type is "Pending", so the avatars are written into listPending.
                            if (teacherList.size() > 0) {
                                getImageUlr(teacherList, type);
                            }
                            checkNum();
                            // Redraws the Pending rows without avatars. The avatar callback
                            // notifies this adapter again later.
                            adapterPending.notifyDataSetChanged();
                        } else {
                            checkNum();
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), jsonObject);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    // Hides or shows the Pending list based on whatever was added before the
                    // exception.
                    checkNum();
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /**
     * Same parse again, for classes the user has qualified for, writing into listQualify and
     * adapterQualify.
     */
    private void queryMyJoinClass(String keyword, final String type) {
        DemonstrationLessonUtils.queryMyJoinClass(keyword, getActivity(), new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    if (e != null) {
                        checkNum();
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        // Cleared before success is checked, so a failed reply empties the Qualify
                        // page.
                        listQualify.clear();
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArr = jsonObject.getJSONArray("data");
                            LinkedList<PublicClassTeacherModel> teacherList = new LinkedList<>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonData = jsonArr.getJSONObject(i);
                                int publicClassId = JsonUtil.getInt(jsonData, "ID");
                                String medicalCaseID = JsonUtil.getString(jsonData, "medicalCaseID");
                                String medicalCaseName = JsonUtil.getString(jsonData, "medicalCaseName");
                                String publicClassName = JsonUtil.getString(jsonData, "name");
                                String address = JsonUtil.getString(jsonData, "address");
                                int maxMembers = JsonUtil.getInt(jsonData, "maxMembers");
                                int appliedMembers = JsonUtil.getInt(jsonData, "appliedMembers");
                                String appliedEmployeeID = JsonUtil.getString(jsonData, "appliedEmployeeID");
                                int status = JsonUtil.getInt(jsonData, "status");
                                String applyStartDatetime = JsonUtil.getString(jsonData, "applyStartDatetime");
                                String applyEndDatetime = JsonUtil.getString(jsonData, "applyEndDatetime");
                                JSONArray jsonTimeArray = jsonData.getJSONArray("time");
                                LinkedList<TimeModel> timeList = new LinkedList<>();
                                for (int j = 0; j < jsonTimeArray.length(); j++) {
                                    JSONObject jsonTime = jsonTimeArray.getJSONObject(j);
                                    int timeId = JsonUtil.getInt(jsonTime, "ID");
                                    String day = JsonUtil.getString(jsonTime, "day");
                                    String startTime = JsonUtil.getString(jsonTime, "startTime");
                                    String endTime = JsonUtil.getString(jsonTime, "endTime");
                                    TimeModel timeModel = new TimeModel(timeId, day, startTime, endTime);
                                    timeList.add(timeModel);
                                }
                                JSONArray teacherArr = jsonData.getJSONArray("teacher");
                                PublicClassTeacherModel teacherModel = null;
                                // Each teacher goes into teacherList, and the class keeps the last
                                // teacher parsed for it.
                                for (int k = 0; k < teacherArr.length(); k++) {
                                    JSONObject jsonTeacher = teacherArr.getJSONObject(k);
                                    int teacherId = JsonUtil.getInt(jsonTeacher, "ID");
                                    String employeeID = JsonUtil.getString(jsonTeacher, "employeeID");
                                    String employeeName = JsonUtil.getString(jsonTeacher, "employeeName");
                                    String userID = JsonUtil.getString(jsonTeacher, "userID");
                                    String role = JsonUtil.getString(jsonTeacher, "role");
                                    String avatarVersion = JsonUtil.getString(jsonTeacher, "avatarVersion");
                                    String userUUID = JsonUtil.getString(jsonTeacher, "userUUID");
                                    String createdDatetime = JsonUtil.getString(jsonTeacher, "createdDatetim");
                                    teacherModel = new PublicClassTeacherModel(teacherId, employeeID, employeeName, userID, role, avatarVersion, userUUID, createdDatetime);
                                    teacherList.add(teacherModel);
                                }
                                PublicClassModel publicClassModel = new PublicClassModel(publicClassId, medicalCaseID, medicalCaseName, publicClassName, address, maxMembers, appliedMembers, appliedEmployeeID, status, applyStartDatetime, applyEndDatetime, timeList, teacherModel);
                                listQualify.add(publicClassModel);
                            }
                            // type is "Qualify" here, so the avatar callback updates listQualify
                            // and adapterQualify.
                            if (teacherList.size() > 0) {
                                getImageUlr(teacherList, type);
                            }
                            checkNum();
                            adapterQualify.notifyDataSetChanged();
                        } else {
                            checkNum();
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), jsonObject);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // checkNum updates all three lists, not only Qualify, so it is safe to call
                    // from any page's callback.
                    checkNum();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /**
     * Joins every teacher's userUUID into one comma-separated string, asks for image URLs in a
     * single call, copies each URL onto the matching teachers of the list named by type, and
     * redraws that page.
     */
    private void getImageUlr(LinkedList<PublicClassTeacherModel> teacherList, final String type) {
        // Built by string concatenation. Duplicates are kept, so a teacher who leads two classes
        // is listed twice.
        String param = "";
        for (int i = 0; i < teacherList.size(); i++) {
            PublicClassTeacherModel userID = teacherList.get(i);
            // The comma is omitted after the last entry. UUIDs a, b and c give "a,b,c", and a
            // single UUID a gives just "a".
            if (i + 1 == teacherList.size()) {
                param += userID.getUserUUID();
            } else {
                param += userID.getUserUUID() + ",";
            }
        }
        // The reply is applied to the page list as it stands when it arrives. If another query has
        // refilled that list in the meantime, getImg matches against the new rows.
        MedicalCaseUtil.getImageUrls(getActivity(), param, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception e) {
                try {
                    if (e != null) {
                        LogUtils.e("error", e.toString());
                        PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                // Each returned entry is matched to teachers by employeeID. The
                                // request, however, was keyed by userUUID.
                                String patientEmployeeId = JsonUtil.getString(jsonData, "employeeID");
                                String imageUrl = JsonUtil.getString(jsonData, "imageUrl");
                                // getImg scans the whole list once per returned entry. With n
                                // entries and m classes, that is n times m comparisons.
                                getImg(type, patientEmployeeId, imageUrl);
                            }
                            // Only the adapter for this reply's type is redrawn. An unknown type
                            // matches no case, and no adapter is notified.
                            switch (type) {
                                case "Notice": {
                                    adapterNotice.notifyDataSetChanged();
                                }
                                break;
                                case "Qualify": {
                                    adapterQualify.notifyDataSetChanged();
                                }
                                break;
                                case "Pending": {
                                    adapterPending.notifyDataSetChanged();
                                }
                                break;
                            }

                        } else {
                            // On an API failure no avatars are applied, but rows that are already
                            // shown stay as they were.
                            ApiErrorTipUtils.apiErrorTipDialog(getActivity(), jsonObject);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(getActivity(), "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

    /**
     * Copies one avatar URL onto every class in the list for type whose teacher has the given
     * employeeID, so a teacher shared by several classes is updated in all of them. An unknown
     * type leaves listSize at 0, and nothing changes.
     */
    private void getImg(String type, String patientEmployeeId, String imageUrl) {
        // Stays 0 for any type other than the three known ones, so the loop below never runs. That
        // is also why domPatientModel can never be null where it is read.
        int listSize = 0;
        switch (type) {
            case "Notice": {
                listSize = listNotice.size();
            }
            break;
            case "Qualify": {
                listSize = listQualify.size();
            }
            break;
            case "Pending": {
                listSize = listPending.size();
            }
            break;
        }
        // Every class is checked, not just the first match, because one teacher can lead several
        // classes.
        for (int i = 0; i < listSize; i++) {
            PublicClassModel domPatientModel = null;
            switch (type) {
                case "Notice": {
                    domPatientModel = listNotice.get(i);
                }
                break;
                case "Qualify": {
                    domPatientModel = listQualify.get(i);
                }
                break;
                case "Pending": {
                    domPatientModel = listPending.get(i);
                }
                break;
            }
            // Classes with no teacher, whose teacher array came back empty, are skipped by the
            // null check.
            if (domPatientModel.getTeacher() != null && domPatientModel.getTeacher().getEmployeeID().equals(patientEmployeeId)) {
                switch (type) {
                    case "Notice": {
                        listNotice.get(i).getTeacher().setAvatar(imageUrl);
                    }
                    break;
                    case "Qualify": {
                        listQualify.get(i).getTeacher().setAvatar(imageUrl);
                    }
                    break;
                    case "Pending": {
                        listPending.get(i).getTeacher().setAvatar(imageUrl);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shows each page's RecyclerView only when its list holds at least one class, and sets it GONE
     * otherwise. All three lists are checked on every call, whichever reply triggered it.
     */
    private void checkNum() {
        // GONE removes the list from layout entirely. A page whose query returned nothing then
        // shows only its search bar.
        if (listNotice.size() == 0) {
            listViewLessonNotice.setVisibility(View.GONE);
        } else {
            listViewLessonNotice.setVisibility(View.VISIBLE);
        }
        if (listQualify.size() == 0) {
            listViewLessonQualify.setVisibility(View.GONE);
        } else {
            listViewLessonQualify.setVisibility(View.VISIBLE);
        }
        if (listPending.size() == 0) {
            listViewLessonPending.setVisibility(View.GONE);
        } else {
            listViewLessonPending.setVisibility(View.VISIBLE);
        }
    }
}
