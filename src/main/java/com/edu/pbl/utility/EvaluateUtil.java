/*
 * Static pass-throughs for grading and evaluation requests. Each method gets the object
 * WebAPIUtil.getInstance returns for the context and forwards its arguments and IWebAPIResponse
 * callback unchanged, so results arrive only through that callback and this class keeps no state.
 * Several methods forward to a differently named call: getMyCheckList to queryMyCheckList,
 * getMyAbility to queryMyAbility, getGroupAbility to queryGroupAbility.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.request.AbilityRequest;
import com.edu.pbl.request.EvaluateRequest;
import com.edu.pbl.request.GroupAbilityRequest;

/**
 * 成绩点评
 */
public class EvaluateUtil {
    public static void getStudentRatingContent(Context context, IWebAPIResponse iWebAPIResponse) {
        WebAPIUtil.getInstance(context).getStudentRatingContent(iWebAPIResponse);
    }
    public static void getTeacherRatingContent(Context context, IWebAPIResponse iWebAPIResponse) {
        WebAPIUtil.getInstance(context).getTeacherRatingContent(iWebAPIResponse);
    }

    public static void queryEvaluate(EvaluateRequest evaluateRequest, Context context, IWebAPIResponse iWebAPIResponse) {
        WebAPIUtil.getInstance(context).queryEvaluate(evaluateRequest, iWebAPIResponse);
    }

    // 保存评价
    public static void updateEvaluate(EvaluateRequest evaluateRequest, int event, Context context, IWebAPIResponse iWebAPIResponse) {
        // event is forwarded untouched; this class gives it no meaning and does not check its
        // range.
        WebAPIUtil.getInstance(context).updateEvaluate(evaluateRequest, event, iWebAPIResponse);
    }
    // 获取ostce成绩
    public static void getMyCheckList(String userAccount, Context context, IWebAPIResponse iWebAPIResponse) {
        WebAPIUtil.getInstance(context).queryMyCheckList(userAccount, iWebAPIResponse);
    }

    public static void getMyAbility(AbilityRequest request, Context context, IWebAPIResponse iWebAPIResponse) {
        WebAPIUtil.getInstance(context).queryMyAbility(request, iWebAPIResponse);
    }

    // 获取小组能力雷达图
    public static void getGroupAbility(GroupAbilityRequest request, Context context, IWebAPIResponse iWebAPIResponse) {
        WebAPIUtil.getInstance(context).queryGroupAbility(request, iWebAPIResponse);
    }

    public static void queryMyGroupStudentEvaluation(int page,int results,String groupid, Context context,
                                             IWebAPIResponse iWebAPIResponse) {
        // page and results are passed through without checks, and this call, unlike the three
        // below, does not forward context.
        WebAPIUtil.getInstance(context).queryMyGroupStudentEvaluation(page,results,groupid,iWebAPIResponse);
    }

    public static void queryMyStudentEvaluation(int page,int results,String groupid, Context context,
                                                     IWebAPIResponse iWebAPIResponse) {
        // This call and the two after it also pass context to the WebAPIUtil method, besides using
        // it to obtain the instance.
        WebAPIUtil.getInstance(context).queryMyStudentEvaluation(page, results, groupid, context, iWebAPIResponse);
    }

    public static void queryEvaluationNote(int page,int results,String groupid,Context context, IWebAPIResponse iWebAPIResponse) {
        WebAPIUtil.getInstance(context).queryEvaluationNote(page,results,groupid,context,iWebAPIResponse);
    }

    public static void saveEvaluationNote(String groupid,String account,Context context, IWebAPIResponse iWebAPIResponse) {
        WebAPIUtil.getInstance(context).saveEvaluationNote(groupid,account,context,iWebAPIResponse);
    }
}
