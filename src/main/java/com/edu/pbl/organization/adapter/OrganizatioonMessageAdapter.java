/*
 * Lists organization messages, each row with a note, a formatted time, a logo, an unread dot and,
 * for pending join requests, accept and reject buttons. getView builds each row from the model's
 * string codes. Tapping the row marks it read and opens a detail screen, accepting sends a reply
 * through OrganizationUtil.replyApply, and rejecting is handed to the registered
 * OnAdapterListener. Both network calls report success through onOKClick so the owner can refresh,
 * and they show a dialog on failure. setOnAdapterListener must be called before any button tap or
 * read update completes, since mListener is used without a null check.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import com.edu.pbl.organization.ui.OrganizationMessageDetailsAgreeActivity;
import com.edu.pbl.organization.ui.OrganizationMessageDetailsDisagreeActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

public class OrganizatioonMessageAdapter extends BaseAdapter {

    private LinkedList<OrganizationMessageModel> mData;
    private Context mContext;
    /**
     * Receives reject taps and success notices; null until setOnAdapterListener is called.
     */
    private OrganizatioonMessageAdapter.OnAdapterListener mListener;

    public OrganizatioonMessageAdapter(LinkedList<OrganizationMessageModel> mData, Context context) {
        this.mData = mData;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; callers read the list they passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }


    public void setOnAdapterListener(OrganizatioonMessageAdapter.OnAdapterListener listener){

        this.mListener = listener;

    }
    /**
     * Callbacks to the adapter's owner. onNOClick gets the reject button and row position so the
     * owner can handle rejection; onOKClick signals that a reply or read update succeeded.
     */
    public interface OnAdapterListener{

         void onNOClick(LinearLayout tvNo,int position);
         void onOKClick();


    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so every visibility
        // and image below is set from scratch for this row.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_organization_message_list, parent, false);
        RelativeLayout messageLayout = (RelativeLayout)inflate.findViewById(R.id.messageLayout);
        ImageView logoIm = (ImageView) inflate.findViewById(R.id.logoIm);//logo图片
        TextView tvMessage = (TextView) inflate.findViewById(R.id.tvMessage);//申请消息框
        ImageView ivLogoNoRead = (ImageView) inflate.findViewById(R.id.ivLogoNoRead);//显示是否读取的未读图标
        TextView tvTime = (TextView) inflate.findViewById(R.id.tvTime);//显示时间
        LinearLayout layoutMessage = (LinearLayout) inflate.findViewById(R.id.layoutMessage);
        TextView message = (TextView) inflate.findViewById(R.id.message);//显示消息通知前的 通知/申请的消息
        LinearLayout tvYes = (LinearLayout) inflate.findViewById(R.id.tvYes);//同意按钮,默认只有申请入全会有按钮
        LinearLayout tvNo = (LinearLayout) inflate.findViewById(R.id.tvNo);//拒绝按钮
        // Final so the click listeners can use it. The timestamp, isRead, logType and applyStatus
        // values must be non-null, because parse and equals are called on them.
        final OrganizationMessageModel model = mData.get(position);
        //公共参数
        tvMessage.setText(model.getNote());
        String timestamp = model.getTimestamp();
        // The timestamp is parsed in this pattern and reformatted with
        // Global.DATE_FORMAT_DATABASE. If parsing fails, the time view keeps its layout default
        // and the rest of the row still renders.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = sdf.parse(timestamp);
            tvTime.setText(Global.DATE_FORMAT_DATABASE.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String imageUrl = model.getImageUrl();//图片地址
        String logUuid = model.getLogUuid();
        String isRead = model.getIsRead();//0是未读//1是已读
        String logType = model.getLogType();
        String applyStatus = model.getApplyStatus();

 // For logType 1, applyStatus 4 and 5 pick fixed success and failure images. Any other combination
 // loads the message's image URL as a circle.
 if(applyStatus.equals("4")&&logType.equals("1")){
     logoIm.setBackground(mContext.getResources().getDrawable(R.drawable.messagelist_iamge_authentication_success));
 }
     else if(applyStatus.equals("5")&&logType.equals("1")){
                     logoIm.setBackground(mContext.getResources().getDrawable(R.drawable.messagelist_iamge_authentication_fail));
                 }
                else
                 {
                     GlideUtils.loadCircleImage(mContext, imageUrl, logoIm);
                 }




        //id 1是已读
        // id 0是未读
        if (isRead.equals("0")) {
            // Only "0" shows the red unread dot and only "1" clears it; any other value leaves the
            // layout default.
            ivLogoNoRead.setImageResource(R.drawable.littleredcircle);
        }

        if (isRead.equals("1")) {
            ivLogoNoRead.setImageDrawable(null);
        }

        // Only logType "0" can show the accept and reject buttons. They stay visible unless
        // applyStatus is 1, 2 or 3, which swap them for a fixed status label. Every other logType
        // hides the buttons and the label.
        switch (logType) {


            case "0":
                tvYes.setVisibility(View.VISIBLE);
                tvNo.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);

                // Each matching status overrides the defaults set just above; at most one can
                // match, since applyStatus holds a single value.
                if (applyStatus.equals("1")) {
                    message.setText("\u5df2\u540c\u610f");
                    message.setVisibility(View.VISIBLE);
                    tvYes.setVisibility(View.GONE);
                    tvNo.setVisibility(View.GONE);
                }
                if (applyStatus.equals("2")) {
                    message.setText("\u5df2\u64a4\u9500");
                    message.setVisibility(View.VISIBLE);
                    tvYes.setVisibility(View.GONE);
                    tvNo.setVisibility(View.GONE);
                }
                if (applyStatus.equals("3")) {
                    message.setText("\u5df2\u62d2\u7edd");
                    message.setVisibility(View.VISIBLE);
                    tvYes.setVisibility(View.GONE);
                    tvNo.setVisibility(View.GONE);
                }

                break;

            case "1":
                message.setVisibility(View.GONE);
                tvYes.setVisibility(View.GONE);
                tvNo.setVisibility(View.GONE);

                break;

            case "2":
                message.setVisibility(View.GONE);
                tvYes.setVisibility(View.GONE);
                tvNo.setVisibility(View.GONE);
                break;

             case "3":

                 tvYes.setVisibility(View.GONE);
                 tvNo.setVisibility(View.GONE);
                 message.setVisibility(View.GONE);

              break;

            default:

                tvYes.setVisibility(View.GONE);
                tvNo.setVisibility(View.GONE);
                message.setVisibility(View.GONE);

                break;
        }

        // Uses the isRead value read when this row was built, so a second tap before the list is
        // rebuilt sends the read update again.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               intentFunc( isRead,  logUuid,   logType,model);

            }
        });



        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Accepting sends replyStatus "1" with an empty remark. onOKClick fires once the
                // reply succeeds, and fires again if the mark-read request succeeds.
                doReplyApplyApi(model, Global.ORGANIZATION_NAME, "", "1");
                if (isRead.equals("0")) {
                    updateOrganizationMessageToReaded(logUuid, logType);
                }


            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejection is left to the listener, which gets the button and the row position;
                // the read update runs alongside it when the message was unread.
                mListener.onNOClick(tvNo,position);
                if (isRead.equals("0")) {
                    updateOrganizationMessageToReaded(logUuid, logType);
                }

            }
        });
        return inflate;
    }

    /**
     * Marks an unread message as read, then opens the agree detail screen for any applyStatus
     * except "0" and the disagree screen for "0". The model itself travels as an extra, so it must
     * be Serializable or Parcelable.
     */
    private void intentFunc(String isRead, String logUuid, String logType,OrganizationMessageModel model) {

        if (isRead.equals("0")) {
            updateOrganizationMessageToReaded(logUuid, logType);
        }

        if (!model.getApplyStatus().equals("0")) {

            Intent intent = new Intent(mContext, OrganizationMessageDetailsAgreeActivity.class);
            intent.putExtra("model", model);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext,  OrganizationMessageDetailsDisagreeActivity.class);
            intent.putExtra("model", model);
            mContext.startActivity(intent);
        }


    }


    //已读
    private void updateOrganizationMessageToReaded(String logUuid, String logType) {
        // Sends the read update. A true success flag calls onOKClick, a false one shows the
        // server's error through ApiErrorTipUtils, and a transport error shows a fixed tips
        // dialog.
        OrganizationUtil.updateOrganizationMessageToReaded(logUuid, logType, mContext, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject json = (JSONObject) response;

                        Boolean success = json.getBoolean("success");
                        if (success) {
                            mListener.onOKClick();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, json);
                        }
                    }
                } catch (Exception exception) {// 处理异常
                    // Any failure above ends here: a response that is not a JSONObject, a missing
                    // success key or an unset listener.
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }
    // 回复申请
    private void doReplyApplyApi(OrganizationMessageModel model, String name, String remark, String replyStatus) {
        // Posts the reply through OrganizationUtil.replyApply, with Global.ORGANIZATION_NAME as
        // the name argument.
        OrganizationUtil.replyApply(mContext, model, name, remark, replyStatus, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    // A transport error is split by DataUtils.isNetConnected: when offline it
                    // shows the no-network resource strings, and otherwise a fixed tips dialog.
                    if (error != null) {
                        // 网络错误

                        if (!DataUtils.isNetConnected()) {
                            PromptUtil.tipsDialog(new DialogModel(mContext, mContext.getResources().getString(R.string.no_net), mContext.getResources().getString(R.string.check_net), "\u597d"), null);
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(mContext, "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d"), null);

                        }
                    } else {
                        JSONObject json = (JSONObject) response;

                        Boolean success = json.getBoolean("success");
                        // A successful reply refreshes through the listener; only a failed one
                        // surfaces an error dialog.
                        if (!success) {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, json);
                        } else {
                            mListener.onOKClick();
                        }
                    }
                } catch (Exception exception) {// 处理异常
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(mContext, "\u670d\u52a1\u5668\u7e41\u5fd9", "\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey), null);
                }
            }
        });
    }

}
