/*
 * Started service that, when created, schedules a one-shot broadcast with action
 * "com.countdown_br" and the extra countdown=finished after a delay, and cancels it if the service
 * is destroyed first.
 */
package com.assaabloy.stg.msf.config.android.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class DeleteService extends Service {

    /**
     * Shared with the timer task, which adds the extra on the timer's own thread when it fires.
     */
    Intent broadcastIntent = new Intent("com.countdown_br");

    Timer timer = null;
    TimerTask timerTask = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only by being started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("DeleteService", "Starting timer...");
        //15 min

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                broadcastIntent.putExtra("countdown", "finished");
                Log.e("DeleteService", "Send broadcast");
                sendBroadcast(broadcastIntent);
            }

        };
        // 15 * 60 * 1000 = 900,000 ms; the task runs once on the Timer's background thread.
        timer.schedule(timerTask, 15 * 60 * 1000);
    }


    @Override
    public void onDestroy() {
        if (timer != null) {
            // Cancelling discards the pending task, so no broadcast follows once the service has
            // been destroyed.
            timer.cancel();
        }
        Log.e("DeleteService", "Timer cancelled");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the superclass default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

}
