/*
 * Version and URL pair that Gson reads from the "version" and "url" keys and that is passed as a
 * Parcelable. Apart from Gson, it can be built only through the CREATOR, because the only
 * constructor is protected and takes a Parcel.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Bootloader implements Parcelable {

  public static final Creator<Bootloader> CREATOR = new Creator<Bootloader>() {
    @Override
    public Bootloader createFromParcel(Parcel in) {
      return new Bootloader(in);
    }

    @Override
    public Bootloader[] newArray(int size) {
      return new Bootloader[size];
    }
  };
  @SerializedName("version")
  private String version;
  @SerializedName("url")
  private String url;

  /**
   * Reads version before url, matching writeToParcel; a null written for either field is read back
   * as null.
   */
  protected Bootloader(Parcel in) {
    version = in.readString();
    url = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getUrl() {
    return url;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return "ClassPojo [version = " + version + ", url = " + url + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(version);
    dest.writeString(url);
  }
}
