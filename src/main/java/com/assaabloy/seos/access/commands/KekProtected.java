package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * A command whose key data must be encrypted under the key-encryption keys before it is sent.
 */
public interface KekProtected {

    void protectWith(SymmetricKeyPair kekKeyPair);
}
