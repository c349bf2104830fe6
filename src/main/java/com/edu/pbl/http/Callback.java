package com.edu.pbl.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result handler for a request built by OkHttpUtils. parseNetworkResponse runs on an OkHttp
 * background thread; onResponse, onError and inProgress are posted to the Android main thread, so
 * they may touch views. Each request ends in exactly one onResponse or one onError.
 */
public abstract class Callback<T>
{
    /**
     * Upload progress from 0 to 1 while a form body is written, posted on the main thread. GET
     * requests never report progress. Does nothing unless overridden.
     */
    public void inProgress(float progress)
    {

    }

    /**
     * Turns the raw response into the value handed to onResponse. Any HTTP status reaches this
     * method, not only 2xx, so callers check response.code() themselves. An exception thrown here
     * is delivered to onError instead.
     */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    /**
     * Network failure, a parse failure, or a request that could not be built (for example an
     * unusable URL). call is null in the last case, because no call was ever created.
     */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
