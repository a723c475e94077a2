package app.ble

/**
 * The BLE connection of a reader session.
 */
interface BleController {
    fun setAutoReconnect(autoReconnect: Boolean)

    fun disconnect()

    fun release()
}
