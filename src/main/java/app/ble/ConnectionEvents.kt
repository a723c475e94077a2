/*
 * Binds one connection id to an EventBus and builds the network events for that connection, each
 * tagged with the id that getTag returns. getResult yields an opened event, getPayload a closed
 * event, and handleStatus an info event whose info type is derived from the status word.
 * processCommand only runs the command. The companion builds BLE reader events for opened, closed
 * and failed openings.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ConnectionEvents(
    private val connectionId: String,
    private val transport: EventBus
) : ApduResponseHandler {
    private val logger: Logger = LoggerFactory.getLogger(ConnectionEvents::class.java)!!

    override fun getTag(): String = connectionId

    override fun getReceiverManager(): EventBus = transport

    override fun getResult(): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionOpened(getTag())

    override fun getPayload(): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionClosed(getTag())

    override fun handleStatus(statusWord: StatusWord): NetworkConnectionEvent =
        NetworkConnectionEvent.connectionInfo(getTag(), ReaderConnectionInfoType.fromStatusWord(statusWord))

    override fun processCommand(command: ApduCommand2) {
        command.execute()
    }

    override fun getLogger(): Logger = logger

    companion object {
        fun createOpenedEvent(reader: Reader?, openingType: OpeningType?): BleConnectionEvent =
            BleConnectionEvent(ReaderConnectionEventType.OPENED, reader, openingType)

        /**
         * The opening type is read from the result itself, so callers pass no separate type.
         */
        fun createClosedEvent(reader: Reader?, result: OpeningResult): BleConnectionEvent =
            BleConnectionEvent(ReaderConnectionEventType.CLOSED, reader, result.openingType, result = result)

        /**
         * A failure is also reported as CLOSED; unlike createClosedEvent, it carries a status
         * instead of a result.
         */
        fun createFailedEvent(reader: Reader?, openingType: OpeningType?, status: OpeningStatus): BleConnectionEvent =
            BleConnectionEvent(ReaderConnectionEventType.CLOSED, reader, openingType, status = status)
    }
}
