/*
 * Lists the user's personal messages and lets them all be marked read with one tap. Every onResume
 * reloads the list through getPersonalMessages. That call rebuilds mData, which backs the adapter,
 * and collects the non-empty organization UUIDs into list. When there are any,
 * getOrganizationImageInfo fetches organization images and writes them onto the matching messages
 * before the adapter refreshes. The toolbar button is handled in onClick: it sends the read-all
 * request, then clears the launcher badge and reloads the list.
 */
package com.edu.pbl.organization.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pbl.R;
import com.edu.pbl.badger.BadgerUtil;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.organization.adapter.PersonalMessageAdapter;
import com.edu.pbl.organization.model.PersonalMessagesModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalMessaesActivity extends BaseActivity implements View.OnClickListener {

    private ListView personalMessageList;
    private Context mContext;
    /**
     * Backing list for the adapter. The adapter is given this same LinkedList, so the list view
     * changes by clearing and refilling it and then calling notifyDataSetChanged.
     */
    private List<PersonalMessagesModel> mData = null;
    private PersonalMessageAdapter mAdapter = null;
    private LinearLayout layoutNoMessage;
    
    /**
     * Organization UUIDs collected during each reload, one entry per message that has one, so an
     * organization appears once for each of its messages.
     */
    private LinkedList<String> list=null;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_personal_messaes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white", "消息", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The inherited toolbar button is relabelled as a mark-all-read action; its clicks go to
        // onClick in this class.
        btn_bar.setText("一键已读");
        this.btn_bar.setTextColor(getResources().getColor(R.color.black));
        this.mContext = this;
        this.personalMessageList = (ListView) findViewById(R.id.PersonalMessageList);

        this.layoutNoMessage = findViewById(R.id.layoutNoMessage);
        this.mData = new LinkedList<>();
        // The cast holds because mData was just created as a LinkedList.
        this.mAdapter = new PersonalMessageAdapter((LinkedList<PersonalMessagesModel>) mData, mContext);
        this.personalMessageList.setAdapter(this.mAdapter);

        list=new LinkedList<>();
        btn_bar.setOnClickListener(this);//一键已读
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again each time the screen returns to the foreground. The immediate
        // notify only redraws the current contents; fresh data arrives later in the callback.
        getPersonalMessages();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getPersonalMessages() {
        showProgress();
        OrganizationUtil.getPersonMessage(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseData, Exception error) {
                try {
                    //没有返回任何数据
                    if (error != null) {
                        //服务器繁忙
                        DialogModel dialogModel = new DialogModel(PersonalMessaesActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {//请求成功
                        JSONObject dataObj = (JSONObject) responseData;
                        boolean success = dataObj.getBoolean("success");
                        if (success) {
                            JSONArray dataArr = dataObj.getJSONArray("data");
                            // Both lists are cleared only after a successful response, so a failed
                            // reload leaves the previous messages in place.
                            mData.clear();
                            list.clear();
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                // Each field is read with getString, so a message missing any of
                                // these keys throws. That sends the reload to the catch block,
                                // which still refreshes the adapter with whatever was added so
                                // far.
                                String type=obj.getString("Type");
                                String logUuid=obj.getString("logUuid");
                                String title = obj.getString("title");
                                String message = obj.getString("message");
                                String isReaded = obj.getString("isReaded");
                                String event = obj.getString("event");
                                String createdDatetime = obj.getString("createdDatetime");
                                String organizationUuid=obj.getString("organizationUUID");

                                PersonalMessagesModel personalMessagesModel=new PersonalMessagesModel(type,logUuid,title,message,isReaded,organizationUuid,event,createdDatetime);

                                mData.add(personalMessagesModel);
                                // Messages without an organization UUID are kept in mData but are
                                // not looked up for images.
                                if (organizationUuid!=null&&!organizationUuid.equals(""))
                                list.add(organizationUuid);
                            }
                            // Example: of three messages where two have an organization UUID, list
                            // holds two entries and the image request refreshes the adapter; if
                            // none has one, the adapter is refreshed here directly.
                            if (list.size()>0){
                                getOrganizationImageInfo(list);
                            }else {
                                mAdapter.notifyDataSetChanged();
                            }

                            // The empty-state layout depends only on the number of messages
                            // returned, not on the image lookup.
                            if (dataArr.length()<1){
                                layoutNoMessage.setVisibility(View.VISIBLE);
                            }else {
                                layoutNoMessage.setVisibility(View.GONE);
                            }
                        } else {
                            //提示错误
                            ApiErrorTipUtils.apiErrorTipDialog(PersonalMessaesActivity.this, dataObj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel dialogModel = new DialogModel(PersonalMessaesActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                    mAdapter.notifyDataSetChanged();
                }
                // This closes the progress shown at the start of the reload; the image lookup
                // started above runs without its own progress indicator.
                closeProgress();
            }
        });
    }

    /**
     * 获取组织的图片和名字信息
     *
     */
    private void getOrganizationImageInfo(LinkedList<String> list) {

        // Sends all collected UUIDs in one request. Each returned image URL is copied onto every
        // message with the same organization UUID, so several messages from one organization all
        // get the image.
        OrganizationUtil.getOrganizationImageInfo(list, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseData, Exception error) {
                try {
                    //没有返回任何数据
                    if (error != null) {
                        //服务器繁忙
                        DialogModel dialogModel = new DialogModel(PersonalMessaesActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {//请求成功
                        JSONObject dataObj = (JSONObject) responseData;
                        boolean success = dataObj.getBoolean("success");
                        if (success) {
                            JSONArray dataArr = dataObj.getJSONArray("data");
                            int length = dataArr.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject obj = dataArr.getJSONObject(i);
                                String organizationUuid = JsonUtil.getString(obj, "organizationUuid");
                                String organizationName = JsonUtil.getString(obj, "organizationName");
                                String organizationImgUrl = JsonUtil.getString(obj, "organizationImgUrl");
                                for (int j = 0; j < mData.size(); j++) {
                                    // A message matches by exact string equality between its
                                    // stored UUID and the one in the response; messages with no
                                    // match keep the image URL they had.
                                    if (mData.get(j).getOrganizationUuid().equals(organizationUuid)) {
                                        mData.get(j).setOrganizationImgUrl(organizationImgUrl);

                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            //提示错误
                            ApiErrorTipUtils.apiErrorTipDialog(PersonalMessaesActivity.this, dataObj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogModel dialogModel = new DialogModel(PersonalMessaesActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
                // The adapter is refreshed after the try/catch as well, so the list is redrawn
                // even when the image lookup fails.
                mAdapter.notifyDataSetChanged();
                closeProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No progress is shown for this request, and any error or exception shows only the
        // server-busy dialog.
        OrganizationUtil.readAllMessage(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object responseData, Exception error) {
                try {
                    //请求成功
                    if (error == null) {

                        JSONObject dataObj = (JSONObject) responseData;
                        boolean success = dataObj.getBoolean("success");
                        if (success) {
                            // Only after the server confirms is the app badge count set to 0; the
                            // list is then reloaded so each message's read state comes from the
                            // server.
                            BadgerUtil.getInstance().setBadger(PersonalMessaesActivity.this, 0);
                            getPersonalMessages();
                        } else {
                            //提示错误
                            ApiErrorTipUtils.apiErrorTipDialog(PersonalMessaesActivity.this, dataObj);
                        }
                    } else {//没有返回任何数据

                        //服务器繁忙
                        DialogModel dialogModel = new DialogModel(PersonalMessaesActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        PromptUtil.tipsDialog(dialogModel, null);
                    }
                } catch (Exception e) {
                    //服务器繁忙
                    DialogModel dialogModel = new DialogModel(PersonalMessaesActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
            }
        });

    }
}
