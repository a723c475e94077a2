/*
 * Wraps commands and checks responses under fixed session keys, with one counter shared by every
 * step. wrapApdu and handleResponse each advance the counter first, and iv and computeMac then
 * read its current value. So the encryption, decryption and MAC work for a message belongs to that
 * message's counter step, and decrypting a response must come after its handleResponse. The key
 * encryption keys are optional: they are set at construction or later by setSymmetricKeys, and
 * only applyKekProtection uses them. reset puts the counter back to the copy taken at
 * construction.
 */
package app.ble;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ISO/IEC 7816-4 secure messaging over session keys. Every command and every response advances a
 * 16-byte send sequence counter (SSC). Data travels AES-CBC encrypted and padded (tag 0x85) with
 * IV = E(SSC); the MAC (tag 0x8E) is the first 8 bytes of the CMAC over SSC, the padded header and
 * the other objects of a command, or over SSC, the cryptogram and the status word (tag 0x99) of a
 * response.
 */
public final class SessionSecureChannel implements SecureChannel2 {

    /**
     * Cipher block length; the counter is fixed to this length and command headers are padded to
     * it.
     */
    private static final int BLOCK_SIZE = 16;
    private static final int MAC_LENGTH = 8;
    /**
     * Placed right after the header; for example, a 4-byte header gets 0x80 at index 4 and zeros
     * up to index 15.
     */
    private static final byte PADDING_START = (byte) 0x80;

    private final EncryptionAlgorithm encryptionAlgorithm;
    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;
    /**
     * Not final: setSymmetricKeys may replace these, and newChannel starts them as null.
     */
    private SymmetricKey kekEncryptionKey;
    private SymmetricKey kekMacKey;
    /**
     * Zero-padded or truncated to 16 bytes; it is never changed, so reset can clone it.
     */
    private final byte[] initialCounter;
    /**
     * Changed in place by each step; getEstablishmentResult hands out this same array.
     */
    private byte[] sendSequenceCounter;

    public SessionSecureChannel(EncryptionAlgorithm encryptionAlgorithm, SymmetricKey encryptionKey, SymmetricKey macKey,
                                SymmetricKey kekEncryptionKey, SymmetricKey kekMacKey, byte[] sendSequenceCounter) {
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.encryptionKey = encryptionKey;
        this.macKey = macKey;
        this.kekEncryptionKey = kekEncryptionKey;
        this.kekMacKey = kekMacKey;
        this.initialCounter = Arrays.copyOf(sendSequenceCounter, BLOCK_SIZE);
        this.sendSequenceCounter = initialCounter.clone();
    }

    /**
     * Without key encryption keys, applyKekProtection throws until setSymmetricKeys supplies them.
     */
    public static SessionSecureChannel newChannel(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, SecureChannelConfig config) {
        return new SessionSecureChannel(encryptionAlgorithm, config.sessionKeys().encryptionKey(), config.sessionKeys().macKey(),
                null, null, config.sendSequenceCounter());
    }

    /**
     * Adds one, big-endian, with carry: ...00 FF becomes ...01 00, and all FF bytes wrap to all
     * zeros.
     */
    private void incrementCounter() {
        for (int i = sendSequenceCounter.length - 1; i >= 0; i--) {
            if (++sendSequenceCounter[i] != 0) {
                break;
            }
        }
    }

    /**
     * The IV is the current counter encrypted under the session key with a zero IV, so it differs
     * for every counter value.
     */
    private byte[] iv() {
        return encryptionKey.encrypt(sendSequenceCounter, new byte[BLOCK_SIZE], Boolean.FALSE);
    }

    @Override
    public SecureMessage wrapApdu(ApduCommand command, byte[] data, Byte value) {
        // Steps the counter first, so this command's IV and MAC both use the new value.
        incrementCounter();
        List<KeyedPayload> payloads = new ArrayList<>();
        // Empty data adds no cryptogram, so the MAC covers only the header and any Le.
        if (data.length > 0) {
            payloads.add(KeyedPayload.withKeyAndData(SecureMessage.Tag.CRYPTOGRAM, encrypt(data)));
        }
        if (value != null) {
            payloads.add(KeyedPayload.withKeyAndData(SecureMessage.Tag.LE, new byte[]{value}));
        }

        // The header must be shorter than 16 bytes, or the padding index on the next line is out
        // of bounds.
        byte[] paddedHeader = Arrays.copyOf(command.getHeader(), BLOCK_SIZE);
        paddedHeader[command.getHeader().length] = PADDING_START;
        FluentOutputStream macInput = new FluentOutputStream().write(paddedHeader);
        for (KeyedPayload payload : payloads) {
            macInput.write(payload.serialize());
        }
        // Added after the MAC input is built, so the MAC never covers itself.
        payloads.add(KeyedPayload.withKeyAndData(SecureMessage.Tag.MAC, computeMac(macInput.toByteArray())));
        return new SecureMessage(payloads);
    }

    @Override
    public void setSymmetricKeys(SymmetricKeyPair keyPair) {
        kekEncryptionKey = keyPair.encryptionKey();
        kekMacKey = keyPair.macKey();
    }

    @Override
    public SessionEstablishmentResult getEstablishmentResult() {
        return new SessionEstablishmentResult(encryptionAlgorithm,
                new KeyDerivationResult(encryptionKey, macKey, kekEncryptionKey, kekMacKey), sendSequenceCounter);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return encryptionKey.encrypt(data, iv(), Boolean.TRUE);
    }

    @Override
    public byte[] computeMac(byte[] data) {
        return Arrays.copyOf(macKey.cmac(new FluentOutputStream().write(sendSequenceCounter).write(data).toByteArray()), MAC_LENGTH);
    }

    @Override
    public void applyKekProtection(KekProtected command) {
        if (kekEncryptionKey == null || kekMacKey == null) {
            throw new SeosException("No key encryption keys in this session");
        }
        command.protectWith(new SymmetricKeyPair(kekEncryptionKey, kekMacKey));
    }

    @Override
    public byte[] decrypt(byte[] data) {
        // Uses the counter of the latest step, so it must follow handleResponse and come before
        // the next wrapApdu.
        return encryptionKey.decrypt(data, iv(), Boolean.TRUE);
    }

    /**
     * @throws SeosException if the MAC does not match
     */
    @Override
    public byte[] verifyMac(byte[] data, byte[] mac) {
        // MessageDigest.isEqual takes no shortcut at the first differing byte and fails when the
        // lengths differ; a null MAC fails as well.
        if (mac == null || !MessageDigest.isEqual(computeMac(data), mac)) {
            throw new SeosException("Secure messaging MAC verification failed");
        }
        return data;
    }

    /**
     * Checks the response MAC; {@link #decrypt(byte[])} of its cryptogram follows.
     */
    @Override
    public void handleResponse(SecureMessage message, StatusWord statusWord) {
        // Steps the counter before any check, so a response that fails verification still moves
        // the counter.
        incrementCounter();
        KeyedPayload mac = message.find(SecureMessage.Tag.MAC);
        if (mac == null) {
            throw new SeosException("Secure messaging response has no MAC");
        }
        FluentOutputStream macInput = new FluentOutputStream();
        KeyedPayload cryptogram = message.find(SecureMessage.Tag.CRYPTOGRAM);
        if (cryptogram != null) {
            macInput.write(cryptogram.serialize());
        }
        // The status word is always part of the MAC input, placed after the cryptogram when one is
        // present.
        macInput.write(KeyedPayload.withKeyAndData(SecureMessage.Tag.STATUS_WORD, statusWord.toBytes()).serialize());
        verifyMac(macInput.toByteArray(), mac.getData());
    }

    /**
     * Returns the send sequence counter to its initial value.
     */
    @Override
    public void reset() {
        // Clones again so later steps leave the saved starting value intact.
        sendSequenceCounter = initialCounter.clone();
    }
}
