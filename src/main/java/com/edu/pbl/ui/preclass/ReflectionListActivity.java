/*
 * Lists the current user's reflection records, fetched by their stored employee ID, and shows a
 * no-data panel when none come back. The adapter receives the myLessonList instance at creation,
 * so the request callback refills that same list in place and then notifies the adapter. Network
 * errors, unsuccessful responses and parse failures each end in a dialog, leaving the list as it
 * was.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.MyCheckModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.Reflcetionlist.ReflcetionAdapter;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.EvaluateUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.LogUtils;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReflectionListActivity extends BaseActivity {
    private ListView listMyLesson;
    private ReflcetionAdapter reflcetionAdapter;
    /**
     * Shared with ReflcetionAdapter; replacing this field with a new list would leave the adapter
     * showing the old one.
     */
    private List<MyCheckModel> myLessonList = new ArrayList<>();
    private LinearLayout llHaveData, llNoData;
    private TextView tvNoData;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_reflection_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将状态栏字体变黑
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "自我反思", true);
        listMyLesson = (ListView) findViewById(R.id.listMyLesson);
        llHaveData = findViewById(R.id.ll_have_data);
        llNoData = findViewById(R.id.public_ll_no_data);
        tvNoData = findViewById(R.id.public_tv_no_data);
        tvNoData.setText(R.string.no_reflections);
        reflcetionAdapter = new ReflcetionAdapter(myLessonList, this);
        listMyLesson.setAdapter(reflcetionAdapter);
        getMyCheckList();
    }

    private void getMyCheckList() {
        // Always requests the stored employee ID; this screen reads no ID from its intent.
        EvaluateUtil.getMyCheckList(SharedPreferencesUtils.getEmployeeId(),mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好"
                                , "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject object = (JSONObject) response;
                        if (object.getBoolean("success")) {
                            // Converts the org.json response to text and re-parses it with
                            // fastjson to pull out "data".
                            String responseDataJson = JSON.parseObject(object.toString()).get("data").toString();
                            LogUtils.e("response", responseDataJson);
                            List<MyCheckModel> myLessonListNew = JSON.parseArray(responseDataJson, MyCheckModel.class);
                            // Clear followed by addAll keeps the same list object the adapter
                            // holds, so notifyDataSetChanged shows the new rows.
                            myLessonList.clear();
                            myLessonList.addAll(myLessonListNew);
                            // Exactly one of the two panels is visible: the list when there are
                            // records, the no-data panel when the list is empty.
                            llHaveData.setVisibility(myLessonList.size() > 0 ? View.VISIBLE : View.GONE);
                            llNoData.setVisibility(myLessonList.size() > 0 ? View.GONE : View.VISIBLE);
                            reflcetionAdapter.notifyDataSetChanged();
                        } else {
                            // An unsuccessful response shows the server error dialog and leaves
                            // the current list and panels unchanged.
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, object);
                        }
                    }

                } catch (Exception e) {
                    // Any exception from casting, parsing or refilling the list is logged and
                    // reported with the retry dialog.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好")
                            , null);
                }
            }
        });
    }

}
