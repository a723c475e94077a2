/*
 * Specializes DeviceScanner for readers. createDevice turns an address and its AddressType into a
 * BleReader, and wrapDevice returns a snapshot of such a reader.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import lorvotor.BleReader

/**
 * Reader scanner that creates a [BleReader] with its own signal filter for each address.
 */
class ReaderScanner(
    host: ScanParameters,
    taskExecutor: Scheduler,
    deviceListener: DeviceListener,
    lifecycle: LifecycleAware,
    private val filterCreator: SignalFilterCreator
) : DeviceScanner<Reader>(host, taskExecutor, deviceListener, lifecycle) {
    override fun createDevice(
        address: String,
        addressType: AddressType
    ): BleReader {
        // Each reader gets a filter from its own createFilter call, keyed by the reader's address.
        return BleReader(
            address,
            addressType.address,
            addressType,
            filterCreator.createFilter(address)
        )
    }

    override fun wrapDevice(reader: Reader): Reader {
        // The cast throws ClassCastException for any Reader that is not a BleReader.
        val reader = reader as BleReader
        return reader.snapshot()
    }
}
