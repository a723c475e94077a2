/*
 * Groups the firmware details for a USB adapter: a list of supported hardware versions and four
 * nested parcelable parts. Gson reads them from JSON, and Android passes them between components
 * as a Parcelable. The Parcel constructor and writeToParcel must keep the same order: the string
 * array, then replacer123, application, bootloader and replacer. Reading a nested object out of
 * order would hand its bytes to the wrong type.
 */
package com.assaabloy.stg.msf.pulse_sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UsbAdapter implements Parcelable {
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

    protected UsbAdapter(Parcel in) {
        // createStringArray returns null when writeStringArray was given a null array, so a
        // missing list survives the round trip.
        supportedHwVersions = in.createStringArray();
        // Each nested object is read with its own class's loader so the Parcel can find that
        // type's CREATOR; a null written by writeParcelable comes back as null.
        replacer123 = in.readParcelable(Replacer123.class.getClassLoader());
        application = in.readParcelable(ApplicationDetail.class.getClassLoader());
        bootloader = in.readParcelable(Bootloader.class.getClassLoader());
        replacer = in.readParcelable(Replacer.class.getClassLoader());
    }

    public static final Parcelable.Creator<UsbAdapter> CREATOR = new Parcelable.Creator<UsbAdapter>() {
        @Override
        public UsbAdapter createFromParcel(Parcel in) {
            return new UsbAdapter(in);
        }

        @Override
        public UsbAdapter[] newArray(int size) {
            return new UsbAdapter[size];
        }
    };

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
     * Returns the stored array itself, so any change a caller makes to it also changes this
     * object.
     */
    public String[] getSupportedhwversions() {
        return supportedHwVersions;
    }

    @Override
    public String toString() {
        return "ClassPojo [supported-hw-versions = " + supportedHwVersions + ", replacer123 = " + replacer123 + ", application = " + application + ", bootloader = " + bootloader + ", replacer = " + replacer + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(supportedHwVersions);
        dest.writeParcelable(replacer123, flags);
        dest.writeParcelable(application, flags);
        dest.writeParcelable(bootloader, flags);
        dest.writeParcelable(replacer, flags);
    }
}
