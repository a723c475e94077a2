/*
 * Builds a single authentication command that sends the terminal certificate and the terminal
 * ephemeral public key inside one authentication template, then turns the reply into a
 * SecureChannel2. It relies on the base class for the public key encoding and for all key
 * derivation, taking the no-privacy path, where the challenge and the encrypted certificate both
 * come from the reply's TLV.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import app.ble.SecureChannel2;
import app.ble.TlvContainer;

class AkeCommand extends AkeCommandBase<SecureChannel2> {

    AkeCommand(AsymmetricAuthenticationKeyset akeGenesisKeyset, boolean dynamicKekEnabled) {
        super(akeGenesisKeyset, dynamicKekEnabled);
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        ApduCommand apdu = SeosApduFactory.akeCommand(authenticationKeyset().keyReference());

        byte[] certificate = authenticationKeyset().terminalCertificate().encoded();
        // Wraps the encoded certificate as a TLV under CERTIFICATE_TAG (0xA0) with its own length,
        // so the terminal certificate can be placed beside the key TLV.
        FluentOutputStream certificateContainer = new FluentOutputStream().write(CERTIFICATE_TAG).writeLength(certificate.length).write(certificate);
        FluentOutputStream EphemeralPublicKey = ephemeralPublicKey();
        // The outer template length is the sum of the two fully encoded inner TLVs, so both
        // streams must be complete before this point. For example, the key TLV alone is 1 tag
        // byte, plus its length bytes, plus 65 value bytes.
        byte[] data = new FluentOutputStream()
                .write(TlvContainer.AUTHENTICATION_TEMPLATE_TAG.toBytes())
                .writeLength(certificateContainer.size() + EphemeralPublicKey.size())
                .write(certificateContainer.toByteArray())
                .write(EphemeralPublicKey.toByteArray())
                .toByteArray();
        apdu.setData(data);

        return apdu;
    }

    @Override
    public SecureChannel2 parseResponse(byte[] response) {
        TlvContainer responseTlv = TlvContainer.parse(response);

        // Missing tags or failures during derivation come back from the base class as a
        // SeosException.
        SessionEstablishmentResult establishmentResult = parseResponseNoPrivacy(responseTlv);
        // Only the session crypto is returned, and the MAC value inside the establishment result
        // is not used by this command.
        return establishmentResult.sessionCrypto();
    }

}
