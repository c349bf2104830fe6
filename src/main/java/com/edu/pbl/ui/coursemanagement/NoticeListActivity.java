/*
 * Loads every open class from the server and shows it as a list of notices to pick from. onCreate
 * attaches a NoticeListAdapter to an empty LinkedList and then calls getOpenClassAnnounceApi. That
 * method shows a progress indicator and asks CourseManageUtil.queryAllOpenClass for the data. Its
 * callback turns each JSON item into a CourseDetailsModel set up as a new public course and passes
 * the finished list to the adapter. A network error, an unsuccessful "success" flag or a parsing
 * exception each end in a dialog instead. The progress indicator is closed after any of these
 * outcomes.
 */
package com.edu.pbl.ui.coursemanagement;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.ui.coursemanagement.adaptermodel.NoticeListAdapter;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.CourseManageUtil;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity{

    private ListView lvNotice;
    /**
     * This reference is replaced by a new list on each successful response, so later data reaches
     * the adapter only through setData, not by sharing this field.
     */
    private LinkedList<CourseDetailsModel> mNoticeList;
    private NoticeListAdapter noticeAdapter;
    private CourseDetailsModel model;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏布局并设置状态栏图标为深色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "选择公开课公告", true);


        lvNotice = (ListView) findViewById(R.id.classAnnounceListView);
        mNoticeList = new LinkedList<>();
        noticeAdapter = new NoticeListAdapter(mNoticeList, mContext);
        lvNotice.setAdapter(noticeAdapter);
        // The adapter is already attached when the request starts, so the callback only has to
        // pass a new list to it.
        getOpenClassAnnounceApi();
    }

    private void getOpenClassAnnounceApi() {
        showProgress();
        CourseManageUtil.queryAllOpenClass(mContext, new IWebAPIResponse() {

            @Override
            public void didComplete(Object responseObject, Exception error) {
                try {
                    if(error != null){ //处理网络错误
                        // A missing connection gets its own dialog; any other request error is
                        // reported as a busy server.
                        if(!DataUtils.isNetConnected()){ //检查网络是否可用
                            PromptUtil.tipsDialog(new DialogModel(
                                    mContext,
                                    getString(R.string.no_net),
                                    getString(R.string.check_net),
                                    "好"
                            ), null);
                        }else{
                            PromptUtil.tipsDialog(new DialogModel(
                                    mContext,
                                    "服务器繁忙",
                                    "请重试",
                                    "好"
                            ), null);
                        }
                    }else {


                        JSONObject resultJson = (JSONObject) responseObject;
                        if (((JSONObject) responseObject).getBoolean("success")) {
                            JSONArray dataArray = resultJson.getJSONArray("data");
                            // A fresh list per response keeps repeated loads from adding duplicate
                            // rows to earlier results.
                            mNoticeList = new LinkedList<>();
                            for(int i=0;i<dataArray.length();i++){
                                JSONObject object = dataArray.getJSONObject(i);
                                model = CourseDetailsModel.parseJson(object);
                                //创建公开课
                                model.setType(2);
                                model.setStatus(0);
                                // The server's ID moves into publicClassID and ID is blanked, so
                                // the model names the open class only through publicClassID.
                                model.setPublicClassID(model.getID());
                                model.setID("");
                                mNoticeList.add(model);
                            }
                            // An empty result hides the ListView, and nothing in this class makes
                            // it visible again.
                            if (mNoticeList.size() < 1) {
                                lvNotice.setVisibility(View.GONE);
                            }
                            noticeAdapter.setData(mNoticeList);
                        }else{ //返回不成功，后台报错。
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, resultJson);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.d("Exception", "Failed to handle WebAPI response:" + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(
                            mContext,
                            "服务器繁忙",
                            "请重试",
                            "好",
                            "",
                            14,
                            R.color.warmGrey
                    ), null);
                }
                // Reached after the success, error and caught-exception paths, so the progress
                // shown before the request is dismissed in each of them.
                closeProgress();
            }
        });
    }
}
