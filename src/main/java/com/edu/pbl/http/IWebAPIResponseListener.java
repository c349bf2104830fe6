/*
 * Receives a finished web call's response or error, with or without a Context.
 */
package com.edu.pbl.http;

import android.content.Context;

public interface IWebAPIResponseListener {
    void didComplete(Object response, Exception error, Context context);
    void didComplete(Object response, Exception error);
}
