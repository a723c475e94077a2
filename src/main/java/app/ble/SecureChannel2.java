/*
 * Declares a secure messaging channel: it wraps APDUs into SecureMessages, encrypts and MACs
 * outgoing data, verifies and decrypts replies, applies KEK protection, exposes the session
 * establishment result and resets its state.
 */
package app.ble;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

public interface SecureChannel2 {

    SecureMessage wrapApdu(ApduCommand command, byte[] data, Byte value);
    void setSymmetricKeys(SymmetricKeyPair keyPair);

    SessionEstablishmentResult getEstablishmentResult();

    byte[] encrypt(byte[] data);

    byte[] computeMac(byte[] data);

    void applyKekProtection(KekProtected command);

    byte[] decrypt(byte[] data);

    byte[] verifyMac(byte[] data, byte[] mac);

    void handleResponse(SecureMessage message, StatusWord statusWord);

    void reset();

}
