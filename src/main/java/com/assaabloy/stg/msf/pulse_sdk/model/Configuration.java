/*
 * Carries one string field through a Parcel. writeToParcel writes the status, and the Parcel
 * constructor reached through CREATOR reads it back in the same position.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The configuration block of a device's details: only its status is read. Instances come from
 * Gson or from CREATOR.
 */
public class Configuration implements Parcelable {

    /**
     * Android needs this static CREATOR field to rebuild instances from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
    @SerializedName("configurationStatus")
    private String configurationStatus;

    /**
     * Reads the single string that writeToParcel writes. If fields are added, both methods must
     * read and write them in the same order.
     */
    protected Configuration(Parcel in) {
        configurationStatus = in.readString();
    }

    public String getConfigurationStatus() {
        return configurationStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(configurationStatus);
    }
}
