package com.michaelflisar.gotweaks.utils;

import com.michaelflisar.gotweaks.app.MainApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil
{
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used from several
     * threads at once.
     */
    private final static SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

    // -------------------
    // Helper methods
    // -------------------

    public static long getEndOfDayIn7Days()
    {
        Calendar future = Calendar.getInstance();
        future.add(Calendar.DAY_OF_YEAR, 7);
        setTimeToEndOfDay(future);
        return future.getTimeInMillis();
    }

    // -------------------
    // App usage
    // -------------------

    public static String getEndOfUsageDate()
    {
        long date = MainApp.getPrefs().endUsageDate();
        // The date is formatted in the device's default time zone.
        return DATE_FORMAT_DATE.format(new Date(date));
    }

    /**
     * Whole days between the stored end and 23:59:59.999 today, rounded down. Returns 0 once the
     * end falls before that, even if isAppUsageTimeOver is still false. Example:
     * getEndOfDayIn7Days() gives 7.
     */
    public static int getDaysToEndOfUsageDate()
    {
        Calendar cal = Calendar.getInstance();
        setTimeToEndOfDay(cal);
        long now = cal.getTimeInMillis();
        long end = MainApp.getPrefs().endUsageDate();

        if (end < now)
            return 0;

        long delta = end - now;
        return (int) (delta / (24l * 3600l * 1000l));
    }

    /**
     * The date fields stay as they are; only the time of day moves to the last millisecond.
     */
    private static void setTimeToEndOfDay(Calendar cal)
    {
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
    }





    public static void increaseAppUsageTime()
    {
        // extend the usage end by a week, starting from now if it has already passed
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        long end = MainApp.getPrefs().endUsageDate();
        // Example: an end three days ahead becomes ten days ahead, while an end already passed
        // becomes seven days from now.
        cal.setTimeInMillis(end >= now ? end : now);
        cal.add(Calendar.DAY_OF_YEAR, 7);
        MainApp.getPrefs().endUsageDate(cal.getTimeInMillis());
    }

    public static boolean isAppUsageTimeOver()
    {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        long end = MainApp.getPrefs().endUsageDate();
        return end < now;
    }
}
