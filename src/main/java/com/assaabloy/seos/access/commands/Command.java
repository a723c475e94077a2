package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * One logical card command: builds its APDU and parses the card's answer.
 */
public interface Command<T> {

    ApduCommand createCommand(SelectionResult selectionResult);

    T parseResponse(byte[] response);

    boolean supportsSecureMessaging();
}
