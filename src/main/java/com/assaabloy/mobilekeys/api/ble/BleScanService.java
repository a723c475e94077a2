/*
 * Starts and stops a Bluetooth LE scanning Android service. The static entry points first enable
 * the service component through AndroidComponentUtil and then send it an explicit Intent carrying
 * an "ExplicitIntent" flag. The foreground variant also attaches the caller's Notification under
 * "ForegroundNotification". Stopping goes through the superclass's static stopScanService. The
 * onDestroy and onTaskRemoved overrides pass this instance to a PersistentServiceHelper before the
 * superclass handling runs.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ble.KeyScanService;
import internal.PersistentServiceHelper;

public final class BleScanService extends KeyScanService {

    private static final Logger LOGGER = LoggerFactory.getLogger(BleScanService.class);
    /**
     * Each service instance has its own helper, and both lifecycle overrides pass it this same
     * instance.
     */
    private final PersistentServiceHelper<BleScanService> persistentServiceHelper = new PersistentServiceHelper<>();

    public static void startForegroundScanning(Context context, Notification notification) {
        ServiceStartUtil.startForeground(context, notification);
    }

    public static void startScanning(Context context) {
        ServiceStartUtil.startBackground(context);
    }

    public static void stopScanning(Context context) {
        KeyScanService.stopScanService(context);
    }

    @Override
    public final void onDestroy() {
        // The helper runs before the superclass's own destroy handling, while the service is still
        // intact.
        persistentServiceHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        persistentServiceHelper.onTaskRemoved(this);
        super.onTaskRemoved(rootIntent);
    }

    private static class ServiceStartUtil {
        static void startBackground(Context context) {
            // The component must be enabled before startService, because Android will not start a
            // service whose component is disabled.
            AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
            Intent bleScanService = new Intent(context, BleScanService.class);
            bleScanService.putExtra("ExplicitIntent", true);
            context.startService(bleScanService);
        }

        static void startForeground(Context context, Notification notification) {
            AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
            Intent bleScanService = new Intent(context, BleScanService.class);
            bleScanService.putExtra("ForegroundNotification", notification);
            bleScanService.putExtra("ExplicitIntent", true);
            // From API 26 (O), a service that must run in the foreground has to be started with
            // startForegroundService. Older versions only have startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(bleScanService);
            } else {
                context.startService(bleScanService);
            }
        }
    }
}
