/*
 * Static pass-throughs for course management. Each method gets the WebAPIUtil instance for the
 * given context and passes its arguments, unchanged, to the WebAPIUtil method of the same name.
 * Results come back through the IWebAPIResponse callback. Nothing is kept or checked here, so null
 * or empty IDs reach the web layer as they are.
 */
package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONObject;

public class CourseManageUtil {

    /**
     * Only getInstance uses the context here; it is not passed on to the call, and the same holds
     * for queryPublicClassApplyMemberById.
     */
    public static void queryCourseDetail(Context context, String id, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryCourseDetails(id, action);
    }

    public static void deleteById(Context context, String id, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).deleteById(context, id, action);
    }

    /**
     * The action string goes through as given, next to the JSON body; in this method the callback
     * parameter is named response.
     */
    public static void addCourse(Context context, String action, JSONObject data, IWebAPIResponse response) {
        WebAPIUtil.getInstance(context).addCourse(context, action, data, response);
    }

    public static void updateCourse(Context context, JSONObject data, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).updateCourse(context, data, action);
    }

    public static void queryMedicalCaseList(String name, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryMedicalCaseList(name, context, action);
    }

    public static void queryTeacher(Context context, String role, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryTeacher(context, role, action);
    }

    /**
     * This is the unpaged search by role and keyword; the overload below adds a public class ID
     * and paging.
     */
    public static void getOrgStudentsByKeyword(Context context, String role, String keyword, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getOrgStudentsByKeyword(context, role, keyword, action);
    }

    /**
     * pagingFlag, pageNum and pageSize go to the web layer unchanged, so their meaning and valid
     * range are set there.
     */
    public static void getOrgStudentsByKeyword(Context context, String publicClassId, String role, String keyword,
                                               String pagingFlag, int pageNum, int pageSize, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getOrgStudentsByKeyword(context, publicClassId, role, keyword, pagingFlag, pageNum, pageSize, action);
    }

    public static void queryAllOpenClass(Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryAllOpenClass(context, action);
    }

    public static void queryPublicClassApplyMemberById(Context context, String id, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryPublicClassApplyMemberById(id, action);
    }
}
