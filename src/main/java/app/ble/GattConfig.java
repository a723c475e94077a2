package app.ble;

/**
 * Settings of a GATT connection to a reader.
 */
public interface GattConfig {

    /**
     * When the configured connection priority is requested: LOW right after connecting, HIGH once
     * the connection is up.
     */
    enum ConnectionPriority {
        LOW,
        HIGH
    }

    boolean autoConnect();

    boolean shouldNegotiateMtu();

    int getConnectionPriority();

    int physicalFlags();

    int transportFlags();

    int getApduTimeout();

    int getApduFragmentTimeout();

    int getConnectionTimeout();

    int getDisconnectionTimeout();

    byte[] getEotPayload();
}
