package com.edu.pbl.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Entry point for the form and download requests that do not go through Volley:
 * OkHttpUtils.get() or post(), then url, addParams (and addFile for post), build and execute.
 * All requests share one OkHttpClient with OkHttp's default timeouts, and every callback is posted
 * to the main thread through one Handler.
 */
public class OkHttpUtils
{
    private static OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils()
    {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    static synchronized OkHttpUtils getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    /**
     * GET whose parameters are appended to the URL as a query string.
     */
    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    /**
     * POST sent as a form, or as multipart/form-data once a file has been added.
     */
    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    Handler getDelivery()
    {
        return mDelivery;
    }

    /**
     * Enqueues call. The response is parsed on OkHttp's thread and the result, or the failure, is
     * posted to the main thread.
     */
    <T> void execute(Call call, final Callback<T> callback)
    {
        call.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFailResultCallback(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                if (callback == null)
                {
                    response.close();
                    return;
                }
                T result;
                try
                {
                    result = callback.parseNetworkResponse(response);
                } catch (IOException | RuntimeException e)
                {
                    response.close();
                    sendFailResultCallback(call, e, callback);
                    return;
                }
                sendSuccessResultCallback(result, callback);
            }
        });
    }

    void sendFailResultCallback(final Call call, final Exception e, final Callback<?> callback)
    {
        if (callback == null)
        {
            return;
        }
        mDelivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e);
            }
        });
    }

    private <T> void sendSuccessResultCallback(final T result, final Callback<T> callback)
    {
        mDelivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResponse(result);
            }
        });
    }
}
