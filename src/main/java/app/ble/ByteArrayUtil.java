/*
 * Static helpers for byte arrays addressed by short offsets. 16-bit values are big-endian. The
 * write, copy and fill helpers return the offset just past what they wrote.
 */
package app.ble;

public final class ByteArrayUtil {

    private ByteArrayUtil() {
    }

    public static short readShort(byte[] src, short offset) {
        // Bytes 0x12 0x34 read as 0x1234. Masking each byte keeps a high byte such as 0xFF from
        // sign-extending.
        return (short) (((src[offset] & 0xff) << 8) | (src[offset + 1] & 0xff));
    }

    public static short writeShort(byte[] dst, short offset, short value) {
        dst[offset] = (byte) (value >> 8);
        dst[offset + 1] = (byte) value;
        return (short) (offset + 2);
    }

    public static short copyBytes(byte[] src, short srcOffset, byte[] dst, short dstOffset, short length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
        return (short) (dstOffset + length);
    }

    /**
     * Copies as if through a temporary buffer, so overlapping ranges in one array come out right.
     */
    public static short copyThroughTemp(byte[] src, short srcOffset, byte[] dst, short dstOffset, short length) {
        // System.arraycopy already copies overlapping ranges of one array as if through a
        // temporary buffer, so a direct copy suffices.
        return copyBytes(src, srcOffset, dst, dstOffset, length);
    }

    /**
     * Compares as unsigned bytes, so 0x80 sorts after 0x7F. Returns -1 or 1 at the first
     * difference, and 0 when all bytes match or the length is zero.
     */
    public static byte compareBytes(byte[] src, short srcOffset, byte[] dst, short dstOffset, short length) {
        for (short i = 0; i < length; i++) {
            int a = src[srcOffset + i] & 0xff;
            int b = dst[dstOffset + i] & 0xff;
            if (a != b) {
                return a < b ? (byte) -1 : (byte) 1;
            }
        }
        return 0;
    }

    public static short fillBytes(byte[] dst, short offset, short length, byte value) {
        java.util.Arrays.fill(dst, offset, offset + length, value);
        return (short) (offset + length);
    }
}
