package com.assaabloy.seos.access;

import com.assaabloy.seos.access.commands.CommandResult;

/**
 * The result so far of a command sent in parts: complete, or waiting for more response data or
 * for the next chained command block.
 */
class PartialCommandResult<T> {

    enum State {
        FULL, PARTIAL_RESPONSE, PARTIAL_COMMAND
    }

    private final CommandResult<T> result;
    private final State state;

    PartialCommandResult(CommandResult<T> result, State state) {
        this.result = result;
        this.state = state;
    }

    CommandResult<T> result() {
        return result;
    }

    State state() {
        return state;
    }
}
