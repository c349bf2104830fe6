/*
 * Lists the academic-support teachers fetched from the server and opens a detail screen for the
 * one tapped. onCreate prepares the ListView, the empty-state view and the adapter, then calls
 * getTeacher. Its callback appends each record to list as a TeacherInfoModel and only then
 * attaches the adapter. The click listener reads the same list by position and passes that model
 * to TeacherInfoActivity under the "info" extra, which is where that screen reads it.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.MedicalCaseAuthorUtil;
import com.edu.pbl.utility.PromptUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学术支持
 */
public class TeacherActivity extends BaseActivity {

    private ListView teacherList;
    private LinearLayout llNo;
    private TextView tvNoContent;

    private TeacherAdapter teacherAdapter;
    /**
     * Filled only by getTeacher. The adapter receives this same instance through refresh and the
     * click listener indexes into it, so ListView positions match positions here.
     */
    private List<TeacherInfoModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTheme("white", "学术支持", true);
        // 白色状态栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        teacherList = (ListView) findViewById(R.id.teacherList);

        llNo = (LinearLayout) findViewById(R.id.public_ll_no_data);
        tvNoContent = (TextView) findViewById(R.id.public_tv_no_data);
        tvNoContent.setText(R.string.no_teacher_team);
        // Created empty; it gets its data through refresh and is attached to the ListView only
        // after a successful response.
        teacherAdapter = new TeacherAdapter(TeacherActivity.this);

        list = new ArrayList<>();
        getTeacher();

        teacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TeacherActivity.this, TeacherInfoActivity.class);
                // Passes the model itself rather than an id; the cast requires TeacherInfoModel to
                // implement Serializable, otherwise the tap throws ClassCastException.
                intent.putExtra("info", (Serializable) list.get(i));
                startActivity(intent);
            }
        });

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_teacher;
    }

    // 获取教师信息
    private void getTeacher() {
        // No progress indicator is shown; the ListView has no adapter until this callback
        // succeeds.
        MedicalCaseAuthorUtil.getTeacher(TeacherActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object dataObject, Exception error) {
                try {
                    if (error != null) {
                        // Connectivity is checked after the failure, to choose between a
                        // check-network prompt and a server-busy prompt.
                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(TeacherActivity.this,
                                    getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(TeacherActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject jsonObject = (JSONObject) dataObject;
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Log.i("1---data---1", jsonArray.toString());
                            if (jsonArray != null) {
                                // Each record becomes one TeacherInfoModel. width, height and md5
                                // are kept as strings, and md5 later becomes part of the photo's
                                // file name.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    int id = JsonUtil.getInt(object, "ID");
                                    String name = JsonUtil.getString(object, "name");
                                    String introduction = JsonUtil.getString(object, "introduction");
                                    String file = JsonUtil.getString(object, "file");
                                    int type = JsonUtil.getInt(object, "type");
                                    String width = JsonUtil.getString(object, "width");
                                    String height = JsonUtil.getString(object, "height");
                                    String md5 = JsonUtil.getString(object, "md5");

                                    TeacherInfoModel infoModel = new TeacherInfoModel(id, name, introduction, file,
                                            type, width, height, md5);
                                    list.add(infoModel);
                                }

                                // An empty data array hides the list and shows the no-teacher
                                // message instead.
                                teacherList.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                                llNo.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

                                teacherAdapter.refresh(list);
                                // Because the adapter is set after refresh, getCount never runs
                                // before modelList is assigned.
                                teacherList.setAdapter(teacherAdapter);
                            }

                        } else {
                            // A success=false reply is passed to ApiErrorTipUtils, and the list is
                            // left unchanged.
                            ApiErrorTipUtils.apiErrorTipDialog(TeacherActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    // Records appended before the failing one stay in list, but the adapter is not
                    // attached, so none of them are shown.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(TeacherActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }

}
