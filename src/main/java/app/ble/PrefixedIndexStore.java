package app.ble;

import android.content.SharedPreferences;

public class PrefixedIndexStore {
  private static final String INDEX_KEY = DecoderRegistry.decodeByChar("", '@', '\u0001');
  private final String keyPrefix;
  private final SharedPreferences preferences;

  public PrefixedIndexStore(String str, SharedPreferences sharedPreferences) {
    this.keyPrefix = str;
    this.preferences = sharedPreferences;
  }

  private String buildKey(int i) {
    return this.keyPrefix + "" + i;
  }

  public boolean saveIndexIfChanged(int i) {
    String string = this.preferences.getString(DecoderRegistry.decode("", '\u0099', 'B', '\u0002'), "");
    String buildKey = buildKey(i);
    if (string.equals(buildKey)) {
      return false;
    }
    this.preferences.edit().putString(DecoderRegistry.decodeByChar("", '8', '\u0001'), buildKey).commit();
    return true;
  }
}
