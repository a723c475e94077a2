package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;

/**
 * The default privacy keys every endpoint holds from the start (global key 0, all-zero AES keys).
 */
public final class GenesisPrivacyKeyset implements PrivacyKeyset {

    private static final int KEY_LENGTH = 16;

    @Override
    public byte keyReference() {
        return KeyNumber.KEY_0.keyReference(true);
    }

    @Override
    public SymmetricKeyPair privacyKeys() {
        return new SymmetricKeyPair(new SymmetricKey(new byte[KEY_LENGTH]), new SymmetricKey(new byte[KEY_LENGTH]));
    }
}
