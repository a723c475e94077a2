package app.ble

/**
 * Runs when a network-only opening cannot use the network.
 */
fun interface FallbackCallback {
    fun run()
}
