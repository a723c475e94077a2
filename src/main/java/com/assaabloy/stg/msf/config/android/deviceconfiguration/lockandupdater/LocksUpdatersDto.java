/*
 * Data for one lock or updater. It is filled by Gson from JSON, by its setters, or by DtoConverter
 * from a stored device, and passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, since one mismatch shifts
 * every later value. lastUpdate, firmwareVersion, upStreamId and installer are not written to the
 * Parcel, so they come back null after a round trip.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater;

import android.os.Parcel;
import android.os.Parcelable;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationDetails;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.InstallerDto;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocksUpdatersDto implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<LocksUpdatersDto> CREATOR = new Creator<LocksUpdatersDto>() {
        @Override
        public LocksUpdatersDto createFromParcel(Parcel in) {
            return new LocksUpdatersDto(in);
        }

        @Override
        public LocksUpdatersDto[] newArray(int size) {
            return new LocksUpdatersDto[size];
        }
    };
    @SerializedName("id")
    private String id;
    @SerializedName("lockType")
    private String lockType;
    /**
     * Carried as a long in both JSON and Parcel, unlike the other ids here, which are Strings.
     */
    @SerializedName("clientDoorId")
    private long clientDoorId;
    @SerializedName("doorId")
    private String doorId;
    @SerializedName("doorName")
    private String doorName;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("upStream")
    private String upStream;
    @SerializedName("status")
    private String status;
    @SerializedName("siteId")
    private String siteId;
    @SerializedName("category")
    private String category;
    /**
     * Starts as the empty string. Gson keeps that default when the JSON has no location key,
     * because this class has a no-argument constructor.
     */
    @SerializedName("location")
    private String location = "";
    /**
     * Has no JSON annotation; it is set through setFirmwareUrl and carried across a Parcel.
     */
    private String firmwareUrl;
    @SerializedName("systemId")
    private String systemId;
    /**
     * Plain int, so it stays 0 when it is never set.
     */
    @SerializedName("lockGroupId")
    private int lockGroupId;
    @SerializedName("configurationType")
    private String configurationType;
    @SerializedName("installedTime")
    private String installedTime;
    /**
     * Starts as an empty list, but setLinks and the Parcel constructor can replace it.
     */
    private List<Link> links = new ArrayList<>();
    /**
     * Held only in memory: these three fields are neither written to a Parcel nor printed by
     * toString.
     */
    private String lastUpdate;
    private String firmwareVersion;
    private String upStreamId;
    private DeviceConfigurationDetails deviceConfigurationDetails;
    /**
     * Mapped from JSON by Gson, but left out of both Parcel methods.
     */
    @SerializedName("installer")
    private InstallerDto installer;

    /**
     * Leaves every field at its declared default, so location is "" and links is an empty list
     * until set.
     */
    public LocksUpdatersDto() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. readParcelable uses this
     * class's loader to find the DeviceConfigurationDetails type.
     */
    protected LocksUpdatersDto(Parcel in) {
        id = in.readString();
        lockType = in.readString();
        clientDoorId = in.readLong();
        doorId = in.readString();
        doorName = in.readString();
        name = in.readString();
        description = in.readString();
        upStream = in.readString();
        status = in.readString();
        siteId = in.readString();
        category = in.readString();
        systemId = in.readString();
        lockGroupId = in.readInt();
        configurationType = in.readString();
        installedTime = in.readString();
        firmwareUrl = in.readString();
        location = in.readString();
        links = in.createTypedArrayList(Link.CREATOR);
        deviceConfigurationDetails = in.readParcelable(LocksUpdatersDto.class.getClassLoader());
    }


    public void setDeviceConfigurationDetails(DeviceConfigurationDetails deviceConfigurationDetails) {
        this.deviceConfigurationDetails = deviceConfigurationDetails;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setConfigurationType(String configurationType) {
        this.configurationType = configurationType;
    }

    public void setUpStreamId(String upStreamId) {
        this.upStreamId = upStreamId;
    }

    public String getCategory() {
        return category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getConfigurationType() {
        return configurationType;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getUpStreamId() {
        return upStreamId;
    }

    public void setFirmwareUrl(String firmwareUrl) {
        this.firmwareUrl = firmwareUrl;
    }

    public DeviceConfigurationDetails getDeviceConfigurationDetails() {
        return deviceConfigurationDetails;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setInstalledTime(String installedTime) {
        this.installedTime = installedTime;
    }

    public List<Link> getLinks() {
        return links;
    }

    /**
     * String concatenation keeps the field non-null: a null argument is stored as the text "null"
     * rather than as null.
     */
    public void setLocation(String location) {
        this.location = "" + location;
    }

    public String getLocation() {
        return location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Debug text covering most fields; installer appears under the label installedBy.
     */
    @Override
    public String toString() {
        return "LocksUpdatersDto{" +
                "id='" + id + '\'' +
                ", lockType='" + lockType + '\'' +
                ", clientDoorId=" + clientDoorId +
                ", doorId='" + doorId + '\'' +
                ", doorName='" + doorName + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", upStream='" + upStream + '\'' +
                ", status='" + status + '\'' +
                ", siteId='" + siteId + '\'' +
                ", category='" + category + '\'' +
                ", location='" + location + '\'' +
                ", firmwareUrl='" + firmwareUrl + '\'' +
                ", systemId='" + systemId + '\'' +
                ", lockGroupId=" + lockGroupId +
                ", deviceConfigurationDetails=" + deviceConfigurationDetails +
                ", configurationType='" + configurationType + '\'' +
                ", installedTime='" + installedTime + '\'' +
                ", installedBy=" + installer +
                ", links=" + links +
                '}';
    }

    /**
     * To add a field, append a write here and the matching read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(lockType);
        dest.writeLong(clientDoorId);
        dest.writeString(doorId);
        dest.writeString(doorName);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(upStream);
        dest.writeString(status);
        dest.writeString(siteId);
        dest.writeString(category);
        dest.writeString(systemId);
        dest.writeInt(lockGroupId);
        dest.writeString(configurationType);
        dest.writeString(installedTime);
        dest.writeString(firmwareUrl);
        dest.writeString(location);
        // Written with Link's own parcel format so the constructor can rebuild the list through
        // Link.CREATOR.
        dest.writeTypedList(links);
        // flags are passed through unchanged to the nested DeviceConfigurationDetails.
        dest.writeParcelable(deviceConfigurationDetails, flags);
    }
}
