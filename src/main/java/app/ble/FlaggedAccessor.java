package app.ble;

/**
 * An EC public key: its point is set from and copied to bytes.
 */
public interface FlaggedAccessor extends ExtendedByteOps {

    void updateBytes(byte[] buffer, short offset, short length);

    short copyOutput(byte[] dest, short destOffset);
}
