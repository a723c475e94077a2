/*
 * On each callback, if elements is non-empty, calls callback with SystemClock.elapsedRealtime();
 * value is ignored.
 */
package app.ble

import android.os.SystemClock

class ElapsedTimeNotifier<T>(
    val elements: Map<String, T>,
    val callback: (Long) -> (Unit)
) : TCallback<Void> {

    override fun onCallback(value: Void?) {
        if (elements.isNotEmpty()) {
            callback(SystemClock.elapsedRealtime())
        }
    }
}
