package com.cytaria.camera.sweet.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /** True when date falls on today's calendar day in the device's time zone. */
    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // The year must match too, since each day of year recurs every year.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
