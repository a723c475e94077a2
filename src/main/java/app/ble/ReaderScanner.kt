package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/**
 * Reader scanner that creates a [ScannedReader] with its own signal filter for each address.
 */
class ReaderScanner(
    host: ScanHost,
    taskExecutor: Scheduler,
    deviceListener: DeviceListener,
    lifecycle: LifecycleAware,
    private val filterCreator: SignalFilterCreator
) : DeviceScanner<Reader>(host, taskExecutor, deviceListener, lifecycle) {
    override fun createDevice(
        address: String,
        addressType: AddressType
    ): ScannedReader {
        return ScannedReader(
            address = address,
            openingAddress = addressType.address,
            openingType = addressType,
            signalFilter = filterCreator.createFilter(address)
        )
    }

    override fun wrapDevice(reader: Reader): Reader {
        val reader = reader as ScannedReader
        return reader.snapshot()
    }
}
