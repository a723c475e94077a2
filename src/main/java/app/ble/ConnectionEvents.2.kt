package app.ble

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent

fun createOpenedEvent(): HceConnectionEvent =
    HceConnectionEvent(
        HceReaderConnection(),
        ReaderConnectionEventType.OPENED,
        -1,
        ReaderConnectionInfoType.INFO_NO_INFO
    )

fun createClosedEvent(eventReason: Int): HceConnectionEvent =
    HceConnectionEvent(
        HceReaderConnection(),
        ReaderConnectionEventType.CLOSED,
        eventReason,
        ReaderConnectionInfoType.INFO_NO_INFO
    )

fun createInfoEvent(infoType: ReaderConnectionInfoType): HceConnectionEvent =
    HceConnectionEvent(
        HceReaderConnection(),
        ReaderConnectionEventType.INFO,
        -1,
        infoType
    )
