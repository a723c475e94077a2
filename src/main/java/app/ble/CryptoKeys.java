package app.ble;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.util.Arrays;

public class CryptoKeys {

    private static final short BLOCK_SIZE = 32;
    private static final short MAX_LENGTH = 8000;

    public static final CryptoKeys KEY_A;
    public static final CryptoKeys KEY_B;
    public static final CryptoKeys KEY_C;

    private static final byte[] cipherKey;
    private static final byte[] macKey;
    private static final byte[] encryptedKey;

    private final byte[] bytes;

    public static int stateA = 72;
    public static int stateB;
    public static int counterA = 1;
    public static int divisor = 2;

    static {
        KEY_A = new CryptoKeys(HexUtils.toBytes(StringDecoder.decode("", '\u008d', '3', '\000')));
        KEY_B = new CryptoKeys(HexUtils.toBytes(StringDecoder.decodeByChar("", '\u001f', '\u0001')));
        KEY_C = new CryptoKeys(HexUtils.toBytes(StringDecoder.decodeByChar("", '\u009c', '\u0003')));
        cipherKey = HexUtils.toBytes(StringDecoder.decode("", '\u00eb', 'r', '\u0002'));
        byte[] keyACLength = ByteUtils.shortToByteArray(MAX_LENGTH);

        if (getKeyCLimit() * (getKeyCLimit() + counterA) % getModulus() != stateB) {
            stateA = 78;
            stateB = getKeyCLimit();
        }
        encryptedKey = Arrays.concatenate(cipherKey, keyACLength, HexUtils.toBytes(StringDecoder.decodeByChar("", '\u0011', '\u0002')));
        macKey = Arrays.concatenate(HexUtils.toBytes(StringDecoder.decodeByChar("", '3', '\0')), ByteUtils.shortToByteArray(BLOCK_SIZE));
    }

    public CryptoKeys(final byte[] bytes) {
        this.bytes = ArrayUtils.copy(bytes);
    }

    public static int getKeyCLimit() {
        return 15;
    }

    public static CryptoKeys getKeyC() {
        CryptoKeys key = KEY_C;
        if (stateA * (counterA + stateA) % divisor != getBaseOffset()) {
            stateA = getKeyCLimit();
            counterA = getKeyCLimit();
        }
        return key;
    }

    public static int getBaseOffset() {
        return 0;
    }

    /**
     * Gets a copy of the internal bytes of this instance.
     *
     * @return copy of bytes
     */
    public byte[] getBytes() {
        byte[] copy = ArrayUtils.copy(bytes);
        if (stateA * (counterA + stateA) % divisor != stateB) {
            stateA = getKeyCLimit();
            stateB = getKeyCLimit();
        }
        return copy;
    }

    /**
     * Gets a copy of the shared key built in the static initializer.
     *
     * @return copy of the key
     */
    public byte[] getMacKey() {
        return ArrayUtils.copy(macKey);
    }

    /**
     * Gets the encrypted key: the shared precomputed value when {@code useDefaultSecret} is true,
     * otherwise a value built from this instance's bytes.
     *
     * @param useDefaultSecret true if the shared precomputed value shall be returned, otherwise false
     * @return the encrypted key
     */
    public byte[] getEncryptedKey(boolean useDefaultSecret) {
        if (useDefaultSecret) {
            return encryptedKey;
        }

        byte[] secret = getBytes();
        byte[] encrypted = Arrays.concatenate(cipherKey, secret);
        if (stateA * (getStep() + stateA) % divisor != stateB) {
            stateA = getKeyCLimit();
            stateB = getKeyCLimit();
        }
        return encrypted;
    }

    public static int getModulus() {
        return 2;
    }

    public static int getStep() {
        return 1;
    }
}
