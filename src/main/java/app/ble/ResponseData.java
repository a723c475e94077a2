package app.ble;

/**
 * A response from an applet: its data followed by the two status bytes.
 */
public final class ResponseData {
    private final byte[] bytes;

    public ResponseData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
