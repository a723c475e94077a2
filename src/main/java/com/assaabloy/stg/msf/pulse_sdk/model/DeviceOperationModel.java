/*
 * Immutable bundle of six strings describing one requested device operation: token, device id,
 * endpoint id, tsmId, operation name and app version. All fields are final and set once in the
 * constructor, which stores nulls as given.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

public final class DeviceOperationModel {

  private final String eacToken;
  private final String deviceId;
  private final String endPointId;
  private final String tsmId;
  private final String operationToPerform;
  private final String appVersion;

  public DeviceOperationModel(String eacToken, String deviceId, String endPointId, String tsmId, String operationToPerform, String appVersion) {
    this.eacToken = eacToken;
    this.deviceId = deviceId;
    this.endPointId = endPointId;
    this.tsmId = tsmId;
    this.operationToPerform = operationToPerform;
    this.appVersion = appVersion;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getEacToken() {
    return eacToken;
  }

  public String getEndPointId() {
    return endPointId;
  }

  public String getOperationToPerform() {
    return operationToPerform;
  }

  public String getTsmId() {
    return tsmId;
  }

  /**
   * Prints five fields in constructor order and leaves appVersion out of the text.
   */
  @Override
  public String toString() {
    return "DeviceOperationModel{" +
      "  eacToken='" + eacToken + '\'' +
      ", deviceId='" + deviceId + '\'' +
      ", endPointId='" + endPointId + '\'' +
      ", tsmId='" + tsmId + '\'' +
      ", operationToPerform='" + operationToPerform + '\'' +
      '}';
  }
}
