/*
 * Bundles three values fixed at construction, the same ones SeosSession holds after establish: the
 * selection result, whether secure messaging is required, and the secure channel.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.domain.SelectionResult;

import app.ble.SecureChannel2;

/**
 * Settings for running commands offline under an established secure channel.
 */
public class SeosOfflineScript {

    private final SelectionResult selectionResult;
    private final boolean requireSecureMessaging;
    private final SecureChannel2 sessionCrypto;

    public SeosOfflineScript(SelectionResult selectionResult, boolean requireSecureMessaging, SecureChannel2 sessionCrypto) {
        this.selectionResult = selectionResult;
        this.requireSecureMessaging = requireSecureMessaging;
        this.sessionCrypto = sessionCrypto;
    }
}
