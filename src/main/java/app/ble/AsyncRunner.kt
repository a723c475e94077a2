/*
 * Starts a task through BackgroundTask and has a private helper that builds typed components from
 * the application context.
 */
package app.ble

import android.content.Context

object AsyncRunner {
    @JvmStatic
    fun executeInBackground(task: () -> Unit) {
        BackgroundTask(task).execute()
    }

    private inline fun <reified T> createComponent(context: Context): T {
        return ComponentFactory(context.applicationContext).create(T::class.java)
    }
}
