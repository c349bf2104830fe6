package com.edu.pbl.http;

import java.util.Map;

/**
 * Collects the URL and parameters of one request. Subclasses return their own type from url so
 * that calls can be chained, and build turns the collected values into a RequestCall.
 */
public abstract class OkHttpRequestBuilder
{
    protected String url;
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract RequestCall build();
}
