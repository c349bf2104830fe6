/*
 * Callback whose parsed result is the raw OkHttp Response, passed through unchanged.
 */
package com.edu.pbl.http;

import java.io.IOException;

import okhttp3.Response;

public abstract class ResponseCallback extends Callback<Response>
{
    @Override
    public Response parseNetworkResponse(Response response) throws IOException
    {
        
        return response;
    }
}
