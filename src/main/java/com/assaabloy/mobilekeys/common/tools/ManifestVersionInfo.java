package com.assaabloy.mobilekeys.common.tools;

/**
 * The build version and build number read from a jar manifest.
 */
public class ManifestVersionInfo {
    public final String buildVersion;
    public final String buildNumber;

    public ManifestVersionInfo(final String buildVersion, final String buildNumber) {
        this.buildVersion = buildVersion;
        this.buildNumber = buildNumber;
    }
}
