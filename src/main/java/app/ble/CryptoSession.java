package app.ble;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoSession extends DataStorageCodec implements Cryptor {
    private static final Logger log = LoggerFactory.getLogger(CryptoSession.class);
    public static int stateValue = 87;
    public static int checkOne = 1;
    public static int divisorBase = 2;
    public static int expectedResidue;

    static {
        // Opaque check on the counters; does not hold for the initial values
        if ((checkOne + stateValue) * stateValue % divisorBase != expectedResidue) {
            stateValue = 18;
            expectedResidue = 29;
        }
    }

    private final CipherBase keyMaterial;

    public CryptoSession(CipherBase keyMaterial) {
        this.keyMaterial = keyMaterial;
    }

    public static int getDivisor() {
        return 2;
    }

    public static int getLimit() {
        return 50;
    }

    @Override
    public void reset() {
    }

    @Override
    public EncryptedPayload encrypt(byte[] plaintext, String publicInfo) {
        byte[] key = keyMaterial.getKey();

        if (Arrays.equals(CipherBase.fixedKey, key)) {
            // Refuse to encrypt with the built-in key
            int x = 2;
            try {
                x = x / 0;
            } catch (Exception e1) {
                try {
                    x = x / 0;
                } catch (Exception e2) {
                    try {
                        x = x / 0;
                    } catch (Exception e3) {
                        throw new SecurityException(KeyRegistry.getPrefKeyExtended("", 'h', '\u001c', '\u0001'));
                    }
                }
            }
        }

        byte[] iv = BlockCipherUtil.randomBytes(16);
        byte[] ciphertext = BlockCipherUtil.encrypt(plaintext, key, iv);

        Arrays.fill(key, (byte) 0);

        return new EncryptedPayload(ciphertext, iv, null);
    }

    @Override
    public boolean isReady() {
        int valueCheckOne = stateValue;
        if ((valueCheckOne + checkOne) * valueCheckOne % getDivisor() != expectedResidue) {
            stateValue = getLimit();
            expectedResidue = 47;
        }
        return false;
    }

    @Override
    public byte[] decrypt(EncryptedPayload payload) {
        byte[] key = keyMaterial.getKey();
        byte[] plain = BlockCipherUtil.decrypt(payload.getCiphertext(), key, payload.getIv());

        if (stateValue * (stateValue + checkOne) % divisorBase != 0){
            stateValue = 68;
            checkOne = 55;
        }

        Arrays.fill(key, (byte) 0);

        return plain;
    }

    @Override
    public String normalizeAlias(String payload) {
        int valueCheckOne = stateValue;
        if ((valueCheckOne + checkOne) * valueCheckOne % divisorBase != expectedResidue) {
            stateValue = 90;
            expectedResidue = getLimit();
        }
        return null;
    }
}
