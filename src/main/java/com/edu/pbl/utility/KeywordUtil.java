/*
 * Static forwarders for keyword and group-question requests: each gets the WebAPIUtil singleton
 * from context and passes the remaining arguments through unchanged, with the result delivered to
 * webAPIResponse. Unlike HomeWorkUtil, context comes after the ids, just before the callback. No
 * state is kept.
 */
package com.edu.pbl.utility;

import android.content.Context;

import org.json.JSONArray;

public class KeywordUtil {

    public static void getKeywordSubmitStatus(int courseId,int groupId,int userId,Context context,IWebAPIResponse webAPIResponse){
        WebAPIUtil.getInstance(context).getKeywordSubmitStatus(courseId,groupId,userId,webAPIResponse);
    }
    public static void getMyKeyword(int courseId, int groupId, int userId, Context context, IWebAPIResponse webAPIResponse){
        WebAPIUtil.getInstance(context).getMyKeyword(courseId,groupId,userId,webAPIResponse);
    }
    /**
     * page is forwarded as given; no bounds or starting value is applied here.
     */
    public static void getAllKeyword(int courseId, int groupId, int userId,int page, Context context, IWebAPIResponse webAPIResponse){
        WebAPIUtil.getInstance(context).getAllKeyword(courseId,groupId,userId,page,webAPIResponse);
    }
    public static void getAllMemberKeyword(int courseId, int groupId, int userId,Context context, IWebAPIResponse webAPIResponse){
        WebAPIUtil.getInstance(context).getAllMemberKeyword(courseId,groupId,userId,webAPIResponse);
    }
    /**
     * is_enable is an int flag passed through with no check here.
     */
    public static void setSubmitKeywordStatus(int courseId, int groupId, int is_enable, Context context, IWebAPIResponse webAPIResponse){
        WebAPIUtil.getInstance(context).setSubmitKeywordStatus(courseId,groupId,is_enable,webAPIResponse);
    }
    public static void updateKeyword(int courseId,int groupId,int id,JSONArray jsonArray, Context context, IWebAPIResponse webAPIResponse){
        WebAPIUtil.getInstance(context).updateKeyword(courseId,groupId,id,jsonArray,webAPIResponse);
    }
    public static void addKeyword(int courseId,int groupId,int userId,JSONArray jsonArray, Context context, IWebAPIResponse webAPIResponse){
        WebAPIUtil.getInstance(context).addKeyword(courseId,groupId,userId,jsonArray,webAPIResponse);
    }
    /**
     * The keyword id is a string here, unlike the int ids elsewhere, and isLiked is forwarded as
     * an int.
     */
    public static void updateKeywordLike(String id,int isLiked, Context context, IWebAPIResponse webAPIResponse){
        WebAPIUtil.getInstance(context).updateKeywordLike(id,isLiked,webAPIResponse);
    }

    /**
     * Both JSONArrays, id and question, go through as given along with status and index.
     */
    public static void updateGroupQuestion(int courseId, int status, int groupId, int index, JSONArray id, JSONArray question, Context context, IWebAPIResponse webAPIResponse){
        WebAPIUtil.getInstance(context).updateGroupQuestion(courseId,status,groupId,index,id,question,webAPIResponse);
    }

}
