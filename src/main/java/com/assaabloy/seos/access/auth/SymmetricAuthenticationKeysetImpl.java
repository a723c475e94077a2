/*
 * Holds a fixed encryption key, MAC key and one-byte key reference for symmetric authentication,
 * and hands the keys back as a pair on request.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;

public final class SymmetricAuthenticationKeysetImpl implements SymmetricAuthenticationKeyset {

    private final boolean global;
    private final byte keyRef;
    private final SymmetricKey encKey;
    private final SymmetricKey macKey;

    public SymmetricAuthenticationKeysetImpl(KeyNumber number, boolean global, SymmetricKey encKey, SymmetricKey macKey) {
        this.global = global;
        // The reference is computed once here from the key number and the global flag, so every
        // later call to keyReference returns this same byte.
        this.keyRef = number.keyReference(global);
        this.encKey = encKey;
        this.macKey = macKey;
    }

    @Override
    public final SymmetricKeyPair authenticationKeys(SelectionResult selectionResult) {
        // The selection result is ignored, so each call returns a new pair object wrapping the
        // same two keys whatever card was selected.
        return new SymmetricKeyPair(encKey, macKey);
    }

    @Override
    public final boolean isGlobalKeyReference() {
        return global;
    }

    @Override
    public final byte keyReference() {
        return keyRef;
    }

}
