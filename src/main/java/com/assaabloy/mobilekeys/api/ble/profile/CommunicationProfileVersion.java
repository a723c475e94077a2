/*
 * Wraps a profile version number as a value object. Two instances are equal when their numbers
 * match, and the number itself is the hash, so an instance built from 2 equals any other built
 * from 2 and works as a map key.
 */
package com.assaabloy.mobilekeys.api.ble.profile;

/**
 * The version of the communication profile a reader advertises.
 */
public final class CommunicationProfileVersion {

    private final int version;

    public CommunicationProfileVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommunicationProfileVersion && ((CommunicationProfileVersion) o).version == version;
    }

    @Override
    public int hashCode() {
        return version;
    }

    @Override
    public String toString() {
        return "CommunicationProfileVersion " + version;
    }
}
