/*
 * Lets an organization member invite people by phone number or by a shareable QR code, and shows
 * the organization's invite history. A phone lookup through UserUtil fills the invitee fields.
 * When the invite button started the lookup, OrganizationUtil.inviteUser is then called, and a
 * successful invite reloads the history into the LinkedList behind InviteInfoAdapter. The QR path
 * first registers a JSON payload through MedicalClassUtil.addQrCodeData, then builds a URL from
 * the returned ID and shows it in a popup. From that popup a snapshot of the code area can be sent
 * through the WeChat or DingTalk SDK handles created in onCreate.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.adapter.InviteInfoAdapter;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.UserUtil;
import com.edu.pbl.utility.WeiXinDingDingUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.CodeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteMemberIntoOrganizationActivity extends BaseActivity {

    private LinearLayout layoutSearchByPhone;
    private ListView infoList;
    /**
     * Both are overwritten in onCreate by the "organName" and "organImgUrl" intent extras, which
     * feed the header and the QR popup.
     */
    private String organizationName = "", organizationImg = "";
    private TextView tvInfo, textName;
    private ImageView ivOrganizateImage, qrCode;
    private Button btnInvite;
    private EditText tvUserPhone;
    /**
     * Holds the display strings for the invite-history list and is shared with the adapter. It is
     * rebuilt only in the getInviteInfo callback, which calls notifyDataSetChanged after changing
     * it.
     */
    private LinkedList<String> list;
    private InviteInfoAdapter adapter;
    /**
     * These invitee fields keep the result of the last successful phone lookup, and start out as
     * empty strings; they are reset to empty strings when an unregistered phone is invited.
     */
    String employeeID = "";     //受邀请人的employeeID
    String userUuid = "";       //受邀请人的userUuid
    String userName = "";
    String userPhone = "";
    String role = "";       //受邀请人的角色
    /**
     * A new popup is created on every successful QR request; both the root-layout tap and
     * viewSaveToImage dismiss the most recent one.
     */
    private PopupWindow qrCodePop; //二维码的pop窗口

    /**
     * The DingTalk and WeChat handles are created once in onCreate and used only when a snapshot
     * is shared from the QR popup.
     */
    private IDDShareApi iddShareApi;
    private GuidanceUtil util;
    private IWXAPI api;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_invite_member_into_organization;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTheme("white","邀请成员加入",true);
        //通知启动栏字体颜色可变（纯白）
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //注册到钉钉
        String ding_id = WeiXinDingDingUtil.getDingId(getPackageName());
        iddShareApi = DDShareApiFactory.createDDShareApi(this, ding_id, true);
        //注册到微信
        String weiXin_id = WeiXinDingDingUtil.getWeiXinId(getPackageName());
        api = WXAPIFactory.createWXAPI(this,weiXin_id, true);
        // Registration must happen before util.wxImg sends an image through this handle.
        api.registerApp(weiXin_id);
        util = new GuidanceUtil(this);
        tvInfo = (TextView)findViewById(R.id.tvInfo);
        ivOrganizateImage = (ImageView)findViewById(R.id.ivOrganizateImage);
        qrCode = (ImageView)findViewById(R.id.QRcode);
        Intent intent = getIntent();
        organizationName = intent.getStringExtra("organName");
        organizationImg = intent.getStringExtra("organImgUrl");
        tvInfo.setText(organizationName);
        GlideUtils.loadCircleImage(mContext, organizationImg, ivOrganizateImage);
        list = new LinkedList<String>();
        btnInvite = (Button)findViewById(R.id.btnInvite);
        tvUserPhone = (EditText)findViewById(R.id.tvUserPhone);
        textName = (TextView)findViewById(R.id.textName);
        layoutSearchByPhone = (LinearLayout)findViewById(R.id.layoutSearchByPhone);
        infoList = (ListView)findViewById(R.id.infoList);
        //通过手机号先获取用户信息 但不邀请
        layoutSearchByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvUserPhone.setCursorVisible(false);
                String phone = tvUserPhone.getText().toString();
                // Input that fails UserUtil.isMobileNO gets the format message, and no request is
                // sent.
                if (!UserUtil.isMobileNO(phone)){
                    setVisibility("请输入正确手机号", View.VISIBLE);
                }else if(phone.isEmpty() || phone.equals("")) {
                    setVisibility("请输入手机号", View.VISIBLE);
                } else {
                    getUserInfoByPhone(phone, 0);
                    // Hides the keyboard after the lookup is started; the invite button does not
                    // do this.
                    showKeyboard(false);
                }
            }
        });
        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // normally while its cursor is turned back on.
        tvUserPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tvUserPhone.setCursorVisible(true);
                }
                return false;
            }
        });


        // Same validation as the lookup row, but count 1 makes a successful lookup continue
        // straight into inviteUser.
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvUserPhone.setCursorVisible(false);
                String phone = tvUserPhone.getText().toString();
                if (!UserUtil.isMobileNO(phone)){
                    setVisibility("请输入正确手机号", View.VISIBLE);
                }else if(phone.isEmpty() || phone.equals("")) {
                    setVisibility("请输入手机号", View.VISIBLE);
                } else {
                    getUserInfoByPhone(phone, 1);

                }
            }
        });

        qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPop();
            }
        });

        // The adapter holds the same list instance that getInviteInfo clears and refills, so the
        // list must not be replaced with a new object.
        adapter = new InviteInfoAdapter(list, this);
        infoList.setAdapter(adapter);
        getInviteInfo();
    }
    /**
     * Reuses the textName view as a single status line for validation errors, lookup results and
     * server messages.
     */
    private void setVisibility(String content, int visible) {
        textName.setText(content);
        textName.setVisibility(visible);
    }
    //首先发送请求获取用户信息 若获取成功 将用户的相关信息缓存起来
    //count为1时直接进行邀请user请求
    private void getUserInfoByPhone(final String phone, final int count){
        showProgress();
        UserUtil.getUserInfoByPhone(this, phone, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null){
                        PromptUtil.tipsDialog(new DialogModel(InviteMemberIntoOrganizationActivity.this,"服务器繁忙","请重试","好","",14,R.color.warmGrey),null);
                    } else {
                        JSONObject jsonObject = (JSONObject)result;
                        if (jsonObject.getBoolean("success")){
                            // Only the first element of "data" is read; an empty array throws a
                            // JSONException, which the catch below turns into the busy dialog.
                            JSONObject data =jsonObject.getJSONArray("data").getJSONObject(0);
                            employeeID = data.getString("employeeID");
                            userUuid = data.getString("userUUID");
                            userName = data.getString("name");
                            userPhone = phone;
                            role = data.getString("role");
                            // A role of "4" from the lookup is sent as "1"; every other role value
                            // is passed through unchanged.
                            if (role.equals("4")){
                                role = "1";
                            }
                            setVisibility("受邀用户\""+userName+"\"已是PBL注册用户", View.VISIBLE);
                            if (count == 1){
                                inviteUser(employeeID, userUuid, userName, phone, role, organizationName);
                            }

                        } else {
                            String message = jsonObject.getString("message");
                            textName.setVisibility(View.INVISIBLE);
                            // The exact server message "用户不存在" is what allows an unregistered
                            // phone to be invited; for a plain lookup (count 0) the message is
                            // only displayed.
                            if (message.equals("用户不存在") && count ==1){
                                // The invitee fields are reset to empty strings here; only the
                                // phone comes from this attempt.
                                employeeID = "";
                                userUuid = "";
                                userName = "";
                                userPhone = phone;
                                role = "";
                                inviteUser(employeeID, userUuid, userName, phone, role, organizationName);
                            } else {
                                setVisibility(message, View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(InviteMemberIntoOrganizationActivity.this,"服务器繁忙","请重试","好","",14,R.color.warmGrey),null);
                }
                // Sits after the try/catch so the progress indicator is closed on the error,
                // failure and exception paths alike.
                closeProgress();
            }
        });
    }

    //邀请用户
    private void inviteUser(String employeeID, String userUUID, String userName, String userPhone,
                            String role, String organizationName) {
        showProgress();
        OrganizationUtil.inviteUser(this, employeeID, userUUID, userName, userPhone, role, organizationName, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(InviteMemberIntoOrganizationActivity.this,"服务器繁忙","请重试","好","",14,R.color.warmGrey),null);
                    } else {
                        JSONObject jsonObject = (JSONObject)result;
                        if (jsonObject.getBoolean("success")) {
                            showToast("邀请成功");
                            //刷新InfoAdapter
                            getInviteInfo();
                        } else {
                            String message = jsonObject.getString("message");
                            setVisibility(message, View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(InviteMemberIntoOrganizationActivity.this,"服务器繁忙","请重试","好","",14,R.color.warmGrey),null);
                }
                closeProgress();
            }
        });
    }

    //拉去邀请信息
    private void getInviteInfo() {
        showProgress();
        OrganizationUtil.getInviteInfo("orgTopUuid", this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(InviteMemberIntoOrganizationActivity.this,"服务器繁忙","请重试","好","",14,R.color.warmGrey),null);
                    } else {
                        JSONObject jsonObject = (JSONObject)result;
                        // Cleared before success is checked; the adapter is also notified after
                        // the try/catch.
                        list.clear();
                        if (jsonObject.getBoolean("success")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Each entry is the phone, plus the name in parentheses when the name
                            // is non-empty; for example, phone P with name N becomes "P (N)",
                            // while an empty name leaves just "P".
                            for (int i = 0; i < array.length(); i ++) {
                                JSONObject data = array.getJSONObject(i);
                                String userPhone = data.getString("inviteUserPhone");
                                String userName = data.getString("inviteUserName");
                                if (!userName.equals("") && userName !=null){
                                    userPhone = userPhone + " (" + userName + ")";
                                }
                                list.add(userPhone);
                            }
                            // Keeps the list from appearing blank: with zero records the adapter
                            // gets one placeholder string instead.
                            if (list.size() == 0) {
                                list.add("暂无邀请记录");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(InviteMemberIntoOrganizationActivity.this, jsonObject);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(InviteMemberIntoOrganizationActivity.this,"服务器繁忙","请重试","好","",14,R.color.warmGrey),null);
                }
                // Notifying again after the try/catch redraws the list even when it was cleared
                // and then success was false or parsing threw.
                adapter.notifyDataSetChanged();
                closeProgress();
            }
        });
    }

    /**
     * 初始化二维码窗口
     */
    private void initPop() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", "inviteUser");
            obj.put("sponsorUserUuid", SharedPreferencesUtils.getUUID());
            obj.put("sponsorUserName", SharedPreferencesUtils.getName());
            obj.put("orgTopUuid", SharedPreferencesUtils.getOrganizationUuid());
            obj.put("orgTopName", Global.ORGANIZATION_NAME);
            // The pattern gives a 24-hour local timestamp such as year-month-day followed by
            // hours:minutes:seconds.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date= sDateFormat.format(new Date());
            obj.put("time", date);
            obj.put("userImageUrl", SharedPreferencesUtils.getImageUrl());
            MedicalClassUtil.addQrCodeData(this, "Organization", obj.toString(), SharedPreferencesUtils.getOrganizationUuid(), new IWebAPIResponse() {
                @Override
                public void didComplete(Object result, Exception error) {
                    try {
                        if (error == null) {
                            JSONObject resObj = (JSONObject) result;
                            // When success is false the server message is shown and no popup opens.
                            if (resObj.getBoolean("success")) {
                                JSONArray data = resObj.getJSONArray("data");
                                // Only the first record's "ID" is used; it becomes the id query
                                // parameter of the QR URL.
                                JSONObject object = data.getJSONObject(0);
                                String id = object.getString("ID");
                                showSharePopupWindow(id);
                            } else {
                                ApiErrorTipUtils.apiErrorTipDialog(InviteMemberIntoOrganizationActivity.this, resObj);
                            }
                        } else {
                            PromptUtil.tipsDialog(new DialogModel(InviteMemberIntoOrganizationActivity.this,"服务器繁忙","","好","",14,R.color.warmGrey),null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PromptUtil.tipsDialog(new DialogModel(InviteMemberIntoOrganizationActivity.this,"服务器繁忙","","好","",14,R.color.warmGrey),null);
                    }
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示二维码分享窗口
     */
    private void showSharePopupWindow(String id) {
        final View contentView = getLayoutInflater().inflate(R.layout.layout_viewqrcode, null);
        qrCodePop = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        qrCodePop.setBackgroundDrawable(new BitmapDrawable());
        qrCodePop.setFocusable(true);
        qrCodePop.setTouchable(true);
        qrCodePop.setOutsideTouchable(true);
        // For example, a base URL B and id 17 give "B/console/#/Invite?id=17", which is encoded
        // into a 400 by 400 pixel bitmap.
        String url = SeverInfoUtil.getBaseUrl(this) + "/console/#/Invite?id=" + id;
        Bitmap bitmap = CodeUtils.createImage(url, 400, 400, null);

        ImageView imgQRcode = (ImageView) contentView.findViewById(R.id.imgQRcode);
        imgQRcode.setImageBitmap(bitmap);
        ImageView orgLogo = (ImageView) contentView.findViewById(R.id.orgLogo);
        GlideUtils.loadCircleImage(mContext, organizationImg, orgLogo);
        TextView orgName = (TextView) contentView.findViewById(R.id.orgName);
        orgName.setText(organizationName);
        RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.linear);
        // Tapping the popup's root layout closes it, and that also triggers the dismiss listener
        // below.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodePop.dismiss();
            }
        });
        // This layout is the area captured as the shared image, so anything placed inside it
        // appears in what is sent.
        final LinearLayout qrcodeView = (LinearLayout) contentView.findViewById(R.id.qrcodeView);
        LinearLayout wechatShare = (LinearLayout) contentView.findViewById(R.id.sharedByWechat);
        wechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSaveToImage("WeiXin", qrcodeView);
            }
        });
        LinearLayout dingdingShare = (LinearLayout) contentView.findViewById(R.id.sharedByDingding);
        dingdingShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSaveToImage("Ding", qrcodeView);
            }
        });
        // The QRcode view is used only as the anchor for showing the popup; Gravity.CENTER with
        // zero offsets centres the popup in the window.
        qrCodePop.showAtLocation((View) findViewById(R.id.QRcode), Gravity.CENTER, 0, 0);

        // Halves the window alpha and adds FLAG_DIM_BEHIND; the dismiss listener sets alpha back
        // to 1 and clears the flag, so every way of closing the popup restores the screen.
        final WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 0.5f;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(wl);
        qrCodePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(wl);
            }
        });
    }
    /**
     * 将view保存成图片
     *
     */
    private void viewSaveToImage(String type, LinearLayout view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A white cache background keeps transparent parts of the layout from showing through in
        // the shared image.
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bmp = loadBitmapFromView(view);
        switch (type){
            case "Ding":
                if (util.checkDing(iddShareApi)) {
                    util.sendByteImage(iddShareApi,bmp);
                }
                break;
            case "WeiXin":
                util.wxImg(api,bmp);
                break;
        }
        // Releases the drawing cache enabled above once the bitmap has been handed to the share
        // call.
        view.destroyDrawingCache();
        view.setGravity(Gravity.CENTER);
        qrCodePop.dismiss();
    }
    /**
     * Draws the view at its current laid-out size onto a white ARGB_8888 bitmap. A 600 by 800 view
     * needs 600 × 800 × 4 = 1,920,000 bytes, and a view with zero width or height makes
     * Bitmap.createBitmap throw.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }
}
