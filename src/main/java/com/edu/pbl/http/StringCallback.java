/*
 * Reads the response body as text and logs it. It returns the text only when it parses as a JSON
 * object, and otherwise returns an empty string.
 */
package com.edu.pbl.http;

import com.edu.pbl.utility.LogUtils;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StringCallback extends Callback<String>
{

    @Override
    public String parseNetworkResponse(Response response) throws IOException
    {
        try {
            String body = response.body().string();
            LogUtils.e("result",body);
            // only checks that the body is valid JSON
            new JSONObject(body);
            return body;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the body is not valid JSON; an IOException from reading propagates
        // instead.
        return "";
    }
}
