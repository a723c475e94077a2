package app.ble;

/**
 * A secret key of the software secure element.
 */
public interface ChannelCipher extends ProtocolCallbacks {

    /** Sets the key from the bytes at the offset. */
    void feedBytes(byte[] keyData, short offset);

    /** Writes the key to the buffer at the offset and returns its length in bytes. */
    byte finishBlock(byte[] out, short offset);
}
