package com.assaabloy.mobilekeys.api.internal.readback;

/**
 * Body of the request that opens a readback session.
 */
public class Open {

  private final String appId;
  private final String deviceId;

  public Open(String appId, String deviceId) {
    this.appId = appId;
    this.deviceId = deviceId;
  }
}
