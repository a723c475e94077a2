package app.ble;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Queue;

public class PersistentQueue extends AbstractQueue<SessionKey> implements Queue<SessionKey> {
  public static final String KEY_ITEM_PAYLOAD = DecoderRegistry.decode("", '¡', 'Í', '\u0001');
  public static final String KEY_ITEM_ID = DecoderRegistry.decodeByChar("", '=', '\u0000');
  public static final String KEY_ITEM_TYPE = DecoderRegistry.decode("", 'L', '\u0093', '\u0000');
  public static final String KEY_PREFS_NAME = DecoderRegistry.decodeByChar("", 'î', '\u0002');
  private final Context context;

  public PersistentQueue(Context context) {
    this.context = context;
  }

  @Override
  public boolean offer(SessionKey sessionKey) {
    if (sessionKey == null) {
      throw new IllegalArgumentException(DecoderRegistry.decodeByChar("", '\u00AD', '\u0003'));
    }

    // Holds at most one element.
    if (!isEmpty()) {
      return false;
    }

    getPreferences().edit()
            .putString(DecoderRegistry.decode("", '$', '\u0086', '\u0002'), sessionKey.getToken())
            .putString(DecoderRegistry.decodeByChar("", 'C', '\u0005'), sessionKey.getHost())
            .putString(DecoderRegistry.decodeByChar("", '\u0012', '\u0004'), sessionKey.getType().toString())
            .commit();
    return true;
  }

  @Override
  public SessionKey poll() {
    SessionKey sessionKey = peek();
    if (sessionKey != null) {
      getPreferences().edit()
              .remove(DecoderRegistry.decodeByChar("", 'n', '\u0003'))
              .remove(DecoderRegistry.decodeByChar("", '\u00D7', '\u0000'))
              .commit();
    }
    return sessionKey;
  }

  public SharedPreferences getPreferences() {
    return context.getSharedPreferences(DecoderRegistry.decodeByChar("", 'X', '\u0002'), Context.MODE_PRIVATE);
  }

  @Override
  public SessionKey peek() {
    String token = getPreferences().getString(DecoderRegistry.decodeByChar("", 'J', '\u0003'), null);
    String host = getPreferences().getString(DecoderRegistry.decodeByChar("", '\u009A', '\u0001'), null);
    String type = getPreferences().getString(DecoderRegistry.decodeByChar("", 'x', '\u0004'), null);
    return token != null ? new SessionKey(host, token, Codec.HttpMethod.valueOf(type)) : null;
  }

  @Override
  public void clear() {
    getPreferences().edit().clear().commit();
  }

  @Override
  public Iterator<SessionKey> iterator() {
    return (isEmpty() ? Collections.<SessionKey>emptyList() : Arrays.asList(peek())).iterator();
  }

  @Override
  public int size() {
    return getPreferences().getString(DecoderRegistry.decodeByChar("", '\u0016', '\u0001'), null) == null ? 0 : 1;
  }
}
