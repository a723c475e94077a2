/*
 * Holds the checked settings for building an offline script; outside this package only its Builder
 * can create one. The Builder collects optional pieces and in build derives the two secure
 * messaging flags, after which the constructor insists on a privacy keyset and a non-EMPTY
 * selection. Diversifier and algorithm checks wait until selectionResult is called, so an instance
 * can exist without them and fail later.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.SelectionResult;

public class ScriptParameters {
    private final Diversifier diversifier;
    private final EncryptionAlgorithm encryptionAlgorithm;
    private final HashAlgorithm hashAlgorithm;
    /**
     * True whenever the builder's requireSecureMessaging was set, which disableSecureMessaging
     * does.
     */
    private final boolean secureMessagingDisabled;
    /**
     * When not set explicitly, true exactly when an authentication keyset is present.
     */
    private final boolean requireSecureMessaging;
    private final boolean useTestVectors;
    private final SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;
    /**
     * Counter given with the authentication keyset, or zero if none was set.
     */
    private final int counter;
    private final PrivacyKeyset privacyKeyset;
    private final Select select;
    private final boolean selectApplet;
    private final SymmetricKeyPair kekKeyPair;

    ScriptParameters(boolean selectApplet, Diversifier diversifier, EncryptionAlgorithm encryptionAlgorithm,
                     HashAlgorithm hashAlgorithm, boolean secureMessagingDisabled, boolean requireSecureMessaging,
                     boolean useTestVectors, Select select,
                     PrivacyKeyset privacyKeyset, SymmetricAuthenticationKeyset symmetricAuthenticationKeyset,
                     int counter, SymmetricKeyPair kekKeyPair) {
        // The privacy keyset and the selection are checked at construction, unlike the diversifier
        // and algorithms checked in selectionResult.
        if (privacyKeyset == null) {
            throw new IllegalArgumentException("Privacy credential is required");
        }

        if (select == null) {
            throw new IllegalArgumentException("Select is required");
        }

        // An EMPTY selection carries no ADF OID and is refused for offline scripts.
        if (select.type() == Select.Type.EMPTY) {
            throw new IllegalArgumentException("Select EMPTY not supported for offline scripts");
        }

        this.diversifier = diversifier;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        this.secureMessagingDisabled = secureMessagingDisabled;
        this.requireSecureMessaging = requireSecureMessaging;
        this.useTestVectors = useTestVectors;
        this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
        this.counter = counter;
        this.privacyKeyset = privacyKeyset;
        this.select = select;
        this.selectApplet = selectApplet;
        this.kekKeyPair = kekKeyPair;
    }

    int getCounter() {
        return counter;
    }

    PrivacyKeyset getPrivacyKeyset() {
        return privacyKeyset;
    }

    Select getSelect() {
        return select;
    }

    SymmetricAuthenticationKeyset getSymmetricAuthenticationKeyset() {
        return symmetricAuthenticationKeyset;
    }

    boolean isRequireSecureMessaging() {
        return requireSecureMessaging;
    }

    boolean isSecureMessagingDisabled() {
        return secureMessagingDisabled;
    }

    boolean isSelectApplet() {
        return selectApplet;
    }

    boolean isUseTestVectors() {
        return useTestVectors;
    }

    public SymmetricKeyPair kekKeyPair() {
        return kekKeyPair;
    }

    /**
     * Builds the card selection from the stored algorithms, the diversifier and the selection's
     * ADF OID; a missing diversifier, encryption or hash algorithm raises IllegalStateException,
     * checked in that order.
     */
    SelectionResult selectionResult() {
        if (diversifier == null) {
            throw new IllegalStateException("Diversifier is required");
        }

        if (encryptionAlgorithm == null) {
            throw new IllegalStateException("Encryption algorithm is required");
        }

        if (hashAlgorithm == null) {
            throw new IllegalStateException("Hash algorithm is required");
        }

        return new SelectionResult(encryptionAlgorithm, hashAlgorithm, select.adfOid(), diversifier);
    }

    /**
     * Fluent builder whose setters each return this; the defaults are applet selection on, test
     * vectors off and a counter of zero.
     */
    public static class Builder {
        private Diversifier diversifier;
        private EncryptionAlgorithm encryptionAlgorithm;
        private HashAlgorithm hashAlgorithm;
        /**
         * Boxed so that null means not decided, in which case build infers it from the keyset.
         */
        private Boolean requireSecureMessaging;
        private boolean useTestVectors = false;
        private boolean selectApplet = true;
        private SymmetricAuthenticationKeyset symmetricAuthenticationKeyset;
        private int counter;
        private PrivacyKeyset privacyKeyset;
        private Select select;
        private SymmetricKeyPair kekKeyPair;

        public ScriptParameters build() {
            // Example: after disableSecureMessaging the field is false, so disabled is true and
            // requireSm stays false; with no such call and a keyset set, disabled is false and
            // requireSm becomes true.
            boolean secureMessagingDisabled = (requireSecureMessaging != null);
            Boolean requireSm = requireSecureMessaging;

            if (requireSm == null) {
                requireSm = symmetricAuthenticationKeyset != null;
            } else if (requireSm && symmetricAuthenticationKeyset == null) {
                // An explicit true without an authentication keyset is rejected.
                throw new IllegalArgumentException("Secure messaging requires an authentication credential");
            }

            return new ScriptParameters(selectApplet, diversifier, encryptionAlgorithm, hashAlgorithm, secureMessagingDisabled, requireSm,
                    useTestVectors, select, privacyKeyset, symmetricAuthenticationKeyset, counter, kekKeyPair);
        }

        /**
         * Sets the requirement to false, which build also reads as secure messaging disabled.
         */
        public Builder disableSecureMessaging() {
            requireSecureMessaging = false;
            return this;
        }

        public Builder enableTestVectors() {
            this.useTestVectors = true;
            return this;
        }

        /**
         * Clears selectApplet, which otherwise defaults to true.
         */
        public Builder excludeSelectAppletCommand() {
            this.selectApplet = false;
            return this;
        }

        /**
         * The counter is stored together with the keyset and handed unchanged to the parameters.
         */
        public Builder setAuthenticationKeyset(SymmetricAuthenticationKeyset symmetricAuthenticationKeyset, int counter) {
            this.symmetricAuthenticationKeyset = symmetricAuthenticationKeyset;
            this.counter = counter;
            return this;
        }

        public Builder setCardAlgorithms(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm) {
            this.encryptionAlgorithm = encryptionAlgorithm;
            this.hashAlgorithm = hashAlgorithm;
            return this;
        }

        public Builder setDiversifier(Diversifier diversifier) {
            this.diversifier = diversifier;
            return this;
        }

        /**
         * Required: build throws IllegalArgumentException when no privacy keyset was set.
         */
        public Builder setPrivacyKeyset(PrivacyKeyset privacyKeyset) {
            this.privacyKeyset = privacyKeyset;
            return this;
        }

        /**
         * Required: build throws IllegalArgumentException for a null or an EMPTY selection.
         */
        public Builder setSelection(Select selection) {
            this.select = selection;
            return this;
        }

        /**
         * Wraps both keys in a new SymmetricKeyPair; each call replaces the previous pair.
         */
        public Builder setStaticKeyEncryptionKey(SymmetricKey kek, SymmetricKey macekKey) {
            this.kekKeyPair = new SymmetricKeyPair(kek, macekKey);
            return this;
        }
    }
}
