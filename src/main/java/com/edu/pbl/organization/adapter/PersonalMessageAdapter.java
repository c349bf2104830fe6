/*
 * Builds one row per personal message, showing its title, its creation time reformatted through
 * Global.DATE_FORMAT_DATABASE, a logo and an unread red dot. Tapping a row opens
 * PersonalMessageDetailActivity. If the row is still unread, the tap also asks the server to mark
 * that message read. mReadIds is shared between getView, the click handler and the server
 * callback: it lets a message count as read after a successful call even though its model still
 * reports "0".
 */
package com.edu.pbl.organization.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.PersonalMessagesModel;
import com.edu.pbl.organization.ui.PersonalMessageDetailActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人消息通知
 */
public class PersonalMessageAdapter extends BaseAdapter {

    private Context mContext;

    private LinkedList<PersonalMessagesModel> mData;

    /**
     * Ids whose mark-as-read request returned success=true; consulted when binding and on click so
     * a confirmed message never shows the dot or triggers another request while this adapter
     * lives.
     */
    private final HashSet<String> mReadIds = new HashSet<>();

    public PersonalMessageAdapter(LinkedList<PersonalMessagesModel> data, Context context) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; nothing from the model is used.
        return position;
    }

    /**
     * 重写该方法，目的是根据焦点的位置来给出相应的ItemView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 加载布局为一个视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_personal_messages, parent,false);
        RelativeLayout messageLayout = (RelativeLayout) view.findViewById(R.id.messageLayout);
        ImageView ivLogoMessage = (ImageView) view.findViewById(R.id.ivLogoMessage);
        final ImageView ivLogoNoRead = (ImageView) view.findViewById(R.id.ivLogoNoRead);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);

        //在当前的位置设置数据
        PersonalMessagesModel model = mData.get(position);
        tvMessage.setText(model.getMessageTitle());

        // The raw string is kept for the detail screen ("createTime" extra); only the displayed
        // text is reformatted.
        String time = model.getCreatedDatetime();
        // 格式化时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The source pattern must match exactly, e.g. "2020-01-02 03:04:05"; on ParseException the
        // trace is printed and tvTime keeps the text it was inflated with.
        try {
            Date date = simpleDateFormat.parse(time);
            tvTime.setText(Global.DATE_FORMAT_DATABASE.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final String logUuid = model.getMessageId();
        // A locally confirmed id forces "1"; otherwise the model's flag is used. Only "0" and "1"
        // are acted on below, so any other value leaves ivLogoNoRead as the layout defines it.
        final String isRead = mReadIds.contains(logUuid) ? "1" : model.getIsReaded();
        final String organizationImgUrl = model.getOrganizationImgUrl();
        final String messageDetail = model.getMessageContent();

        // 加载图片
        if (mData.get(position).getType().equals("publicclass")){
            // Messages of type "publicclass" get a bundled icon; every other type loads the
            // organization image as a circle through GlideUtils.
            ivLogoMessage.setImageResource(R.mipmap.icon_publicclass);
        } else {
            GlideUtils.loadCircleImage(mContext, organizationImgUrl, ivLogoMessage);
        }

        // 设置未读消息小红点
        if (isRead.equals("0")) {
            ivLogoNoRead.setImageResource(R.drawable.littleredcircle);
        }

        // 已读消息去掉小红点
        if (isRead.equals("1")) {
            ivLogoNoRead.setImageDrawable(null);
        }

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRead was captured at bind time, so mReadIds is checked again to skip a second
                // request when the row is tapped again after a success but before it is rebound.
                if (isRead.equals("0") && !mReadIds.contains(logUuid)) {
                    // 点击消息，由未读变成已读
                    getPersonalMessage(logUuid, ivLogoNoRead);
                }

                // 消息详情
                Intent intent = new Intent(mContext, PersonalMessageDetailActivity.class);
                intent.putExtra("logUuid", logUuid);
                intent.putExtra("url", model.getOrganizationImgUrl());
                intent.putExtra("type", model.getType());
                intent.putExtra("message", messageDetail);
                intent.putExtra("createTime", time);
                mContext.startActivity(intent);

            }
        });
        return view;
    }


    /**
     * 点击消息详情由未读变成已读接口
     */
    private void getPersonalMessage(final String logUuid, final ImageView ivLogoNoRead) {
        // On success=true the id is recorded and the dot is cleared on the ImageView captured for
        // that row. A transport exception or a JSONException shows a "server busy" dialog;
        // success=false hands the response to ApiErrorTipUtils.
        OrganizationUtil.updatePersonMessageToReaded(mContext, logUuid, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception anException) {
                try{
                    if (anException != null){
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",  "好", "", 14, R.color.warmGrey), null);
                    }
                    else {
                        JSONObject response = (JSONObject)result;
                        boolean success = response.getBoolean("success");
                        if(success){
                                mReadIds.add(logUuid);
                                ivLogoNoRead.setImageDrawable(null);
                        }
                        else{
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, response);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("Exception","Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试",  "好", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }
}
