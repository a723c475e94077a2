/*
 * Pairs a byte array with its protection type; bytes() hands back the stored array itself.
 */
package app.ble

open class TypedBytes(private val bytes: ByteArray, private val type: ByteSource.Protection) : ByteSource {
    override fun bytes(): ByteArray {
        return bytes
    }

    override fun type(): ByteSource.Protection {
        return type
    }
}
