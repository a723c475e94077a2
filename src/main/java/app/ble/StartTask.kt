package app.ble

import android.content.Context

/**
 * Gives the controller its context and starts advertising, if the controller has its scanner yet.
 */
class StartTask(val controller: ReaderSessionController, val context: Context) : Runnable {
    override fun run() {
        ReaderSessionController.setContext(controller, context)
        ReaderSessionController.getSessionCallback(controller)?.start()
    }
}
