/*
 * Creates a new Handler bound to the calling thread's Looper on each call.
 */
package app.ble

import android.os.Handler

object MainHandlerFactory : () -> Handler {
    override fun invoke(): Handler = Handler()
}
