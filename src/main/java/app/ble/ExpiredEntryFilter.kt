/*
 * Predicate over device-map entries: true means the device expired, and each expiry also updates
 * the cache and notifies its listener.
 */
package app.ble

class ExpiredEntryFilter(
    val cache: DeviceScanner<ScannedDevice>,
    val nowMillis: Long
) : (Map.Entry<String, ScannedDevice>) -> Boolean {

    override fun invoke(e: Map.Entry<String, ScannedDevice>): Boolean {
        val data = e.value
        // E.g. timestamp 1000, timeout 500: expired only once now reaches 1501.
        return if (nowMillis > data.getTimestamp() + cache.getScanTimeout()) {
            cache.getLogger()
            val features = data.descriptor().features()
            if (features.isConnectable()) {
                cache.setActiveCount(cache.getActiveCount() - 1)
                // The host hears of scan completion when the connectable count drops to zero or
                // below.
                if (cache.getActiveCount() <= 0) {
                    cache.getLogger()
                    val host = cache.getHost()
                    host.onScanCompleted()
                }
            }
            cache.getListener().onDeviceUpdated(cache.wrapDevice(data))
            true
        } else {
            false
        }
    }
}
