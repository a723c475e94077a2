/*
 * Adapts the controller's handleTarget call to a no-argument Kotlin function.
 */
package app.ble

class ReflectedHandler(
    private val controller: ConnectionController
) : () -> Unit {

    override fun invoke(): Unit = controller.handleTarget()
}
