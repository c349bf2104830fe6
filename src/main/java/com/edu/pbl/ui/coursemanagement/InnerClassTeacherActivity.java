/*
 * Lets the user pick a guiding teacher for an internal class and returns that choice to the
 * calling screen. onCreate reads the optional current teacher and the list of already chosen
 * students from the intent, then loads every teacher through queryTeacher. The search field's Done
 * action and the clear icon call queryTeacher again with a name filter. Each successful response
 * rebuilds mData and the list adapter, marking the current teacher and flagging teachers who are
 * already chosen as students. Tapping a row that is not flagged puts a UserTokenModel under
 * "selectedTeacher" with RESULT_OK and finishes.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.adaptermodel.TeacherAdapter;
import com.edu.pbl.ui.coursemanagement.adaptermodel.TeacherModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.CourseManageUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerClassTeacherActivity extends BaseActivity implements View.OnClickListener{

    private ListView lvTeacherList;
    private Context mContext;
    private TeacherAdapter mAdapter = null;
    /**
     * Rows of the latest query response, replaced with a new list on each successful response; the
     * item click handler indexes it by list position, so it must stay the list the attached
     * adapter was built from.
     */
    private List<TeacherModel> mData = null;
    private EditText etSearchTeacherName;
    private String editContent;
    private LinearLayout layoutIfEmpty;
    private ImageView imgClearInput;
    /**
     * Teacher passed in under "teacher"; when it is null no row is marked as the current teacher.
     */
    private UserTokenModel selectedTeacher;
    /**
     * Users already chosen as students; teachers whose employee ID appears here are flagged and
     * ignore taps.
     */
    private ArrayList<UserTokenModel> selectedStudents;
    /**
     * Comma-separated role filter sent with the teacher query, set from the stored user role in
     * queryTeacher.
     */
    private String role;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_inner_class_teacher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setToolbarTheme("white", "指导教师", true);
        init();
        // The extra is optional, so selectedTeacher is assigned only when the key exists and
        // otherwise stays null.
        if (getIntent().getExtras().containsKey("teacher")){
            selectedTeacher = (UserTokenModel) getIntent().getSerializableExtra("teacher");
        }
        selectedStudents = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("selected");

        // An empty name matches every teacher because String.contains("") is always true, so the
        // first load shows the full list.
        queryTeacher("");

        etSearchTeacherName.setOnClickListener(this);
        etSearchTeacherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing shows the cursor again after a search or clear hid it, and the clear icon
                // shows only while the field holds text.
                etSearchTeacherName.setCursorVisible(true);
                if (s.length() > 0) {
                    imgClearInput.setVisibility(View.VISIBLE);
                } else {
                    imgClearInput.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etSearchTeacherName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the Done action triggers a search; any other action id is consumed by
                // returning true.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    editContent = etSearchTeacherName.getText().toString().trim();

                    // A blank or whitespace-only entry reloads the full list and forces the list
                    // back into view in place of the empty-result layout.
                    if (TextUtils.isEmpty(editContent)) {

                        queryTeacher("");
                        layoutIfEmpty.setVisibility(View.INVISIBLE);
                        lvTeacherList.setVisibility(View.VISIBLE);

                        etSearchTeacherName.setCursorVisible(false);

                        return true;
                    }

                    //search
                    queryTeacher(editContent);

                    etSearchTeacherName.setCursorVisible(false);

                    // Returning false lets the framework also apply its default handling of the
                    // Done action.
                    return false;
                }
                return true;
            }
        });

        lvTeacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                TeacherModel selectedItem = mData.get(i);
                // Rows flagged as already chosen students ignore taps, so the screen stays open.
                if (!selectedItem.isSelectedStudent()){
                    Intent intent = new Intent();

                    // This local shadows the selectedTeacher field, which stays unchanged; only
                    // employee ID, role and name are copied into the result.
                    UserTokenModel selectedTeacher = new UserTokenModel();
                    selectedTeacher.setEmployeeID(selectedItem.getTeacherEmployeeID());
                    selectedTeacher.setRole(selectedItem.getRole());
                    selectedTeacher.setName(selectedItem.getTeacherName());
                    intent.putExtra("selectedTeacher", selectedTeacher);
                    setResult(RESULT_OK, intent);

                    finish();
                }

            }
        });
    }

    public void init(){

        mContext = this;

        lvTeacherList = findViewById(R.id.lvTeacherList);
        lvTeacherList.setDividerHeight(0);

        imgClearInput = findViewById(R.id.imgClearInput);
        imgClearInput.setVisibility(View.INVISIBLE);
        imgClearInput.setOnClickListener(this);

        layoutIfEmpty = findViewById(R.id.layoutIfEmpty);

        etSearchTeacherName = findViewById(R.id.etSearchTeacherName);
    }

    //获取老师列表
    public void queryTeacher(String teacherName){

        // The server is queried by role only, and teacherName is applied locally below. Stored
        // role 1 asks for "1" and role 4 asks for "1,4". For any other stored role the field keeps
        // its previous value, which is null before the first match.
        if(SharedPreferencesUtils.getRole() ==1 ){
            role="1";
        } else if (SharedPreferencesUtils.getRole() == 4){
            role="1,4";
        }

        showProgress();
        CourseManageUtil.queryTeacher(this, role, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {

                try {
                    if(error!=null){
                        PromptUtil.tipsDialog(new DialogModel(InnerClassTeacherActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {

                        JSONObject jsonObject = (JSONObject) response;

                        if(jsonObject.getBoolean("success")){

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            mData = new LinkedList<>();
                            // A fresh empty list and adapter are attached before parsing, so rows
                            // from an earlier search disappear even when nothing matches now.
                            mAdapter = new TeacherAdapter((LinkedList<TeacherModel>) mData, mContext);
                            lvTeacherList.setAdapter(mAdapter);

                            if(jsonArray != null){

                                for(int i = 0; i<jsonArray.length(); i++){
                                    String ID = JsonUtil.getString(jsonArray.getJSONObject(i), "ID");
                                    String role = JsonUtil.getString(jsonArray.getJSONObject(i), "role");
                                    String teacherEmployeeID = JsonUtil.getString(jsonArray.getJSONObject(i), "employeeID");
                                    String name = JsonUtil.getString(jsonArray.getJSONObject(i), "name");
                                    String teacherPhoneNumber = JsonUtil.getString(jsonArray.getJSONObject(i), "phone");
                                    String teacherPictureURL = JsonUtil.getString(jsonArray.getJSONObject(i), "imageUrl");

                                    // Filtering is a case-sensitive substring match on the name;
                                    // for example the filter "ab" keeps "xaby" but drops "xAby".
                                    if(name.contains(teacherName)){

                                        //创建老师对象
                                        TeacherModel teacher;

                                        // The last constructor argument marks the row as the
                                        // current teacher. It is always false when no teacher was
                                        // passed in, and otherwise true only when the employee IDs
                                        // are equal.
                                        if (selectedTeacher == null) {
                                            //新建内部班没有选老师
                                            teacher = new TeacherModel(ID, role, teacherPictureURL, name, teacherEmployeeID, teacherPhoneNumber, false);
                                        } else {
                                            //修改内部班
                                            teacher = new TeacherModel(ID, role, teacherPictureURL, name, teacherEmployeeID, teacherPhoneNumber, selectedTeacher.getEmployeeID().equals(teacherEmployeeID));
                                        }

                                        // Flags the teacher if any chosen student has the same
                                        // employee ID, stopping at the first match.
                                        if(selectedStudents != null){
                                            for(int j = 0; j<selectedStudents.size(); j++){
                                                UserTokenModel user = selectedStudents.get(j);
                                                if (user.getEmployeeID().equals(teacherEmployeeID)){
                                                    teacher.setSelectedStudent(true);
                                                    break;
                                                }
                                            }
                                        }



                                        mData.add(teacher);

                                        // The adapter is rebuilt and reattached after each added
                                        // row, so the list reflects the rows parsed so far.
                                        mAdapter = new TeacherAdapter((LinkedList<TeacherModel>) mData, mContext);
                                        lvTeacherList.setAdapter(mAdapter);
                                    }

                                    // Runs once per parsed row, so the final visibility follows
                                    // the match count after the last row; with an empty data array
                                    // the loop body never runs and the views keep their earlier
                                    // state.
                                    if(mData.size() == 0){
                                        layoutIfEmpty.setVisibility(View.VISIBLE);
                                        lvTeacherList.setVisibility(View.INVISIBLE);
                                    }else{
                                        layoutIfEmpty.setVisibility(View.INVISIBLE);
                                        lvTeacherList.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }else{
                            // A response whose success flag is false goes to the shared API error
                            // dialog.
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response falls back to the generic busy dialog.
                    e.printStackTrace();
                    PromptUtil.tipsDialog(new DialogModel(InnerClassTeacherActivity.this,
                            "服务器繁忙", "请重试", "好"), null);
                }
                // Reached after the error, success and JSON-failure paths alike, hiding the
                // progress shown at the start of the query.
                closeProgress();
            }
        });
    }

    @Override
    public void onClick(View view){

        switch (view.getId()){
            case R.id.imgClearInput:
                // setText fires onTextChanged, which turns the cursor on, so the cursor can only
                // be hidden after the text is cleared.
                etSearchTeacherName.setText("");
                queryTeacher("");
                etSearchTeacherName.setCursorVisible(false);
                layoutIfEmpty.setVisibility(View.INVISIBLE);
                lvTeacherList.setVisibility(View.VISIBLE);
                break;
            // Tapping the field restores the cursor that a search or clear hid.
            case R.id.etSearchTeacherName:
                etSearchTeacherName.setCursorVisible(true);
                break;
            default:
                break;
        }
    }
}
