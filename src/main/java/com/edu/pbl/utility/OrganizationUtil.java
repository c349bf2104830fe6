/*
 * Gives screens one static entry point for organization, invitation, membership, message and
 * evaluation requests. Each request method gets the shared WebAPIUtil instance through
 * getInstance(context) and passes its arguments on unchanged, so the outcome reaches the caller
 * only through the IWebAPIResponse handler it supplies. The class keeps no state of its own, so
 * calls may come in any order, and any argument checks happen inside WebAPIUtil, not here. A
 * separate pure helper maps an ability level string to a line colour value.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.edu.pbl.organization.model.OrganizationListModel;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.organization.model.OrganizationMessageModel;

import java.util.LinkedList;

/**
 * Only static methods and no fields, so nothing is held between calls; the Context argument serves
 * only to reach the WebAPIUtil instance.
 */
public class OrganizationUtil {

    /**
     * The whole OrganizationListModel is passed on, and WebAPIUtil decides which fields it reads,
     * so the model must be filled before this call.
     */
    public static void createOrganization(Context context, OrganizationListModel model, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).createOrganization(model, completionHandler);
    }

    public static void certificateOrganization(Context context, OrganizationListModel model, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).certificateOrganization(model, completionHandler);
    }

    public static void applyForJoinOrganization(Context context, OrganizationListModel model, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).applyForJoinOrganization(model, completionHandler);
    }

    public static void quitJoinOrganization(Context context, OrganizationListModel model, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).quitJoinOrganization(model, completionHandler);
    }

    /**
     * None of these strings are checked here; a null or empty phone, email or account reaches
     * WebAPIUtil exactly as given.
     */
    public static void inviteUser(Context context, String organizationId, String userPhone, String userEmail, String account, String roleType, String inviterName, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).inviteUser(organizationId, userPhone, userEmail, account, roleType, inviterName, completionHandler);
    }

    /**
     * The argument order must match WebAPIUtil.qrCodeInviteUser exactly, because all nine values
     * are plain strings and a swapped pair would still compile.
     */
    public static void qrCodeInviteUser(Context context, String organizationId, String organizationNo, String organizationName, String inviterId, String inviterName, String inviteCode, String inviteUrl, String expiresDate, String role, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).qrCodeInviteUser(organizationId, organizationNo, organizationName, inviterId, inviterName, inviteCode, inviteUrl, expiresDate, role, completionHandler);
    }

    /**
     * Unlike most methods here, this one and a few others take the Context after their leading
     * ids, so check the argument order at each call site.
     */
    public static void getInviteInfo(String inviteCode, Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getInviteInfo(inviteCode, completionHandler);
    }

    public static void getOrganizationList(String userId, Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getOrganizationList(userId, completionHandler);
    }

    public static void getOrganizationInfo(Context context, String organizationNo, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getOrganizationInfo(organizationNo, completionHandler);
    }

    /**
     * This takes no organization or user id, so the choice of whose members to fetch rests
     * entirely with WebAPIUtil.
     */
    public static void getOrganizationMember(Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getOrganizationMember(completionHandler);
    }

    public static void backToVisitorOrganization(String organizationId, String organizationNo, String userId, Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).backToVisitorOrganization(organizationId, organizationNo, userId, completionHandler);
    }

    public static void removeMemberToVisitorOrganization(Context context, OrganizationMemberModel member, OrganizationListModel organizationInfo, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).removeMemberToVisitorOrganization(member, organizationInfo, completionHandler);
    }

    public static void getApplyInfo(Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getApplyInfo(completionHandler);
    }

    /**
     * replyType is passed on as an int with no range check; its meaning is set by WebAPIUtil and
     * the server.
     */
    public static void replyInvite(Context context, OrganizationListModel organizationList, int replyType, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).replyInvite(organizationList, replyType, completionHandler);
    }

    public static void getOrganizationMessage(Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getOrganizationMessage(completionHandler);
    }

    public static void updateOrganizationMessageToReaded(String organizationId, String messageId, Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).updateOrganizationMessageToReaded(organizationId, messageId, completionHandler);
    }

    public static void deleteOrganizationMessage(String organizationId, String messageId, Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).deleteOrganizationMessage(organizationId, messageId, completionHandler);
    }

    public static void assignOrganizationManager(Context context, OrganizationMemberModel member, String organizationNo, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).assignOrganizationManager(member, organizationNo, completionHandler);
    }

    public static void replyApply(Context context, OrganizationMessageModel organizationMessage, String status, String statusMessage, String replyUserName, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).replyApply(organizationMessage, status, statusMessage, replyUserName, completionHandler);
    }

    public static void isNeedAssignOrganizationManager(Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).isNeedAssignOrganizationManager(completionHandler);
    }

    public static void getPersonMessage(Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getPersonMessage(completionHandler);
    }

    public static void readAllMessage(Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).readAllMessage(completionHandler);
    }

    public static void updatePersonMessageToReaded(Context context, String messageId, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).updatePersonMessageToReaded(messageId, completionHandler);
    }

    public static void deletePersonMessage(Context context, String messageId, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).deletePersonMessage(messageId, completionHandler);
    }

    /**
     * The list is handed over as is; an empty list is not short-circuited here and still produces
     * a request.
     */
    public static void getOrganizationImageInfo(LinkedList<String> userIds, Context context, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getOrganizationImageInfo(userIds, completionHandler);
    }

    public static void getEvaluationAbilityLine(Context context, String teamNo, IWebAPIResponse completionHandler){
        WebAPIUtil.getInstance(context).getEvaluationAbilityLine(teamNo, completionHandler);
    }

    /**
     * Returns a colour int for a level string by exact string match. Anything outside "1" to "4",
     * including null, falls back to the level 1 value: getLineColor("3") returns -10304523, while
     * getLineColor("5") and getLineColor(null) both return -88062.
     */
    public static int getLineColor(String level){
        int colorId = -88062;
        // Calling equals on the literal instead of on level keeps a null level from throwing.
        if ("1".equals(level)){
            colorId = -88062;
        }
        else if ("2".equals(level)){
            colorId = -13543169;
        }
        else if ("3".equals(level)){
            colorId = -10304523;
        }
        else if ("4".equals(level)){
            colorId = -5954781;
        }
        return colorId;
    }
}
