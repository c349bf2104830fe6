package com.edu.pbl.ui.demonstrationlesson.adaptermodel;

import java.io.Serializable;

/**
 * One session of a public class's "time" array: the day and its start and end times, as the
 * server sends them (times as "HH:mm:ss"). Serializable because it travels inside
 * PublicClassModel as an intent extra.
 */
public class TimeModel implements Serializable {
    private int ID;
    private String day;
    private String startTime;
    private String endTime;

    public TimeModel(int ID, String day, String startTime, String endTime) {
        this.ID = ID;
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getDay() {
        return day;
    }

    public String getStartTime() {
        return startTime;
    }
}
