/*
 * Shows either a date picker or a pair of 24-hour start and end time pickers, depending on the
 * select type, and writes each pick straight into one shared discussion date-time model. The time
 * pickers are seeded from the model's start and end through getCalendarField. After that, each
 * change rewrites the model's start date, end date or both. It then hands the whole model to the
 * handler through selectedDiscussDateTime, and the add button passes it on through
 * confirmToAddDateTime. The model must be present before onCreateView runs. The handler comes
 * either from InstanceBy or from a host that implements the interface.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.edu.pbl.R;

import java.util.Calendar;
import java.util.Date;

public class DiscussTimeSelectFragment extends Fragment {

    private LinearLayout timeSelectLayout;
    private DatePicker datePicker;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private Button btnAdd;
    /**
     * Date shows only the date picker; any other value shows the two time pickers instead.
     */
    private SelectType type;
    /**
     * Mutable model edited in place by every listener; the handler always receives this same
     * object.
     */
    private DiscussDateTimeItemModel dateTimeModel;
    /**
     * Not saved with the instance state; every call site checks for null, so without a handler the
     * notifications are simply dropped.
     */
    public DiscussTimeSelectedHandler dateTimeSelectedHandler;

    /**
     * Type, handler and model are stored as plain fields. The model must be set, here or through
     * setModel, before the view is created, because getCalendarField reads it right away. A
     * fragment that the system recreates takes type and model back from its saved state and the
     * handler from its host.
     */
    public static DiscussTimeSelectFragment InstanceBy(SelectType type,
                                                       DiscussTimeSelectedHandler dateTimeSelectedHandler,
                                                       DiscussDateTimeItemModel model
    ){
        DiscussTimeSelectFragment dateTimeSelectFragment = new DiscussTimeSelectFragment();
        dateTimeSelectFragment.type = type;
        dateTimeSelectFragment.dateTimeSelectedHandler = dateTimeSelectedHandler;
        dateTimeSelectFragment.dateTimeModel = model;
        return dateTimeSelectFragment;
    }

    public void setModel(DiscussDateTimeItemModel model){
        this.dateTimeModel = model;
    }

    /**
     * selectedDiscussDateTime fires once on each view creation and after every date or time
     * change; confirmToAddDateTime fires only from the add button.
     */
    public interface  DiscussTimeSelectedHandler{
        void selectedDiscussDateTime(DiscussDateTimeItemModel model);
        void confirmToAddDateTime(DiscussDateTimeItemModel model);
    }


    public enum SelectType{
        Time,
        Date,
        StartTime,
        EndTime,
    }

    public DiscussTimeSelectFragment() {
        // Required empty public constructor
    }

    /**
     * EndTime reads the model's end date, while Date, StartTime and Time all read its start, in
     * the device's default time zone. For example, with a start at 09:30,
     * getCalendarField(Calendar.MINUTE, StartTime) returns 30. A null model throws here.
     */
    public int getCalendarField(int field,SelectType type){
        Date date;
        switch (type){
            case Date:
                date = this.dateTimeModel.getStart();
                break;
            case StartTime:
                date = this.dateTimeModel.getStart();
                break;
            case EndTime:
                date = this.dateTimeModel.getEnd();
                break;
            default:
                date = this.dateTimeModel.getStart();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restores only when the fields were lost, as after the system recreates the fragment; a
        // model that is already set is kept.
        if (savedInstanceState != null && dateTimeModel == null) {
            type = (SelectType) savedInstanceState.getSerializable("type");
            dateTimeModel = (DiscussDateTimeItemModel) savedInstanceState.getSerializable("model");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable takes a Serializable, so the model class must implement it for this to
        // compile; the handler comes back through onAttach instead.
        outState.putSerializable("type", type);
        outState.putSerializable("model", dateTimeModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_discuss_time_select, container, false);
        timeSelectLayout = view.findViewById(R.id.timeSelectLayout);
        datePicker = view.findViewById(R.id.datePicker);
        startTimePicker = view.findViewById(R.id.startPicker);
        endTimePicker = view.findViewById(R.id.endPicker);
        btnAdd = view.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateTimeSelectedHandler != null){
                    dateTimeSelectedHandler.confirmToAddDateTime(dateTimeModel);
                }
            }
        });

        // The pickers are seeded before their listeners are registered below, so these setters do
        // not run timeChanged or rewrite the model.
        startTimePicker.setIs24HourView(true);
        endTimePicker.setIs24HourView(true);
        startTimePicker.setCurrentHour(getCalendarField(Calendar.HOUR_OF_DAY,SelectType.StartTime));
        startTimePicker.setCurrentMinute(getCalendarField(Calendar.MINUTE,SelectType.StartTime));
        endTimePicker.setCurrentHour(getCalendarField(Calendar.HOUR_OF_DAY,SelectType.EndTime));
        endTimePicker.setCurrentMinute(getCalendarField(Calendar.MINUTE,SelectType.EndTime));
        if (type == SelectType.Date){
            datePicker.setVisibility(View.VISIBLE);
            timeSelectLayout.setVisibility(View.GONE);
        }
        else {
            datePicker.setVisibility(View.GONE);
            timeSelectLayout.setVisibility(View.VISIBLE);
        }

        // The date picker opens on today's date from the device clock rather than the model's
        // date; the model changes only once a day is picked.
        Calendar calendar = Calendar.getInstance();
        datePicker.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                        // The picked day is copied onto both start and end, each keeping its own
                        // hour and minute: with start 09:30 and end 11:00, choosing a new day
                        // gives that day at 09:30 and at 11:00. The month arrives zero-based, the
                        // same base Calendar.MONTH uses elsewhere here. The argument values are
                        // read from the old dates before each setter runs.
                        dateTimeModel.setStartDate(
                                year,
                                month,
                                day,
                                getCalendarField(Calendar.HOUR_OF_DAY,SelectType.StartTime),
                                getCalendarField(Calendar.MINUTE,SelectType.StartTime)
                        );
                        dateTimeModel.setEndDate(
                                year,
                                month,
                                day,
                                getCalendarField(Calendar.HOUR_OF_DAY,SelectType.EndTime),
                                getCalendarField(Calendar.MINUTE,SelectType.EndTime)
                        );
                        if (dateTimeSelectedHandler != null){
                            dateTimeSelectedHandler.selectedDiscussDateTime(dateTimeModel);
                        }
                    }
                }
        );

        // Lets the handler see the initial values even if the user changes nothing.
        if (dateTimeSelectedHandler != null){
            dateTimeSelectedHandler.selectedDiscussDateTime(dateTimeModel);
        }



        startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                timeChanged(timePicker,i,i1);
            }
        });

        endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                timeChanged(timePicker,i,i1);
            }
        });
        return view;
    }

    /**
     * i is the new hour of day and i1 the minute. Only the date of the picker that fired changes,
     * keeping its own year, month and day. Moving the start picker to 14:05 when start is day D at
     * 09:30 sets start to day D at 14:05 and leaves end alone.
     */
    private void timeChanged(TimePicker timePicker, int i, int i1) {
        if (timePicker == startTimePicker){


            dateTimeModel.setStartDate(
                    getCalendarField(Calendar.YEAR,SelectType.StartTime),
                    getCalendarField(Calendar.MONTH,SelectType.StartTime),
                    getCalendarField(Calendar.DATE,SelectType.StartTime),
                    i,
                    i1

            );
        }
        else if (timePicker == endTimePicker){
            dateTimeModel.setEndDate(
                    getCalendarField(Calendar.YEAR,SelectType.EndTime),
                    getCalendarField(Calendar.MONTH,SelectType.EndTime),
                    getCalendarField(Calendar.DATE,SelectType.EndTime),
                    i,
                    i1
            );
        }

        if (dateTimeSelectedHandler != null){
            dateTimeSelectedHandler.selectedDiscussDateTime(dateTimeModel);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A handler given to InstanceBy wins; the host is used only when none is set and it
        // implements the interface.
        if (dateTimeSelectedHandler == null && context instanceof DiscussTimeSelectedHandler) {
            dateTimeSelectedHandler = (DiscussTimeSelectedHandler) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
