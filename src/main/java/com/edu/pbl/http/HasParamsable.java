/*
 * Builder contract for setting request parameters, either as a whole map or one pair at a time.
 */
package com.edu.pbl.http;

import java.util.Map;

public interface HasParamsable
{
    public OkHttpRequestBuilder params(Map<String, String> params);
    public OkHttpRequestBuilder addParams(String key, String val);
}
