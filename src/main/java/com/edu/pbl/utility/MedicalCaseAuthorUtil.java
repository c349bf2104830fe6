/*
 * Two static helpers that pass author and teacher lookups to the WebAPIUtil instance for the given
 * context, with results sent to action.
 */
package com.edu.pbl.utility;

import android.content.Context;

public class MedicalCaseAuthorUtil {

    public static void getAuthor(String id, Context context,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).getAuthor(id,action);
    }

    public static void getTeacher(Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getTeacher(action);
    }
}
