/*
 * Builds a terminal-mode general authenticate whose data is the card's response, passed through
 * unchanged. It then turns the terminal's reply into the SecureChannel2 for the card session. The
 * key reference comes from the key number and the global flag, and the selection result is not
 * used.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import app.ble.SecureChannel2;
import app.ble.TlvContainer;

/**
 * Last terminal-mode step: forwards the card's certificate-exchange response to the terminal,
 * which answers over its own secure session with the card session's keys (encryption key under
 * TAG_A, MAC key under TAG_B, send sequence counter under TAG_C).
 */
class AkeInTerminalModeSessionCryptoToTerminal implements Command<SecureChannel2> {

    private final byte[] certificateResponseFromCard;
    private final KeyNumber keyNumber;
    private final boolean isTerminalGlobalKey;

    AkeInTerminalModeSessionCryptoToTerminal(byte[] certificateResponseFromCard, KeyNumber keyNumber, boolean isTerminalGlobalKey) {
        this.certificateResponseFromCard = certificateResponseFromCard;
        this.keyNumber = keyNumber;
        this.isTerminalGlobalKey = isTerminalGlobalKey;
    }

    @Override
    public ApduCommand createCommand(SelectionResult ignored) {
        ApduCommand apdu = SeosApduFactory.generalAuthenticateEccTerminalMode(keyNumber.keyReference(isTerminalGlobalKey));
        apdu.setData(certificateResponseFromCard);
        return apdu;
    }

    @Override
    public SecureChannel2 parseResponse(byte[] response) {
        TlvContainer result = TlvContainer.parse(response);
        // All three tags must be present; only their presence is checked here, not their lengths.
        if (!result.containsTag(TlvContainer.TAG_A) || !result.containsTag(TlvContainer.TAG_B) || !result.containsTag(TlvContainer.TAG_C)) {
            throw new SeosException("Invalid response, expected the session keys in the authentication template");
        }
        // AES-128 is fixed whatever was selected, and the other two derivation results stay null;
        // callers receive the sessionCrypto() of this establishment result.
        return new SessionEstablishmentResult(EncryptionAlgorithm.AES_128,
                new KeyDerivationResult(new SymmetricKey(result.getValue(TlvContainer.TAG_A)), new SymmetricKey(result.getValue(TlvContainer.TAG_B)), null, null),
                result.getValue(TlvContainer.TAG_C)).sessionCrypto();
    }

    @Override
    public boolean supportsSecureMessaging() {
        // Returns true unconditionally for this command.
        return true;
    }
}
