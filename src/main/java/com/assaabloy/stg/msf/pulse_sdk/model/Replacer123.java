/*
 * Holds a firmware version string and a download URL. Gson fills them from JSON through the
 * serialized names, and Android passes them between components as a Parcelable. The Parcel
 * constructor reads the two strings in the same order that writeToParcel writes them, so the two
 * methods must be changed together.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Replacer123 implements Parcelable {
    @SerializedName("fw-version")
    private String fwVersion;

    @SerializedName("url")
    private String url;

    protected Replacer123(Parcel in) {
        fwVersion = in.readString();
        url = in.readString();
    }

    public static final Parcelable.Creator<Replacer123> CREATOR = new Parcelable.Creator<Replacer123>() {
        @Override
        public Replacer123 createFromParcel(Parcel in) {
            return new Replacer123(in);
        }

        @Override
        public Replacer123[] newArray(int size) {
            return new Replacer123[size];
        }
    };

    public String getFwVersion() {
        return fwVersion;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString(){
        // Labels the fields with their JSON key names rather than the class name.
        return "ClassPojo [fw-version = "+fwVersion+", url = "+url+"]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fwVersion);
        dest.writeString(url);
    }
}
