/*
 * Turns one command into the list of APDUs that are actually sent. chainAndSecureCommand gathers
 * the main APDU plus any further ones from a MultiApduCommand, wraps each body with the session
 * channel when secure messaging applies, and splits every non-empty body into chained APDUs of at
 * most 255 data bytes.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.MultiApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ble.SecureChannel2;

class CommandParser<T> {

    private final static Logger LOGGER = LoggerFactory.getLogger(CommandParser.class);

    /**
     * Secure messaging applies only when it is requested, a session channel exists and the command
     * supports it; the outer command decides this for all of its APDUs.
     */
    private boolean useSecureMessaging(boolean useSm, SecureChannel2 sessionCrypto, Command command) {
        return useSm && sessionCrypto != null && command.supportsSecureMessaging();
    }

    List<ApduCommand> chainAndSecureCommand(Command<T> command, SelectionResult selectionResult, SecureChannel2 sessionCrypto, boolean useSm) {

        List<ApduCommand> untouchedCommands = new ArrayList<ApduCommand>();
        untouchedCommands.add(command.createCommand(selectionResult));

        List<ApduCommand> translatedCommands = new ArrayList<ApduCommand>();

        // The additional APDUs follow the main one, in the order they are returned.
        if (command instanceof MultiApduCommand) {
            MultiApduCommand multiApduCommand = (MultiApduCommand) command;
            List<ApduCommand> multiCommands = multiApduCommand.createAdditionalCommands(selectionResult);
            untouchedCommands.addAll(multiCommands);
        }

        for (ApduCommand untouchedCommand : untouchedCommands) {

            byte[] data = null;
            // When secure messaging applies, the header copy, the body and the original Le go to
            // wrapApdu, and the wrapped bytes replace the plain data.
            if (useSecureMessaging(useSm, sessionCrypto, command)) {
                //secure the command if required
                data = sessionCrypto.wrapApdu(untouchedCommand.copyWithoutData(true, false), untouchedCommand.getData(), untouchedCommand.getLe()).toByteArray();
            } else {
                data = untouchedCommand.getData();
            }

            if (data.length > 0) {
                ByteArrayInputStream readBuffer = new ByteArrayInputStream(data);

                //chain if required
                while (readBuffer.available() > 0) {
                    // Example: a 600-byte body gives chunks of 255, 255 and 90 bytes.
                    byte[] chunk = new byte[Math.min(255, readBuffer.available())];
                    readBuffer.read(chunk, 0, chunk.length);

                    // The second flag is true while bytes remain, so every chunk except the last
                    // is marked as chained.
                    ApduCommand translatedCommand = untouchedCommand.copyWithoutData(useSecureMessaging(useSm, sessionCrypto, command), readBuffer.available() > 0);
                    translatedCommand.setData(chunk);
                    translatedCommands.add(translatedCommand);
                }
            } else {
                //no data... just add the command
                translatedCommands.add(untouchedCommand);
            }
        }

        return translatedCommands;
    }

}
