/*
 * Shared request codes for startActivityForResult and string actions for course-change broadcasts.
 * The codes 1 to 6 are all distinct, so an onActivityResult can tell replies apart.
 */
package com.edu.pbl.ui.coursemanagement;

public class CourseMangeIntentCode {

    public static int RequestCode4EditDateTime = 1;

    public static final int RequestCode4EditStudent = 2;

    public static int RequestCode4SelectMedicalCase = 3;

    public static int RequestCode4SelectTeacher = 4;

    public static int RequestCode4EditCourse = 5;

    public static int RequestCode4AddClass = 6;

    public static String AddCourse = "AddCourse";

    public static String EditCourse = "EditCourse";

    public static String DeletedCourse = "DeletedCourse";

    /**
     * These two actions are what CourseDetailActivity broadcasts after a delete, chosen by course
     * type.
     */
    public static String CHANGE_INNER_COURSE = "changeInnerCourse";

    public static String CHANGE_SELF_PUBLIC_COURSE = "changeSelfPublicCourse";

    public static String CHANGE_LEADER = "changeLeader";

    public static String CHANGE_OTHER_PUBLIC_COURSE = "changeOtherPublicCourse";

}
