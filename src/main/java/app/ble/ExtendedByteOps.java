package app.ble;

/**
 * Marks a public key.
 */
public interface ExtendedByteOps extends ProtocolCallbacks {
}
