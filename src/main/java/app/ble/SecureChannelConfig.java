package app.ble;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * Keys and initial send sequence counter of a secure channel set up without a key exchange.
 */
public final class SecureChannelConfig {

    private final SymmetricKeyPair sessionKeys;
    private final byte[] sendSequenceCounter;

    public SecureChannelConfig(SymmetricKeyPair sessionKeys, byte[] sendSequenceCounter) {
        this.sessionKeys = sessionKeys;
        this.sendSequenceCounter = sendSequenceCounter.clone();
    }

    public SymmetricKeyPair sessionKeys() {
        return sessionKeys;
    }

    public byte[] sendSequenceCounter() {
        return sendSequenceCounter.clone();
    }
}
