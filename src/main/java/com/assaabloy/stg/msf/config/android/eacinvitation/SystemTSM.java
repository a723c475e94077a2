/*
 * Holds the credential container id returned when an invitation is fetched. Gson reads it from
 * JSON, and it passes through a Parcel as a single string.
 */
package com.assaabloy.stg.msf.config.android.eacinvitation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SystemTSM implements Parcelable  {


    @SerializedName("credentialContainerId")
    private String credentialContainerId;


    /**
     *
     * @return
     * The credentialContainerId
     */
    public String getCredentialContainerId() {
        return credentialContainerId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(credentialContainerId);
    }


    public static final Parcelable.Creator<SystemTSM> CREATOR = new Parcelable.Creator<SystemTSM>() {
        @Override
        public SystemTSM createFromParcel(Parcel in) {
            return new SystemTSM(in);
        }

        @Override
        public SystemTSM[] newArray(int size) {
            return new SystemTSM[size];
        }
    };

    /**
     * Lets Gson build the object through a constructor. The Parcel constructor serves only
     * CREATOR.
     */
    public SystemTSM() {
    }

    protected SystemTSM(Parcel in) {
        credentialContainerId = in.readString();
    }

}
