// Stand-in for the DingTalk share SDK: the IDDShareApi that DDShareApiFactory hands out.
// Not the real SDK: no artifact is served for it, and DingTalk is another app on a device. It reports
// DingTalk as not installed and not supporting the API, records every request given to sendReq
// (returning false: nothing was sent), and turns a response carried in an intent's extras into a
// BaseResp for the handler. Extras read by handleIntent (names of this stand-in):
//   EXTRA_RESP_TYPE (int, 100 = auth response, anything else = share response),
//   EXTRA_ERR_CODE (int, 0 ok, -2 cancelled), EXTRA_ERR_STR (String), EXTRA_AUTH_CODE (String).
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingDDShareApi implements IDDShareApi {

    public static final String EXTRA_RESP_TYPE = "dd_stub_resp_type";
    public static final String EXTRA_ERR_CODE = "dd_stub_err_code";
    public static final String EXTRA_ERR_STR = "dd_stub_err_str";
    public static final String EXTRA_AUTH_CODE = "dd_stub_auth_code";

    /** Every request sent through any instance, oldest first. */
    private static final List<BaseReq> ALL_SENT = Collections.synchronizedList(new ArrayList<>());

    private final Context context;
    private final String appId;
    private final boolean checkSignature;
    private final List<BaseReq> sent = new ArrayList<>();

    RecordingDDShareApi(Context context, String appId, boolean checkSignature) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
        this.checkSignature = checkSignature;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isCheckSignature() {
        return checkSignature;
    }

    public Context getContext() {
        return context;
    }

    /** Requests given to this instance's sendReq. */
    public synchronized List<BaseReq> getSentRequests() {
        return new ArrayList<>(sent);
    }

    /** Requests given to any instance's sendReq. */
    public static List<BaseReq> getAllSentRequests() {
        synchronized (ALL_SENT) {
            return new ArrayList<>(ALL_SENT);
        }
    }

    @Override
    public boolean isDDAppInstalled() {
        return false;
    }

    @Override
    public boolean isDDSupportAPI() {
        return false;
    }

    @Override
    public synchronized boolean sendReq(BaseReq req) {
        if (req != null) {
            sent.add(req);
            ALL_SENT.add(req);
        }
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
        BaseResp resp;
        if (type == SendAuth.Resp.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
            resp = auth;
        } else {
            resp = new SendMessageToDD.Resp();
        }
        resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.mErrStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResp(resp);
        return true;
    }
}
