package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Opens a scanned reader from the central role: the GATT client connects to the reader and runs a
 * session whose APDUs the [credentialStore] answers.
 */
class ReaderConnection(private val credentialStore: SessionConfig) {

    fun open(
        client: GattSession,
        reader: Reader,
        sessionFactory: BooleanFlag,
        host: SessionHost,
        executor: LooperExecutor
    ): Boolean {
        // The reader was scanned, so its own vendor data stands for the default one.
        val readerFactory = object : ReaderFactory {
            override fun createDefaultOpening(): AddressType = reader.descriptor().getAddressType()
        }
        val session = sessionFactory.createSession(readerFactory, host, executor, credentialStore) ?: return false
        return client.connect(BleDevice(reader.getName(), reader.address()), session)
    }
}
