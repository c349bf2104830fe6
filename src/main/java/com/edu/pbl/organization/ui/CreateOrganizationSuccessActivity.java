/*
 * Shows the result screen after an organization is created: an invite QR code, a tap-to-enlarge
 * popup, an invite-by-phone entry, and sharing to DingTalk or WeChat. onCreate reads the name,
 * logo path and pageFlag from the intent and calls qrcode(). qrcode() encodes cached user and
 * organization data into an invite URL and stores the QR bitmap in mBitmap, which is then set on
 * the view. initPop builds a fresh popup on each call, dims the window and wires the share
 * buttons. viewSaveToImage renders the popup's card to a bitmap, sends it through the chosen API
 * and dismisses the popup, whose dismiss listener restores the window.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.bumptech.glide.Glide;
import com.edu.pbl.R;
import com.edu.pbl.common.Global;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.GuidanceUtil;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.edu.pbl.utility.WeiXinDingDingUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zxing.lib.activity.CodeUtils;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CreateOrganizationSuccessActivity extends BaseActivity {

    private LinearLayout backMyOrganization;//完成按钮
    private ImageView twoDimensionCode;//二维码
    private TextView tvInviteByPhone; //通过手机号邀请
    private Button share_twoDimensionCode; //分享按钮
    private TextView tvOrganizationName;
    private IWXAPI api;
    private IDDShareApi iddShareApi;
    private GuidanceUtil util;
    private PopupWindow qrCodePop;
    /**
     * Logo path from the creation screen, used for the popup logo and forwarded to the invite
     * screen; it is null when the extra is absent.
     */
    String imageUrl = "";
    /**
     * Set only by qrcode(); it stays null if building the code fails, which leaves the image views
     * empty.
     */
    private Bitmap mBitmap = null;  //二维码
    /**
     * Forwarded from CreateOrganizationActivity and applied with the same back rule used there.
     */
    private int pageFlag = 0;  //1: 返回时跳转到LandingActivity


    @Override
    protected int setLayoutId() {
        return R.layout.activity_create_organization_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*设置状态栏黑色字体*/
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // App ids for both share SDKs are derived from the package name; the WeChat handle is also
        // registered with its id before any share uses it.
        String mAppId1 = WeiXinDingDingUtil.getDingId(getPackageName());
        String mAppId = WeiXinDingDingUtil.getWeiXinId(getPackageName());
        iddShareApi = DDShareApiFactory.createDDShareApi(this, mAppId1, true);
        api = WXAPIFactory.createWXAPI(this, mAppId, true);

        // 将该app注册到微信
        api.registerApp(mAppId);
        pageFlag = getIntent().getIntExtra("pageFlag", 0);

        util = new GuidanceUtil(this);
        backMyOrganization = (LinearLayout) findViewById(R.id.backMyOrganization);
        twoDimensionCode = (ImageView) findViewById(R.id.twoDimensionCode);
        tvInviteByPhone = (TextView) findViewById(R.id.tvInviteByPhone);
        share_twoDimensionCode = (Button) findViewById(R.id.share_twoDimensionCode);
        tvOrganizationName = (TextView) findViewById(R.id.tvOrganizationName);

        //取上一个页面传来的组织名字,组织logo
        Intent intent = getIntent();
        tvOrganizationName.setText(intent.getStringExtra("organizationName"));
        imageUrl = intent.getStringExtra("organizationImage");

        // Must run before the bitmap is set on twoDimensionCode below, because it fills mBitmap
        // synchronously.
        qrcode();

        //设置二维码
        twoDimensionCode.setImageBitmap(mBitmap);


        // Tapping the code and tapping the share button both open the same enlarged popup.
        twoDimensionCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPop();
            }
        });


        //通过手机号邀请
        tvInviteByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateOrganizationSuccessActivity.this, InviteMemberIntoOrganizationActivity.class);
                // The invite screen gets the name as currently displayed, not re-read from the
                // intent.
                intent.putExtra("organName", tvOrganizationName.getText().toString());  //组织名
                intent.putExtra("organImgUrl", imageUrl);  //logo
                startActivity(intent);
            }
        });

        //可复用的分享页面
        share_twoDimensionCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPop();
            }
        });

        //完成按钮
        backMyOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (pageFlag == 1) {
            Intent intent = new Intent(this, LandingActivity.class);
            setAnimBeforeStartActivity(1);
            startActivity(intent);
        }
        finish();
    }


    /**
     * 制作二维码
     */
    private void qrcode() {

        // The payload mixes the current user's uuid, name and avatar URL from
        // SharedPreferencesUtils with the organization uuid and Global.ORGANIZATION_NAME, both
        // cached by CreateOrganizationActivity just before this screen opens.
        JSONObject obj = new JSONObject();
        try {

            obj.put("action", "inviteUser");
            obj.put("sponsorUserUuid", SharedPreferencesUtils.getUUID());
            obj.put("sponsorUserName", SharedPreferencesUtils.getName());
            obj.put("orgTopUuid", SharedPreferencesUtils.getOrganizationUuid());
            obj.put("orgTopName", Global.ORGANIZATION_NAME);
            // The time is the device's local time in yyyy-MM-dd HH:mm:ss form, which contains a
            // space.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format1 = format.format(new Date());
            obj.put("time", format1);
            obj.put("userImageUrl", SharedPreferencesUtils.getImageUrl());

            //url进行转码
            String param = URLEncoder.encode(obj.toString(), "utf-8");

            //处理转码后的+号
            String param1 = param.replaceAll("\\+", "%20");

            // URLEncoder encodes spaces as '+', so they are rewritten to %20. For example, the
            // space in the time field becomes '+' and then %20, while a literal '+' in the data
            // was already encoded as %2B and is untouched. The encoded JSON becomes the info query
            // of the console's Invite route, drawn as a 400 by 400 code with no logo.
            String url = SeverInfoUtil.getBaseUrl(this) + "/console/#/" + "Invite?info=" + param1;

            //生成二维码
            mBitmap = CodeUtils.createImage(url, 400, 400, null);
        } catch (Exception e) {
            // Any failure is only logged; the screen still opens, with no code.
            e.printStackTrace();
        }
    }

    /**
     * 初始化弹窗
     */
    private void initPop() {
        View popView = getLayoutInflater().inflate(R.layout.layout_viewqrcode, null);
        // A new popup is inflated on every tap; focusable true lets it take touches and the back
        // key.
        qrCodePop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);//宽高
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup can dismiss it.
        qrCodePop.setBackgroundDrawable(new BitmapDrawable());//设置背景
        qrCodePop.setFocusable(true);
        qrCodePop.setTouchable(true);
        qrCodePop.setOutsideTouchable(true);

        //初始化弹窗中的二维码
        ImageView qrcodeForPop = (ImageView) popView.findViewById(R.id.imgQRcode);
        qrcodeForPop.setImageBitmap(mBitmap);

        //初始化弹窗中的组织logo
        ImageView organLogo = (ImageView) popView.findViewById(R.id.orgLogo);
        Glide.with(this).load(imageUrl).into(organLogo);

        //初始化弹窗中的组织名称
        TextView organName = (TextView) popView.findViewById(R.id.orgName);
        organName.setText(tvOrganizationName.getText());

        //点前透明区域关闭弹窗
        RelativeLayout linear = (RelativeLayout) popView.findViewById(R.id.linear);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodePop.dismiss();
            }
        });

        //弹窗出现的父视图
        qrCodePop.showAtLocation((View) findViewById(R.id.twoDimensionCode), Gravity.CENTER, 0, 0);
        //设置背景半透明
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to half alpha while the popup is up. The dismiss listener below
        // restores alpha 1.0 and clears the dim flag, whatever closed the popup.
        params.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        //分享到钉钉或微信
        LinearLayout qrcodeView = (LinearLayout) popView.findViewById(R.id.qrcodeView);
        LinearLayout sharedByDing = (LinearLayout) popView.findViewById(R.id.sharedByDingding);
        LinearLayout sharedByWechat = (LinearLayout) popView.findViewById(R.id.sharedByWechat);

        sharedByDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qrcodeView is the popup card holding the code, logo and name, so the shared
                // image matches what the user sees.
                viewSaveToImage("Ding", qrcodeView);
            }
        });

        sharedByWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewSaveToImage("WeiXin", qrcodeView);
            }
        });

        //响应点击事件让popWindow消失
        qrCodePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        });

    }

    /**
     * Captures qrcodeView as a bitmap and sends it by tag: "Ding" only when util.checkDing passes
     * for the DingTalk handle, "WeiXin" with no such check, and any other tag sends nothing. The
     * popup is dismissed on every path, which also restores the dimmed window.
     */
    private void viewSaveToImage(String tag, LinearLayout qrcodeView) {
        //允许当前窗口保存缓存信息
        qrcodeView.setDrawingCacheEnabled(true);

        qrcodeView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        qrcodeView.setDrawingCacheBackgroundColor(Color.WHITE);

        //返回当前窗口的位图信息
        Bitmap reListPicBitmap = loadBitmapFromView(qrcodeView);
        Bitmap bitmap = reListPicBitmap;
        switch (tag) {
            case "Ding":
                if (util.checkDing(iddShareApi)) {
                    util.sendByteImage(iddShareApi, bitmap);
                }
                break;
            case "WeiXin":
                util.wxImg(api, bitmap);
                break;
        }
        //禁止当前窗口保存缓存信息， 防止内存泄漏
        qrcodeView.destroyDrawingCache();
        qrcodeView.setGravity(Gravity.CENTER);
        qrCodePop.dismiss();
    }

    //识别图片转换成bitmap
    private Bitmap loadBitmapFromView(View v) {
        // The bitmap matches the view's current size, so the view must already be laid out; a zero
        // width or height makes Bitmap.createBitmap throw. It is filled white first so transparent
        // parts of the card come out white.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888); //创建一个相同大小的bitmap
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        // Laying the view out again at the origin with its own size makes draw() paint it at the
        // canvas's top-left corner.
        v.layout(0, 0, v.getWidth(), v.getHeight());
        v.draw(c);
        return b;
    }
}
