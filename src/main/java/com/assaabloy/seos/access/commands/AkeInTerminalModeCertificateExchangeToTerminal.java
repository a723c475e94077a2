/*
 * Sends the card's ephemeral-exchange reply to the terminal through the terminal-mode ECC
 * general-authenticate command, addressed by the terminal key reference. The terminal's reply must
 * contain an encrypted-certificate tag and is returned unparsed for the next step.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import app.ble.TlvContainer;

class AkeInTerminalModeCertificateExchangeToTerminal implements Command<byte[]> {

    private final byte [] ephemeralResponseFromCard;
    private final KeyNumber keyNumber;
    private final boolean isTerminalGlobalKey;

    AkeInTerminalModeCertificateExchangeToTerminal(byte[] ephemeralResponseFromCard, KeyNumber keyNumber, boolean isTerminalGlobalKey) {

        this.ephemeralResponseFromCard=ephemeralResponseFromCard;
        this.keyNumber=keyNumber;
        this.isTerminalGlobalKey=isTerminalGlobalKey;
    }

    @Override
    public ApduCommand createCommand(SelectionResult ignored){
        ApduCommand apdu = SeosApduFactory.generalAuthenticateEccTerminalMode(keyNumber.keyReference(isTerminalGlobalKey));
        // The card's bytes become the command data without any change.
        apdu.setData(ephemeralResponseFromCard);

        return apdu;
    }

    @Override
    public byte[] parseResponse(byte[] response) {
        TlvContainer result = TlvContainer.parse(response);
        // A reply lacking the tag stops the exchange with a SeosException rather than passing
        // incomplete data on.
        if(!result.containsTag(TlvContainer.ENCRYPTED_CERT_TAG)){
            throw new SeosException("Invalid response, expected encrypted certificate tag in the authentication template");
        }

        return response;
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }
}
