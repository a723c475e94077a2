/*
 * Forwards the terminal's ephemeral-exchange response to the card through the ECC
 * general-authenticate command, addressed by the card key number and global flag. The card's reply
 * is accepted only if it holds a challenge tag and is then returned unchanged for the certificate
 * step.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import app.ble.TlvContainer;

class AkeInTerminalModeEphemeralExchangeToCard implements Command<byte[]> {

    private final byte [] ephemeralExchangeTerminalResponse;
    private final KeyNumber cardKeyNumber;
    private final boolean isCardGlobalKey;

    AkeInTerminalModeEphemeralExchangeToCard(byte[] ephemeralExchangeTerminalResponse,
                                             KeyNumber cardKeyNumber,
                                             boolean isCardGlobalKey) {
        this.ephemeralExchangeTerminalResponse = ephemeralExchangeTerminalResponse;
        this.cardKeyNumber=cardKeyNumber;
        this.isCardGlobalKey=isCardGlobalKey;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        ApduCommand command = SeosApduFactory.generalAuthenticateEcc(cardKeyNumber.keyReference(isCardGlobalKey));
        // The terminal response bytes are sent verbatim, so their TLV structure is whatever the
        // terminal produced.
        command.setData(ephemeralExchangeTerminalResponse);
        return command;
    }

    @Override
    public byte[] parseResponse(byte[] response) {
        TlvContainer result = TlvContainer.parse(response);
        // Only the challenge tag's presence is checked, and its value is left for later steps.
        if(!result.containsTag(TlvContainer.CHALLENGE_TAG)){
            throw new SeosException("Invalid response, expected challenge tag in the authentication template");
        }

        return response;
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }
}
