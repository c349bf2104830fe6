/*
 * Static pass-throughs to the WebAPIUtil instance for the given context. They cover the class-list
 * queries filtered by name, the join calls and courseClose keyed by class ID, and the
 * notice-detail lookup. The context is used only to get the instance and is never passed on. Every
 * result arrives through the IWebAPIResponse callback.
 */
package com.edu.pbl.utility;

import android.content.Context;

public class DemonstrationLessonUtils {

    /**
     * The name is passed on unchanged, so the web layer decides how a null or empty name is
     * filtered.
     */
    public static void queryAllPublishClass(String name, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryAllPublishClass(name, action);
    }

    public static void queryMyJoinClass(String name, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryMyJoinClass(name, action);
    }

    public static void queryMyApplyClass(String name, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryMyApplyClass(name, action);
    }

    public static void applyJoin(String classId, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).applyJoin(classId, action);
    }

    public static void applyJoinEnd(String classId, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).applyJoinEnd(classId, action);
    }

    public static void courseClose(String classId, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).courseClose(classId, action);
    }

    public static void queryPublicNoticeDetail(String id, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryPublicNoticeDetail(id, action);
    }
}
