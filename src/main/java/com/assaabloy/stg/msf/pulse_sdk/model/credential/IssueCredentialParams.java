/*
 * Request body that Gson serializes for the setup-card issue call and the revoke call declared in
 * WebServiceEndPoint. Every constructor sets the credential container id, and some also set a
 * device id and a list of cylinder information. The setters add the endpoint id or configuration
 * operation, or replace the container id, after construction.
 */
package com.assaabloy.stg.msf.pulse_sdk.model.credential;

import com.assaabloy.stg.msf.pulse_sdk.model.CylinderInformation;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IssueCredentialParams {


    /**
     * No constructor or setter in this class assigns systemId, encryptionKeyType, deviceType or
     * profile, so they stay null here, and a default Gson instance leaves null fields out of the
     * JSON.
     */
    @SerializedName("systemId")
    private String systemId;

    @SerializedName("encryptionKeyType")
    private String encryptionKeyType;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("profile")
    private String profile;

    @SerializedName("endpointId")
    private String endpointId;

    @SerializedName("credentialContainerId")
    private String credentialContainerId;

    /**
     * Serialized under the key "data", although toString labels it "list".
     */
    @SerializedName("data")
    private ArrayList<CylinderInformation> data;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("configurationOperation")
    private String configurationOperation;

    public IssueCredentialParams(String credentialContainerId) {
        this.credentialContainerId = credentialContainerId;
    }

    public IssueCredentialParams(String credentialContainerId, String deviceId) {
        this.credentialContainerId = credentialContainerId;
        this.deviceId = deviceId;
    }

    public IssueCredentialParams(String credentialContainerId, ArrayList<CylinderInformation> data, String deviceId) {
        this.credentialContainerId = credentialContainerId;
        // The caller's list is stored as-is, so later changes to that list appear in the request
        // body.
        this.data = data;
        this.deviceId = deviceId;
    }

    public void setConfigurationOperation(String configurationOperation) {
        this.configurationOperation = configurationOperation;
    }

    public void setCredentialContainerId(String credentialContainerId) {
        this.credentialContainerId = credentialContainerId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public String toString() {
        return "IssueCredentialParams{" +
                "systemId='" + systemId + '\'' +
                ", encryptionKeyType='" + encryptionKeyType + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", profile='" + profile + '\'' +
                ", endpointId='" + endpointId + '\'' +
                ", credentialContainerId='" + credentialContainerId + '\'' +
                ", list=" + data +
                ", deviceId='" + deviceId + '\'' +
                ", configurationOperation='" + configurationOperation + '\'' +
                '}';
    }
}
