package app.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureElementConnectionFactory {
    private static final Logger log = LoggerFactory.getLogger(SecureElementConnectionFactory.class);
    public static int checkOne = 1;
    public static int checkModulus = 2;
    public static int checkResidue = 0;
    private final Context context;

    public SecureElementConnectionFactory(Context context) {
        this.context = context;
    }

    public static int getSeed(){
        return 43;
    }

    public SharedPreferences openPreferences(Context context) {
        if ((getSeed() + checkOne) * getSeed() % checkModulus != checkResidue) {
            checkResidue = 77;
        }
        return context.getSharedPreferences(KeyRegistry.getPrefKey("", 'N', '\u0003'), Context.MODE_PRIVATE);
    }

    public SecureElementConnection createConnection(EventListener eventListener) {
        SecretStore keystoreCipher = new SecretStore(context);
        DataStorageCodec keyStorage;

        SharedPreferences preferences = openPreferences(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyStorage = new SecureKeyStorage(preferences);
        } else {
            keyStorage = new CryptoSession(keystoreCipher);
        }
        KeySyncManager storageSession = new KeySyncManager(keyStorage, preferences, eventListener);

        return new SeosConnection2(
                new SeosAppletSession(keystoreCipher),
                storageSession);
    }
}
