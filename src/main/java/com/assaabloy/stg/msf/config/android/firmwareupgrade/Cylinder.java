/*
 * Holds the firmware catalogue that Gson parses from the JSON keys "cylinder", "key" and
 * "usb-adapter", and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the three arrays in the same order, cylinders then keys then usb
 * adapters, so each array is rebuilt from the bytes that were written for it.
 */
package com.assaabloy.stg.msf.config.android.firmwareupgrade;

import android.os.Parcel;
import android.os.Parcelable;

import com.assaabloy.stg.msf.config.android.devicereset.devicedetails.Key;
import com.assaabloy.stg.msf.pulse_sdk.model.CylinderDetail;
import com.assaabloy.stg.msf.pulse_sdk.model.UsbAdapter;
import com.google.gson.annotations.SerializedName;

public class Cylinder implements Parcelable{

    @SerializedName("cylinder")
    private CylinderDetail[] cylinders;

    @SerializedName("key")
    private Key[] keys;

    @SerializedName("usb-adapter")
    private UsbAdapter[] usbAdapters;

    /**
     * Only the usb adapters are exposed, and UsbFirmwareData reads nothing but element 0 of this
     * array.
     */
    public UsbAdapter[] getUsbAdapters(){
        return  usbAdapters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor; swapping two lines
        // would hand one array's bytes to another type's CREATOR.
        dest.writeTypedArray(cylinders, flags);
        dest.writeTypedArray(keys, flags);
        dest.writeTypedArray(usbAdapters, flags);
    }

    protected Cylinder(Parcel in) {
        cylinders = in.createTypedArray(CylinderDetail.CREATOR);
        keys = in.createTypedArray(Key.CREATOR);
        usbAdapters = in.createTypedArray(UsbAdapter.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field to rebuild Cylinder instances and arrays from a
     * Parcel.
     */
    public static final Creator<Cylinder> CREATOR = new Creator<Cylinder>() {
        @Override
        public Cylinder createFromParcel(Parcel source) {
            return new Cylinder(source);
        }

        @Override
        public Cylinder[] newArray(int size) {
            return new Cylinder[size];
        }
    };

    @Override
    public String toString()
    {
        return "ClassPojo [usb-adapter = "+usbAdapters+", cylinder = "+cylinders+", key = "+keys+"]";
    }
}
