/*
 * Supplies one fixed set of session, GATT and reader-factory settings. Every getter returns a
 * constant or null, except getChannels, which returns the list given to the constructor. The
 * string values are worked out by StringDecoder on each call rather than stored.
 * createDefaultOpening reads several of these getters back, so changing them also changes the
 * opening it builds.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.util.UUID

class DefaultSessionConfig(private val channels: List<Int>) : SessionConfig2, GattConfig, ReaderFactory {
    override fun getChannels(): List<Int> = channels
    override fun getToken(): String = StringDecoder.decodeWithKeys("", '[', 'z', '\u0001')
    override fun getKeyId(): String? = null
    override fun getName(): String? = null
    override fun getIndex(): Int = 2
    override fun getCount(): Int = 2
    override fun isRevoked(): Boolean = true
    override fun isSecure(): Boolean = true
    override fun isEnabled(): Boolean = false
    override fun isAutoOpen(): Boolean = false
    override fun getPort(): Int = -39
    override fun getMaxSize(): Int = -65
    override fun getFlags(): Int = -65
    override fun getPriority(): Int = -75
    override fun getLabel(): String = StringDecoder.decode("", '\u00b4', '\u0000')
    override fun getAddress(): String? = null
    override fun getRssi(): Int = 0
    override fun getTimeout(): Int = 302
    override fun getDeviceName(): String = StringDecoder.decodeWithKeys("", '\u00c0', '\u00c1', '\u0000')
    override fun getStartTime(): Long = 1000L
    override fun isExpired(): Boolean = false
    override fun getRetryCount(): Int = 0

    override fun autoConnect(): Boolean = false
    override fun shouldNegotiateMtu(): Boolean = true
    override fun getConnectionPriority(): Int = 0

    override fun physicalFlags(): Int = 0
    override fun transportFlags(): Int = 0

    /**
     * Builds the opening descriptor from this object's own getters. If port, flags, maxSize,
     * priority or getOpeningTypes change, the DeviceFeatures built here change with them.
     */
    override fun createDefaultOpening(): AddressType {
        val df = DeviceFeatures(
            1.toByte(), port, flags, maxSize, priority,
            false, false, false, null, null, openingTypes
        )
        // Each call makes a new random UUID and pairs it with an empty string and 0.
        return AddressType(UUID.randomUUID(), df, "", 0)
    }

    override fun getApduTimeout(): Int = 500
    override fun getApduFragmentTimeout(): Int = 100
    override fun getConnectionTimeout(): Int = 2000
    override fun getDisconnectionTimeout(): Int = 5000
    override fun getEotPayload(): ByteArray = ByteArray(0)

    /**
     * This is currently the only opening type, and createDefaultOpening passes it on to
     * DeviceFeatures.
     */
    override fun getOpeningTypes(): Set<OpeningType> =
        setOf(OpeningType.PROXIMITY)
}
