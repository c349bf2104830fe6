/*
 * Sorts a finished call into one of three hooks. onError handles a transport or JSON failure.
 * onSuccessResult runs when the JSON success flag is true. onFailResult gets the server message
 * otherwise. Only the Context variant dispatches; the two-argument variant does nothing.
 */
package com.edu.pbl.http;

import android.content.Context;

import com.edu.pbl.utility.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OnResponseListener implements IWebAPIResponseListener {


    @Override
    public void didComplete(Object response,Exception error ,Context ctx) {
        if(error != null) {
            onError(error);
        } else {
            try {
                JSONObject json = (JSONObject)response;

                if(json.getBoolean("success")) {
                    onSuccessResult(response);
                } else {
                    String message = json.getString("message");
                    // A failure message containing "Token" also logs the user out through
                    // LoginUtils before onFailResult runs.
                    if(message.contains("Token")){
                        LoginUtils.Logout(ctx);
                    }
                    onFailResult(message);
                }
            } catch (JSONException e) {
                onError(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void didComplete(Object response, Exception error) {

    }

    public void onSuccessResult(Object response) {

    }

    public void onFailResult(String msg) {}

    public void onError(Exception e) {}

}
