/*
 * Static entry points for class, team, scene, like, diagnosis and QR code requests. Every method
 * gets the WebAPIUtil instance for the passed context and forwards its arguments, and results
 * arrive through the IWebAPIResponse argument where one is taken. The context only serves to
 * obtain that instance, except in the sorted queryMedicalClass overload, which forwards it too. A
 * few methods supply a default, reorder parameters, or send the same request under two names. None
 * of them validates input here.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.coursemanagement.DiscussDateTimeItemModel;

import java.util.ArrayList;

import org.json.JSONArray;

public class MedicalClassUtil {

    public static void getMedicalClasses(Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getMedicalClasses(action);
    }

    public static void getMyOpenClasses(Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getMyOpenClasses(action);
    }

    public static void getMedicalClassByScene(int id, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getMedicalClassByScene(id, action);
    }

    /**
     * Forwards the scene id, class id and group size in the same order they are received.
     */
    public static void setGroupsPeopleNumber(int sceneId, int classId, int grouppeoplenumber, Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).setGroupsPeopleNumber(sceneId,classId,grouppeoplenumber,action);
    }

    //开课
    public static void setMyClassOpen(String ids, int type, Context context, IWebAPIResponse action) {
        // Takes the class ids as a single String plus a type, while closing below takes a single
        // int class id.
        WebAPIUtil.getInstance(context).setMyClassOpen(ids, type, action);
    }

    //结课
    public static void setMyClassClose(int classID, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).setMyClassClose(classID, action);
    }

    public static void getMedicalClassTeamMembers(int classID, boolean isOpen, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getMedicalClassTeamMembers(classID, isOpen, action);
    }

    /**
     * Delegates to the four-argument overload above with isOpen set to false, so both reach the
     * same request.
     */
    public static void getMedicalClassTeamMembers(int classID, Context context, IWebAPIResponse action) {
        getMedicalClassTeamMembers(classID, false, context, action);
    }

    public static void getMedicalClassAnswers(int classID, int questionID, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getMedicalClassAnswers(classID, questionID, action);
    }

    public static void discussComplete(int classID, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).discussComplete(classID, action);
    }

    /**
     * Adds a group id to the class and question ids used by getMedicalClassAnswers.
     */
    public static void getMedicalClassQuestionAnswers(int classID, int questionId,int groupId, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getMedicalClassQuestionAnswers(classID, questionId,groupId, action);
    }

    public static void getGroupQuestion(int classID, int groupId,int sceneId, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getGroupQuestion(classID,groupId, sceneId,action);
    }

    /**
     * Has the same class and scene ids as getGroupQuestion; the middle id names a case instead of
     * a group.
     */
    public static void getCaseQuestion(int classID, int caseId,int sceneId, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).getCaseQuestion(classID,caseId, sceneId,action);
    }

    /**
     * Diagnosis lookup for one team in one class.
     */
    public static void getMyGroupDiagnosis(int classId,int teamId,Context context,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).getMyGroupDiagnosis(classId,teamId,action);
    }

    public static void getVindicate(Context context,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).getVindicate(action);
    }

    /**
     * The JSONArray built by the caller is forwarded without any check.
     */
    public static void updateVindicateDiagnosis(JSONArray array,Context context,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).updateVindicateDiagnosis(array,action);
    }

    /**
     * The team is identified by both numeric ids and the team and project name strings.
     */
    public static void joinTeam(int teamId, int classId, int teammemberid, String team, String projectname, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).joinTeam(teamId, classId, teammemberid, team, projectname, action);
    }

    /**
     * Unlike joinTeam, projectname comes before team here, and a remark is sent as well.
     */
    public static void changeManager(int id, int classId, String projectname, String team, int teammemberid, String remark, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).changeManager(id, classId, projectname, team, teammemberid, remark, action);
    }

    public static void transferTeamLeader(int id, int classId, String projectname, String team, int teammemberid, String remark, Context context, IWebAPIResponse action) {
        // Forwards the same arguments to WebAPIUtil.changeManager, so it sends the same request as
        // changeManager above.
        WebAPIUtil.getInstance(context).changeManager(id, classId, projectname, team, teammemberid, remark, action);
    }

    /**
     * Looks up public classes by id and container; the overload below pages by pageIndex and
     * pageSize and filters by teacher id instead.
     */
    public static void queryMedicalPublicClass(String id, String container, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryMedicalPublicClass(id, container, action);
    }

    public static void queryMedicalPublicClass(int pageIndex,int pageSize,String teacherid, String container, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).queryMedicalPublicClass(pageIndex,pageSize,teacherid, container, action);
    }

    public static void addPublicNotice(String title, String valide, String competentdepartment, UserTokenModel teacher, ArrayList<DiscussDateTimeItemModel> discussDateTimeItemModels, String remark, String school, int maxgroups,int isAppointment, Context context, IWebAPIResponse action) {
        // The teacher model and the list of discussion time items are forwarded as given, together
        // with the group cap maxgroups and the isAppointment flag.
        WebAPIUtil.getInstance(context).addPublicNotice(title, valide, competentdepartment, teacher,discussDateTimeItemModels, remark, school, maxgroups,isAppointment, action);
    }

    public static void queryMedicalClass(int pageIndex,int pageSize,String teacherid,String caseid,String caseTypeid, Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).queryMedicalClass(pageIndex,pageSize,teacherid,caseid,caseTypeid,action);
    }

    public static void queryMedicalClass(int pageIndex,int pageSize,String teacherid,String caseid,String caseTypeid,String sort,Context context,IWebAPIResponse action){
        // Adds a sort string and is the only method in this class that also forwards the context.
        WebAPIUtil.getInstance(context).queryMedicalClass(pageIndex,pageSize,teacherid,caseid,caseTypeid,sort,context,action);
    }

    /**
     * Adding a like sends no status, while updating an existing like below also sends one.
     */
    public static void addVindicateDiagnosisLike(int diagnosisId, int linker, Context context, IWebAPIResponse action) {
        WebAPIUtil.getInstance(context).addVindicateDiagnosisLike(diagnosisId, linker, action);
    }

    public static void updateVindicateDiagnosisLike(int diagnosisId, int linker, int status, Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).updateVindicateDiagnosisLike(diagnosisId, linker, status, action);
    }

    public static void enterScene(int id, int classId, String classnum, int flag, Context context, IWebAPIResponse action){
        // The flag and classnum are forwarded as given; lockProgress below takes the same shape of
        // data but with String ids.
        WebAPIUtil.getInstance(context).enterScene(id, classId, classnum, flag, action);
    }


    public static void changeScene(int id, int classId, String chatRoomId, int scene, Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).changeScene(id, classId, chatRoomId, scene, action);
    }

    /**
     * In this signature status comes after the context, but it is forwarded right after scene.
     */
    public static void sendVoiceRoomId(int id, int classId, String chatRoomId, int scene, Context context, int status, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).sendVoiceRoomId(id,  classId,chatRoomId , scene,status,action);
    }

    public static void clearVoiceRoomId(int id, int classId, String chatRoomId, int scene, Context context, IWebAPIResponse action){
        // Takes the same arguments as changeScene, without a status.
        WebAPIUtil.getInstance(context).clearVoiceRoomId(id, classId, chatRoomId, scene, action);

    }

    public static void changePerScene(int id, int classId, String chatRoomId, int scene, Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).changePerScene(id, classId, chatRoomId, scene, action);
    }

    public static void updateLikeStatus(int id, int classId, int status, Context context, IWebAPIResponse action){
        WebAPIUtil.getInstance(context).updateLikeStatus(id, classId, status, action);
    }

    public static void lockProgress(String id, String classId, String classnum, int flag, Context context, IWebAPIResponse action){
        // Unlike enterScene, the id and class id are Strings here.
        WebAPIUtil.getInstance(context).lockProgress(id, classId, classnum, flag, action);
    }

    public static void getMyClosedClassOneWeek(Context context,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).getMyClosedClassOneWeek(action);
    }

    public static void getMyClosedClassAll(Context context,int pageIndex,int pageSize,IWebAPIResponse action){
        // The callback is forwarded first and the paging values after it, the reverse of this
        // signature.
        WebAPIUtil.getInstance(context).getMyClosedClassAll(action,pageIndex,pageSize);
    }

    public static void joinMedicalClass(Context context,String id,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).joinMedicalClass(id,action);
    }

    public static void bindingMic(Context context,String linkercode,String url,String classId,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).bindingMic(linkercode,url,classId,action);
    }

    public static void uploadDiagnosisRecord(Context context,int groupId, int sceneId, int classId){
        // No callback is taken and null is forwarded in its place, so the caller gets no result
        // from this request.
        WebAPIUtil.getInstance(context).uploadDiagnosisRecord(groupId, sceneId, classId,null);
    }

    public static void exitTeamRequest(Context context,int id,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).exitTeamRequest(id,action);
    }

    public static void addQrCodeData(Context context,String whichclassid,String content,String userid,IWebAPIResponse action){
        // Stores QR code content for a class and user, and selectQrCodeData below reads it back by
        // user id.
        WebAPIUtil.getInstance(context).addQrCodeData(whichclassid,content,userid,action);
    }

    public static void selectQrCodeData(Context context,String userid,IWebAPIResponse action){
        WebAPIUtil.getInstance(context).selectQrCodeData(userid,action);
    }
}
