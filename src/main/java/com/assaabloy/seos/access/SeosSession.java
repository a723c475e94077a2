/*
 * Brings a session up on one connection, then runs commands in it. establish picks the select from
 * the parameters and sends it through transmit. It strips privacy protection when the privacy
 * keyset has keys, parses the answer into selectionResult, and then lets authenticate turn a key
 * exchange into sessionCrypto. execute builds a fresh SingleCommandResponseParser on that channel
 * for each command, and reSelect repeats establish on the same connection. parameters,
 * selectionResult and sessionCrypto are the state every later call reads.
 */
package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.commands.AuthenticatedKeyExchangeCommands;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import app.ble.SecureChannel2;
import app.ble.TlvContainer;

/**
 * A session on one connection. The card answers a select with the application's algorithms
 * (tag 0xCD: encryption and hash identifiers), OID (0x06) and diversifier (0xCF); under privacy
 * keys that answer comes as a cryptogram (0x85) with a MAC (0x8E, the first 8 bytes of the CMAC
 * of the cryptogram object).
 */
final class SeosSession implements Session {

    private static final SeosTag ALGORITHMS_TAG = new SeosTag(0xCD);
    private static final SeosTag OID_TAG = new SeosTag(0x06);
    private static final SeosTag DIVERSIFIER_TAG = new SeosTag(0xCF);
    private static final SeosTag CRYPTOGRAM_TAG = new SeosTag(0x85);
    private static final SeosTag MAC_TAG = new SeosTag(0x8E);
    private static final int MAC_LENGTH = 8;
    private static final int BLOCK_SIZE = 16;

    private final SecureElementConnection connection;
    private SessionParameters parameters;
    private SelectionResult selectionResult;
    private SecureChannel2 sessionCrypto;
    /**
     * Becomes true only at the end of a successful establish; close and a failed reSelect clear
     * it, and execute refuses to run while it is false.
     */
    private boolean open;

    SeosSession(SecureElementConnection connection) {
        this.connection = connection;
    }

    void establish(SessionParameters parameters) throws IOException, SessionException {
        this.parameters = parameters;
        // Cleared first so that a reselect which skips or fails authentication never keeps the
        // channel of the previous selection.
        this.sessionCrypto = null;
        Select select = parameters.getSelect();
        PrivacyKeyset privacyKeyset = parameters.getPrivacyKeyset();

        // EMPTY sends nothing to the card, GDF selects the global ADF with response, and every
        // other type selects by a list of OIDs.
        switch (select.type()) {
            case EMPTY:
                // Nothing is selected, so the card reports no algorithms.
                selectionResult = new SelectionResult(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256, null, null);
                break;
            case GDF:
                selectionResult = select(SeosApduFactory.selectGlobalAdfWithResponseCommand(privacyKeyset.keyReference()), privacyKeyset);
                break;
            default:
                Oid[] additional = select.additionalAdfOids();
                // The primary OID goes first, then the additional ones in order; with two
                // additional OIDs the array has three entries.
                byte[][] oids = new byte[additional.length + 1][];
                oids[0] = select.adfOid().seosData();
                for (int i = 0; i < additional.length; i++) {
                    oids[i + 1] = additional[i].seosData();
                }
                selectionResult = select(SeosApduFactory.selectAdfCommand(privacyKeyset.keyReference(), oids), privacyKeyset);
                break;
        }

        // Runs after selectionResult is stored, because the key exchange command is built from it.
        authenticate();
        // A KEK pair is applied only on top of an established channel; without authentication it
        // is ignored.
        if (sessionCrypto != null && parameters.getKekKeyPair() != null) {
            sessionCrypto.setSymmetricKeys(parameters.getKekKeyPair());
        }
        open = true;
    }

    private SelectionResult select(ApduCommand command, PrivacyKeyset privacyKeyset) throws IOException, SessionException {
        ApduResult result = transmit(command);
        if (!result.isValidStatus()) {
            throw new SessionException(SessionException.Phase.SELECT_ADF, "Selection failed with status word: " + result.status());
        }
        try {
            // A missing body is treated as empty rather than null, so parsing goes on and any
            // fault surfaces through the catch below as SELECT_ADF.
            byte[] body = result.hasData() ? result.data() : new byte[0];
            SymmetricKeyPair privacyKeys = privacyKeyset.privacyKeys();
            if (privacyKeys != null) {
                body = removePrivacy(body, privacyKeys);
            }
            TlvContainer answer = TlvContainer.parse(body);
            byte[] algorithms = answer.getValue(ALGORITHMS_TAG);
            // Exactly two bytes are required, the encryption identifier and then the hash
            // identifier; a missing OID or diversifier just becomes null.
            if (algorithms == null || algorithms.length != 2) {
                throw new SeosException("Selection answer has no algorithms");
            }
            byte[] oid = answer.getValue(OID_TAG);
            byte[] diversifier = answer.getValue(DIVERSIFIER_TAG);
            // The & 0xFF reads each identifier as unsigned, so a byte 0x80 gives 128 rather than
            // -128.
            return new SelectionResult(EncryptionAlgorithm.fromId(algorithms[0] & 0xFF), HashAlgorithm.fromId(algorithms[1] & 0xFF),
                    oid == null ? null : new Oid(oid), diversifier == null ? null : new Diversifier(diversifier));
        } catch (RuntimeException e) {
            // Every runtime failure above, including the SeosExceptions from here and from
            // removePrivacy, is reported as a SELECT_ADF SessionException carrying only its
            // message.
            throw new SessionException(SessionException.Phase.SELECT_ADF, "Invalid selection answer: " + e.getMessage());
        }
    }

    /**
     * Needs both a 0x85 cryptogram and a 0x8E MAC, and checks the MAC before anything is
     * decrypted, so an answer with a wrong MAC is never decrypted.
     */
    private static byte[] removePrivacy(byte[] body, SymmetricKeyPair privacyKeys) {
        TlvContainer protectedBody = TlvContainer.parse(body);
        byte[] cryptogram = protectedBody.getValue(CRYPTOGRAM_TAG);
        byte[] mac = protectedBody.getValue(MAC_TAG);
        if (cryptogram == null || mac == null) {
            throw new SeosException("Selection answer is not protected");
        }
        byte[] expected = Arrays.copyOf(privacyKeys.macKey().cmac(new DataObject(CRYPTOGRAM_TAG, cryptogram).tlvEncode()), MAC_LENGTH);
        if (!Arrays.equals(expected, mac)) {
            throw new SeosException("Selection answer MAC invalid");
        }
        return privacyKeys.encryptionKey().decrypt(cryptogram, new byte[BLOCK_SIZE], Boolean.TRUE);
    }

    private void authenticate() throws IOException, SessionException {
        if (parameters.getAuthenticationKeyset() == null) {
            return;
        }
        if (!parameters.isUseAkeAuthentication()) {
            throw new SessionException(SessionException.Phase.AUTHENTICATION, "Symmetric authentication is not supported");
        }
        // The keyset must be an AsymmetricAuthenticationKeyset here or the cast throws
        // ClassCastException; the dynamic-KEK flag is passed on unchanged.
        Command<SecureChannel2> ake = AuthenticatedKeyExchangeCommands.NoTerminalPrivacy
                .command((AsymmetricAuthenticationKeyset) parameters.getAuthenticationKeyset(), parameters.isUseDynamicKek());
        ApduResult result = transmit(ake.createCommand(selectionResult));
        if (!result.isValidStatus()) {
            throw new SessionException(SessionException.Phase.AUTHENTICATION, "Authentication failed with status word: " + result.status());
        }
        try {
            sessionCrypto = ake.parseResponse(result.data());
        } catch (SeosException e) {
            throw new SessionException(SessionException.Phase.AUTHENTICATION, "Invalid authentication answer: " + e.getMessage());
        }
    }

    /**
     * Sends one APDU and fetches the rest of a 61xx answer with GET RESPONSE.
     */
    private ApduResult transmit(ApduCommand command) throws IOException {
        ApduResult result = connection.send(command);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Each 61xx answer's data is kept, and GET RESPONSE is sent with that status word; the
        // loop stops at the first status that is not 61xx.
        while (result.isMoreDataStatus()) {
            if (result.hasData()) {
                data.write(result.data(), 0, result.data().length);
            }
            result = connection.send(SeosApduFactory.getResponseCommand(result.status()));
        }
        if (result.hasData()) {
            data.write(result.data(), 0, result.data().length);
        }
        // Returns the last status with all collected data, or null data when none came; 6110
        // without data followed by 16 bytes and 9000 yields 16 bytes with 9000.
        return new ApduResult(result.status(), data.size() == 0 ? null : data.toByteArray());
    }

    @Override
    public <T> CommandResult<T> execute(Command<T> command) {
        if (!open) {
            throw new IllegalStateException("Session is closed");
        }
        // The channel is null when no authentication ran; a new parser per call starts with no
        // leftover chaining state.
        SingleCommandResponseParser<T> parser = new SingleCommandResponseParser<>(sessionCrypto, parameters.isRequireSecureMessaging());
        PartialCommandResult<T> partial = null;
        try {
            for (ApduCommand apdu : parser.chainAndSecureCommand(command, selectionResult)) {
                ApduResult result = connection.send(apdu);
                partial = parser.appendAndDecryptResponse(command, result);
                // GET RESPONSE is sent only while the parser still expects response data and the
                // card answers 61xx.
                while (partial.state() == PartialCommandResult.State.PARTIAL_RESPONSE && result.isMoreDataStatus()) {
                    result = connection.send(SeosApduFactory.getResponseCommand(result.status()));
                    partial = parser.appendAndDecryptResponse(command, result);
                }
                // FULL ends the call early; PARTIAL_COMMAND moves on to the next chained APDU, and
                // after the last one the latest partial result is returned as it stands.
                if (partial.state() == PartialCommandResult.State.FULL) {
                    return partial.result();
                }
            }
        } catch (IOException e) {
            throw new SeosException(e);
        }
        return partial.result();
    }

    @Override
    public void close() {
        // Only local state is cleared; nothing is sent to the card.
        open = false;
        sessionCrypto = null;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void reSelect(SessionParameters parameters) {
        try {
            establish(parameters);
        } catch (IOException | SessionException e) {
            // A failed reselect leaves the session closed and rethrows the cause unchecked, since
            // reSelect declares no exceptions.
            open = false;
            throw new SeosException(e);
        }
    }

    @Override
    public SelectionResult selectionResult() {
        return selectionResult;
    }
}
