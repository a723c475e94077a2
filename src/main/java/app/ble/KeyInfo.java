/*
 * Pairs a type byte with a payload, passing the payload through ArrayUtils.copy both when it is
 * stored and when it is returned.
 */
package app.ble;

import com.assaabloy.seos.access.internal.util.ArrayUtils;

public class KeyInfo {
  private final byte type;
  private final byte[] payload;

  public KeyInfo(byte type, byte[] payload) {
    this.type = type;
    this.payload = ArrayUtils.copy(payload);
  }

  public byte getType() {
    return type;
  }

  public byte[] getPayload() {
    return ArrayUtils.copy(payload);
  }
}
