/*
 * Supplies the GATT connection settings for a reader by passing every getter through to a
 * DefaultSessionConfig built with an empty list. The class is not final and its getters can be
 * overridden, so a subclass can change one setting and keep the defaults for the rest.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.Collections;

import app.ble.DefaultSessionConfig;
import app.ble.GattConfig;

/**
 * Parameters for connecting to a reader; the builder of ScanConfiguration starts with a new
 * instance, which has the GATT settings of the default session configuration.
 */
public class ReaderConnectionParams implements GattConfig {

    /**
     * Each instance gets its own copy of this object, and every getter below reads from it.
     */
    private final GattConfig defaults = new DefaultSessionConfig(Collections.<Integer>emptyList());

    @Override
    public boolean autoConnect() {
        return defaults.autoConnect();
    }

    @Override
    public boolean shouldNegotiateMtu() {
        return defaults.shouldNegotiateMtu();
    }

    @Override
    public int getConnectionPriority() {
        return defaults.getConnectionPriority();
    }

    @Override
    public int physicalFlags() {
        return defaults.physicalFlags();
    }

    @Override
    public int transportFlags() {
        return defaults.transportFlags();
    }

    @Override
    public int getApduTimeout() {
        return defaults.getApduTimeout();
    }

    @Override
    public int getApduFragmentTimeout() {
        return defaults.getApduFragmentTimeout();
    }

    @Override
    public int getConnectionTimeout() {
        return defaults.getConnectionTimeout();
    }

    @Override
    public int getDisconnectionTimeout() {
        return defaults.getDisconnectionTimeout();
    }

    @Override
    public byte[] getEotPayload() {
        return defaults.getEotPayload();
    }
}
