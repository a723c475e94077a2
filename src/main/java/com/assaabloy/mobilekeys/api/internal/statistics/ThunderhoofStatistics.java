/*
 * Parses a JSON statistics record with Gson into a map of performance values and an RSSI
 * compensation string, then answers capability questions from it. An opening type is first mapped
 * to its server-side key. That key is looked up in the map, and isSupportedValue judges the value
 * found; NFC support uses the same test under a fixed key. The compensation text becomes an
 * RssiSensitivity, with a fallback.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.google.gson.Gson;

import java.util.Map;

import app.ble.DecoderRegistry;

public class ThunderhoofStatistics {

  private final Map<String, String> performance;
  private final String rssiCompensation;

  public ThunderhoofStatistics(Map<String, String> performance,
                               String rssiCompensation)
  {
    this.performance = performance;
    this.rssiCompensation = rssiCompensation;
  }

  public static ThunderhoofStatistics fromJson(final String json) {
    return new Gson().fromJson(json, ThunderhoofStatistics.class);
  }

  /**
   * A missing entry (null) counts as supported; only a value equal to one decoded marker counts as
   * unsupported.
   */
  private boolean isSupportedValue(final String value) {
    return value == null || !value.equals(DecoderRegistry.decode("", (char) 162, (char) 4));
  }

  private String openingTypeToServerType(OpeningType type) {
    switch (type) {
      case PROXIMITY:
        return DecoderRegistry.decode("", (char) 73, (char) 3);
      case MOTION:
        return DecoderRegistry.decodeExtended("", (char) 168, (char) 247, (char) 3);
      case SEAMLESS:
        return DecoderRegistry.decodeExtended("", (char) 255, (char) 122, (char) 0);
      case PROXIMITY_ENHANCED:
        return DecoderRegistry.decode("", (char) 237, (char) 1);
      case APPLICATION_SPECIFIC:
        return DecoderRegistry.decode("", (char) 185, (char) 5);
      default:
        // Reached only for a constant with no case above; the type is appended to a decoded
        // message in the exception.
        throw new IllegalArgumentException(DecoderRegistry.decode("", (char) 148, (char) 4) + type);
    }
  }

  public boolean supportsOpeningType(final OpeningType type) {
    return isSupportedValue(performance.get(openingTypeToServerType(type)));
  }

  public boolean supportsNfc() {
    return isSupportedValue(performance.get(DecoderRegistry.decode("", (char) 147, (char) 3)));
  }

  public RssiSensitivity rssiCompensation() {
    // A null or unrecognised name makes valueOf throw, and the catch turns that into NORMAL.
    try {
      return RssiSensitivity.valueOf(rssiCompensation);
    } catch (Exception e) {
      return RssiSensitivity.NORMAL;
    }
  }

}
