/*
 * Lists the user's organization messages fetched from the server and lets the user reject a join
 * request with a written reason. The ListView's adapter holds the same LinkedList as mData, so
 * getOrganizationMessage refills that list in place and then notifies the adapter. The list
 * reloads on every onResume and after each adapter OK click. A NO click opens a full-screen popup.
 * Confirming it sends the reason with apply status "3" through doReplyApplyApi, which reloads the
 * list on success and, for status "1", first opens the details-agree screen. Each network call
 * shows progress first and closes it in its callback.
 */
package com.edu.pbl.organization.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.organization.adapter.OrganizatioonMessageAdapter;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationMessageActivity extends BaseActivity implements OrganizatioonMessageAdapter.OnAdapterListener {
    private Context mContext;
    /**
     * Backing list passed by reference to the adapter. It must stay the same LinkedList instance,
     * because the adapter is built with it cast to LinkedList and later loads only clear and
     * refill it.
     */
    private List<OrganizationMessageModel> mData = null;
    private ListView organizatioonMessageList;
    private LinearLayout layoutNoMessage;
    private OrganizatioonMessageAdapter mAdapter = null;
    private PopupWindow popupWindow;
    /**
     * Popup content inflated once in onCreate and reused by every popup built in setRefusalPop.
     * Its input field therefore keeps the text from the previous show until the user edits it.
     */
    private View view;
    private EditText etRejectReason;
    /**
     * Rejection text read from the popup's input field when the confirm button is tapped.
     */
    private String reason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String white = "white";
        String title = "组织消息";
        Boolean isTitle = true;
        setToolbarTheme(white, title, isTitle);
        //设置布局内容与状态栏分离
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mContext = OrganizationMessageActivity.this;

        organizatioonMessageList = findViewById(R.id.organizatioonMessageList);
        layoutNoMessage = findViewById(R.id.layoutNoMessage);
        // Inflated without a parent so it can be handed to a new PopupWindow on each rejection.
        view = getLayoutInflater().inflate(R.layout.layout_pop_textview, null);
        mData = new LinkedList<>();
        // The cast holds because mData was created as a LinkedList on the line above.
        mAdapter = new OrganizatioonMessageAdapter((LinkedList<OrganizationMessageModel>) mData, mContext);
        organizatioonMessageList.setAdapter(mAdapter);
        mAdapter.setOnAdapterListener(this);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization_message;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so a message deleted in the
        // details screen is gone when the user comes back.
        getOrganizationMessage();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOKClick() {
        // The activity sends no reply of its own for an OK click; it only reloads the list.
        getOrganizationMessage();
    }


    @Override
    public void onNOClick(LinearLayout btnLayout, final int position) {
        setRefusalPop(btnLayout, position);//拒绝入团
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//开时软键盘
    }

    private void setRefusalPop(final LinearLayout btnLayout, final int position) {
        // A new PopupWindow is built around the shared view on each call. Passing focusable true
        // lets the EditText inside receive input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView tvBack, tvSure;
        tvBack = view.findViewById(R.id.tvBack);
        tvSure = view.findViewById(R.id.tvSure);
        etRejectReason = view.findViewById(R.id.etRejectReason);
        // Setting a background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        showKeyboard(false);
        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_organization_message, null), Gravity.CENTER, 0, 0);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.5 dims the activity behind the popup. The dismiss listener below resets it to 1,
        // whether the popup closes through the back text, the confirm text or an outside tap.
        lp.alpha = 0.5f;//黑暗度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read before dismissing. An empty field is sent as an empty string.
                reason = etRejectReason.getText().toString();
                popupWindow.dismiss();
                // position is the adapter row passed to onNOClick, and it indexes mData as it
                // stands when confirm is tapped.
                OrganizationMessageModel model = mData.get(position);
                // Apply status "3" is the refusal code in the status table noted in the details
                // screen. The organization name comes from the shared Global value.
                doReplyApplyApi(model, Global.ORGANIZATION_NAME, reason, "3");

            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });


    }

    /**
     * Sends one reply through OrganizationUtil.replyApply. On an error it shows a no-network
     * dialog if DataUtils reports no connection, and a busy-server dialog otherwise. A JSON body
     * with success false goes to ApiErrorTipUtils.
     */
    private void doReplyApplyApi(OrganizationMessageModel model, String organization, String reason, final String applyStatus) {
        showProgress();

        OrganizationUtil.replyApply(OrganizationMessageActivity.this,
                model,
                organization,
                reason,
                applyStatus,
                new IWebAPIResponse() {
                    @Override
                    public void didComplete(Object response, Exception error) {
                        try {
                            if (error != null) {
                                if (!DataUtils.isNetConnected()) {
                                    String msgTitle = getString(R.string.no_net);
                                    String msgContent = getString(R.string.check_net);
                                    String mRightButton = "好";
                                    DialogModel netDialogModel = new DialogModel(OrganizationMessageActivity.this, msgTitle, msgContent, mRightButton);
                                    PromptUtil.tipsDialog(netDialogModel, null);
                                } else {
                                    String msgTitle = "服务器繁忙";
                                    String msgContent = "请重试";
                                    String mRightButton = "好";
                                    DialogModel dialogModel = new DialogModel(OrganizationMessageActivity.this, msgTitle, msgContent, mRightButton);
                                    PromptUtil.tipsDialog(dialogModel, null);
                                }
                            } else {
                                // A failed cast or a missing "success" key throws into the catch,
                                // which shows the same busy-server dialog.
                                JSONObject result = ((JSONObject) response);
                                boolean success;
                                success = result.getBoolean("success");
                                if (success) {
                                    if (applyStatus.equals("1")) {
                                        Intent intent = new Intent(OrganizationMessageActivity.this, OrganizationMessageDetailsAgreeActivity.class);
                                        // With clear-top, if the details activity is already in
                                        // the task, the activities above it are removed instead of
                                        // another copy being stacked.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                    // The list is reloaded for every successful status, including
                                    // "1" after the details screen has been started.
                                    getOrganizationMessage();

                                } else {
                                    ApiErrorTipUtils.apiErrorTipDialog(OrganizationMessageActivity.this, result);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                            String msgTitle = "服务器繁忙";
                            String msgContent = "请重试";
                            String mRightButton = "好";
                            int contentTextSize = 14;
                            int contentTextColor = R.color.warmGrey;
                            DialogModel dialogModel = new DialogModel(OrganizationMessageActivity.this, msgTitle, msgContent, mRightButton, "", contentTextSize, contentTextColor);
                            PromptUtil.tipsDialog(dialogModel, null);
                        }
                        // Runs after the try or catch finishes, so the progress opened at the top
                        // of the method is closed for success, error and parse failure alike.
                        closeProgress();
                    }
                });
    }

    /**
     * Fetches the message list, rebuilds mData with one model per array entry, and switches
     * between the list and the empty-state layout.
     */
    private void getOrganizationMessage() {
        showProgress();

        OrganizationUtil.getOrganizationMessage(OrganizationMessageActivity.this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object response, Exception error) {
                try {
                    // Unlike doReplyApplyApi, a callback error here gets no connectivity check and
                    // shows the busy-server dialog directly.
                    if (error != null) {
                        String msgTitle = "服务器繁忙";
                        String msgContent = "请重试";
                        String mRightButton = "好";
                        int contentTextSize = 14;
                        int contentTextColor = R.color.warmGrey;
                        DialogModel dialogModel = new DialogModel(OrganizationMessageActivity.this, msgTitle, msgContent, mRightButton, "", contentTextSize, contentTextColor);
                        PromptUtil.tipsDialog(dialogModel, null);
                    } else {
                        JSONObject result = ((JSONObject) response);
                        boolean success;
                        success = result.getBoolean("success");
                        if (success) {
                            JSONArray data = result.getJSONArray("data");
                            // The list is cleared only after the response reports success, so a
                            // failed load keeps the previous items on screen.
                            mData.clear();
                            for (int i = 0; i < data.length(); i++) {
                                OrganizationMessageModel model;
                                JSONObject entity = data.getJSONObject(i);
                                // Every field is read with getString, so a missing key throws
                                // JSONException and sends control to the catch.
                                String logUuid = entity.getString("logUuid");
                                String logType = entity.getString("logType");
                                String subSystemUuid = entity.getString("subSystemUuid");
                                String userUuid = entity.getString("userUuid");
                                String userName = entity.getString("userName");
                                String imageUrl = entity.getString("imageUrl");
                                String note = entity.getString("note");
                                String isRead = entity.getString("isRead");
                                String isDelete = entity.getString("isDelete");
                                String applyStatus = entity.getString("applyStatus");
                                String timestamp = entity.getString("timestamp");
                                model = new OrganizationMessageModel(logUuid, logType, subSystemUuid, userUuid, userName, imageUrl, note, isRead, isDelete, applyStatus, timestamp);
                                mData.add(model);
                            }
                            // For example, an empty "data" array leaves mData empty and shows
                            // layoutNoMessage, while three entries hide it and show three rows.
                            if (data.length() < 1) {
                                layoutNoMessage.setVisibility(View.VISIBLE);
                            } else {
                                layoutNoMessage.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();

                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationMessageActivity.this, result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    String msgTitle = "服务器繁忙";
                    String msgContent = "请重试";
                    String mRightButton = "好";
                    int contentTextSize = 14;
                    int contentTextColor = R.color.warmGrey;
                    DialogModel dialogModel = new DialogModel(OrganizationMessageActivity.this, msgTitle, msgContent, mRightButton, "", contentTextSize, contentTextColor);
                    PromptUtil.tipsDialog(dialogModel, null);
                }
                closeProgress();
            }
        });
    }

}
