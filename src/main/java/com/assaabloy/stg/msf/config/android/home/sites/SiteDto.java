/*
 * Holds one site as parsed from JSON by Gson, with its system and links, and can be passed between
 * Android components as a Parcelable. The Parcel constructor reads the strings and the link list
 * back in the same order that writeToParcel writes them. CREATOR hands that constructor to the
 * platform when a parcel is unpacked.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import android.os.Parcel;
import android.os.Parcelable;

import com.assaabloy.stg.msf.config.android.home.systems.SystemDto;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SiteDto implements Parcelable{

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("pendingInstallations")
    private String pendingInstallations;

    /**
     * Nested system. SiteSystemDetails.collectDetails reads its id, name and customer for each
     * site.
     */
    @SerializedName("system")
    private SystemDto system;

    /**
     * The fragment takes the href of the first link, carried over through SiteSystemDetails, as
     * the source of the environment base URL.
     */
    @SerializedName("links")
    private List<Link> links;

    public SiteDto() {
    }

    public void setSystem(SystemDto system) {
        this.system = system;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPendingInstallations(String pendingInstallations) {
        this.pendingInstallations = pendingInstallations;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel carries a file descriptor.
        return 0;
    }


    public List<Link> getLinks() {
        return links;
    }

    public String getName() {
        return name;
    }

    public String getPendingInstallations() {
        return pendingInstallations;
    }

    public SystemDto getSystem() {
        return system;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Changing one order without the other
     * shifts every later value into the wrong field.
     */
    protected SiteDto(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        pendingInstallations = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // links value survives the round trip.
        links = in.createTypedArrayList(Link.CREATOR);
    }

    public static final Creator<SiteDto> CREATOR = new Creator<SiteDto>() {
        @Override
        public SiteDto createFromParcel(Parcel in) {
            return new SiteDto(in);
        }

        @Override
        public SiteDto[] newArray(int size) {
            return new SiteDto[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(pendingInstallations);
        parcel.writeTypedList(links);
    }
}
