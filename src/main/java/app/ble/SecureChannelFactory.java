/*
 * Builds SecureChannel2 instances backed by SessionSecureChannel, either from algorithm choices
 * plus a config or from a finished session establishment.
 */
package app.ble;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;

public final class SecureChannelFactory {
    private SecureChannelFactory() {
    }

    public static SecureChannel2 create(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm, SecureChannelConfig config) {
        return SessionSecureChannel.newChannel(encryptionAlgorithm, hashAlgorithm, config);

    }

    /**
     * Continues an established session by passing its encryption algorithm, the four derived keys
     * (encryption, MAC, KEK encryption, KEK MAC) and its send sequence counter into the channel.
     */
    public static SecureChannel2 fromEstablishmentResult(SessionEstablishmentResult establishmentResult) {
        return new SessionSecureChannel(
                establishmentResult.encryptionAlgorithm(),
                establishmentResult.derivationResult().encryptionKey(),
                establishmentResult.derivationResult().macKey(),
                establishmentResult.derivationResult().kekEncryptionKey(),
                establishmentResult.derivationResult().kekMacKey(),
                establishmentResult.sendSequenceCounter());
    }
}
