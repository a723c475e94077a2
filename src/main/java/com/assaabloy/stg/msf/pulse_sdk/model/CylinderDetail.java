/*
 * One cylinder entry: the hardware versions it supports and nested Replacer123, ApplicationDetail,
 * Bootloader and Replacer objects. Gson fills it from the hyphenated and plain keys, and it is
 * passed as a Parcelable. writeParcelable writes each nested object together with its class name.
 * readParcelable then rebuilds it using the class loader of the expected class, so each nested
 * type must itself be Parcelable.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CylinderDetail implements Parcelable {

  public static final Creator<CylinderDetail> CREATOR = new Creator<CylinderDetail>() {
    @Override
    public CylinderDetail createFromParcel(Parcel in) {
      return new CylinderDetail(in);
    }

    @Override
    public CylinderDetail[] newArray(int size) {
      return new CylinderDetail[size];
    }
  };
  @SerializedName("supported-hw-versions")
  private String[] supportedHwVersions;
  @SerializedName("replacer123")
  private Replacer123 replacer123;
  @SerializedName("application")
  private ApplicationDetail application;
  @SerializedName("bootloader")
  private Bootloader bootloader;
  @SerializedName("replacer")
  private Replacer replacer;

  /**
   * The read order is the string array, replacer123, application, bootloader, replacer. This
   * differs from the order in Key, so the two classes cannot share parcel code unchanged.
   */
  protected CylinderDetail(Parcel in) {
    supportedHwVersions = in.createStringArray();
    // readParcelable returns null where writeParcelable was given null, so any nested getter may
    // return null.
    replacer123 = in.readParcelable(Replacer123.class.getClassLoader());
    application = in.readParcelable(ApplicationDetail.class.getClassLoader());
    bootloader = in.readParcelable(Bootloader.class.getClassLoader());
    replacer = in.readParcelable(Replacer.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public ApplicationDetail getApplication() {
    return application;
  }

  public Bootloader getBootloader() {
    return bootloader;
  }

  public Replacer getReplacer() {
    return replacer;
  }

  public Replacer123 getReplacer123() {
    return replacer123;
  }

  /**
   * Returns the internal array, so writes through it change this object.
   */
  public String[] getSupportedHwVersions() {
    return supportedHwVersions;
  }

  @Override
  public String toString() {
    // supportedHwVersions is concatenated as an array, so it prints as a type and hash code rather
    // than its contents.
    return "ClassPojo [supported-hw-versions = " + supportedHwVersions + ", replacer123 = " + replacer123 + ", application = " + application + ", bootloader = " + bootloader + ", replacer = " + replacer + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Must stay in step with the Parcel constructor: string array, then the four nested objects in
    // the same order.
    dest.writeStringArray(supportedHwVersions);
    dest.writeParcelable(replacer123, flags);
    dest.writeParcelable(application, flags);
    dest.writeParcelable(bootloader, flags);
    dest.writeParcelable(replacer, flags);
  }
}
