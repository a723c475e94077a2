/*
 * Adapts a Kotlin lambda to Runnable and discards whatever value it returns.
 */
package app.ble

class ActionRunnable(
    private val action: () -> Any
) : Runnable {

    override fun run() {
        action()
    }
}
