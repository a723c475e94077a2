package app.ble

/**
 * Bytes together with how they are protected.
 */
interface ByteSource {

    fun bytes(): ByteArray

    fun type(): Protection

    enum class Protection {
        UNPROTECTED
    }
}
