package app.ble

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * A BLE reader connection that opened, closed with a result or failed with a status, as posted on
 * the [EventBus].
 */
data class BleConnectionEvent(
    val eventType: ReaderConnectionEventType,
    val reader: Reader?,
    val openingType: OpeningType?,
    val result: OpeningResult? = null,
    val status: OpeningStatus? = null
)
