package com.assaabloy.stg.msf.config.android.login;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.assaabloy.stg.msf.config.android.splash.TokenRefreshClient;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

/**
 * Refreshes the access token when its alarm goes off. The alarm is set for the time stored with
 * setTokenExpiry (half the token's life, see AlarmTimeCalculator); TokenRefreshClient sets the
 * next one after a refresh, or cancels it when the refresh fails.
 */
public class AlarmReceiverForTokenRefresh extends BroadcastReceiver {

    /** The preference key setRefreshToken stores the refresh token under. */
    private static final String REFRESH_TOKEN_KEY = "refresh-token";

    @Override
    public void onReceive(Context context, Intent intent) {
        new TokenRefreshClient(this).requestToken(REFRESH_TOKEN_KEY, context);
    }

    public void scheduleRefresh(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, ConfigPreferences.getInstance().getTokenExpiry(context),
                refreshIntent(context));
    }

    public void cancelRefresh(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(refreshIntent(context));
    }

    private static PendingIntent refreshIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiverForTokenRefresh.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
