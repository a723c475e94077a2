package internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

/**
 * Keeps a service running: when it is destroyed or its task is removed, a restart is scheduled,
 * as long as its component is still enabled (stopping the scanning disables it).
 */
public class PersistentServiceHelper<T extends Service> {

    private static final long RESTART_DELAY_MILLIS = 1000;

    public void onDestroy(T service) {
        scheduleRestart(service);
    }

    public void onTaskRemoved(T service) {
        scheduleRestart(service);
    }

    private void scheduleRestart(T service) {
        if (!AndroidComponentUtil.isComponentEnabled(service, service.getClass())) {
            return;
        }
        Intent restart = new Intent(service.getApplicationContext(), service.getClass());
        PendingIntent pendingIntent = PendingIntent.getService(service.getApplicationContext(), 1, restart,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RESTART_DELAY_MILLIS,
                pendingIntent);
    }
}
