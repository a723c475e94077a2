package com.assaabloy.mobilekeys.api.secureelement;

/**
 * What a secure element that uninstalls later needs to acknowledge the command when it is done.
 */
public final class AsynchronousUninstallParameters {

    private final String commandId;
    private final String ackJson;

    public AsynchronousUninstallParameters(String commandId, String ackJson) {
        this.commandId = commandId;
        this.ackJson = ackJson;
    }
}
