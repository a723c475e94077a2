/*
 * Holds one scanned reader's address, name, latest descriptor and signal, and answers whether the
 * reader is close enough to open. Each scan goes through update, which puts in a fresh descriptor,
 * filters the raw RSSI, works out the movement from the previous filtered value and then records
 * the scan in the ReaderSignal. The range checks and feature queries read that latest descriptor
 * and filtered RSSI, so their answers can change from one scan to the next.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.Collection;

import app.ble.AddressType;
import app.ble.DiscoveredDevice;
import app.ble.PriorityItem;
import app.ble.ScannedDevice;

/**
 * A reader found by scanning. It is in proximity or motion range while its (filtered) RSSI is at
 * least the RSSI its advertisement names for that range.
 */
public abstract class Reader implements ScannedDevice, PriorityItem {

    private final String address;
    private final String name;
    private ReaderDescriptor descriptor;
    private final SignalFilter signalFilter;
    /**
     * This is exposed as the PriorityItem state, so the filtered RSSI it stores is also the
     * reader's priority, and its last scan time is the reader's timestamp.
     */
    private final ReaderSignal signal = new ReaderSignal();
    /**
     * Stays STILL until a second scan gives a value to compare against.
     */
    private Movement movement = Movement.STILL;

    protected Reader(String address, String name, AddressType addressType) {
        this(address, name, addressType, null);
    }

    protected Reader(String address, String name, AddressType addressType, SignalFilter signalFilter) {
        this.address = address;
        this.name = name;
        // Starts with NORMAL sensitivity; the first update replaces this descriptor with the
        // scanned vendor info and sensitivity.
        this.descriptor = new ReaderDescriptor(addressType, RssiSensitivity.NORMAL);
        this.signalFilter = signalFilter;
    }

    protected Reader(String address, String name, ReaderDescriptor descriptor) {
        this.address = address;
        this.name = name;
        this.descriptor = descriptor;
        // A reader built this way is judged on raw RSSI, because update finds no filter.
        this.signalFilter = null;
    }

    public String address() {
        return address;
    }

    public String getName() {
        return name;
    }

    @Override
    public ReaderDescriptor descriptor() {
        return descriptor;
    }

    @Override
    public ReaderSignal getState() {
        return signal;
    }

    protected Movement currentMovement() {
        return movement;
    }

    public int rssi() {
        return signal.getRssi();
    }

    public int rawRssi() {
        return signal.getRawRssi();
    }

    public long lastScanTimeStamp() {
        return signal.getLastScanTimeStamp();
    }

    public Collection<Long> scanHistory() {
        return signal.getScanHistory();
    }

    public Movement getMovement() {
        return movement;
    }

    @Override
    public long getTimestamp() {
        return lastScanTimeStamp();
    }

    @Override
    public void update(DiscoveredDevice discoveredDevice, AddressType vendorInfo, RssiSensitivity rssiSensitivity) {
        descriptor = new ReaderDescriptor(vendorInfo, rssiSensitivity);
        int rawRssi = discoveredDevice.rssi();
        int filtered = signalFilter != null ? signalFilter.filter(rawRssi) : rawRssi;
        // On the first scan the stored RSSI is not a real reading yet, so the movement is left
        // unchanged. After that, a stored -70 with a new filtered -65 gives APPROACHING, and -75
        // gives LEAVING.
        if (!signal.getScanHistory().isEmpty()) {
            movement = filtered > signal.getRssi() ? Movement.APPROACHING
                    : filtered < signal.getRssi() ? Movement.LEAVING : Movement.STILL;
        }
        // Stored only after the comparison, because the comparison needs the previous filtered
        // value.
        signal.add(rawRssi, filtered, discoveredDevice.timestamp());
    }

    public boolean isInProximityRange() {
        // With a threshold of -60, a filtered -58 is in range and -62 is not.
        return rssi() >= descriptor.proximityRssi();
    }

    public boolean isInMotionRange() {
        return rssi() >= descriptor.motionRssi();
    }

    /**
     * Proximity openings need proximity range; the other opening types need motion range.
     */
    public boolean isInRange(OpeningType openingType) {
        if (openingType == OpeningType.PROXIMITY || openingType == OpeningType.PROXIMITY_ENHANCED) {
            return isInProximityRange();
        }
        return isInMotionRange();
    }

    public boolean supportsOpeningType(OpeningType openingType) {
        // Read from the latest descriptor, so the supported types follow the most recent
        // advertisement.
        return descriptor.features().getOpeningTypes().contains(openingType);
    }

    public boolean isNfcTapPreferred() {
        return descriptor.features().isNfcTapPreferred();
    }

    public boolean isEnhancedTapSupported() {
        return descriptor.features().isEnhancedTapSupported();
    }

    public boolean isNetworkSupported() {
        return descriptor.features().isNetworkSupported();
    }

    @Override
    public String toString() {
        return "Reader " + address + " (" + name + "), rssi " + rssi();
    }
}
