/*
 * Shows full-screen guidance popups over an Activity, remembers per key whether a guidance has
 * been shown, and shares bitmaps through DingTalk and WeChat. isKey and setKey read and write one
 * boolean per key in the same private SharedPreferences store. Both setPop overloads anchor a
 * popup to the view with id pid and dim the window while it is up. The dismiss listener undoes the
 * dimming, and the popup is kept in a field that isShow checks. The sharing methods do not touch
 * the popup state.
 */
package com.edu.pbl.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.edu.pbl.R;
import com.edu.pbl.organization.wxapi.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class GuidanceUtil {
    /**
     * Holds the popup built by the latest setPop call; each call replaces it and nothing clears
     * it.
     */
    private PopupWindow popupWindow;
    /**
     * Used as a plain Context for preferences and toasts, but cast to Activity in the popup
     * methods, so those need an Activity here.
     */
    private Context source;
    public GuidanceUtil(Context source){
        this.source = source;
    }
    /*
        true代表没有弹出过
     */
    public boolean isKey(String key){
        // Uses the same preferences name as setKey, and an absent key reads as true, so a key
        // stays true until setKey stores false for it.
        SharedPreferences set = source.getSharedPreferences("${applicationId}",Context.MODE_PRIVATE);
        return set.getBoolean(key,true);
    }
    public boolean setKey(String key,boolean value){
        try {
            SharedPreferences set = source.getSharedPreferences("${applicationId}",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = set.edit();
            editor.putBoolean(key,value);
            // commit writes synchronously and its own result is ignored; false comes back only
            // when an exception is thrown.
            editor.commit();
        }catch (Exception e) {
            e.printStackTrace();
            Log.i("setCheck(). ", " Error: " + e.getMessage().toString());
            return false;
        }
        return true;

    }
    //设置弹出提示
    public void setPop(int pid,int drawable){
        View view = ((Activity)source).getLayoutInflater().inflate(R.layout.layout_guidance_view,null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView imageView = (ImageView) view.findViewById(R.id.imgGuidance);
        imageView.setImageResource(drawable);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform levels.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置pop外部的点击可以消失
        popupWindow.setFocusable(true);
        //表示能够点击
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //渐变动画
        popupWindow.setAnimationStyle(R.style.AnimAlphas);
        // 在中间显示
        popupWindow.showAtLocation((View) ((Activity)source).findViewById(pid), Gravity.CENTER, 0, 0);
        ((Activity)source).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dimming is FLAG_DIM_BEHIND plus a 0.5 window alpha; the dismiss listener undoes both, so
        // every way of closing the popup restores the screen.
        WindowManager.LayoutParams layoutParams = ((Activity)source).getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        ((Activity)source).getWindow().setAttributes(layoutParams);
        // Tapping the guidance image closes the popup, which in turn runs the dismiss listener.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        //隐藏后 恢复
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity)source).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams layoutParams = ((Activity)source).getWindow().getAttributes();
                layoutParams.alpha = 1f;
                ((Activity)source).getWindow().setAttributes(layoutParams);
            }
        });
    }
    /**
     * Same setup as the drawable overload, but with a caller-supplied view and no tap-to-close
     * handler, so the returned popup is how the caller dismisses it.
     */
    public  PopupWindow setPop(int pid, View view){
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置pop外部的点击可以消失
        popupWindow.setFocusable(true);
        //表示能够点击
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //渐变动画
        popupWindow.setAnimationStyle(R.style.AnimAlphas);
        // 在中间显示
        popupWindow.showAtLocation((View) ((Activity)source).findViewById(pid), Gravity.CENTER, 0, 0);
        ((Activity)source).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = ((Activity)source).getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        ((Activity)source).getWindow().setAttributes(layoutParams);
        //隐藏后 恢复
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity)source).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams layoutParams = ((Activity)source).getWindow().getAttributes();
                layoutParams.alpha = 1f;
                ((Activity)source).getWindow().setAttributes(layoutParams);
            }
        });
        return popupWindow;
    }
    /**
     * True once either setPop overload has run on this instance, whether or not the popup is still
     * on screen.
     */
    public boolean isShow(){
        return popupWindow!=null;
    }

    /**
     * The install check runs first, so the unsupported-version toast appears only when the app is
     * present; either failure shows a toast and returns false.
     */
    public Boolean checkDing(IDDShareApi mIDDShareApi){
        Boolean isVal = false;
        if (!mIDDShareApi.isDDAppInstalled()) {
            Toast.makeText(source,"请安装钉钉", Toast.LENGTH_SHORT).show();
            return isVal;
        }

        if (!mIDDShareApi.isDDSupportAPI()) {
            Toast.makeText(source,"当前版本不支持分享到钉钉", Toast.LENGTH_SHORT).show();
            return isVal;
        }
        return true;
    }

    /**
     * Wraps the bitmap in an image message, that in a media message, and that in a request handed
     * to sendReq.
     */
    public void sendByteImage(IDDShareApi mIDDShareApi,Bitmap bmp) {
        DDImageMessage imageObject = new DDImageMessage(bmp);
        if (bmp != null) {
            bmp.recycle();
        }

        //使用推荐的消息媒体对象来构造 DDMediaMessage
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageObject;

        //构造请求
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        //调用api接口，发送消息到钉钉
        mIDDShareApi.sendReq(req);
    }

    /**
     * Sends img to a WeChat chat session, with a 150 by 150 thumbnail encoded into thumbData.
     */
    public void wxImg(IWXAPI msgApi, Bitmap img){

        WXImageObject imageObject = new WXImageObject(img);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The thumbnail is scaled before img is recycled, because a recycled bitmap's pixels can
        // no longer be read.
        Bitmap thumb = Bitmap.createScaledBitmap(img, 150, 150, true);
        img.recycle();
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene =  SendMessageToWX.Req.WXSceneSession;
        msgApi.sendReq(req);

    }

}
