/*
 * Builds and installs a scan session for a CentralController: it connects the reader connector,
 * creates the opening trigger, a scan session and a started reader, wraps them with a new
 * DeviceFilter in an ActiveConnection, stores that on the service, then registers its device
 * handle with the scan listener.
 */
package app.ble

import android.content.Context
import android.content.IntentFilter
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

class ScanStarter(
    val service: CentralController,
    val context: Context,
    val configuration: ScanConfiguration
) : Runnable {
    override fun run() {
        val deviceFilter = DeviceFilter()
        // The filter's evaluate() result goes to the connector now, while the same filter instance
        // is later handed to the session.
        val serverAddress = CentralController.getReaderConnector(service).connect(
            context,
            CentralController.getHandler(service),
            configuration.lockServiceCodeUuids(),
            service,
            configuration.getReaderConnectionParams(),
            deviceFilter.evaluate()
        )
        configuration.getRootOpeningTrigger().create(service)
        val scanSessionSession = service.createScanSession(configuration, CentralController.getHandler(service), configuration.getReaderScanningParams().getSignalFilterCreator())
        val rootTrigger = configuration.getRootOpeningTrigger()
        val proxy = ReaderConnection(service.getCredentialStore())
        val reader = CentralController.getReaderStore(service).openReader(
            context,
            CentralController.getHandler(service),
            service,
            configuration
        )
        // The reader is started before any session holds it.
        reader.start()
        val session = ActiveConnection(
            deviceFilter,
            context,
            scanSessionSession,
            rootTrigger,
            proxy,
            configuration,
            reader,
            serverAddress
        )
        service.setSession(session)
        // The filter is built but never registered.
        IntentFilter(vvvnnn.b043B043B043Bл043B043Bл("", '\u00ea', '\u0083', '\u0000'))
            .addAction(vvvnnn.b043Bлл043B043B043Bл("", 'U', '\u0000'))
        // Reads the session back from the service, so setSession must run first.
        CentralController.getScanListener(service).registerListener(service.getSession().getDeviceHandle())
        CentralController.getLogger(service)
    }
}
