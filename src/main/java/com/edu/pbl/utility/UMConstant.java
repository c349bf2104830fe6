/*
 * Holds the event ids used for usage analytics and two helpers that report page visits and events
 * to the Umeng MobclickAgent. Page tracking needs paired calls: onFragmentAnalytics(name, true)
 * when a page shows, then onFragmentAnalytics(name, false) with the same name when it hides.
 */
package com.edu.pbl.utility;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMConstant {
    /**
     * 添加统计相关常量
     */
    public static final String EVENT_COURSE_MANAGE_LIST="COURSE_MANAGE_LIST";
    public static final String EVENT_COURSE_LIST="COURSE_LIST";
    public static final String EVENT_HOMEWORK="HOMEWORK";
    public static final String EVENT_PERSONAL="PERSONAL";
    public static final String EVENT_COURSE_REVIEW="COURSE_REVIEW";
    public static final String EVENT_COURSE_DETAIL="COURSE_DETAIL";
    public static final String EVENT_COURSE_PUBLIC="COURSE_PUBLIC";
    public static final String EVENT_DISCUSS_VIEW="DISCUSS_VIEW";
    public static final String EVENT_QUESTION_VIEW="QUESTION_VIEW";
    public static final String EVENT_DIAGNOSIS_VIEW="DIAGNOSIS_VIEW";
    public static final String EVENT_ABILITY_DIAGNOSIS_VIEW="ABILITY_DIAGNOSIS_VIEW";
    public static final String EVENT_SCENES_VIEW="SCENES_VIEW";
    public static final String EVENT_VINDICATE_VIEW="VINDICATE_VIEW";
    public static final String EVENT_VALUATION_VIEW="VALUATION_VIEW";



    /**
     * isShow picks onPageStart or onPageEnd; a start that never gets a matching end under the same
     * name is not closed by this method.
     */
    public static void onFragmentAnalytics(String fragmentName,boolean isShow){
        if(isShow){
            MobclickAgent.onPageStart(fragmentName);
        }else{
            MobclickAgent.onPageEnd(fragmentName);
        }
    }

    public static void onEventAnalytics(Context context, String eventId) {
        // The event id is sent both as the event and as an "eventId" attribute, e.g. HOMEWORK
        // yields event HOMEWORK with the map {eventId=HOMEWORK}.
        Map<String,String> map = new HashMap<>();
        map.put("eventId",eventId);
        MobclickAgent.onEvent(context,eventId,map);
    }


}
