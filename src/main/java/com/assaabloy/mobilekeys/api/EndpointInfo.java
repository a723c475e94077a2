package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.api.util.InputValidator;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.Date;

import app.ble.EnvironmentData;
import app.ble.SessionRecord;
import app.ble.SyncStatus;

/**
 * Represents information about the endpoint's state, environment and characteristics.
 */

public class EndpointInfo extends SyncStatus {
    /**
     * Always null; the only constructor sets it to null.
     */
    private final String username;
    // The seos ID of the endpoint, or UNPERSONALIZED_ENDPOINT_ID if not personalized
    private final String seosId;
    // The environment of a personalized endpoint, or null
    private final Environment environment;

    // The seos tools applet version on the endpoint
    private final String toolsVersion;
    // The seos applet version on the endpoint
    private final String endpointAppVersion;
    // The file system applet version on the endpoint
    private final String fileSystemVersion;
    // The java card version of the endpoint
    private final String javaCardVersion;
    // Size allocated to the file system on the endpoint
    private final String allocatedFileSystemSize;
    private final String currentTopOfFileSystem;
    private final String remainingSpaceInEPROM;
    private final String availableTransientObjectSpace;
    // The seos option flags
    private final EndpointOptionFlags optionFlags;
    private final HashAlgorithm hashAlgorithm;
    private final EncryptionAlgorithm encryptionAlgorithm;

    private final boolean personalized;
    private final String lorvoTorAPIVersion;

    // Cached result of stringRepresentation()
    private String stringRepresentation;

    /**
     * Used as the seos ID of every unpersonalized endpoint; the session record lookup also uses
     * it.
     */
    public static final String UNPERSONALIZED_ENDPOINT_ID = "0";

    /**
     * Dereferences environmentData, endpointParameters, selectionResult and sessionRecord
     * unconditionally. environment is only read when the endpoint is personalized, so it may be
     * null otherwise. The option flags must be a hex string, or EndpointOptionFlags throws.
     */
    public EndpointInfo(final EnvironmentData environmentData,
                        final Environment environment,
                        final EndpointParameters endpointParameters,
                        final SelectionResult selectionResult,
                        final String apiVersion,
                        final SessionRecord sessionRecord) {
        this.lorvoTorAPIVersion = apiVersion;
        this.allocatedFileSystemSize = InputValidator.nullSafeToString(endpointParameters.allocatedFileSystemSize());
        this.availableTransientObjectSpace = InputValidator.nullSafeToString(endpointParameters.remainingTransientObjectSpace());
        this.currentTopOfFileSystem = InputValidator.nullSafeToString(endpointParameters.currentTopOfFileSystem());
        this.endpointAppVersion = endpointParameters.seosAppletVersion();
        this.fileSystemVersion = endpointParameters.fileSystemAppletVersion();
        this.javaCardVersion = endpointParameters.javaCardVersion();
        this.optionFlags = new EndpointOptionFlags(endpointParameters.optionFlags());
        this.remainingSpaceInEPROM = InputValidator.nullSafeToString(endpointParameters.remainingEpromSize());
        this.toolsVersion = endpointParameters.toolsAppletVersion();
        this.hashAlgorithm = selectionResult.hashAlgorithm();
        this.encryptionAlgorithm = selectionResult.encryptionAlgorithm();

        // For an unpersonalized endpoint the environment is dropped, so getServer() and
        // getDirectDownloadURL() return null. The inherited revision is also left unset in that
        // case.
        if (environmentData.isPersonalized()) {
            this.personalized = true;
            this.seosId = environmentData.getSeosId();
            this.environment = environment;
            // Revision comes from the environment code, so environment must be non-null for a
            // personalized endpoint.
            this.setRevision(environment.code());
        } else {
            this.environment = null;
            this.personalized = false;
            this.seosId = UNPERSONALIZED_ENDPOINT_ID;
        }

        this.username = null;
        // Must run after seosId is assigned. The sync date is looked up by seosId, which is "0"
        // for every unpersonalized endpoint.
        this.setLastServerSyncDate(sessionRecord.getExpiry(seosId));
    }

    /**
     * Neither the revision nor the last sync date inherited from SyncStatus appears here. Because
     * equals and hashCode are built on this text, they ignore both values.
     */
    private String stringRepresentation() {
        return "EndpointInfo{" +
                "lorvoTorAPIVersion='" + lorvoTorAPIVersion + '\'' +
                ", server='" + (environment != null ? environment.displayName() : "null") + '\'' +
                ", seosId='" + seosId + '\'' +
                ", endpointAppVersion='" + endpointAppVersion + '\'' +
                ", personalized=" + personalized +
                ", username='" + username + '\'' +
                ", directDownloadURL='" + (environment != null ? environment.url() : "null") + '\'' +
                ", toolsVersion='" + toolsVersion + '\'' +
                ", fileSystemVersion='" + fileSystemVersion + '\'' +
                ", javaCardVersion='" + javaCardVersion + '\'' +
                ", allocatedFileSystemSize='" + allocatedFileSystemSize + '\'' +
                ", currentTopOfFileSystem='" + currentTopOfFileSystem + '\'' +
                ", remainingSpaceInEPROM='" + remainingSpaceInEPROM + '\'' +
                ", availableTransientObjectSpace='" + availableTransientObjectSpace + '\'' +
                ", optionFlags=" + optionFlags.toString() +
                ", hashAlgorithm=" + hashAlgorithm +
                ", encryptionAlgorithm=" + encryptionAlgorithm + '}';
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares rendered text, so the environment counts only through its display name
        // and URL, not object identity.
        return other == this || (other instanceof EndpointInfo && this.toString().equals(other.toString()));
    }

    /**
     * Returns the allocated file system size
     *
     * @return the allocated file system size
     */
    public String getAllocatedFileSystemSize() {
        return allocatedFileSystemSize;
    }

    /**
     * Returns the available transient object space
     *
     * @return the available transient object space
     */
    public String getAvailableTransientObjectSpace() {
        return availableTransientObjectSpace;
    }

    /**
     * Returns the current top of file system tag.
     *
     * @return the current top of file system tag
     */
    public String getCurrentTopOfFileSystem() {
        return currentTopOfFileSystem;
    }

    /**
     * @return The direct download URL of the server, or null if not personalized
     */
    public String getDirectDownloadURL() {
        return environment != null ? environment.url() : null;
    }

    /**
     * @return The encryption algorithm of the selection result
     */
    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * Returns the endpoint application version
     *
     * @return endpoint application version
     */
    public String getEndpointAppVersion() {
        return endpointAppVersion;
    }

    /**
     * Returns the file system applet version
     *
     * @return file system applet version
     */
    public String getFileSystemVersion() {
        return fileSystemVersion;
    }

    /**
     * @return the hash algorithm of the selection result
     */
    public HashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    /**
     * Returns the Java Card version
     *
     * @return the Java Card version
     */
    public String getJavaCardVersion() {
        return javaCardVersion;
    }

    /**
     * Returns last server sync date
     *
     * @return last server sync date
     */
    @Override
    public Date getLastServerSyncDate() {
        return super.getLastServerSyncDate();
    }

    /**
     * @return The Mobile Keys API version
     */
    public String getLorvoTorAPIVersion() {
        return lorvoTorAPIVersion;
    }

    /**
     * Option flags of the endpoint
     *
     * @return option flags of the endpoint
     */
    public EndpointOptionFlags getOptionFlags() {
        return optionFlags;
    }

    /**
     * @return Remaining space in EPROM
     */
    public String getRemainingSpaceInEPROM() {
        return remainingSpaceInEPROM;
    }

    public String getSeosId() {
        return seosId;
    }

    /**
     * @return The server's display name, or null if not personalized
     */
    public String getServer() {
        return environment != null ? environment.displayName() : null;
    }

    /**
     * Returns the tools version
     *
     * @return the tools version
     */
    public String getToolsVersion() {
        return toolsVersion;
    }

    /**
     * @return The username associated with the endpoint
     */
    public String getUsername() {
        return username;
    }

    @Override
    public int hashCode() {
        // Filled lazily without synchronization. Concurrent first calls may each build the string,
        // which yields the same text as long as the rendered values do not change.
        if (this.stringRepresentation == null) {
            this.stringRepresentation = stringRepresentation();
        }
        return this.stringRepresentation.hashCode();
    }

    /**
     * Returns whether this endpoint is personalized
     *
     * @return true if this endpoint has been personalized
     */
    public boolean isPersonalized() {
        return personalized;
    }

    @Override
    public String toString() {
        if (this.stringRepresentation == null) {
            this.stringRepresentation = stringRepresentation();
        }
        return this.stringRepresentation;
    }
}
