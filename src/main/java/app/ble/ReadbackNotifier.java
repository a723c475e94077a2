package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadbackNotifier {
    private static final Logger log = LoggerFactory.getLogger(ReadbackNotifier.class);
    private final SeosAppletManager keyStore;

    public ReadbackNotifier(SeosAppletManager keyStore) {
        this.keyStore = keyStore;
    }

    private void sendReadbacks(List<MobileKey> mobileKeys) {
        for (MobileKey mobileKey : mobileKeys) {
            try {
                String readbackURL = mobileKey.getReadbackURL();
                if ((readbackURL != null) && (readbackURL.length() > 0)) {
                    ReadbackClient client = new ReadbackClient(keyStore,
                            mobileKey.getExternalId(),
                            mobileKey.getIdentifier().value());
                    client.performReadback(readbackURL);
                }
            } catch (Exception e) {
                // A failed readback does not stop the remaining keys
                StringBuilder sb = new StringBuilder(StringDecoder.decode("", '_', '\u0004'));
                sb.append(mobileKey.getIdentifier().value());
            }
        }
    }

    synchronized public void sendAllReadbacks() {
        try {
            MobileKeyRepository mkdb = new MobileKeyRepository(keyStore);
            List<MobileKey> mobileKeys = mkdb.getAllLorvoTor();

            sendReadbacks(mobileKeys);
        } catch (Exception e) {
            return;
        }
    }
}
