package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.util.CommandCreator;

import java.util.List;

import app.ble.SecureChannel2;

/**
 * A mutual authentication relayed between two sessions: the steps sent to the encrypted session,
 * the steps forwarded to the card, and the last step that yields the secure channel.
 */
abstract class MultipleSessionMutualAuthenticationTemplate {

    private final Session resetSession;
    private final SymmetricKeyPair keyPair;
    private final Session encryptedSession;

    MultipleSessionMutualAuthenticationTemplate(Session resetSession, SymmetricKeyPair keyPair, Session encryptedSession) {
        this.resetSession = resetSession;
        this.keyPair = keyPair;
        this.encryptedSession = encryptedSession;
    }

    abstract List<CommandCreator<byte[], byte[]>> authenticationChain();

    abstract CommandCreator<SecureChannel2, byte[]> finalCreator();

    abstract List<CommandCreator<byte[], byte[]>> remoteChain();
}
