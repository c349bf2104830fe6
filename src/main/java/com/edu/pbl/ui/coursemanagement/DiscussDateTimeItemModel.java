/*
 * Serializable holder for one discussion time slot, made of a start Date, an end Date and an ID,
 * and passed between screens in intent extras. A new instance sets start to the next whole hour
 * and end normally to two hours after that. If adding the hours would cross midnight, the same
 * hours are used on today's date instead. The setters build a "yyyy.MM.dd HH:mm" string from
 * calendar fields and parse it. The getters format start and end as display text or as separate
 * day and time strings.
 */
package com.edu.pbl.ui.coursemanagement;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DiscussDateTimeItemModel implements Serializable {

    private int ID = 0;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date _start) {
        start = _start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date _end) {
        end = _end;
    }

    /**
     * Shows the start's date and time followed by only the end's time, so the text assumes both
     * fall on one day. Returns "" if either is null.
     */
    public String getDescription() {
        if (start == null || end == null) {
            return "";
        }

        SimpleDateFormat dateFormat_HHmm = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        SimpleDateFormat dateFormat_HHmm_after = new SimpleDateFormat("-HH:mm");

        String ret =
                dateFormat_HHmm.format(start) +
                dateFormat_HHmm_after.format(end);
        return ret;
    }

    /**
     * month is zero-based like Calendar.MONTH, hence month + 1, and getPart pads each field to two
     * digits. For example, year, 0, 5, 9, 7 becomes "year.01.05 09:07". On a ParseException, start
     * is left as it was.
     */
    public void setStartDate(int year, int month, int day, int hour, int minute) {
        String startDateTime = "" + year + "." +
                getPart(month + 1) + "." +
                getPart(day) + " " +
                getPart(hour) + ":" +
                getPart(minute);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(startDateTime);
            start = date;

        } catch (ParseException e) {

        }

    }

    public void setEndDate(int year, int month, int day, int hour, int minute) {
        String endDateTime = "" + year + "." +
                getPart(month + 1) + "." +
                getPart(day) + " " +
                getPart(hour) + ":" +
                getPart(minute);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(endDateTime);
            end = date;

        } catch (ParseException e) {

        }
    }

    /**
     * Formatting a null start throws an exception, which is caught here so the method returns "".
     * The three getters below work the same way.
     */
    public String getDay(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return dateFormat.format(start);
        }catch (Exception e){
            return "";
        }

    }

    public String getEndDay(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return dateFormat.format(end);
        }catch (Exception e){
            return "";
        }

    }

    public String getStartTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            return dateFormat.format(start);
        }catch (Exception e){
            return "";
        }

    }

    public String getEndTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            return dateFormat.format(end);
        }catch (Exception e){
            return "";
        }

    }

    private String getPart(int part) {
        if (part < 10) {
            return "" + "0" + part;
        }

        return "" + part;
    }

    /**
     * Worked example at 10:25: addHour 1 gives 11:25, which is rounded to 11:00. At 23:30 with
     * addHour 3, the result 02:30 falls on the next day, so 24 hours are taken off to give 02:30
     * today, which is rounded to 02:00.
     */
    private Date getDefaultDate(int addHour) {
        long ts = System.currentTimeMillis() + addHour * 60 * 60 * 1000;

        Calendar now = Calendar.getInstance();
        Calendar customCalendar = Calendar.getInstance();
        customCalendar.setTimeInMillis(ts);

        boolean twoYears = now.get(Calendar.YEAR) == customCalendar.get(Calendar.YEAR);
        boolean twoMonth = now.get(Calendar.MONTH) == customCalendar.get(Calendar.MONTH);
        boolean twoDay = now.get(Calendar.DAY_OF_MONTH) == customCalendar.get(Calendar.DAY_OF_MONTH);

        if (!(twoYears && twoMonth && twoDay)) {
            ts = System.currentTimeMillis() + (addHour - 24) * 60 * 60 * 1000;
        }


        // The pattern writes literal zeros for minutes and seconds; parsing that text back drops
        // them, which rounds the time down to the hour. If parsing fails, the unrounded time is
        // returned.
        SimpleDateFormat dateFormat_HHmm = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        Date ret = new Date(ts);

        String s = dateFormat_HHmm.format(ret);//取整到小时
        try {
            ret = dateFormat_HHmm.parse(s);
        } catch (ParseException xe) {

        }

        return ret;
    }

    private Date start = getDefaultDate(1);
    private Date end = getDefaultDate(3);
}
