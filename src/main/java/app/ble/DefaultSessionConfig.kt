package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.util.UUID

class DefaultSessionConfig(override val channels: List<Int>) : SessionConfig2, GattConfig {
    override val token: String get() = StringDecoder.decodeWithKeys("", '[', 'z', '\u0001')
    override val keyId: String? = null
    override val name: String? = null
    override val index: Int = 2
    override val count: Int = 2
    override val isRevoked: Boolean = true
    override val isSecure: Boolean = true
    override val isEnabled: Boolean = false
    override val isAutoOpen: Boolean = false
    override val port: Int = -39
    override val maxSize: Int = -65
    override val flags: Int = -65
    override val priority: Int = -75
    override val label: String get() = StringDecoder.decode("", '\u00b4', '\u0000')
    override val address: String? = null
    override val rssi: Int = 0
    override val timeout: Int = 302
    override val deviceName: String get() = StringDecoder.decodeWithKeys("", '\u00c0', '\u00c1', '\u0000')
    override val startTime: Long = 1000L
    override val isExpired: Boolean = false
    override val retryCount: Int = 0

    override fun autoConnect(): Boolean = false
    override fun shouldNegotiateMtu(): Boolean = true
    override fun getConnectionPriority(): Int = 0

    override fun physicalFlags(): Int = 0
    override fun transportFlags(): Int = 0

    fun createDefaultOpening(): AddressType {
        val df = DeviceFeatures(
            1.toByte(), port, flags, maxSize, priority,
            false, false, false, null, null, openingTypes
        )
        return AddressType(UUID.randomUUID(), df, "", 0)
    }

    override fun getApduTimeout(): Int = 500
    override fun getApduFragmentTimeout(): Int = 100
    override fun getConnectionTimeout(): Int = 2000
    override fun getDisconnectionTimeout(): Int = 5000
    override fun getEotPayload(): ByteArray = ByteArray(0)

    override val openingTypes: Set<OpeningType>
        get() = setOf(OpeningType.PROXIMITY)
}
