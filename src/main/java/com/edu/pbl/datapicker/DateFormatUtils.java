package com.edu.pbl.datapicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Text form of the picker's times. The apply start and end of a notice are sent to the server in
 * this form, and CustomDatePicker.show parses the same form back.
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    /**
     * 时间戳转字符串，withTime 为 true 时带时分，如 "2020-05-01 08:30"，否则为 "2020-05-01"
     */
    public static String long2Str(long timestamp, boolean withTime) {
        return new SimpleDateFormat(withTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.CHINA)
                .format(timestamp);
    }

    /**
     * 字符串转时间戳，格式同 long2Str；无法解析时返回 0
     */
    static long str2Long(String dateStr, boolean withTime) {
        if (dateStr == null || dateStr.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(withTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD, Locale.CHINA)
                    .parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
