package com.pspdfkit.framework;

import android.support.annotation.VisibleForTesting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Utility for comparing dates.
 */
public final class DateComparer {

    /**
     * Checks if date1 specified in format "yyyy-MM-dd" is the same as or after date2 in same format.
     *
     * Note: Expects dates in the format described above. A date that cannot be parsed is taken as the current time.
     */
    @VisibleForTesting
    public static boolean isOnOrAfter(String date1, String date2) {
        // SimpleDateFormat is lenient by default, so an input such as "2001-13-01" rolls over into
        // the next year instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The calendar starts at the current time and keeps it if parsing fails.
        GregorianCalendar dcal1 = new GregorianCalendar();
        try {
            dcal1.setTime(sdf.parse(date1));
        } catch (ParseException e) {
            // Keep the current time set by the calendar.
        }
        GregorianCalendar dcal2 = new GregorianCalendar();
        try {
            dcal2.setTime(sdf.parse(date2));
        } catch (ParseException e) {
            // Keep the current time set by the calendar.
        }

        // equals also compares calendar settings such as the time zone. Both calendars are created
        // the same way, so this reduces to comparing instants.
        if (dcal1.after(dcal2) || dcal1.equals(dcal2)) {
            return true;
        } else {
            return false;
        }
    }
}
