/*
 * Builds an HTTP GET request: it produces no body and takes the request from the inherited
 * builder, switched to the GET method.
 */
package com.edu.pbl.http;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest
{

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers)
    {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody buildRequestBody()
    {
        // Returning null is harmless here, because buildRequest below never reads its argument.
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody)
    {
        return builder.get().build();
    }
}
