/*
 * Turns an Alarm's stored time in milliseconds and its seven-bit day mask into display text, using
 * the device's date and time settings and the default locale's weekday names. getSelectedDays and
 * setSelectedDays convert between the mask and a per-day boolean array whose index 0 is Monday.
 */
package com.teldario.alarmservice;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Texts of a schedule's date, time and days. Days are listed Monday first, in the order of the
 * Alarm's day bits (bit 0 is Monday).
 */
public class AlarmFormatter {
    /**
     * Maps a bit index to a Calendar constant; DateFormatSymbols weekday arrays are indexed by
     * these constants (Sunday is 1 and index 0 is empty), so names[WEEKDAYS[i]] names bit i.
     */
    private static final int[] WEEKDAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    private final Context context;

    public AlarmFormatter(Context context) {
        this.context = context;
    }

    public boolean is24HourFormat() {
        return DateFormat.is24HourFormat(context);
    }

    public String formatOnce(Alarm alarm) {
        return DateFormat.getMediumDateFormat(context).format(new Date(alarm.getDate()));
    }

    /**
     * The time of day, in the device's 12 or 24 hour setting.
     */
    public String formatTime(Alarm alarm) {
        return DateFormat.getTimeFormat(context).format(new Date(alarm.getDate()));
    }

    /**
     * The checked days' short names, or "Never" when no day is checked.
     */
    public String formatWeekly(Alarm alarm) {
        String[] names = new DateFormatSymbols().getShortWeekdays();
        boolean[] days = getSelectedDays(alarm);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                // A mask of 5 (bits 0 and 2) gives "Mon, Wed" in an English locale; the separator
                // goes only between names.
                text.append(text.length() > 0 ? ", " : "").append(names[WEEKDAYS[i]]);
            }
        }
        return text.length() > 0 ? text.toString() : "Never";
    }

    /**
     * The date and time of a one-off schedule, or the days and time of a weekly one.
     */
    public String format(Alarm alarm) {
        // An occurrence of 0 marks a one-off schedule; every other value is treated as weekly.
        return (alarm.getOccurrence() == 0 ? formatOnce(alarm) : formatWeekly(alarm)) + ", " + formatTime(alarm);
    }

    public String[] getDayNames() {
        String[] names = new DateFormatSymbols().getWeekdays();
        String[] dayNames = new String[WEEKDAYS.length];
        for (int i = 0; i < WEEKDAYS.length; i++) {
            dayNames[i] = names[WEEKDAYS[i]];
        }
        return dayNames;
    }

    public boolean[] getSelectedDays(Alarm alarm) {
        boolean[] days = new boolean[WEEKDAYS.length];
        for (int i = 0; i < days.length; i++) {
            // Only bits 0 to 6 are read; any higher bit in the mask is ignored.
            days[i] = (alarm.getDays() & (1 << i)) != 0;
        }
        return days;
    }

    public void setSelectedDays(Alarm alarm, boolean[] days) {
        // The mask starts from zero, so a day left unchecked in days is cleared on the alarm.
        int mask = 0;
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                mask |= 1 << i;
            }
        }
        alarm.setDays(mask);
    }
}
