package app.ble;

import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StateSaver {
    private static final Logger log = LoggerFactory.getLogger(StateSaver.class);
    public static int modulus = 2;
    public static int stateA = 20;
    public static int stateB;

    static {
        // Opaque check on the counters; does not hold for the initial values
        if ((stateA + getBaseValue()) * stateA % modulus != stateB) {
            stateA = 40;
            stateB = 38;
        }
    }

    private StateSaver() {
    }

    public static int getBaseValue(){
        return 1;
    }

    public static boolean saveState(DataStorageCodec fromStorage, DataStorageCodec toStorage, SharedPreferences preferences) {
        // First iteration

        // Read from old cipher
        fromStorage.getClass().getSimpleName();
        toStorage.getClass().getSimpleName();
        String publicInfo = preferences.getString(KeyRegistry.getPrefKey("", '\u00f2', '\u0005'), null);
        String firstCiphertext = preferences.getString(KeyRegistry.getPrefKeyExtended("", '\u000b', 'E', '\u0002'), null);
        String firstIv = preferences.getString(KeyRegistry.getPrefKey("", 'Q', '\u0002'), null);
        EncryptedPayload payloadA = new EncryptedPayload(
                firstCiphertext, EncryptedPayload.Encoding.ENCODED, firstIv, EncryptedPayload.Encoding.ENCODED, publicInfo);

        // Transfer payload
        byte[][] decryptedA = fromStorage.decryptBlocks(payloadA);
        EncryptedPayload encryptedA = toStorage.encrypt(decryptedA, publicInfo);

        // Write to new cipher
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KeyRegistry.getPrefKey("", '\u0014', '\u0002'), encryptedA.getCiphertext(EncryptedPayload.Encoding.ENCODED));
        editor.putString(KeyRegistry.getPrefKeyExtended("", 'Y', '\u00af', '\u0001'), encryptedA.getIv(EncryptedPayload.Encoding.ENCODED));
        editor.putString(KeyRegistry.getPrefKey("", '$', '\u0005'), encryptedA.getAlias());

        // Second iteration
        String secondCiphertext = preferences.getString(KeyRegistry.getPrefKey("", '\u009b', '\u0004'), null);

        if (secondCiphertext != null) {
            // Read from old cipher
            String secondIv = preferences.getString(KeyRegistry.getPrefKey("", '7', '\u0001'), null);
            EncryptedPayload payloadB = new EncryptedPayload(
                    secondCiphertext, EncryptedPayload.Encoding.RAW, secondIv, EncryptedPayload.Encoding.RAW, publicInfo);

            // Transfer payload
            byte[] decryptedB = fromStorage.decryptBytes(payloadB);
            EncryptedPayload encryptedB = toStorage.encrypt(decryptedB, publicInfo);

            // Write to new cipher
            editor.putString(KeyRegistry.getPrefKey("", 't', '\0'), encryptedB.getCiphertext(EncryptedPayload.Encoding.RAW));
            editor.putString(KeyRegistry.getPrefKeyExtended("", '\t', '\u00c9', '\0'), encryptedB.getIv(EncryptedPayload.Encoding.RAW));
        }

        boolean result = editor.commit();

        fromStorage.reset();

        return result;
    }
}
