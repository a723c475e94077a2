package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;

/**
 * A connection to the secure element that holds the access applet.
 */
public interface SecureElementConnection {

    enum UninstallResult {
        OK, FAILED, ASYNCHRONOUS
    }

    String getName();

    /**
     * @return true when the applet must be selected with a SELECT AID command on this connection
     */
    boolean requiresSelectAid();

    void open();

    void close();

    boolean isConnectionOpen();

    void registerListener(SecureElementListener listener);

    void unregisterListener(SecureElementListener listener);

    boolean removeVault();

    ApduResult select(byte[] aid) throws IOException;

    ApduResult select(byte[] aid, boolean fci) throws IOException;

    ApduResult send(ApduCommand command) throws IOException;

    UninstallResult uninstall(AsynchronousUninstallParameters parameters);
}
