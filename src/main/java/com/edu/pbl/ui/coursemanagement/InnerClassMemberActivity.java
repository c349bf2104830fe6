/*
 * Lets the user pick course participants from two server-paged lists, students and teachers, and
 * hands the picks back to the caller. onCreate splits the incoming "selected" extra by role into
 * two selection lists, builds both adapters, then requests page one of teachers and page one of
 * students. Tab switches, search, clear, pull-to-refresh and load-more all set a page counter and
 * refreshFlag first, then go through loadMember. The loadMember callback clears or extends the
 * matching backing list, updates totals and the selected-count line, and stops the SpringView
 * animation. The toolbar save button returns both selection lists merged in the "selected" extra.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.CourseManageUtil;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The two tab labels use this activity as their click listener; every other listener is an
 * anonymous class.
 */
public class InnerClassMemberActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTabStudent,tvTabTeacher;
    private RecyclerView rvStudent,rvTeacher;
    private EditText etSearch;
    private LinearLayout clearBtn,layoutSearchMember,membersListNo;
    private RelativeLayout layoutLimit;
    private TextView tvSelNum;
    private BaseQuickAdapter teacherAdapter, studentAdapter;
    /**
     * Filled only when save is tapped, by appending selectedStuArray and then selectedTeaArray.
     */
    private ArrayList<UserTokenModel> selectedArray = new ArrayList<>();
    /**
     * Checked members for each role, seeded from the incoming extra and toggled by row taps.
     * Refresh, search and paging never clear them, so a pick survives reloads even when its row is
     * no longer loaded.
     */
    private ArrayList<UserTokenModel> selectedTeaArray = new ArrayList<>();
    private ArrayList<UserTokenModel> selectedStuArray = new ArrayList<>();
    /**
     * Backing lists handed to the adapters once in initAdapter. loadMember clears and appends to
     * these same instances, so a notifyDataSetChanged call is enough to show new data.
     */
    private ArrayList<UserTokenModel> allStudentList = new ArrayList<>();
    private ArrayList<UserTokenModel> allTeacherList = new ArrayList<>();

    /**
     * The response row whose employeeID equals this model's is marked selected, drawn with the
     * disabled checkbox and cannot be toggled.
     */
    private UserTokenModel teacherModel;
    private final int TYPE_TEACHER = 0x1;
    private final int TYPE_STUDENT = 0x0;
    /**
     * The visible tab; search, clear and both refresh listeners request this type.
     */
    private int currType = TYPE_STUDENT;
    private final int PAGE_SIZE = 20;
    
    private int teaPageNum = 1;
    /**
     * Set only from responses fetched with an empty keyword, so the count line keeps the
     * unfiltered total while a search is active.
     */
    private int teaTotalCount = 0;//教师总人数
    /**
     * Set from every response; load-more compares the loaded list size against it.
     */
    private int teaCurrTotalCount = 0;//当前条件下，教师的总数
    
    private int stuPageNum = 1;
    private int stuTotalCount = 0;//学生总人数
    private int stuCurrTotalCount = 0;//当前条件下，学生的总数
    
    private final int FLAG_REFRESH = 0x0;
    private final int FLAG_LOAD_MORE = 0x1;
    /**
     * Read once per request: loadMember copies it when the request is sent, so a later change does
     * not affect a reply already on its way.
     */
    private int refreshFlag = 0x0;
    private String mKeyword = "";
    private String publicClassId = null;
    private SpringView mSvStudentBg, mSvTeacherBg;//刷新控件边框层



    @Override
    protected int setLayoutId() {
        return R.layout.layout_inner_course_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the layout under the status bar and asks for dark status-bar icons to suit the
        // white toolbar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "参与人员", true);
        btn_bar = findViewById(R.id.btn_bar);
        btn_bar.setText("保存");
        btn_bar.setTextColor(getResources().getColor(R.color.red_text));
        // A null extra leaves both selection lists empty. Role "2" goes to the student picks and
        // every other role goes to the teacher picks.
        ArrayList<UserTokenModel> selected = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("selected");
        teacherModel = (UserTokenModel) getIntent().getSerializableExtra("teacher");
        publicClassId = getIntent().getStringExtra("publicClassId");

        if(selected!=null) {
            for (int i = 0; i < selected.size(); i++) {
                UserTokenModel model = selected.get(i);
                if ("2".equals(model.getRole())) {
                    selectedStuArray.add(model);
                } else {
                    selectedTeaArray.add(model);
                }
            }
        }

        tvTabStudent = (TextView) findViewById(R.id.tv_tab_student);
        tvTabStudent.setOnClickListener(this);
        tvTabTeacher = (TextView) findViewById(R.id.tv_tab_teacher);
        tvTabTeacher.setOnClickListener(this);

        mSvStudentBg = (SpringView)findViewById(R.id.sv_member_student_bg);
        mSvStudentBg.setHeader(new DefaultHeader(InnerClassMemberActivity.this));
        mSvStudentBg.setFooter(new DefaultFooter(InnerClassMemberActivity.this));
        mSvStudentBg.setListener(studentFreshListener);

        mSvTeacherBg = (SpringView)findViewById(R.id.sv_member_teacher_bg);
        mSvTeacherBg.setHeader(new DefaultHeader(InnerClassMemberActivity.this));
        mSvTeacherBg.setFooter(new DefaultFooter(InnerClassMemberActivity.this));
        mSvTeacherBg.setListener(teacherFreshListener);

        rvStudent = findViewById(R.id.rv_member_student);
        rvTeacher = findViewById(R.id.rv_member_teacher);
        layoutSearchMember = findViewById(R.id.layoutSearchMember);
        membersListNo = findViewById(R.id.MembersListNo);
        layoutLimit = (RelativeLayout) findViewById(R.id.layoutLimit);
        clearBtn = findViewById(R.id.clearBtn);
        etSearch = findViewById(R.id.etSearch);
        tvSelNum = findViewById(R.id.tvSelNum);
        // Must run before the first loadMember, because the response callback notifies both
        // adapters.
        initAdapter(allStudentList,allTeacherList);
        bindSearch();
        btn_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Students are added before teachers, so the returned list keeps that order.
                selectedArray.addAll(selectedStuArray);
                selectedArray.addAll(selectedTeaArray);
                intent.putExtra("selected",selectedArray);
                // -1 is Activity.RESULT_OK.
                setResult(-1,intent);
                InnerClassMemberActivity.this.finish();
            }
        });
        // Both types load at start so both totals are known for the count line, even though only
        // the student list is visible.
        loadMember(TYPE_TEACHER);
        loadMember(TYPE_STUDENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_student:
                refreshTabView(false);
                break;
            case R.id.tv_tab_teacher:
                refreshTabView(true);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the search text before loading, because loadMember reads the keyword from the field;
     * the new tab therefore always loads unfiltered from page one. Only the newly shown tab has
     * its page reset.
     */
    private void refreshTabView(boolean isTeacherTab) {
        etSearch.setText("");
        refreshFlag = FLAG_REFRESH;
        if (isTeacherTab) {
            tvTabStudent.setTextColor(ContextCompat.getColor(this, R.color.reddish));
            tvTabStudent.setBackgroundResource(R.drawable.oval_white_left_bg);
            tvTabTeacher.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvTabTeacher.setBackgroundResource(R.drawable.oval_reddish_right_bg);
            mSvStudentBg.setVisibility(View.GONE);
            mSvTeacherBg.setVisibility(View.VISIBLE);
            currType = TYPE_TEACHER;
            teaPageNum = 1;
        } else {
            tvTabStudent.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvTabStudent.setBackgroundResource(R.drawable.oval_reddish_left_bg);
            tvTabTeacher.setTextColor(ContextCompat.getColor(this, R.color.reddish));
            tvTabTeacher.setBackgroundResource(R.drawable.oval_white_right_bg);
            mSvStudentBg.setVisibility(View.VISIBLE);
            mSvTeacherBg.setVisibility(View.GONE);
            currType = TYPE_STUDENT;
            stuPageNum = 1;
        }
        loadMember(currType);
    }
    //绑定搜索+取消文本功能
    private void bindSearch() {
        // Empties the keyword and reloads page one of the visible tab, which also refreshes the
        // unfiltered total.
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                resetCurrentPage();
                loadMember(currType);

            }
        });
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 0 is MotionEvent.ACTION_DOWN. Returning false lets the EditText still handle the
                // touch normally.
                if (event.getAction() == 0) {
                    etSearch.setCursorVisible(true);
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text, including after
                // programmatic setText calls.
                if (etSearch.getText().toString() == null || etSearch.getText().toString().equals("")) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts once per Enter press by checking only key-up. It hides the cursor, toggles
                // the soft keyboard and runs the search from page one, then consumes the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    etSearch.setCursorVisible(false);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    resetCurrentPage();
                    loadMember(currType);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Only the visible tab's page counter is reset; the other tab keeps its paging position.
     */
    private void resetCurrentPage() {
        refreshFlag = FLAG_REFRESH;
        if (currType == TYPE_TEACHER) {
            teaPageNum = 1;
        } else {
            stuPageNum = 1;
        }
    }

    /**
     * Undoes the page increment made by a failed load-more, so the next attempt asks for the same
     * page. For example, failing on page 3 sets the counter back to 2. The guard keeps it from
     * dropping below 1, and the SpringView animation stops in every case.
     */
    private void onLoadFailed(int type, int flag) {
        if (type == TYPE_TEACHER) {
            if (flag == FLAG_LOAD_MORE && teaPageNum > 1) {
                teaPageNum--;
            }
            mSvTeacherBg.onFinishFreshAndLoad();
        } else {
            if (flag == FLAG_LOAD_MORE && stuPageNum > 1) {
                stuPageNum--;
            }
            mSvStudentBg.onFinishFreshAndLoad();
        }
    }

    private void initAdapter(ArrayList<UserTokenModel> studentArray, ArrayList<UserTokenModel> teacherArray) {

        // Binds one student row: name, round avatar from the cached URL, and a checkbox icon
        // chosen from the model's selected flag and membership in selectedStuArray.
        studentAdapter = new BaseQuickAdapter<UserTokenModel>(InnerClassMemberActivity.this, R.layout.layout_transfer_team_member_item, studentArray) {
            @Override
            protected void convert(BaseViewHolder helper, UserTokenModel thisItem, int position) {
                ImageView ivAvatar = (ImageView) helper.getView(R.id.ivAvatar);
                TextView name = (TextView) helper.getView(R.id.name);
                name.setText(thisItem.getDescription(1));
                LinearLayout radioBtnLayout = (LinearLayout) helper.getView(R.id.radioBtnLayout);
                ImageView radioBtnImg = (ImageView) helper.getView(R.id.radioBtnImg);

                String url = DataUtils.getDownLoadImageUrl(thisItem.getEmployeeID());
                GlideUtils.loadCircleImage(mContext, url, ivAvatar);
                radioBtnLayout.setVisibility(View.VISIBLE);
                // Captured at bind time; the click listener below tests this value, so a locked
                // row ignores taps even if a click still reaches it.
                boolean isSelected = thisItem.isSelected();
                if (isSelected) {
                    radioBtnImg.setImageResource(R.drawable.checkbox_dis);
                    helper.itemView.setClickable(false);
                } else {
                    helper.itemView.setClickable(true);
                    // contains relies on UserTokenModel's equals. Rows are rebuilt from each
                    // response, so a pick shows as checked after a reload only if equals matches
                    // across instances.
                    if (selectedStuArray.contains(thisItem)) {
                        radioBtnImg.setImageResource(R.drawable.checkbox_selt);
                    } else {
                        radioBtnImg.setImageResource(R.drawable.checkbox_n);
                    }
                }

               // Toggles membership and swaps the icon in place without notifying the adapter,
               // then rewrites the count line.
               helper.itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if (!isSelected) {
                           if (selectedStuArray.contains(thisItem)) {
                               radioBtnImg.setImageResource(R.drawable.checkbox_n);
                               selectedStuArray.remove(thisItem);
                               getSelectedNum();
                           } else {
                               radioBtnImg.setImageResource(R.drawable.checkbox_selt);
                               selectedStuArray.add(thisItem);
                               getSelectedNum();
                           }
                       }

                   }
               });
            }
        };
        LinearLayoutManager studentLayoutMgr = new LinearLayoutManager(this);
        studentLayoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        studentLayoutMgr.setSmoothScrollbarEnabled(true);
        studentLayoutMgr.setAutoMeasureEnabled(true);
        rvStudent.setHasFixedSize(true);
        rvStudent.setNestedScrollingEnabled(false);
        rvStudent.setLayoutManager(studentLayoutMgr);
        rvStudent.setAdapter(studentAdapter);

        // Mirrors the student adapter but reads and updates selectedTeaArray.
        teacherAdapter = new BaseQuickAdapter<UserTokenModel>(InnerClassMemberActivity.this, R.layout.layout_transfer_team_member_item, teacherArray) {
            @Override
            protected void convert(BaseViewHolder helper, UserTokenModel thisItem, int position) {
                ImageView ivAvatar = (ImageView) helper.getView(R.id.ivAvatar);
                TextView name = (TextView) helper.getView(R.id.name);
                name.setText(thisItem.getDescription(1));
                LinearLayout radioBtnLayout = (LinearLayout) helper.getView(R.id.radioBtnLayout);
                ImageView radioBtnImg = (ImageView) helper.getView(R.id.radioBtnImg);

                String url = DataUtils.getDownLoadImageUrl(thisItem.getEmployeeID());
                GlideUtils.loadCircleImage(mContext, url, ivAvatar);
                radioBtnLayout.setVisibility(View.VISIBLE);
                boolean isSelected = thisItem.isSelected();
                if (isSelected) {
                    radioBtnImg.setImageResource(R.drawable.checkbox_dis);
                    helper.itemView.setClickable(false);
                } else {
                    helper.itemView.setClickable(true);
                    if (selectedTeaArray.contains(thisItem)) {
                        radioBtnImg.setImageResource(R.drawable.checkbox_selt);
                    } else {
                        radioBtnImg.setImageResource(R.drawable.checkbox_n);
                    }
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isSelected) {
                            if (selectedTeaArray.contains(thisItem)) {
                                radioBtnImg.setImageResource(R.drawable.checkbox_n);
                                selectedTeaArray.remove(thisItem);
                                getSelectedNum();
                            } else {
                                radioBtnImg.setImageResource(R.drawable.checkbox_selt);
                                selectedTeaArray.add(thisItem);
                                getSelectedNum();
                            }
                        }

                    }
                });
            }
        };
        LinearLayoutManager teacherLayoutMgr = new LinearLayoutManager(this);
        teacherLayoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        teacherLayoutMgr.setSmoothScrollbarEnabled(true);
        teacherLayoutMgr.setAutoMeasureEnabled(true);
        rvTeacher.setHasFixedSize(true);
        rvTeacher.setNestedScrollingEnabled(false);
        rvTeacher.setLayoutManager(teacherLayoutMgr);
        rvTeacher.setAdapter(teacherAdapter);
    }

    /**
     * Renders the count line as HTML with the picked counts in orange. Example: 3 of 40 students
     * and 1 of 5 teachers shows "已选学生3/40", an em space, then "已选教师1/5". The totals are the
     * unfiltered ones, so they stay fixed while a search narrows the list.
     */
    private void getSelectedNum() {
        int selectedStuNum = selectedStuArray.size();
        int selectedTeaNum = selectedTeaArray.size();
        String text = "已选学生<font color = '#FCAB53'>" + selectedStuNum + "</font>/" + stuTotalCount + "&emsp;" + "已选教师<font color = '#FCAB53'>" + selectedTeaNum + "</font>/" + teaTotalCount;
        tvSelNum.setText(Html.fromHtml(text));
    }



    /**
     * Pull-down clears the search and reloads page one. Pull-up asks for the next page only when
     * more rows exist under the current filter.
     */
    SpringView.OnFreshListener studentFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            etSearch.setText("");
            stuPageNum = 1;
            refreshFlag = FLAG_REFRESH;
            loadMember(currType);
        }

        @Override
        public void onLoadmore() {
            // 加载更多
            stuPageNum++;
            refreshFlag = FLAG_LOAD_MORE;
            // Example with PAGE_SIZE 20 and a filtered total of 45: pages 1 to 3 bring the list to
            // 20, 40 and 45 rows. The next pull-up finds 45 < 45 false and only stops the
            // animation.
            if (allStudentList.size() < stuCurrTotalCount) {
                loadMember(currType);
            } else {
                mSvStudentBg.onFinishFreshAndLoad();
            }
        }
    };

    /**
     * Same behavior as the student listener, using the teacher page counter, list and filtered
     * total.
     */
    SpringView.OnFreshListener teacherFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            etSearch.setText("");
            teaPageNum = 1;
            refreshFlag = FLAG_REFRESH;
            loadMember(currType);
        }

        @Override
        public void onLoadmore() {
            // 加载更多
            teaPageNum++;
            refreshFlag = FLAG_LOAD_MORE;
            if (allTeacherList.size() < teaCurrTotalCount) {
                loadMember(currType);
            } else {
                mSvTeacherBg.onFinishFreshAndLoad();
            }
        }
    };

    /**
     * Requests one page of the given type, filtered by the trimmed search text. Teachers are
     * requested with roles "1,4" and students with "2".
     */
    private void loadMember(int type){
        mKeyword = etSearch.getText().toString().trim();
        int currPage = 1;
        String roles = "";
        if(type == TYPE_TEACHER){
            currPage = teaPageNum;
            roles = "1,4";
        }else{
            currPage = stuPageNum;
            roles = "2";
        }
        // Copied so the callback acts on the flag in force when the request went out, not on
        // whatever a later tap set.
        final int reqFlag = refreshFlag;
        // Every path through the callback below reaches closeProgress, so this progress indicator
        // is always dismissed.
        showProgress();
        CourseManageUtil.getOrgStudentsByKeyword(this, publicClassId, roles,mKeyword, "1", currPage, PAGE_SIZE, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        // 失败
                        onLoadFailed(type, reqFlag);
                        // A transport error shows a no-network dialog when offline, otherwise a
                        // busy-server prompt, after rolling back any load-more page.
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(mContext, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        // 成功
                        JSONObject returnModel = (JSONObject) result;
                        Boolean success = returnModel.getBoolean("success");
                        // A false success flag rolls back the page the same way as a transport
                        // error and shows the server's error through ApiErrorTipUtils.
                        if (success) {
                            JSONArray members = returnModel.getJSONArray("data");
                            int totalCount = returnModel.getInt("recordCount");
                            // The flag is captured when the request is sent. A refresh empties
                            // only the list of the type that was requested, and a load-more
                            // appends to it.
                            if(reqFlag == FLAG_REFRESH && type == TYPE_TEACHER){
                                allTeacherList.clear();
                            }
                            if(reqFlag == FLAG_REFRESH && type == TYPE_STUDENT){
                                allStudentList.clear();
                            }
                            ArrayList<UserTokenModel> resultStudentArray = new ArrayList<>();
                            ArrayList<UserTokenModel> resultTeacherArray = new ArrayList<>();
                            for (int i = 0; i < members.length(); i++) {
                                JSONObject member = members.getJSONObject(i);
                                UserTokenModel userModel = new UserTokenModel();
                                userModel.setName(member.getString("name"));
                                String employeeID = member.getString("employeeID");
                                userModel.setEmployeeID(employeeID);
                                userModel.setPhone(member.getString("phone"));
                                userModel.setImageUrl(member.getString("imageUrl"));
                                userModel.setRole(member.getString("role"));
                                // With no teacherModel, setSelected is never called and each row
                                // keeps the model's default flag.
                                if(teacherModel!=null){
                                    if((teacherModel.getEmployeeID()).equals(employeeID)) {
                                        userModel.setSelected(true);
                                    }else{
                                        userModel.setSelected(false);
                                    }
                                }

                                // Caches the avatar URL per employeeID; the adapters later read it
                                // back through getDownLoadImageUrl when binding rows.
                                DataUtils.setDownLoadImageUrl(userModel.getEmployeeID(), userModel.getImageUrl());
                                if(type == TYPE_TEACHER){
                                    resultTeacherArray.add(userModel);
                                }else{
                                    resultStudentArray.add(userModel);
                                }
                            }

                            // Only the requested type's list, totals and SpringView change, so the
                            // other tab's state is left alone.
                            if(type == TYPE_TEACHER){
                                teaCurrTotalCount = totalCount;
                                if(mKeyword == null || mKeyword.isEmpty()){
                                    teaTotalCount = totalCount;
                                }
                                allTeacherList.addAll(resultTeacherArray);
                                teacherAdapter.notifyDataSetChanged();
                                mSvTeacherBg.onFinishFreshAndLoad();
                            }else{
                                stuCurrTotalCount = totalCount;
                                if(mKeyword == null || mKeyword.isEmpty()){
                                    stuTotalCount = totalCount;
                                }
                                allStudentList.addAll(resultStudentArray);
                                studentAdapter.notifyDataSetChanged();
                                mSvStudentBg.onFinishFreshAndLoad();
                            }
                            // Runs after totals change, so the count line reflects the new
                            // unfiltered totals as well as the current picks.
                            getSelectedNum();
                        } else {
                            onLoadFailed(type, reqFlag);
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, returnModel);
                        }
                    }
                } catch (Exception ex) {
                    onLoadFailed(type, reqFlag);
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Sits outside the try and the catch never rethrows, so it runs after success, API
                // error and exception alike.
                closeProgress();
            }

        });
    }
}
