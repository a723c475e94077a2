package app.ble;

import java.util.Arrays;

/**
 * An applet identifier (5 to 16 bytes) in the software secure element.
 */
public final class AidBuffer {
    private final byte[] aid;

    public AidBuffer(byte[] bytes, short offset, byte length) {
        aid = Arrays.copyOfRange(bytes, offset, offset + length);
    }

    public boolean matches(byte[] bytes, short offset, byte length) {
        return length == aid.length
                && ByteArrayUtil.compareBytes(bytes, offset, aid, (short) 0, length) == 0;
    }

    /** Copies the AID into the buffer at the offset; returns its length. */
    public byte takeByte(byte[] dst, short offset) {
        System.arraycopy(aid, 0, dst, offset, aid.length);
        return (byte) aid.length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AidBuffer && Arrays.equals(aid, ((AidBuffer) o).aid);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(aid);
    }
}
