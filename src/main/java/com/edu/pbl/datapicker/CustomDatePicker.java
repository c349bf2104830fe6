/*
 * Builds a bottom dialog of number wheels once, in the constructor, and refills the wheels on each
 * show. Settings take effect at show: the precise-time flag decides how the text is parsed and
 * whether confirm reads the hour and minute wheels. Confirm turns the wheels into a local-time
 * timestamp for the callback, and both buttons close the dialog.
 */
package com.edu.pbl.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.edu.pbl.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：年月日（可选时分）滚轮，底部弹出。确定后把所选时间的时间戳交给 Callback。
 * show 接收 DateFormatUtils.long2Str 格式的文本作为当前值，文本为空或无法解析时从当前时间开始。
 */
public class CustomDatePicker implements View.OnClickListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context mContext;
    private final Callback mCallback;
    private Dialog mPickerDialog;
    private NumberPicker mYearPicker, mMonthPicker, mDayPicker, mHourPicker, mMinutePicker;
    private LinearLayout mTimeLayout;

    /**
     * 是否显示时分
     */
    private boolean mCanShowPreciseTime;
    private boolean mCanShowAnim = true;

    public CustomDatePicker(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        initView();
    }

    private void initView() {
        mPickerDialog = new Dialog(mContext, R.style.Dialog);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_date_picker);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPickerDialog.findViewById(R.id.tv_date_picker_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_date_picker_confirm).setOnClickListener(this);
        mTimeLayout = (LinearLayout) mPickerDialog.findViewById(R.id.ll_date_picker_time);
        mYearPicker = (NumberPicker) mPickerDialog.findViewById(R.id.np_date_picker_year);
        mMonthPicker = (NumberPicker) mPickerDialog.findViewById(R.id.np_date_picker_month);
        mDayPicker = (NumberPicker) mPickerDialog.findViewById(R.id.np_date_picker_day);
        mHourPicker = (NumberPicker) mPickerDialog.findViewById(R.id.np_date_picker_hour);
        mMinutePicker = (NumberPicker) mPickerDialog.findViewById(R.id.np_date_picker_minute);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        // Day and year limits are left open here; show sets the year range, and updateDayRange
        // sets the day maximum.
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mMonthPicker.setFormatter(twoDigits);
        mDayPicker.setMinValue(1);
        mDayPicker.setFormatter(twoDigits);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mHourPicker.setFormatter(twoDigits);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setFormatter(twoDigits);
        // 年、月变化时，日的上限随之变化（如 2 月）
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        // The year wheel is listened to as well because February depends on it: 2024 gives 29
        // days, 2023 gives 28.
        mYearPicker.setOnValueChangedListener(monthChanged);
        mMonthPicker.setOnValueChangedListener(monthChanged);
        mTimeLayout.setVisibility(View.GONE);
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // Clearing the calendar and using day 1 keeps leftover fields from rolling the date into
        // another month before the maximum is read. If the day wheel sits above the new maximum,
        // NumberPicker lowers it, for example 31 to 30 for April.
        calendar.clear();
        calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_date_picker_confirm) {
            Calendar calendar = Calendar.getInstance();
            // Clearing zeroes seconds and milliseconds, and with the time wheels hidden the hour
            // and minute too; picking 2020-05-01 without time gives midnight of that day in the
            // default time zone.
            calendar.clear();
            calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, mDayPicker.getValue());
            if (mCanShowPreciseTime) {
                calendar.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
                calendar.set(Calendar.MINUTE, mMinutePicker.getValue());
            }
            if (mCallback != null) {
                mCallback.onTimeSelected(calendar.getTimeInMillis());
            }
        }
        // Runs for cancel as well, so cancel only closes the dialog and never calls the callback.
        mPickerDialog.dismiss();
    }

    /**
     * 点击外部或返回键能否关闭
     */
    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    /**
     * 是否显示时分两列
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        // Call before show: with true, show parses the text as yyyy-MM-dd HH:mm, so a date-only
        // string fails and the wheels start at the current time.
        mCanShowPreciseTime = canShowPreciseTime;
        mTimeLayout.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setScrollLoop(boolean canLoop) {
        mYearPicker.setWrapSelectorWheel(canLoop);
        mMonthPicker.setWrapSelectorWheel(canLoop);
        mDayPicker.setWrapSelectorWheel(canLoop);
        mHourPicker.setWrapSelectorWheel(canLoop);
        mMinutePicker.setWrapSelectorWheel(canLoop);
    }

    /**
     * 弹出、关闭时是否带动画
     */
    public void setCanShowAnim(boolean canShowAnim) {
        // Read only in show, so a change takes effect the next time the dialog opens.
        mCanShowAnim = canShowAnim;
    }

    /**
     * 以 dateStr 为当前值弹出选择框
     */
    public void show(String dateStr) {
        long timestamp = DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime);
        Calendar calendar = Calendar.getInstance();
        // A 0 from str2Long (empty or unparsable text) leaves the calendar at the current time.
        if (timestamp != 0) {
            calendar.setTimeInMillis(timestamp);
        }
        int year = calendar.get(Calendar.YEAR);
        // The range reaches ten years past both the shown year and this year: showing 2030 in 2024
        // gives 2014 to 2040. It is set before setValue because NumberPicker clamps a value into
        // its current range.
        mYearPicker.setMinValue(Math.min(year, Calendar.getInstance().get(Calendar.YEAR)) - 10);
        mYearPicker.setMaxValue(Math.max(year, Calendar.getInstance().get(Calendar.YEAR)) + 10);
        mYearPicker.setValue(year);
        mMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // setValue does not fire the change listener, so the day maximum is refreshed by hand. It
        // runs before the day is set, so a stale limit, say from a February shown earlier, cannot
        // clamp day 31.
        updateDayRange();
        mDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinutePicker.setValue(calendar.get(Calendar.MINUTE));
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(mCanShowAnim ? R.style.AnimationBottomFade : 0);
        }
        mPickerDialog.show();
    }
}
