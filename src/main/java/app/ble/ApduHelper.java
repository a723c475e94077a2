package app.ble;

/**
 * Links {@link ApduBuffer} to the secure element running the command: response data goes to
 * {@link DefaultSecureChannel}, and the protocol byte is kept here.
 */
final class ApduHelper {
    private static byte flags;

    private ApduHelper() {
    }

    static void appendData(byte[] buffer, short offset, short length) {
        DefaultSecureChannel.current().appendResponse(buffer, offset, length);
    }

    /** The whole command is in the buffer from the start: no more bytes to fetch. */
    static short searchPayload(byte[] buffer, short maxLength) {
        return 0;
    }

    static byte readFlags() {
        return flags;
    }

    static void writeFlags(byte value) {
        flags = value;
    }
}
