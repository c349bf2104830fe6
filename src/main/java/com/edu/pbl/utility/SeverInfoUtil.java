/*
 * Stores and reads the server address strings in a private SharedPreferences file, and forwards
 * the server-info request to WebAPIUtil. getUrl and setUrl use the same literal file name, so each
 * named getter reads back what its matching setter wrote under keys such as baseUrl.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SeverInfoUtil {
    public static void getSeverInfo(Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getSeverInfo(completionHandler);
    }

    public static String getUrl(Context context, String key){
        String url = null;

        // The file name is the literal text in the quotes, since Java does not substitute it;
        // setUrl must use the identical string to reach the same file.
        String sharedPreferencesKey = "${applicationId}";
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);

        // Returns null when the key was never written.
        url = sharedPreferences.getString(key, null);

        return url;
    }

    public static String getBaseUrl(Context context){
        return getUrl(context, "baseUrl");
    }

    public static String getServiceUrl(Context context){
        return getUrl(context, "serviceUrl");
    }

    public static String getChatShortUrl(Context context){
        return getUrl(context, "chatShortUrl");
    }

    public static String getChatLongUrl(Context context){
        return getUrl(context, "chatLongUrl");
    }

    public static boolean setUrl(Context context, String key,String url) {
        boolean bSuccess = false;
        try {
            String sharedPreferencesKey = "${applicationId}";
            SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferencesKey, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key,url );
            // commit writes synchronously before returning. bSuccess reflects only whether an
            // exception was thrown, not commit's own boolean result.
            editor.commit();
            bSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("setCheck(). ", " Error: " + e.getMessage().toString());
        }

        return bSuccess;
    }

    public static boolean setBaseUrl(Context context, String url){
        return setUrl(context, "baseUrl", url);
    }

    public static boolean setServiceUrl(Context context, String url){
        return setUrl(context, "serviceUrl", url);
    }

    public static boolean setChatShortUrl(Context context, String url){
        return setUrl(context, "chatShortUrl", url);
    }

    public static boolean setChatLongUrl(Context context, String url){
        return setUrl(context, "chatLongUrl", url);
    }
}
