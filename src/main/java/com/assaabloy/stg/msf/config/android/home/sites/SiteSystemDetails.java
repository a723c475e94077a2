/*
 * Flattens each site and its system into one display row for the site list. A row combines the
 * site name and id, the system id and name, the customer name, the pending installation count and
 * the site's links. collectDetails builds these rows and appends them to a list the caller
 * supplies. The fragment hands that list to the adapter and later reads a clicked row back from a
 * view tag. writeToParcel and the Parcel constructor mirror each other field by field.
 */
package com.assaabloy.stg.msf.config.android.home.sites;

import android.os.Parcel;
import android.os.Parcelable;

import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SiteSystemDetails implements Parcelable {
    @SerializedName("systemName")
    private String systemName;

    @SerializedName("siteId")
    private String siteId;

    @SerializedName("systemId")
    private String systemId;

    @SerializedName("siteName")
    private String siteName;

    @SerializedName("customerName")
    private String customerName;

    /**
     * Counts are kept as strings and set as text. collectDetails fills this from the site's
     * pending installations value unchanged.
     */
    @SerializedName("numberOfInstallations")
    private String numberOfInstallations;

    @SerializedName("numberOfUpdates")
    private String numberOfUpdates;

    @SerializedName("numberOfServiceIssues")
    private String numberOfServiceIssues;

    /**
     * Has no setter, so only Gson or a parcel fills this field.
     */
    @SerializedName("numberOfSites")
    private String numberOfSites;

    /**
     * The JSON name is the lowercase "listlink", unlike the field name.
     */
    @SerializedName("listlink")
    private List<Link> listLink;


    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setListLink(List<Link> listLink) {
        this.listLink = listLink;
    }

    public void setNumberOfInstallations(String numberOfInstallations) {
        this.numberOfInstallations = numberOfInstallations;
    }

    public void setNumberOfServiceIssues(String numberOfServiceIssues) {
        this.numberOfServiceIssues = numberOfServiceIssues;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setNumberOfUpdates(String numberOfUpdates) {
        this.numberOfUpdates = numberOfUpdates;
    }

    /**
     * Appends one row per site to systemDetail and returns that same list, so the caller's list
     * and the result are one object, with rows in site order. Example: sites [A, B] with an empty
     * list give [rowA, rowB]. A list that already holds rows gets the new rows after them, which
     * is why the fragment clears its list first.
     */
    public static List<SiteSystemDetails> collectDetails(List<SiteDto> sites, List<SiteSystemDetails> systemDetail) {

        for(SiteDto site : sites) {
            SiteSystemDetails siteSystemDetails = new SiteSystemDetails();
            siteSystemDetails.setSiteName(site.getName());
            // A missing customer becomes a single space rather than null, so the row still has
            // text to show.
            siteSystemDetails.setCustomerName(site.getSystem().getCustomer() == null ? " " : site.getSystem().getCustomer().getName());
            siteSystemDetails.setSystemId(site.getSystem().getId());
            siteSystemDetails.setSiteId(site.getId());
            siteSystemDetails.setSystemName(site.getSystem().getName());
            siteSystemDetails.setNumberOfInstallations(site.getPendingInstallations());
            // Service issue and update counts are not taken from the site. Both get the
            // placeholder "--".
            siteSystemDetails.setNumberOfServiceIssues("--");
            siteSystemDetails.setNumberOfUpdates("--");
            // The row shares the site's link list object rather than a copy.
            siteSystemDetails.setListLink(site.getLinks());
            systemDetail.add(siteSystemDetails);
        }
        return systemDetail;
    }

    public List<Link> getListLink() {
        return listLink;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getNumberOfInstallations() {
        return numberOfInstallations;
    }


    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }


    public String getSystemId() {
        return systemId;
    }

    public String getSystemName() {
        return systemName;
    }

    public SiteSystemDetails() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(systemName);
        dest.writeString(siteId);
        dest.writeString(systemId);
        dest.writeString(siteName);
        dest.writeString(customerName);
        dest.writeString(numberOfInstallations);
        dest.writeString(numberOfUpdates);
        dest.writeString(numberOfServiceIssues);
        dest.writeString(numberOfSites);
        dest.writeTypedList(listLink);
    }

    /**
     * Mirrors writeToParcel field by field. A missing or reordered read shifts later values into
     * the wrong fields.
     */
    protected SiteSystemDetails(Parcel in) {
        systemName = in.readString();
        siteId = in.readString();
        systemId = in.readString();
        siteName = in.readString();
        customerName = in.readString();
        numberOfInstallations = in.readString();
        numberOfUpdates = in.readString();
        numberOfServiceIssues = in.readString();
        numberOfSites = in.readString();
        listLink = in.createTypedArrayList(Link.CREATOR);
    }

    /**
     * Lets the platform rebuild single rows and arrays of rows from a parcel through the Parcel
     * constructor.
     */
    public static final Creator<SiteSystemDetails> CREATOR = new Creator<SiteSystemDetails>() {
        @Override
        public SiteSystemDetails createFromParcel(Parcel in) {
            return new SiteSystemDetails(in);
        }

        @Override
        public SiteSystemDetails[] newArray(int size) {
            return new SiteSystemDetails[size];
        }
    };
}
