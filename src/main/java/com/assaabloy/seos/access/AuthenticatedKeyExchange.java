/*
 * Runs the authenticated key exchange for an offline script in two steps. generateAkeChallenge
 * produces the single key exchange APDU; akeAuthenticatedScript then checks every status word in
 * the responses and parses the last one into a session channel, returned inside a
 * SeosOfflineScript with AES-128 and SHA-256. Both steps build their command from the same keyset
 * and dynamic-KEK flag.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.commands.AuthenticatedKeyExchangeCommands;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import app.ble.SecureChannel2;

public class AuthenticatedKeyExchange {
    private final AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset;
    private final boolean useDynamicKek;

    public AuthenticatedKeyExchange(AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset, boolean useDynamicKek) {
        this.asymmetricAuthenticationKeyset = asymmetricAuthenticationKeyset;
        this.useDynamicKek = useDynamicKek;
    }

    /**
     * A new command is made on each call, so the challenge and the response parsing use different
     * instances and agree only through the keyset and the flag.
     */
    private Command<SecureChannel2> createAkeCommand() {
        return AuthenticatedKeyExchangeCommands.NoTerminalPrivacy
                .command(asymmetricAuthenticationKeyset, useDynamicKek);
    }

    /**
     * Lombok's SneakyThrows lets the checked SessionException escape without a throws clause.
     */
    @SneakyThrows
    private void validateResponse(List<ApduResult> response) {
        int index = 0;
        for (ApduResult result : response) {
            // The first failing result decides the phase: index 0 counts as SELECT_SEOS and any
            // later index as AUTHENTICATION.
            if (result.status() != StatusWord.NO_ERROR) {
                throw new SessionException(index == 0 ? SessionException.Phase.SELECT_SEOS : SessionException
                        .Phase.AUTHENTICATION, "Session establishment failed with status word: "
                        + result.status());
            }
            index++;
        }
    }

    /**
     * Validates the response and generates a Seos Offline Script Result
     *
     * @param response the APDU results; the last one carries the key exchange response
     * @return an offline script result
     */
    public SeosOfflineScript akeAuthenticatedScript(List<ApduResult> response) {
        validateResponse(response);

        // An empty list passes validation but fails here with IndexOutOfBoundsException.
        ApduResult last = response.get(response.size() - 1);
        SecureChannel2 sk = createAkeCommand().parseResponse(last.data());
        // Only the algorithm pair is set; the OID and the diversifier are passed as null.
        SelectionResult selectionResult = new SelectionResult(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256, null, null);

        return new SeosOfflineScript(selectionResult, true, sk);
    }

    public List<ApduCommand> generateAkeChallenge() {
        // Returns a fixed-size list holding one command; createCommand gets no selection result.
        return Arrays.asList(createAkeCommand().createCommand(null));
    }
}
