package com.assaabloy.stg.msf.config.android.utils;

import android.util.Log;

import java.util.Calendar;

import org.joda.time.Period;

public class AlarmTimeCalculator {

    /**
     * Returns now plus half the summed duration, in ms. For example, c()=1 with the rest 0 gives
     * 86400 s, so the alarm is 43200 s ahead. An odd second count rounds down.
     */
    public static long calculateAlarmTime(String aliveDuration) {
        Period phasePeriod = new Period(aliveDuration);
        int seconds = (phasePeriod.c() * 24 * 60 * 60)
                + (phasePeriod.d() * 60 * 60) + (phasePeriod.e() * 60)
                + phasePeriod.f();
        Calendar calendar = Calendar.getInstance();
        // Schedule at half of the period
        calendar.add(Calendar.SECOND, (seconds / 2));
        Log.d("test", "set alarm time==" + calendar.getTime());
        return calendar.getTimeInMillis();
    }


}
