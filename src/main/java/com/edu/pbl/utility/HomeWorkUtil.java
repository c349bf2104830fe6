/*
 * Static facade for homework and answer requests: every method gets the WebAPIUtil singleton from
 * the given context and forwards its other arguments unchanged. What each call sends is decided
 * there. Results come back only through the supplied callback: upload uses StringCallback,
 * download uses ResponseCallback, and all others use IWebAPIResponse. No state is kept, so calls
 * may be made in any order.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.http.StringCallback;
import com.edu.pbl.request.AddAnswerRequest;
import com.edu.pbl.request.AddHomeWorkRequest;
import com.edu.pbl.request.AnswerLikeRequest;
import com.edu.pbl.request.DownLoadFileRequest;
import com.edu.pbl.request.HomeWorkRequest;

import org.json.JSONArray;

public class HomeWorkUtil {
    /**
     * 新建作业
     * @param context
     * @param request
     * @param iWebAPIResponse
     */
    public static void addHomeWork(Context context, AddHomeWorkRequest request, IWebAPIResponse iWebAPIResponse)
    {
        WebAPIUtil.getInstance(context).addHomeWork(request,iWebAPIResponse);
    }
    /**
     * 添加回复
     * @param context
     * @param request
     * @param iWebAPIResponse
     */
    public static void addAnswer(Context context, AddAnswerRequest request, IWebAPIResponse iWebAPIResponse)
    {
        WebAPIUtil.getInstance(context).addAnswer(request,iWebAPIResponse);
    }

    /**
     * 上传文件
     * @param context
     * @param file
     * @param json
     * @param stringCallback
     */
    public static void uploadFile(Context context, String file, String json,StringCallback stringCallback){
        // Forwards to upLoadFile with file and json passed as plain strings, untouched here.
        WebAPIUtil.getInstance(context).upLoadFile(file,json,stringCallback);
    }
    /**
     * 下载文件
     * @param context
     * @param request
     * @param responseCallback
     */
    public static void downLoadFile(Context context, DownLoadFileRequest request, ResponseCallback responseCallback){
        WebAPIUtil.getInstance(context).downLoadFile(request,responseCallback);
    }
    /**
     * 获取作业列表
     * @param context
     * @param request
     * @param iWebAPIResponse
     */
    public static void getHomeWorkList(Context context, HomeWorkRequest request, IWebAPIResponse iWebAPIResponse){
        WebAPIUtil.getInstance(context).getHomeWorkList(request,iWebAPIResponse);
    }
    /**
     * 删除一条回复
     * @param context
     * @param request
     * @param iWebAPIResponse
     */
    public static void deleteAnswerById(Context context, DownLoadFileRequest request, IWebAPIResponse iWebAPIResponse){
        // The request type is DownLoadFileRequest, the same class downLoadFile takes, so an answer
        // deletion is described by that class.
        WebAPIUtil.getInstance(context).deleteAnswerById(request,iWebAPIResponse);
    }
    /**
     *回复点赞
     * @param context
     * @param request
     * @param iWebAPIResponse
     */
    public static void answerLike(Context context, AnswerLikeRequest request, IWebAPIResponse iWebAPIResponse){
        WebAPIUtil.getInstance(context).answerLike(request,iWebAPIResponse);
    }
    /**
     * 回复查询
     * @param context
     * @param request
     * @param iWebAPIResponse
     */
    public static void queryAnswerById(Context context, AnswerLikeRequest request, IWebAPIResponse iWebAPIResponse){
        // Takes an AnswerLikeRequest, the same request type as answerLike.
        WebAPIUtil.getInstance(context).queryAnswerById(request,iWebAPIResponse);
    }

    /**
     * 删除文件
     * @param context
     * @param filename
     * @param iWebAPIResponse
     */
    public static void deleteFileById(Context context, String filename, IWebAPIResponse iWebAPIResponse){
        WebAPIUtil.getInstance(context).deleteFileById(filename,iWebAPIResponse);
    }
    /**
     * 删除作业
     * @param context
     * @param homeworkId
     * @param iWebAPIResponse
     */
    public static void deleteHomeWorkById(Context context, String homeworkId, IWebAPIResponse iWebAPIResponse){
        WebAPIUtil.getInstance(context).deleteHomeWorkById(homeworkId,iWebAPIResponse);
    }
    /**
     * The homework id comes before the status here, the reverse of updateHomeWorkStatusById, so
     * check the argument order when switching between them.
     */
    public static void resolvedHomeWorkById(Context context, String homeworkId,int homeworkStatus, IWebAPIResponse iWebAPIResponse){
        WebAPIUtil.getInstance(context).resolvedHomeWorkById(homeworkId,homeworkStatus,iWebAPIResponse);
    }

    /**
     * Status comes first and homeworkId second, and both reach WebAPIUtil in that order.
     */
    public static void updateHomeWorkStatusById(Context context, int status, String homeworkId,IWebAPIResponse iWebAPIResponse){
        WebAPIUtil.getInstance(context).updateHomeWorkStatusById(status,homeworkId,iWebAPIResponse);
    }

    /**
     * Course id, class id and status are ints here, while homework ids elsewhere in this class are
     * strings.
     */
    public static void setHomework(Context context,int course_id,int homework_status,int class_id, String title, IWebAPIResponse iWebAPIResponse){
        WebAPIUtil.getInstance(context).setHomework(course_id,homework_status,class_id,title,iWebAPIResponse);
    }

    /**
     * All three ids are ints and are forwarded without any check here.
     */
    public static void cancelHomework(Context context,int course_id,int user_id,int homework_id, IWebAPIResponse iWebAPIResponse){
        WebAPIUtil.getInstance(context).cancelHomework(course_id,user_id,homework_id,iWebAPIResponse);
    }

    /**
     * Unlike most methods here, group and course ids are strings; both JSONArrays are passed on as
     * given.
     */
    public static void allAnswerHomework(Context context,String group_id,String course_id,JSONArray questionIds,JSONArray answer, IWebAPIResponse iWebAPIResponse){
        WebAPIUtil.getInstance(context).allAnswerHomework(group_id,course_id,questionIds,answer,iWebAPIResponse);
    }

}
