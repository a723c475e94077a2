/*
 * Context extensions keyed by a reified class. One reports whether a running service has exactly
 * that class name, and the other sets that component to explicitly enabled or disabled without
 * killing the app process.
 */
package com.assaabloy.mobilekeys.api.util

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

internal inline fun <reified T : Any> Context.isServiceRunning(): Boolean {
    return getSystemService(Context.ACTIVITY_SERVICE)
        .let { it as ActivityManager }
        .getRunningServices(Integer.MAX_VALUE)
        .any { it.service.className == T::class.java.name }
}

internal inline fun <reified T : Any>

        Context.toggleComponent(enable: Boolean) {
    val componentName = ComponentName(this, T::class.java)
    val state = if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

    packageManager.setComponentEnabledSetting(
        componentName,
        state,
        PackageManager.DONT_KILL_APP
    )
}
