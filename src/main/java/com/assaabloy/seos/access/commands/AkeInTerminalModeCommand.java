/*
 * Acts as a marker command that only carries terminal AKE parameters. Both command methods always
 * throw, so a caller must detect this type, read getParameters and run the exchange by other
 * means.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.TerminalAkeParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;

public class AkeInTerminalModeCommand implements Command<Session> {

    private final TerminalAkeParameters parameters;

    AkeInTerminalModeCommand(TerminalAkeParameters parameters) {
        this.parameters=parameters;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        // It always throws, so sending this object through the normal command path fails at once.
        throw new IllegalStateException("This command is not supposed to be used like a regular command");
    }

    public TerminalAkeParameters getParameters() {
        return parameters;
    }

    @Override
    public Session parseResponse(byte[] response) {
        throw new IllegalStateException("This command is not supposed to be used like a regular command");
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }
}
