/*
 * Identifies a device by site, system and device ids. Gson reads them from JSON, and DeviceDetails
 * nests them as a Parcelable. writeToParcel and the Parcel constructor move the three strings in
 * the same order: siteId, systemId, deviceId. Changing one list without the other swaps the
 * values.
 */
package com.assaabloy.stg.msf.config.android.devicereset.devicedetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Key implements Parcelable {

    @SerializedName("siteId")
    private String siteId;
    @SerializedName("systemId")
    private String systemId;
    @SerializedName("deviceId")
    private String deviceId;

    /**
     *
     * @return
     * The siteId
     */
    public String getSiteId() {
        return siteId;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     *
     * @return
     * The systemId
     */
    public String getSystemId() {
        return systemId;
    }

    @Override
    public String toString() {
        return "Key [siteId = "
                + siteId + ", systemId = "
                + systemId + ", deviceId = "
                + deviceId + "]";
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(siteId);
        dest.writeString(systemId);
        dest.writeString(deviceId);
    }


    /**
     * Found by the framework by name, for example when DeviceDetails calls readParcelable with
     * Key's class loader.
     */
    public static final Parcelable.Creator<Key> CREATOR = new Parcelable.Creator<Key>() {
        @Override
        public Key createFromParcel(Parcel in) {
            return new Key(in);
        }

        @Override
        public Key[] newArray(int size) {
            return new Key[size];
        }
    };

    protected Key(Parcel in) {
        siteId = in.readString();
        systemId = in.readString();
        deviceId = in.readString();
    }

}
