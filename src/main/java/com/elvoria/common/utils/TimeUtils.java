package com.elvoria.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Check whether the time is in this week
     *
     * @param timestamp time stamp
     * @return return true if it's in this week
     */
    public static boolean isThisWeek(long timestamp) {
        // Both dates are moved to the first day of their week, so the year compared is that of the
        // week's start and a week spanning New Year still matches.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);
        Date date = new Date(timestamp);
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        return paramWeek == currentWeek && calendar.get(Calendar.YEAR) == currentYear;
    }

    /**
     * Check whether the time is in today
     *
     * @param timestamp time stamp
     * @return return true if it's in today
     */
    public static boolean isToday(long timestamp) {
        // Comparing formatted date strings in the default time zone matches on both year and
        // calendar day.
        return isThisTime(timestamp, "yyyy-MM-dd");
    }

    /**
     * Check whether the time is in this month
     *
     * @param timestamp time stamp
     * @return return true if it's in this month
     */
    public static boolean isThisMonth(long timestamp) {
        return isThisTime(timestamp, "yyyy-MM");
    }

    private static boolean isThisTime(long timestamp, String pattern) {
        Date date = new Date(timestamp);
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String param = sdf.format(date);//param
        String now = sdf.format(new Date());//   Current Time
        return param.equals(now);
    }

    /**
     * Number of calendar days from the first date to the second date
     *
     * @param minTimestamp time stamp
     * @param maxTimestamp time stamp
     * @return day of maxTimestamp minus day of minTimestamp
     */
    public static int differentStamp(long minTimestamp, long maxTimestamp) {

        Date minDate = new Date(minTimestamp);
        Date maxDate = new Date(maxTimestamp);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTime(minDate);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTime(maxDate);
        int result;
        int minDay = minCalendar.get(Calendar.DAY_OF_YEAR);
        int maxDay = maxCalendar.get(Calendar.DAY_OF_YEAR);
        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        if (minYear != maxYear) {
            int tempResult = 0;
            // Adds the full length of each year from the earlier year up to the later one (negated
            // when minTimestamp is the later one), then corrects by the day-of-year difference; from
            // day 365 of 2019 to day 1 of 2020 gives 365 + (1 - 365) = 1.
            for (int i = Math.min(minYear, maxYear); i < Math.max(minYear, maxYear); i++) {
                // Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    tempResult += 366;
                } else {
                    tempResult += 365;
                }
            }
            result = (minYear < maxYear ? tempResult : -tempResult) + (maxDay - minDay);
        } else {
            result = maxDay - minDay;
        }
        return result;
    }

    public static void main(String[] args) throws ParseException {
        long startTime = System.currentTimeMillis();
        SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parse = ss.parse("2020-08-21 21:00:00");
        int sInt = differentStamp(startTime, parse.getTime());
        System.out.println(sInt);
        System.out.println(System.currentTimeMillis() - startTime);
    }
}
