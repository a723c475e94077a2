/*
 * Configuration result for one device, serialised to JSON by Gson under the annotated names and
 * passed between Android components as a Parcelable. Setting the status derives the failure
 * reason, and the parcel stores the four text fields in a fixed order.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.Instant;

public class DeviceConfigurationDetails implements Parcelable {
    @SerializedName("serialNumber")
    public String serialNumber;
    @SerializedName("configurationStatus")
    public String configurationStatus;
    @SerializedName("failureReason")
    public String failureReason;
    @SerializedName("firmwareVersion")
    public String firmwareVersion;

    public static final Creator<DeviceConfigurationDetails> CREATOR = new Creator<DeviceConfigurationDetails>() {
        @Override
        public DeviceConfigurationDetails createFromParcel(Parcel in) {
            return new DeviceConfigurationDetails(in);
        }

        @Override
        public DeviceConfigurationDetails[] newArray(int size) {
            return new DeviceConfigurationDetails[size];
        }
    };

    public DeviceConfigurationDetails() {
    }

    /**
     * The read order must match writeToParcel: status, failure reason, serial number, firmware
     * version. The failure reason is read as stored and not derived again.
     */
    protected DeviceConfigurationDetails(Parcel in) {
        initTimestamp();
        configurationStatus = in.readString();
        failureReason = in.readString();
        serialNumber = in.readString();
        firmwareVersion = in.readString();
    }

    private void updateFailureReason() {
        // Any case of "CONFIGURED" clears the reason: "configured" gives "", while "FAILED" gives
        // "Communication error". Only setConfigurationStatus triggers this.
        failureReason = configurationStatus.equalsIgnoreCase("CONFIGURED") ? "" : "Communication error";
    }

    public void setConfigurationStatus(String configurationStatus) {
        this.configurationStatus = configurationStatus;
        updateFailureReason();
    }

    public void setTimestamp(String timestamp) {
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void initTimestamp(){
        Instant instant = Instant.now();
        setTimestamp(instant.toDateTime().toString("yyyy-MM-dd'T'HH:mm:ss'Z'"));
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(configurationStatus);
        dest.writeString(failureReason);
        dest.writeString(serialNumber);
        dest.writeString(firmwareVersion);
    }
}
