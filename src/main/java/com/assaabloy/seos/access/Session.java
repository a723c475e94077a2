package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * An open session with the access applet: one selected application, optionally with a secure
 * channel, that commands run in.
 */
public interface Session {

    void close();

    <T> CommandResult<T> execute(Command<T> command);

    boolean isOpen();

    /**
     * Selects again with other parameters within the same connection.
     */
    void reSelect(SessionParameters parameters);

    SelectionResult selectionResult();
}
