/*
 * Records the outcome of configuring one device: serial number, firmware version, time stamp,
 * status and a failure reason derived from that status. Gson serializes it under the shown keys,
 * and it is passed as a Parcelable. setConfigurationStatus recomputes the failure reason each
 * time, so the status must be set through it for the two to agree. The time stamp is set on demand
 * by getInstallerInfo or passed in through setInstalledTime.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.Instant;

public class DeviceConfigurationDetails implements Parcelable {

  public static final Parcelable.Creator<DeviceConfigurationDetails> CREATOR = new Parcelable.Creator<DeviceConfigurationDetails>() {
    @Override
    public DeviceConfigurationDetails createFromParcel(Parcel in) {
      return new DeviceConfigurationDetails(in);
    }

    @Override
    public DeviceConfigurationDetails[] newArray(int size) {
      return new DeviceConfigurationDetails[size];
    }
  };
  @SerializedName("serialNumber")
  private String serialNumber;
  @SerializedName("firmwareVersion")
  private String firmwareVersion;
  /**
   * Serialized under the key configuredDateTime, while the field and its setter use the name
   * installedTime.
   */
  @SerializedName("configuredDateTime")
  private String installedTime;
  @SerializedName("failureReason")
  private String failureReason;
  @SerializedName("configurationStatus")
  private String configurationStatus;

  /**
   * Reads status, reason, serial, firmware and installed time in writeToParcel order. failureReason is kept as
   * written, not recomputed from the status.
   */
  protected DeviceConfigurationDetails(Parcel in) {
    // installedTime gets a default here and is then replaced by the value read from the parcel.
    getInstallerInfo();
    configurationStatus = in.readString();
    failureReason = in.readString();
    serialNumber = in.readString();
    firmwareVersion = in.readString();
    installedTime = in.readString();
  }

  /**
   * Leaves every field null, including installedTime, until a setter or getInstallerInfo assigns
   * it.
   */
  public DeviceConfigurationDetails() {
  }

  /**
   * CONFIGURED in any letter case gives an empty reason; any other status, for example FAILED,
   * gives "Communication error". A null status throws NullPointerException here.
   */
  private void setFailureReason() {
    failureReason = configurationStatus.equalsIgnoreCase("CONFIGURED") ?  "" :  "Communication error";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  /**
   * Despite the getter-style name, it returns nothing. It stamps installedTime with the current
   * moment, formatted to whole seconds in the default time zone from toDateTime(), followed by the
   * letter Z.
   */
  public void getInstallerInfo() {
    setInstalledTime(Instant.now().toDateTime().toString("yyyy-MM-dd'T'HH:mm:ss'Z'"));
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  /**
   * The status is assigned before setFailureReason runs, because setFailureReason reads the new
   * value.
   */
  public void setConfigurationStatus(String configurationStatus) {
    this.configurationStatus = configurationStatus;
    setFailureReason();
  }

  public void setFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public void setInstalledTime(String installedTime) {
    this.installedTime = installedTime;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(configurationStatus);
    dest.writeString(failureReason);
    dest.writeString(serialNumber);
    dest.writeString(firmwareVersion);
    dest.writeString(installedTime);
  }
}
