/*
 * A Parcelable pair of relation name and URL. Gson fills it from rel and href, or the public
 * constructor builds it, and CREATOR rebuilds it from a Parcel.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A hypermedia link of a server resource: its relation name and the URL it points to.
 */
public class Link implements Parcelable {

  public static final Creator<Link> CREATOR = new Creator<Link>() {
    @Override
    public Link createFromParcel(Parcel in) {
      return new Link(in);
    }

    @Override
    public Link[] newArray(int size) {
      return new Link[size];
    }
  };
  @SerializedName("rel")
  private String rel;
  @SerializedName("href")
  private String href;

  public Link(String rel, String href) {
    this.rel = rel;
    this.href = href;
  }

  /**
   * Reads rel first, then href, matching the order writeToParcel uses. Changing one order without
   * the other would swap the two values.
   */
  protected Link(Parcel in) {
    rel = in.readString();
    href = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getRel() {
    return rel;
  }

  public String getHref() {
    return href;
  }

  /**
   * Writes the fields in the order the Parcel constructor reads them.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(rel);
    dest.writeString(href);
  }
}
