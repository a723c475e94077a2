/*
 * Groups three arrays that Gson parses from the "usb-adapter", "cylinder" and "key" keys and sends
 * through a Parcel as typed arrays. The fields are declared in a different order from the parcel
 * order; only the constructor and writeToParcel need to agree. Each element type supplies its own
 * CREATOR, which is used to rebuild the elements.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Cylinder implements Parcelable {

  public static final Creator<Cylinder> CREATOR = new Creator<Cylinder>() {
    @Override
    public Cylinder createFromParcel(Parcel in) {
      return new Cylinder(in);
    }

    @Override
    public Cylinder[] newArray(int size) {
      return new Cylinder[size];
    }
  };
  /**
   * Rebuilt through UsbAdapter.CREATOR, so that element type must stay Parcelable.
   */
  @SerializedName("usb-adapter")
  private UsbAdapter[] usbAdapter;
  @SerializedName("cylinder")
  private CylinderDetail[] cylinderDetails;
  @SerializedName("key")
  private Key[] key;

  /**
   * Reads cylinderDetails, then the USB adapter and key arrays, in the order writeToParcel writes them.
   */
  protected Cylinder(Parcel in) {
    cylinderDetails = in.createTypedArray(CylinderDetail.CREATOR);
    usbAdapter = in.createTypedArray(UsbAdapter.CREATOR);
    key = in.createTypedArray(Key.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public CylinderDetail[] getCylinderDetails() {
    return cylinderDetails;
  }

  public Key[] getKey() {
    return key;
  }

  public UsbAdapter[] getUsbAdapter() {
    return usbAdapter;
  }

  @Override
  public String toString() {
    // The arrays are concatenated directly, so the text shows the array type and hash code, not
    // the elements.
    return "ClassPojo [usb-adapter = " + usbAdapter + ", cylinder = " + cylinderDetails + ", key = " + key + "]";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeTypedArray marks a null array so that createTypedArray returns null on read; element
    // order is kept.
    dest.writeTypedArray(cylinderDetails, flags);
    dest.writeTypedArray(usbAdapter, flags);
    dest.writeTypedArray(key, flags);
  }
}
