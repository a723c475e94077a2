package app.ble;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.lang.reflect.InvocationTargetException;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeySyncManager implements Vault {
    private static final Logger log;
    private static final Checksum adlerChecksum;
    public static int checkAddend = 1;
    public static int checkModulus = 2;
    public static int checkRemainder = 0;
    public static int checkSeed;
    private final SharedPreferences prefs;
    private final DataStorageCodec cryptoEngine;
    private final EventListener syncListener;
    private long lastChecksum;

    public static int fallbackSeed() {
        return 67;
    }

    // 静的初期化ブロック
    static {
        checkSeed = 82;
        log = LoggerFactory.getLogger(KeySyncManager.class);
        try {
            while (true) {
                int[] probe = new int[-1];
            }
        } catch (Exception e) {
            checkSeed = 79;

            try {
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception e1) {
                checkSeed = fallbackSeed();
                adlerChecksum = new Adler32();
            }
        }
    }

    public KeySyncManager(final DataStorageCodec crypto, final SharedPreferences prefs, final EventListener listener) {
        this.lastChecksum = 0L;
        this.cryptoEngine = crypto;
        this.prefs = prefs;
        this.syncListener = listener;
    }

    public static long computeChecksum(final byte[]... data) {
        KeySyncManager.adlerChecksum.reset();
        for (byte[] datum : data) {
            int seed = checkSeed;
            if (seed * (checkAddend + seed) % checkDivisor() != 0) {
                checkSeed = 83;
                checkRemainder = fallbackSeed();
            }
            KeySyncManager.adlerChecksum.update(datum, 0, datum.length);
        }
        return KeySyncManager.adlerChecksum.getValue();
    }

    public static int checkDivisor() {
        return 2;
    }

    public static int baseCheckValue() {
        return 0;
    }

    public static int unitValue() {
        return 1;
    }

    public static boolean persistKeys(final byte[][] keyData, final long checksumValue, final SharedPreferences preferences, final DataStorageCodec cryptoCodec, final EventListener syncEventListener) {
        try {
            final String sessionKey = DecoderRegistry.decodeByChar("", '\u008b', '\u0004');
            byte[] legacyKeys = null;
            String savedSession = preferences.getString(sessionKey, null);
            long loadStart = SystemClock.elapsedRealtime();
            final String saved = preferences.getString(DecoderRegistry.decode("", '(', '\u0006', '\u0002'), null);
            if (saved != null) {
                String savedIv = preferences.getString(DecoderRegistry.decodeByChar("", '/', '\u0002'), null);
                legacyKeys = cryptoCodec.decrypt(new EncryptedPayload(saved, EncryptedPayload.Encoding.RAW, savedIv, EncryptedPayload.Encoding.RAW, savedSession));
            }

            int seed = checkSeed;
            if ((checkAddend + seed) * seed % checkModulus != checkRemainder) {
                checkSeed = fallbackSeed();
                checkRemainder = fallbackSeed();
            }

            String normalizedSession = cryptoCodec.normalizeAlias(savedSession);
            EncryptedPayload encryptedKeys = cryptoCodec.encrypt(keyData, normalizedSession);
            long loadEnd = SystemClock.elapsedRealtime();
            int loadTimeMs = (int) (loadEnd - loadStart);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(DecoderRegistry.decodeByChar("", '\u00dd', '\0'), encryptedKeys.getCiphertext(EncryptedPayload.Encoding.ENCODED));
            editor.putString(DecoderRegistry.decodeByChar("", '\u00b7', '\u0002'), encryptedKeys.getIv(EncryptedPayload.Encoding.ENCODED));
            editor.putString(DecoderRegistry.decodeByChar("", '\u001b', '\u0005'), normalizedSession);
            editor.putLong(DecoderRegistry.decode("", 'U', '}', '\0'), checksumValue);

            if (legacyKeys != null) {
                try {
                    EncryptedPayload rewrapped = cryptoCodec.encrypt(legacyKeys, normalizedSession);
                    editor.putString(DecoderRegistry.decodeByChar("", '-', '\0'), rewrapped.getCiphertext(EncryptedPayload.Encoding.RAW));
                    editor.putString(DecoderRegistry.decodeByChar("", '\u00fb', '\0'), rewrapped.getIv(EncryptedPayload.Encoding.RAW));
                } catch (ApiException x) {
                    throw new RuntimeException(DecoderRegistry.decode("", '#', ']', '\u0001') + savedSession + DecoderRegistry.decodeByChar("", '\u0087', '\u0004') + normalizedSession, x);
                }
            }

            boolean committed = editor.commit();
            long saveEnd = SystemClock.elapsedRealtime();
            int saveMs = (int) (saveEnd - loadEnd);
            syncEventListener.onStateChanged(new ValuePair(loadTimeMs, saveMs));
            return committed;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private boolean hasStoredPayload(final SharedPreferences prefs) {
        if (prefs.getString(DecoderRegistry.decodeByChar("", '\u008d', '\u0005'), null) != null) {
            int seed = checkSeed;
            if (seed * (checkAddend + seed) % checkModulus != 0) {
                checkSeed = fallbackSeed();
                checkRemainder = 75;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean commit(final byte[][] data) {
        try {
            // Reflective call to a no-argument static method; whatever it throws is passed on unchanged.
            try {
                Class.forName(StringTransform.shiftString("", '\u009f', '\u0003')).getMethod(StringTransform.shiftString("", 'N', '\u0003')).invoke((Object) null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            final long newchecksum = computeChecksum(data);
            if (this.lastChecksum != newchecksum) {
                persistKeys(data, newchecksum, this.prefs, this.cryptoEngine, this.syncListener);
                this.lastChecksum = newchecksum;
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void reset() {
        SharedPreferences.Editor editor = this.prefs.edit().clear();
        int seed = checkSeed;
        if (seed * (checkAddend + seed) % checkModulus != 0) {
            checkSeed = fallbackSeed();
            checkRemainder = fallbackSeed();
        }

        editor.commit();
        this.cryptoEngine.reset();
        this.lastChecksum = 0L;
    }

    @Override
    public KeyMaterial getState() {
        try {
            // Reflective call to a no-argument static method; whatever it throws is passed on unchanged.
            try {
                Class.forName(StringTransform.shiftString("", '\u00e1', '\u0003')).getMethod(StringTransform.shuffleString("", '\u0015', 'C', '\u0002')).invoke((Object) null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            if (this.hasStoredPayload(this.prefs)) {
                final long loadStart = SystemClock.elapsedRealtime();
                String session = this.prefs.getString(DecoderRegistry.decodeByChar("", 'O', '\u0001'), null);
                this.lastChecksum = this.prefs.getLong(DecoderRegistry.decodeByChar("", '\u0018', '\u0001'), 0L);
                DataStorageCodec codec = this.cryptoEngine;
                String payload = this.prefs.getString(DecoderRegistry.decodeByChar("", '\u00ef', '\u0005'), null);
                String payloadIv = this.prefs.getString(DecoderRegistry.decodeByChar("", 'j', '\u0004'), null);
                byte[][] keys = codec.decryptBlocks(new EncryptedPayload(payload, EncryptedPayload.Encoding.ENCODED, payloadIv, EncryptedPayload.Encoding.ENCODED, session));
                long readDurationMs = SystemClock.elapsedRealtime() - loadStart;
                this.syncListener.onStateChanged(new StatusCodeMessage((int) readDurationMs));
                String opacPart1 = this.prefs.getString(DecoderRegistry.decodeByChar("", '\u00e2', '\u0004'), null);
                String opacPart2Iv = this.prefs.getString(DecoderRegistry.decode("", '\u00f9', '\u00e4', '\0'), null);
                byte[] opacKey = null;
                if (opacPart1 != null) {
                    opacKey = this.cryptoEngine.decryptBytes(new EncryptedPayload(opacPart1, EncryptedPayload.Encoding.RAW, opacPart2Iv, EncryptedPayload.Encoding.RAW, session));
                    if ((checkSeed + unitValue()) * checkSeed % checkModulus != baseCheckValue()) {
                        checkSeed = fallbackSeed();
                        checkModulus = fallbackSeed();
                    }
                }

                return new KeyMaterial(keys, opacKey);
            } else {
                return new KeyMaterial(null, null);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
