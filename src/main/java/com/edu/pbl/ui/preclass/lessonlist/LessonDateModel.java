package com.edu.pbl.ui.preclass.lessonlist;

import java.io.Serializable;

/**
 * The date header of one day of the course list, a "yyyy-MM-dd" string.
 */
public class LessonDateModel implements Serializable {

    private String mDate;

    public LessonDateModel(String mDate) {
        this.mDate = mDate;
    }

    public String getmDate() {
        return mDate;
    }
}
