package com.edu.pbl.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Builder for OkHttpUtils.get(). Parameters keep their insertion order and are percent-encoded
 * into the query string when build runs.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable
{
    @Override
    public GetBuilder url(String url)
    {
        this.url = url;
        return this;
    }

    /**
     * Replaces the parameters collected so far with a copy of params.
     */
    @Override
    public GetBuilder params(Map<String, String> params)
    {
        this.params = new LinkedHashMap<String, String>(params);
        return this;
    }

    /**
     * Adding a key again replaces its value. A null value leaves the key out of the request.
     */
    @Override
    public GetBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build()
    {
        return new GetRequest(appendParams(url, params), null, params, null).build();
    }

    /**
     * A URL OkHttp cannot parse (for example "null/Download" before the server address is known)
     * is returned unchanged, and the request then fails through onError.
     */
    private static String appendParams(String url, Map<String, String> params)
    {
        if (url == null || params == null || params.isEmpty())
        {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null)
        {
            return url;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            if (entry.getValue() != null)
            {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return urlBuilder.build().toString();
    }
}
