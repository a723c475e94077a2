/*
 * Shared-secret keys chosen from a selection result; SeosSession rejects symmetric authentication
 * with an AUTHENTICATION SessionException.
 */
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * Shared-secret authentication keys of an application.
 */
public interface SymmetricAuthenticationKeyset extends AuthenticationKeyset {

    SymmetricKeyPair authenticationKeys(SelectionResult selectionResult);

    boolean isGlobalKeyReference();

    byte keyReference();
}
