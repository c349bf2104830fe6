package com.edu.pbl.organization.model;

/**
 * A course on the x axis of the evaluation chart (EvaluateChartView): a short label under the
 * axis and the full name.
 */
public class CourseModel {

    private String courseShortName;
    private String courseFullName;

    public String getCourseShortName() {
        return courseShortName;
    }

    public String getCourseFullName() {
        return courseFullName;
    }
}
