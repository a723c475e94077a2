/*
 * A function object that starts the given ConnectionController when invoked.
 */
package app.ble

class RunReceiverReference(private val controller: ConnectionController) : () -> Unit {
    override fun invoke() {
        controller.start()
    }
}
