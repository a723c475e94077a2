/*
 * Version and URL pair that Gson reads from the "version" and "url" keys and that is carried
 * between components as a Parcelable. Code can create it only through Gson or the CREATOR, because
 * the only constructor is the protected Parcel one.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApplicationDetail implements Parcelable {

  public static final Creator<ApplicationDetail> CREATOR = new Creator<ApplicationDetail>() {
    @Override
    public ApplicationDetail createFromParcel(Parcel in) {
      return new ApplicationDetail(in);
    }

    @Override
    public ApplicationDetail[] newArray(int size) {
      return new ApplicationDetail[size];
    }
  };
  @SerializedName("version")
  private String version;
  @SerializedName("url")
  private String url;

  /**
   * Reads version before url, the same order writeToParcel uses; either field may come back null.
   */
  protected ApplicationDetail(Parcel in) {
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
    // Output is labelled ClassPojo rather than with the class name, and null fields print as null.
    return "ClassPojo [version = " + version + ", url = " + url + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(version);
    dest.writeString(url);
  }
}
