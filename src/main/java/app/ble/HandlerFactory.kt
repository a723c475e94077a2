/*
 * Supplies a new android.os.Handler on every call, bound to the Looper of the calling thread.
 */
package app.ble

import android.os.Handler

object HandlerFactory : Function0<Handler> {
    override fun invoke(): Handler {
       return Handler()
    }
}
