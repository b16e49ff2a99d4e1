package com.dalvania.email.securemail.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeSpan {
    public static long fromSeconds(int second) {
        return second * 1000L;
    }

    public static long fromMinutes(int minute) {
        return fromSeconds(minute * 60);
    }

    public static long fromHours(int hour) {
        return fromMinutes(hour * 60);
    }

    public static long fromDays(int day) {
        return fromHours(day * 24);
    }

    public static String formatDate(long milisedcond) {
        if (milisedcond == 0) return "";
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        return formatter.format(milisedcond);
    }

    public static String formatDateMore(long milisedcond) {
        if (milisedcond == 0) return "";
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy, hh:mm");
        return formatter.format(milisedcond);
    }

    public static long startCurrentDay() {
        Calendar cal = Calendar.getInstance();
        return beginOfDay(cal.getTime());
    }

    public static long startYesterday() {
        return startCurrentDay() - fromDays(1);
    }

    public static long startTomorrow() {
        return startCurrentDay() + fromDays(1);
    }

    public static boolean isPrevYear(long date) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return date < cal.getTime().getTime();
    }

    public static long beginOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }


    public static long endOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime().getTime();
    }
}
