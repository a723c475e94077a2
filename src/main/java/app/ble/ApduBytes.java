package app.ble;

/**
 * A command APDU as sent to the software secure element.
 */
public final class ApduBytes {
    private final byte[] bytes;

    public ApduBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
