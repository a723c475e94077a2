package app.ble;

import android.content.SharedPreferences;

public interface SyncPrefsKeys extends SharedPreferences {
    int STATE_NONE = 0;
    int STATE_PENDING = 1;
    int STATE_ACTIVE = 2;
    int SYNC_TIMEOUT_SECONDS = 12;
    String PREF_KEY_PAYLOAD = DecoderRegistry.decodeByChar("", '\u0098', '\0');
    String PREF_KEY_PAYLOAD_IV = DecoderRegistry.decodeByChar("", '\u00f8', '\u0002');
    String PREF_KEY_TIMESTAMP = DecoderRegistry.decode("", '\u00ec', '\u00d8', '\0');
    String PREF_KEY_VERSION = DecoderRegistry.decodeByChar("", '\u00cc', '\u0005');
    String PREF_KEY_CHECKSUM = DecoderRegistry.decodeByChar("", 'X', '\u0001');
    String PREF_KEY_SESSION = DecoderRegistry.decodeByChar("", '$', '\u0001');
    String PREF_KEY_LOCK = DecoderRegistry.decode("", '\u00cc', '\u00db', '\u0003');
}
