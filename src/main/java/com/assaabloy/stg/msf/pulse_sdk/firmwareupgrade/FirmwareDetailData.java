/*
 * Holds one set of upgrade versions and download URLs, filled from JSON by Gson through the
 * serialized names and passed between Android components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so a field added to one must be
 * added at the same position in the other. Objects built with the no-argument constructor start
 * with an empty list and empty strings. Gson can use that constructor, so keys missing from the
 * JSON keep those defaults.
 */
package com.assaabloy.stg.msf.pulse_sdk.firmwareupgrade;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FirmwareDetailData implements Parcelable {

  /**
   * Lets Parcel rebuild instances; newArray only allocates an array of nulls of the requested
   * size.
   */
  public static final Creator<FirmwareDetailData> CREATOR = new Creator<FirmwareDetailData>() {
    @Override
    public FirmwareDetailData createFromParcel(Parcel in) {
      return new FirmwareDetailData(in);
    }

    @Override
    public FirmwareDetailData[] newArray(int size) {
      return new FirmwareDetailData[size];
    }
  };
  /**
   * Declared as ArrayList rather than List, which is why setSupportedVersions has to cast its
   * argument.
   */
  @SerializedName("supportedVersions")
  private ArrayList<String> supportedVersions = new ArrayList<>();
  @SerializedName("bootloaderVersion")
  private String bootloaderVersion = "";
  @SerializedName("bootloaderUrl")
  private String bootloaderUrl = "";
  @SerializedName("replacerVersion")
  private String replacerVersion = "";
  /**
   * The JSON key spells URL in capitals, unlike the other url keys, so it must match the incoming
   * JSON exactly or the field keeps its empty default.
   */
  @SerializedName("replacerURL")
  private String replacerURL = "";
  @SerializedName("replacerfixVersion")
  private String replacerfixVersion = "";
  @SerializedName("replacerfixUrl")
  private String replacerfixUrl = "";
  @SerializedName("firmwareVersion")
  private String firmwareVersion = "";
  @SerializedName("firmwareUrl")
  private String firmwareUrl = "";

  public FirmwareDetailData() {
  }

  /**
   * Strings come back exactly as written, including null; the empty-string defaults from the field
   * initializers are overwritten and not reapplied.
   */
  protected FirmwareDetailData(Parcel in) {
    supportedVersions = in.createStringArrayList();
    bootloaderVersion = in.readString();
    bootloaderUrl = in.readString();
    replacerVersion = in.readString();
    replacerURL = in.readString();
    replacerfixVersion = in.readString();
    replacerfixUrl = in.readString();
    firmwareVersion = in.readString();
    firmwareUrl = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getBootloaderUrl() {
    return bootloaderUrl;
  }

  public String getBootloaderVersion() {
    return bootloaderVersion;
  }

  public String getFirmwareUrl() {
    return firmwareUrl;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  public String getReplacerURL() {
    return replacerURL;
  }

  public String getReplacerVersion() {
    return replacerVersion;
  }

  public String getReplacerfixUrl() {
    return replacerfixUrl;
  }

  public String getReplacerfixVersion() {
    return replacerfixVersion;
  }

  /**
   * Returns the stored list itself, so a caller that adds or removes entries changes this object.
   */
  public List<String> getSupportedVersions() {
    return supportedVersions;
  }

  public void setBootloaderUrl(String bootloaderUrl) {
    this.bootloaderUrl = bootloaderUrl;
  }

  public void setBootloaderVersion(String bootloaderVersion) {
    this.bootloaderVersion = bootloaderVersion;
  }

  public void setFirmwareUrl(String firmwareUrl) {
    this.firmwareUrl = firmwareUrl;
  }

  public void setFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public void setReplacerURL(String replacerURL) {
    this.replacerURL = replacerURL;
  }

  public void setReplacerVersion(String replacerVersion) {
    this.replacerVersion = replacerVersion;
  }

  public void setReplacerfixUrl(String replacerfixUrl) {
    this.replacerfixUrl = replacerfixUrl;
  }

  public void setReplacerfixVersion(String replacerfixVersion) {
    this.replacerfixVersion = replacerfixVersion;
  }

  /**
   * The cast accepts only java.util.ArrayList or null; any other List, for example one from
   * Arrays.asList, throws ClassCastException here.
   */
  public void setSupportedVersions(List<String> supportedVersions) {
    this.supportedVersions = (ArrayList<String>) supportedVersions;
  }

  @Override
  public String toString() {
    return "FirmwareDetailData{" +
      "supportedVersions=" + supportedVersions +
      ", bootloaderVersion='" + bootloaderVersion + '\'' +
      ", bootloaderUrl='" + bootloaderUrl + '\'' +
      ", replacerVersion='" + replacerVersion + '\'' +
      ", replacerURL='" + replacerURL + '\'' +
      ", replacerfixVersion='" + replacerfixVersion + '\'' +
      ", replacerfixUrl='" + replacerfixUrl + '\'' +
      ", firmwareVersion='" + firmwareVersion + '\'' +
      ", firmwareUrl='" + firmwareUrl + '\'' +
      '}';
  }

  /**
   * Writes the list first, then the eight strings from bootloaderVersion to firmwareUrl.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringList(supportedVersions);
    dest.writeString(bootloaderVersion);
    dest.writeString(bootloaderUrl);
    dest.writeString(replacerVersion);
    dest.writeString(replacerURL);
    dest.writeString(replacerfixVersion);
    dest.writeString(replacerfixUrl);
    dest.writeString(firmwareVersion);
    dest.writeString(firmwareUrl);
  }

}
