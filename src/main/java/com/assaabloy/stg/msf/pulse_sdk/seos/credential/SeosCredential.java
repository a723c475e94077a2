/*
 * Gson-mapped body of the setup-card status poll; ConfigurationServiceClient branches on status
 * and reads reason when the status is FAILED.
 */
package com.assaabloy.stg.msf.pulse_sdk.seos.credential;

import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeosCredential {

    /**
     * Without a SerializedName annotation, Gson matches this field by its own name.
     */
    private String credentialId;

    @SerializedName("links")
    private List<Link> links;

    @SerializedName("status")
    private String status;

    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String id) {
        this.credentialId = id;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @SerializedName("reason")
    private String reason ;

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Leaves out reason.
     */
    @Override
    public String toString() {
        return "SeosCredential{" +
                "id='" + credentialId + '\'' +
                ", links=" + links +
                ", status='" + status + '\'' +
                '}';
    }
}
