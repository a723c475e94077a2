/*
 * Static helpers that read and change the state of the app's own Android components, building a
 * ComponentName from the given Context and class and asking PackageManager or ActivityManager
 * about it.
 */
package com.assaabloy.mobilekeys.api.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidComponentUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(AndroidComponentUtil.class);

    public static boolean isComponentEnabled(final Context context, final Class<?> clazz) {
        final ComponentName componentName = new ComponentName(context, clazz);
        final PackageManager pm = context.getPackageManager();
        // Only an explicit enabled state counts, so a component still in
        // COMPONENT_ENABLED_STATE_DEFAULT reports false even when its manifest entry enables it.
        return pm.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static boolean isServiceRunning(final Context context, final Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match compares class names only, not
        // the package that owns the service.
        for (final RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public static void toggleComponent(final Context context, final Class<?> clazz, final boolean enabling) {
        final ComponentName componentName = new ComponentName(context, clazz);

        final PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app's process alive while the component setting changes.
        pm.setComponentEnabledSetting(componentName, enabling ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
