/*
 * Opens the terminal-mode exchange by sending the terminal an authentication template that holds a
 * minimal challenge entry, addressed by the terminal key reference. The reply must carry a
 * challenge tag and is returned raw to be forwarded to the card.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import org.bouncycastle.util.Arrays;

import app.ble.TlvContainer;

class AkeInTerminalModeEphemeralExchangeToTerminal implements Command<byte[]> {

    private static final byte [] CHALLENGE_TAG_CONTENT=new byte[]{0x00};
    /**
     * The entry is the challenge tag bytes followed by a single 0x00 byte, built once and shared
     * by every instance.
     */
    private static final byte[] CALLENGE_TAG= Arrays.concatenate(TlvContainer.CHALLENGE_TAG.toBytes(), CHALLENGE_TAG_CONTENT);

    private final KeyNumber keyNumber;
    private final boolean global;

    AkeInTerminalModeEphemeralExchangeToTerminal(KeyNumber keyNumber, boolean global){
        this.keyNumber=keyNumber;
        this.global=global;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        ApduCommand apdu = SeosApduFactory.generalAuthenticateEccTerminalMode(keyNumber.keyReference(global));


        // The template length is the size of that entry; if the tag encodes to one byte, the
        // length written is 2.
        byte [] data = new FluentOutputStream()
                .write(TlvContainer.AUTHENTICATION_TEMPLATE_TAG.toBytes())
                .writeLength(CALLENGE_TAG.length)
                .write(CALLENGE_TAG)
                .toByteArray();

        apdu.setData(data);

        return apdu;
    }

    @Override
    public byte[] parseResponse(byte[] response) {
        TlvContainer result = TlvContainer.parse(response);
        // A reply without a challenge tag raises a SeosException, so the card never receives it.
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
