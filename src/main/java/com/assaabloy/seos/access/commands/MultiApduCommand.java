package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.List;

/**
 * A command sent as several APDUs: the ones after the first come from here.
 */
public interface MultiApduCommand<T> extends Command<T> {

    List<ApduCommand> createAdditionalCommands(SelectionResult selectionResult);
}
