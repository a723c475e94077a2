package app.ble

class ExpiredEntryFilter(
    val cache: DeviceScanner,
    val nowMillis: Long
) : (Map.Entry<String, DeviceRecord>) -> Boolean {

    override fun invoke(e: Map.Entry<String, DeviceRecord>): Boolean {
        val data = e.value
        return if (nowMillis > data.getInfo().getExpiresAt()) {
            cache.getLogger()
            val features = data.getFeatures()
            if (features.isPersistent()) {
                cache.setActiveCount(cache.getActiveCount() - 1)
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
