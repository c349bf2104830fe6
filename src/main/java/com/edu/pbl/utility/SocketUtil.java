/*
 * Exposes chat network calls as static methods. Each fetches the WebAPIUtil instance for the given
 * Context and passes its arguments straight on, so building requests and handling errors happen in
 * WebAPIUtil. Results come back through three callback types: IWebAPIResponse for fetching and
 * deleting messages and for images, okhttp Callback for sending text and file messages, and
 * ResponseCallback for file downloads.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.common.SendMessage;
import com.edu.pbl.http.ResponseCallback;

import java.io.File;

import okhttp3.Callback;

import org.json.JSONArray;

public class SocketUtil {

	public static void getNewMessage(String url, String token, Context context, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).getNewMessage(url, token ,response);
    }

	/**
	 * Both arrays are passed on unchanged; their contents and order are whatever
	 * WebAPIUtil.getLivenNumber reads.
	 */
	public static void getLivenNumber(JSONArray array, JSONArray array2, Context context, IWebAPIResponse response) {
		WebAPIUtil.getInstance(context).getLivenNumber(array, array2, response);
	}


	public static void sendNewMessage(SendMessage message, String token, Context context, Callback callback) {
	    WebAPIUtil.getInstance(context).sendNewMessage(message, token, callback);
    }

    public static void sendFileMessage(SendMessage message, File file, Context context, Callback callback) {
		WebAPIUtil.getInstance(context).sendFileMessage(message, file, callback);
	}

    public static void deleteMessage(String url, String token, Context context, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).deleteMessage(url, token ,response);
    }

    /**
     * Maps to downloadChatFile, which reports through ResponseCallback instead of IWebAPIResponse.
     */
    public static void downloadFile(String url, Context context, ResponseCallback callback) {
        WebAPIUtil.getInstance(context).downloadChatFile(url,callback);
    }

    public static void downloadImage(String url, Context context, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).downloadChatImage(url,response);
    }

}
