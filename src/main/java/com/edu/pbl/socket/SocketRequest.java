/*
 * Volley JSON request that sends the same set of headers with every call, carrying the logged-in
 * employee's credentials. The two constructors only pass their arguments to JsonObjectRequest,
 * with or without an explicit HTTP method.
 */
package com.edu.pbl.socket;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocketRequest extends JsonObjectRequest {

    public SocketRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public SocketRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns a new map built from scratch, so any headers the parent request would supply are
        // not included.
        Map<String, String> headers = new HashMap();
        headers.put("Charset", "UTF-8");
        // Read on each call, so the current id and token are sent; id "42" and token "abc" give
        // "Hermes  42::abc", with both spaces after the scheme word kept.
        headers.put("Authorization", "Hermes  "+SharedPreferencesUtils.getEmployeeId()
                +"::"+SharedPreferencesUtils.getToken());
        headers.put("contentType", "multipart/form-data");
        return headers;
    }
}
