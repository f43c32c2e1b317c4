package com.dallatia.rxcam.timebar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeBarUtil {

    public static DateFormat mAlarmTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static DateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /** The date and time of a string as "yyyy-MM-dd HH:mm:ss", or null. */
    public static Date getStr2DateTime(String str) {
        if (str == null) {
            return null;
        }
        try {
            return mAlarmTimeFormat.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The day of the calendar as "yyyy-MM-dd". */
    public static String getDayOfCalendar2Str(Calendar calendar) {
        return mDayFormat.format(calendar.getTime());
    }
}
