/*
 * Serializable pair of a day's date and that day's lessons; LessonListAdapter shows the date as a
 * group row and each lesson as its child.
 */
package com.edu.pbl.ui.preclass.lessonlist;

import com.edu.pbl.common.MedicalClass;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonItemModel implements Serializable {
    private LessonDateModel lessonDateModel;
    /**
     * Left null, the day gets no child rows.
     */
    private ArrayList<MedicalClass> classList;

    public void setClassList(ArrayList<MedicalClass> classArrayList) {
        this.classList = classArrayList;
    }

    public LessonDateModel getLessonDateModel() {
        return lessonDateModel;
    }

    public void setLessonDateModel(LessonDateModel lessonDateModel) {
        this.lessonDateModel = lessonDateModel;
    }

    public ArrayList<MedicalClass> getClassList() {
        return classList;
    }
}
