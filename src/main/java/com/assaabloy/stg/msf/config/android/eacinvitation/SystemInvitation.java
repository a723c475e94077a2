/*
 * Holds the result of creating an invitation: the invitation code and its id, whose JSON key is
 * plain "id". It can be passed through a Parcel, with the code written and read first and the id
 * second.
 */
package com.assaabloy.stg.msf.config.android.eacinvitation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SystemInvitation implements Parcelable {


    @SerializedName("invitationCode")
    private String invitationCode;

    /**
     * The Java name differs from the JSON key, so renaming the field is safe, but changing the
     * annotation is not.
     */
    @SerializedName("id")
    private String invitationId;


    /**
     *
     * @return
     * The invitationId
     */
    public String getInvitationId() {
        return invitationId;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     *
     * @return
     * The invitationCode
     */
    public String getInvitationCode() {
        return invitationCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invitationCode);
        dest.writeString(invitationId);
    }


    public static final Parcelable.Creator<SystemInvitation> CREATOR = new Parcelable.Creator<SystemInvitation>() {
        @Override
        public SystemInvitation createFromParcel(Parcel in) {
            return new SystemInvitation(in);
        }

        @Override
        public SystemInvitation[] newArray(int size) {
            return new SystemInvitation[size];
        }
    };

    /**
     * Public no-argument constructor that Gson can use to create the object before filling its
     * fields by reflection.
     */
    public SystemInvitation() {
    }

    protected SystemInvitation(Parcel in) {
        invitationCode = in.readString();
        invitationId = in.readString();
    }

}
