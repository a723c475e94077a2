/*
 * Wraps raw hardware-version bytes. Null is rejected at construction, but the length is checked
 * only when text is requested.
 */
package cylinder.version;

import app.hex.Hex;
import com.assaabloy.protocol.uascp.exception.HardwareVersionUnexpectedLengthException;

import java.util.Objects;

public class HardwareVersion {
    private final byte[] bytes;

    public HardwareVersion(byte[] bytes) {
        Objects.requireNonNull(bytes);
        this.bytes = bytes;
    }

    private void checkLength() {
        if (2 != this.bytes.length) {
            throw new HardwareVersionUnexpectedLengthException(this.bytes);
        }
    }

    /**
     * Throws HardwareVersionUnexpectedLengthException unless there are exactly two bytes. Bytes
     * print as signed numbers, so {1, 2} gives "1.2" and 0xFF gives "-1".
     */
    public String getVersionText() {
        this.checkLength();
        return Byte.toString(this.bytes[0]) + "." + Byte.toString(this.bytes[1]);
    }

    @Override
    public String toString() {
        return Hex.toHex(this.bytes);
    }
}
