package app.ble

open class TypedBytes(private val bytes: ByteArray, private val type: ByteSource.Type) : ByteSource {
    override fun bytes(): ByteArray {
        return bytes
    }

    override fun type(): ByteSource.Type {
        return type
    }
}
