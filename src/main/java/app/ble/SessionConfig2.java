/*
 * Read-only contract for session settings: start time, retry count and timeout, device, key and
 * label identifiers, address and port, allowed opening types, channel list, and flags for
 * auto-open, security, enablement, expiry and revocation.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.util.List;
import java.util.Set;

public interface SessionConfig2 {
  long getStartTime();

  boolean isAutoOpen();

  int getRssi();

  String getDeviceName();

  int getRetryCount();

  String getKeyId();

  int getTimeout();

  boolean isSecure();

  int getPort();

  int getMaxSize();

  String getLabel();

  Set<OpeningType> getOpeningTypes();

  boolean isEnabled();

  String getAddress();

  int getFlags();

  int getPriority();

  boolean isExpired();

  String getToken();

  int getIndex();

  String getName();

  boolean isRevoked();

  List<Integer> getChannels();

  int getCount();
}
