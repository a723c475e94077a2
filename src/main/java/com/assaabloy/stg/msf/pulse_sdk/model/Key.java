/*
 * One key entry: its supported hardware versions and nested ApplicationDetail, Bootloader,
 * Replacer123 and Replacer objects, filled by Gson and passed as a Parcelable. Each nested object
 * is written with writeParcelable and read back with readParcelable using its own class loader.
 * This needs every nested type to be Parcelable and makes any of them possibly null.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Key implements Parcelable {

  public static final Creator<Key> CREATOR = new Creator<Key>() {
    @Override
    public Key createFromParcel(Parcel in) {
      return new Key(in);
    }

    @Override
    public Key[] newArray(int size) {
      return new Key[size];
    }
  };
  @SerializedName("supported-hw-versions")
  private String[] supportedHwVersions;
  @SerializedName("application")
  private ApplicationDetail application;
  @SerializedName("bootloader")
  private Bootloader bootloader;
  @SerializedName("replacer123")
  private Replacer123 replacer123;
  @SerializedName("replacer")
  private Replacer replacer;

  /**
   * The read order is the string array, application, bootloader, replacer123, replacer. It matches
   * writeToParcel here, but CylinderDetail puts replacer123 second, so code copied between the two
   * must keep each class's own order.
   */
  protected Key(Parcel in) {
    supportedHwVersions = in.createStringArray();
    application = in.readParcelable(ApplicationDetail.class.getClassLoader());
    bootloader = in.readParcelable(Bootloader.class.getClassLoader());
    replacer123 = in.readParcelable(Replacer123.class.getClassLoader());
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
   * Returns the internal array, so a caller writing into it changes this object.
   */
  public String[] getSupportedHwVersions() {
    return supportedHwVersions;
  }

  @Override
  public String toString() {
    // The array field prints as a type and hash code, not its entries, and nested objects use
    // their own toString.
    return "ClassPojo [supported-hw-versions = " + supportedHwVersions + ", replacer123 = " + replacer123 + ", application = " + application + ", bootloader = " + bootloader + ", replacer = " + replacer + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order must mirror the Parcel constructor exactly, or the fields are read into the wrong
    // slots.
    dest.writeStringArray(supportedHwVersions);
    dest.writeParcelable(application, flags);
    dest.writeParcelable(bootloader, flags);
    dest.writeParcelable(replacer123, flags);
    dest.writeParcelable(replacer, flags);
  }
}
