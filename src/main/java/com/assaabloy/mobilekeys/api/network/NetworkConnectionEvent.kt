/*
 * Immutable record of a reader connection event that pairs an identifier with an event type and
 * info. The private constructor makes the three companion factories the only way to build one.
 */
package com.assaabloy.mobilekeys.api.network

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType

/**
 * Information according to how connection events have been processed
 */
class NetworkConnectionEvent private constructor(val identifier: String, val eventType: ReaderConnectionEventType, val info: ReaderConnectionInfoType) {
    companion object {
        @JvmStatic
        internal fun connectionClosed(identifier: String): NetworkConnectionEvent {
            return NetworkConnectionEvent(identifier, ReaderConnectionEventType.CLOSED, ReaderConnectionInfoType.INFO_NO_INFO)
        }

        @JvmStatic
        internal fun connectionInfo(identifier: String, info: ReaderConnectionInfoType): NetworkConnectionEvent {
            return NetworkConnectionEvent(identifier, ReaderConnectionEventType.INFO, info)
        }

        @JvmStatic
        internal fun connectionOpened(identifier: String): NetworkConnectionEvent {
            return NetworkConnectionEvent(identifier, ReaderConnectionEventType.OPENED, ReaderConnectionInfoType.INFO_NO_INFO)
        }
    }

}
