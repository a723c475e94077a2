/*
 * Adapter exception whose message puts the library version string from VersionInfo beside the
 * firmware version joined as major.minor.patch, for example "1.2.3".
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.control.VersionInfo;
import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class SoftwareVersionMismatch extends UascpAdapterException {

    public SoftwareVersionMismatch() {

    }

    public SoftwareVersionMismatch(int major, int minor, int patch) {
        super("Library version is: " + VersionInfo.getVersionString() + "; firmware version is: " + major + "." + minor + "." + patch);
    }
}
