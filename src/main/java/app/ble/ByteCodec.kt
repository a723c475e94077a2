/*
 * Converts between hex strings and bytes through HexUtils, and packs a UUID into 16 bytes.
 */
package app.ble

import com.assaabloy.mobilekeys.common.tools.HexUtils

import java.nio.ByteBuffer
import java.util.UUID

object ByteCodec {
    @JvmStatic
    fun hexToBytes(hex: String): ByteArray {
        return HexUtils.toBytes(hex)
    }

    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String {
        return HexUtils.toHex(bytes)
    }

    @JvmStatic
    fun uuidToBytes(uuid: UUID): ByteArray {
        val buffer = ByteBuffer.wrap(ByteArray(16))
        // ByteBuffer is big-endian by default, so the high half fills bytes 0–7 and the low half
        // fills bytes 8–15.
        buffer.putLong(uuid.mostSignificantBits)
        buffer.putLong(uuid.leastSignificantBits)
        return buffer.array()
    }
}
