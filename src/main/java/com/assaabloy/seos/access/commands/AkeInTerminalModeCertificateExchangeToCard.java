/*
 * Forwards the terminal's encrypted-certificate response to the card as the data of an ECC
 * general-authenticate command addressed by the card key reference. It returns the card reply
 * unchanged, after checking only that it carries an encrypted-certificate tag.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import app.ble.TlvContainer;

class AkeInTerminalModeCertificateExchangeToCard implements Command<byte[]> {

    private final byte [] terminalEncryptedCertificateResponse;
    private final KeyNumber cardKeyNumber;
    private final boolean isCardGlobalKey;

    AkeInTerminalModeCertificateExchangeToCard(byte[] terminalEncryptedCertificateResponse,
                                               KeyNumber cardKeyNumber,
                                               boolean isCardGlobalKey) {

        this.terminalEncryptedCertificateResponse = terminalEncryptedCertificateResponse;
        this.cardKeyNumber=cardKeyNumber;
        this.isCardGlobalKey=isCardGlobalKey;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        ApduCommand command = SeosApduFactory.generalAuthenticateEcc(cardKeyNumber.keyReference(isCardGlobalKey));
        // The terminal response is used as command data as-is, with no re-encoding.
        command.setData(terminalEncryptedCertificateResponse);

        return command;
    }

    @Override
    public byte[] parseResponse(byte[] response) {
        TlvContainer result = TlvContainer.parse(response);
        // Only the tag's presence is checked, and its contents are neither decrypted nor validated
        // here.
        if(!result.containsTag(TlvContainer.ENCRYPTED_CERT_TAG)){
            throw new SeosException("Invalid response, expected encrypted certificate tag in the authentication template");
        }

        // The raw reply is returned so the next step can forward it whole.
        return response;
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }
}
