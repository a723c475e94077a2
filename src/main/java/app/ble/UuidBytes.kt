package app.ble

import java.nio.ByteBuffer
import java.util.UUID

/** The 16 bytes of the UUID, most significant first. */
fun UUID.toBytes(): ByteArray =
    ByteBuffer.allocate(16).putLong(mostSignificantBits).putLong(leastSignificantBits).array()
