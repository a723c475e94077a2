/*
 * Contract for a stored session entry: identifiers, keys, hashes, nonces and signatures as
 * strings, creation, timestamp and per-key expiry times, status flags, and setters for device ID,
 * address, timestamp and validity, plus a reset.
 */
package app.ble;

public interface SessionRecord {
  long getTimestamp();

  String getChecksum();

  String getKey();

  boolean isOpen();

  long getCreatedAt();

  String getHash();

  void updateEntry(String deviceId, long timestamp);

  void setDeviceId(String deviceId);

  boolean isConnected();

  void setTimestamp(long timestamp);

  String getVersion();

  boolean isAllowed();

  boolean isLocked();

  String getDeviceId();

  String getSecret();

  void setAddress(String address);

  String getRegion();

  boolean isStored();

  long getExpiry(String key);

  String getSessionId();

  void reset();

  boolean isValid();

  void setValid(boolean valid);

  String getNonce();

  String getSignature();

  String getUserId();
}
