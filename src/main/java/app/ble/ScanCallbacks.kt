package app.ble

/**
 * Hears whether the advertisements of a [Scanner] started.
 */
interface ScanCallbacks {
    fun onAdvertisingStarted()

    fun onAdvertisingFailed()
}
