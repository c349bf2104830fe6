/*
 * Static entry points for medical case scenario requests. Each method gets the WebAPIUtil instance
 * for the passed context and forwards its arguments, so callers never hold that instance. Results
 * come back through the IWebAPIResponse argument, except in downloadImage, which takes a
 * ResponseCallback. No method checks its arguments, though some reorder them or also forward the
 * context.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.http.ResponseCallback;
import com.edu.pbl.request.AnswerProblemRequest;
import com.edu.pbl.request.DownLoadFileRequest;

public class MedicalCaseUtil {

    /**
     * The callback is forwarded first and the case id second, the reverse of this method's
     * parameter order.
     */
    public static void getAllScenesByMedicalCase(int medicalCaseId, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getAllScenesByMedicalCase(action, medicalCaseId);
    }

    /**
     * This overload sends score, remark, image and from, while the shorter overload below sends a
     * single status instead.
     */
    public static void addMedicalCaseScenarioQuestionTemp(String scenarioUUID, String question, String explanation,
                                                          String answer, int score,
                                                          String remark, String image, int from,
                                                          Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).addMedicalCaseScenarioQuestionTemp(scenarioUUID,question,explanation,answer,score,remark,image,from,action);
    }

    public static void addMedicalCaseScenarioQuestionTemp(String scenarioUUID,String question,String explanation,String answer,int status,Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).addMedicalCaseScenarioQuestionTemp(scenarioUUID,question,explanation,answer,status,action);
    }

    /**
     * Has the same fields as the long add overload, plus the id of the question to update.
     */
    public static void updateMedicalCaseScenarioQuestionTemp(int id, String scenarioUUID, String question, String explanation, String answer, int score,
                                                          String remark, String image, int from,
                                                          Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).updateMedicalCaseScenarioQuestionTemp(id,scenarioUUID,question,explanation,answer,score,remark,image,from,action);
    }

    /**
     * Status-based counterpart of the update above, matching the shorter add overload.
     */
    public static void updateMedicalCaseScenarioQuestionTemp(int id, String uuid,String question,String explanation,String otherAnswer,int status,Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).updateMedicalCaseScenarioQuestionTemp(id,uuid,question,explanation,otherAnswer,status,action);
    }

    public static void deleteMedicalCaseScenarioQuestionTemp(int id,Context context,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).deleteMedicalCaseScenarioQuestionTemp(id,action);
    }

    public static void queryByIDMedicalCaseScenarioQuestionTemp(int id,Context context,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).queryByIDMedicalCaseScenarioQuestionTemp(id,action);
    }

    /**
     * The context is used only to get the WebAPIUtil instance and is not forwarded; onlyMine,
     * userId and scenarioUUID go through unchanged.
     */
    public static void queryMyQuestionMedicalCaseScenarioQuestionTemp(Context context,int onlyMine,String userId,String scenarioUUID,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).queryMyQuestionMedicalCaseScenarioQuestionTemp(onlyMine,userId,scenarioUUID,action);
    }

    /**
     * Takes the same arguments as the temp query above but calls the non-temp request.
     */
    public static void queryMyQuestionMedicalCaseScenarioQuestion(Context context,int onlyMine,String userId,String scenarioUUID,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).queryMyQuestionMedicalCaseScenarioQuestion(onlyMine,userId,scenarioUUID,action);
    }

    /**
     * Unlike downloadImage below, this also forwards the context and reports through
     * IWebAPIResponse.
     */
    public static void downloadScenarioImage(Context context,DownLoadFileRequest request,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).downloadScenarioImage(request,context,action);
    }

    /**
     * The only method here that takes a ResponseCallback rather than an IWebAPIResponse.
     */
    public static void downloadImage(Context context,DownLoadFileRequest request,ResponseCallback callback){
        WebAPIUtil.getInstance(context).downloadImage(request,callback);
    }

    public static void answerProblem(Context context, AnswerProblemRequest request,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).answerProblem(request,action);
    }

    /**
     * Image URLs and members are both looked up by the scenario UUID alone.
     */
    public static void getImageUrls(Context context,String scenarioUUID,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).getImageUrls(scenarioUUID,action);
    }

    public static void getMembers(Context context, String scenarioUUID, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).getMembers(scenarioUUID,action);
    }
}
