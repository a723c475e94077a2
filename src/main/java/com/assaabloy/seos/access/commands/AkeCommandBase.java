/*
 * Holds the key agreement shared by the authentication commands. First, the terminal static key
 * derives K1 and K2 from the card's response bytes. Next, K1 decrypts the card certificate, and K2
 * yields a check value. Finally, the terminal ephemeral key derives the session keys from the
 * certificate's public point, and the session MAC key produces a MAC over the identities and a
 * root OID. The base also encodes the terminal ephemeral public key as a TLV for subclasses to
 * send.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.AkeCertificate;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosConstants;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;
import java.util.Map;

import app.ble.TlvContainer;

abstract class AkeCommandBase<T> implements Command<T> {

    /**
     * These labels select which keys deriveKeys returns, and they are also the keys of the
     * returned maps: K1 and K2 come from the static key, and ENC, MAC and the KEK pair from the
     * ephemeral key.
     */
    private static final byte K1_LABEL = 1;
    private static final byte K2_LABEL = 2;
    private static final byte ENC_LABEL = 4;
    private static final byte MAC_LABEL = 6;
    private static final byte KEK_ENC_LABEL = 5;
    private static final byte KEK_MAC_LABEL = 7;

    /**
     * This two-byte prefix starts every derivation input and the MAC input built in parseResponse.
     */
    static final byte[] ALGORITHM_CONSTANT = HexUtils.toBytes("0909");

    static final int IDENTITY_LENGTH = 8;
    static final byte K0_LABEL = 0x00;
    static final byte ENCRYPTED_CERT_TAG = (byte) 0x80;
    static final byte CERTIFICATE_TAG = (byte) 0xA0;
    private static final byte PUBLIC_KEY_TAG = (byte) 0x81;
    private static final byte PUBLIC_KEY_ENCODING = 0x04;
    /**
     * Sixty-five is the uncompressed point size of 1 encoding byte plus 64 coordinate bytes, so
     * the length is written as a fixed value and getX plus getY must total 64 bytes for the TLV to
     * be consistent.
     */
    private static final int PUBLIC_KEY_ENCODED_LENGTH = 65;

    private final AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset;
    private final boolean useDynamicKek;

    AkeCommandBase(AsymmetricAuthenticationKeyset akeGenesisKeyset, boolean useDynamicKek) {
        // A null keyset is rejected at construction, so later methods can dereference it without
        // checks.
        DataValidator.notNull(akeGenesisKeyset, "akeGenesisKeyset");

        this.asymmetricAuthenticationKeyset = akeGenesisKeyset;
        this.useDynamicKek = useDynamicKek;
    }

    private AkeCertificate decryptCertificate(SymmetricKey k1, byte[] encrypted) {
        // Decrypts with K1 and a 16-byte all-zero IV, then parses the result against the card root
        // public key.
        byte[] decrypted = k1.decrypt(encrypted, new byte[16], Boolean.TRUE);
        return AkeCertificate.parse(decrypted, asymmetricAuthenticationKeyset.cardRootPublicKey());
    }

    AsymmetricAuthenticationKeyset authenticationKeyset() {
        return asymmetricAuthenticationKeyset;
    }

    byte[] encryptCertificate(SymmetricKey k0, byte[] encoded) {
        byte[] result = k0.encrypt(encoded, new byte[16], Boolean.TRUE);

        return result;
    }

    /**
     * Produces tag 0x81, then the length 65, then 0x04, then X, then Y.
     */
    FluentOutputStream ephemeralPublicKey() {
        FluentOutputStream publicKey = new FluentOutputStream()
                .write(PUBLIC_KEY_TAG)
                .writeLength(PUBLIC_KEY_ENCODED_LENGTH)
                .write(PUBLIC_KEY_ENCODING)
                .write(asymmetricAuthenticationKeyset.terminalEphemeralKey().getX())
                .write(asymmetricAuthenticationKeyset.terminalEphemeralKey().getY());
        return publicKey;
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    SessionEstablishmentResult parseResponse(byte[] response, byte[] encryptedCert) {

        // Each identity is the first 8 bytes of a value: OT from the ephemeral X, I_T from the
        // static X, and I_C from response bytes 1 to 8, skipping the first byte.
        byte[] OT = Arrays.copyOf(asymmetricAuthenticationKeyset.terminalEphemeralKey().getX(), IDENTITY_LENGTH);
        byte[] I_T = Arrays.copyOf(asymmetricAuthenticationKeyset.terminalStaticKey().getX(), IDENTITY_LENGTH);
        byte[] I_C = Arrays.copyOfRange(response, 1, IDENTITY_LENGTH + 1);
        // The derivation input is 2 + 8 + 8 = 18 bytes of prefix and identities, and only the K1
        // and K2 labels are requested.
        Map<Byte, SymmetricKey> derivedKeys = asymmetricAuthenticationKeyset.terminalStaticKey().deriveKeys(
                response,
                new FluentOutputStream().write(ALGORITHM_CONSTANT)
                                .write(I_T)
                                .write(I_C)
                                .toByteArray(),
                K1_LABEL, K2_LABEL
        );


        SymmetricKey k1 = derivedKeys.get(K1_LABEL);
        SymmetricKey k2 = derivedKeys.get(K2_LABEL);
        // The input is a one-byte zero array (8 - 7 = 1), and it must be computed before the loop
        // below destroys K2.
        byte[] S_CC = k2.cmac(new byte[IDENTITY_LENGTH - 7]);
        // The certificate must be decrypted before K1 is destroyed, and moving either line after
        // the loop would use destroyed key material.
        AkeCertificate idPICC = decryptCertificate(k1, encryptedCert);
        for (SymmetricKey key : derivedKeys.values()) {
            // destroy key material not needed anymore immediately
            key.destroy();
        }


        // With dynamic KEK, four labels are requested, and otherwise two, which leaves the KEK
        // lookups below returning null.
        byte[] labels = useDynamicKek ? new byte[]{ENC_LABEL, MAC_LABEL, KEK_ENC_LABEL, KEK_MAC_LABEL}
                : new byte[]{ENC_LABEL, MAC_LABEL};

        // The second derivation uses the card public point from the decrypted certificate, and its
        // input extends the earlier one with OT and S_CC, so it binds the check value from K2.
        Map<Byte, SymmetricKey> skeys = asymmetricAuthenticationKeyset.terminalEphemeralKey().deriveKeys(
                idPICC.publicPoint(),
                new FluentOutputStream().write(ALGORITHM_CONSTANT)
                        .write(I_T)
                        .write(I_C)
                        .write(OT)
                        .write(S_CC)
                        .toByteArray(),
                labels
        );

        SymmetricKey macKey = skeys.get(MAC_LABEL);
        // The MAC input has the same prefix and identities as the derivation but ends with the
        // root OID instead of S_CC.
        byte[] macP =
                new FluentOutputStream().write(ALGORITHM_CONSTANT)
                        .write(I_T)
                        .write(I_C)
                        .write(OT)
                        .write(SeosConstants.getSeosRootOid())
                        .toByteArray();
        byte[] macT = macKey.cmac(macP);

        // the KEK keys are only present when dynamic KEK derivation was requested
        return new SessionEstablishmentResult(
                EncryptionAlgorithm.AES_128,
                new KeyDerivationResult(skeys.get(ENC_LABEL), skeys.get(MAC_LABEL), skeys.get(KEK_ENC_LABEL), skeys.get(KEK_MAC_LABEL)),
                macT);
    }


    /**
     * The challenge and the encrypted certificate both come from the reply TLV, and any exception,
     * including one caused by a missing tag, is rethrown as a SeosException.
     */
    SessionEstablishmentResult parseResponseNoPrivacy(TlvContainer responseTlv) {
        byte[] response = responseTlv.getValue(TlvContainer.CHALLENGE_TAG);
        byte[] encryptedCertificate = responseTlv.getValue(TlvContainer.ENCRYPTED_CERT_TAG);

        try {
            return parseResponse(response, encryptedCertificate);
        } catch (Exception e) {
            throw new SeosException(e);
        }
    }

    /**
     * Here the response bytes are supplied by the caller rather than read from a TLV, and only the
     * encrypted certificate is taken from the terminal reply.
     */
    SessionEstablishmentResult parseResponseWithPrivacy(byte[] encryptedResponse, TlvContainer terminalEccResponseTlv) {
        byte[] encryptedCertificate = terminalEccResponseTlv.getValue(TlvContainer.ENCRYPTED_CERT_TAG);

        try {
            return parseResponse(encryptedResponse, encryptedCertificate);
        } catch (Exception e){
            throw new SeosException(e);
        }
    }

}
