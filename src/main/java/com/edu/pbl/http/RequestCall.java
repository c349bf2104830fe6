package com.edu.pbl.http;

import okhttp3.Call;
import okhttp3.Request;

/**
 * What build() returns: a request that is sent once execute is called.
 */
public class RequestCall
{
    private final OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest request)
    {
        this.okHttpRequest = request;
    }

    /**
     * Sends the request asynchronously and returns at once. The outcome reaches callback on the
     * main thread, as described in Callback. A null callback sends the request and discards the
     * response.
     */
    public void execute(Callback<?> callback)
    {
        OkHttpUtils utils = OkHttpUtils.getInstance();
        Call call;
        try
        {
            Request request = okHttpRequest.generateRequest(callback);
            call = utils.getOkHttpClient().newCall(request);
        } catch (RuntimeException e)
        {
            utils.sendFailResultCallback(null, e, callback);
            return;
        }
        utils.execute(call, callback);
    }
}
