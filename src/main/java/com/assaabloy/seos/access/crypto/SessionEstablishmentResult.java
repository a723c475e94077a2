/*
 * Carries what a finished key exchange produced and turns it into a secure channel through
 * SecureChannelFactory.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.util.ArrayUtils;

import app.ble.SecureChannel2;
import app.ble.SecureChannelFactory;

/**
 * The outcome of a key exchange: algorithm, session keys and the initial send sequence counter.
 */
public final class SessionEstablishmentResult {

    private final EncryptionAlgorithm encryptionAlgorithm;
    private final KeyDerivationResult derivationResult;
    private final byte[] sendSequenceCounter;

    public SessionEstablishmentResult(EncryptionAlgorithm encryptionAlgorithm, KeyDerivationResult derivationResult, byte[] sendSequenceCounter) {
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.derivationResult = derivationResult;
        // The counter is copied here and again on each read, so neither the caller's array nor a
        // returned one can change the stored value.
        this.sendSequenceCounter = ArrayUtils.copy(sendSequenceCounter);
    }

    /**
     * A new secure channel over these keys.
     */
    public SecureChannel2 sessionCrypto() {
        // Each call asks the factory for a fresh channel and passes it this whole result.
        return SecureChannelFactory.fromEstablishmentResult(this);
    }

    public EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public KeyDerivationResult derivationResult() {
        return derivationResult;
    }

    public byte[] sendSequenceCounter() {
        return ArrayUtils.copy(sendSequenceCounter);
    }
}
