/*
 * Holds what selecting an application reported. Commands receive it in createCommand, and only the
 * two algorithms are exposed through accessors.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;

/**
 * What a selection returned: the algorithms of the selected application, its OID and diversifier.
 */
public final class SelectionResult {

    private final EncryptionAlgorithm encryptionAlgorithm;
    private final HashAlgorithm hashAlgorithm;
    private final Oid oid;
    private final Diversifier diversifier;

    /**
     * All four values are stored as given, with no null checks.
     */
    public SelectionResult(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, Oid oid, Diversifier diversifier) {
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        this.oid = oid;
        this.diversifier = diversifier;
    }

    public EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public HashAlgorithm hashAlgorithm() {
        return hashAlgorithm;
    }
}
