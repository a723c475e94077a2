package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.crypto.EcKeyPair;
import com.assaabloy.seos.access.domain.AkeCertificate;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;

/**
 * Keys of the authenticated key exchange (AKE): the terminal's certificate, static and ephemeral
 * keys, and the root key the card's certificate is checked with.
 */
public interface AsymmetricAuthenticationKeyset extends AuthenticationKeyset {

    byte keyReference();

    AkeCertificate terminalCertificate();

    EcKeyPair terminalStaticKey();

    EcKeyPair terminalEphemeralKey();

    ECPublicKeyParameters cardRootPublicKey();
}
