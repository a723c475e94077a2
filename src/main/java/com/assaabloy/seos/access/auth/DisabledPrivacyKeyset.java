package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * Selection without privacy: the card answers in plain, addressed by a local key number.
 */
public final class DisabledPrivacyKeyset implements PrivacyKeyset {

    private final KeyNumber keyNumber;

    public DisabledPrivacyKeyset(KeyNumber keyNumber) {
        this.keyNumber = keyNumber;
    }

    @Override
    public byte keyReference() {
        return keyNumber.keyReference(false);
    }

    @Override
    public SymmetricKeyPair privacyKeys() {
        return null;
    }
}
