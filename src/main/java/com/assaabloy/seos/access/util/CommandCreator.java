package com.assaabloy.seos.access.util;

import com.assaabloy.seos.access.commands.Command;

/**
 * Builds the next command of a chain from the previous step's result.
 */
public interface CommandCreator<R, P> {

    Command<R> create(P previous);
}
