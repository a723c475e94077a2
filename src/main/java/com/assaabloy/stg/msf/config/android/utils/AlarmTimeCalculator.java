package com.assaabloy.stg.msf.config.android.utils;

import android.util.Log;

import java.util.Calendar;

import org.joda.time.Period;

public class AlarmTimeCalculator {

    /**
     * Returns now plus half the summed duration, in ms. For example, getDays()=1 with the rest 0 gives
     * 86400 s, so the alarm is 43200 s ahead. An odd second count rounds down.
     */
    public static long calculateAlarmTime(String aliveDuration) {
        Period phasePeriod = new Period(aliveDuration);
        int seconds = (phasePeriod.getDays() * 24 * 60 * 60)
                + (phasePeriod.getHours() * 60 * 60) + (phasePeriod.getMinutes() * 60)
                + phasePeriod.getSeconds();
        Calendar calendar = Calendar.getInstance();
        // Schedule at half of the period
        calendar.add(Calendar.SECOND, (seconds / 2));
        Log.d("test", "set alarm time==" + calendar.getTime());
        return calendar.getTimeInMillis();
    }


}
