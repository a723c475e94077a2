package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * Keys that protect the selection: the card encrypts and MACs its answer to a select with them.
 */
public interface PrivacyKeyset {

    /**
     * @return the key reference sent with the select command
     */
    byte keyReference();

    /**
     * @return the privacy keys, or null when the answer is sent in plain
     */
    SymmetricKeyPair privacyKeys();
}
