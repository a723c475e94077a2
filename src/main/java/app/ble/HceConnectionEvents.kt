/*
 * Builds HCE reader-connection events, each with a new NoOpHolder and -1 as the reason unless a
 * closing reason is given.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent

fun createOpenedEvent(): HceConnectionEvent =
    HceConnectionEvent(
        NoOpHolder(),
        ReaderConnectionEventType.OPENED,
        -1,
        ReaderConnectionInfoType.INFO_NO_INFO
    )

/**
 * Only the closed event carries a caller-given reason; its info type stays INFO_NO_INFO.
 */
fun createClosedEvent(eventReason: Int): HceConnectionEvent =
    HceConnectionEvent(
        NoOpHolder(),
        ReaderConnectionEventType.CLOSED,
        eventReason,
        ReaderConnectionInfoType.INFO_NO_INFO
    )

fun createInfoEvent(infoType: ReaderConnectionInfoType): HceConnectionEvent =
    HceConnectionEvent(
        NoOpHolder(),
        ReaderConnectionEventType.INFO,
        -1,
        infoType
    )
