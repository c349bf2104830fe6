package com.edu.pbl.http;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request, turned into an OkHttp Request only when it is executed. The URL is handed to
 * builder at that point, not in the constructor, so an unusable URL is reported to the callback's
 * onError instead of throwing at the call site.
 */
public abstract class OkHttpRequest
{
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    /**
     * Subclasses finish this builder in buildRequest. It already carries the URL, tag and headers
     * by the time buildRequestBody and buildRequest run.
     */
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    /**
     * Hook for wrapping the body, for example to report upload progress. Returns the body as is
     * unless overridden.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, Callback<?> callback)
    {
        return requestBody;
    }

    public RequestCall build()
    {
        return new RequestCall(this);
    }

    /**
     * Throws IllegalArgumentException (or NullPointerException for a null URL) when OkHttp rejects
     * the URL; RequestCall turns that into onError.
     */
    Request generateRequest(Callback<?> callback)
    {
        builder.url(url).tag(tag);
        if (headers != null)
        {
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        RequestBody requestBody = wrapRequestBody(buildRequestBody(), callback);
        return buildRequest(requestBody);
    }
}
