/*
 * Lets a plain Context stand in as the application context of an Activity, so that dispatch can
 * hand that context to a method it resolves at run time. The instance is never started as a real
 * Activity; only dispatch and the overridden getter are used.
 */
package app.ble

import android.app.Activity
import android.content.Context
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class BridgeActivity(
    private val dispatcher: Context
) : Activity(), EventDispatcher {

    override fun dispatch() {
        // Because getApplicationContext is overridden, this gives the application context of the
        // constructor's context, not of this Activity.
        val app: Context = applicationContext.applicationContext

        // Static method looked up by reflection and called with the application context.
        val method: Method = Class.forName(StringDecoder.shuffleString("", '\u0017', '6', '\u0002'))
            .getMethod(
                StringDecoder.shiftString("", '\u00e8', '\u0005'),
                Class.forName(StringDecoder.shiftString("", '\u00a1', '\u0005'))
            )

        val args: Array<Any> = Array(1) { app }

        try {
            method.invoke(null, *args)
        } catch (e: InvocationTargetException) {
            // Rethrows the invoked method's own exception instead of the reflection wrapper.
            throw e.cause!!
        }
    }

    override fun getApplicationContext(): Context = dispatcher
}
