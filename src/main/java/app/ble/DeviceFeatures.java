package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.util.Set;

/**
 * What a reader advertises about itself: its profile version, the RSSI it must be seen with to be
 * in proximity range (one value per sensitivity) and in motion range, its flags and the opening
 * types it supports.
 */
public class DeviceFeatures {

    private final byte version;
    private final int proximityRssiLow;
    private final int proximityRssiNormal;
    private final int proximityRssiHigh;
    private final int motionRssi;
    private final boolean enhancedTapSupported;
    private final boolean nfcTapPreferred;
    private final boolean networkSupported;
    private final byte[] manufacturerData;
    private final byte[] serviceData;
    private final Set<OpeningType> openingTypes;

    public DeviceFeatures(byte version, int proximityRssiLow, int proximityRssiNormal, int proximityRssiHigh,
                          int motionRssi, boolean enhancedTapSupported, boolean nfcTapPreferred,
                          boolean networkSupported, byte[] manufacturerData, byte[] serviceData,
                          Set<OpeningType> openingTypes) {
        this.version = version;
        this.proximityRssiLow = proximityRssiLow;
        this.proximityRssiNormal = proximityRssiNormal;
        this.proximityRssiHigh = proximityRssiHigh;
        this.motionRssi = motionRssi;
        this.enhancedTapSupported = enhancedTapSupported;
        this.nfcTapPreferred = nfcTapPreferred;
        this.networkSupported = networkSupported;
        this.manufacturerData = manufacturerData;
        this.serviceData = serviceData;
        this.openingTypes = openingTypes;
    }

    public CommunicationProfileVersion getVersion() {
        return new CommunicationProfileVersion(version);
    }

    /**
     * The weakest RSSI at which the reader counts as in proximity range for the given sensitivity.
     */
    public int proximityRssi(RssiSensitivity sensitivity) {
        switch (sensitivity) {
            case LOW:
                return proximityRssiLow;
            case HIGH:
                return proximityRssiHigh;
            default:
                return proximityRssiNormal;
        }
    }

    public int getMotionRssi() {
        return motionRssi;
    }

    public boolean isEnhancedTapSupported() {
        return enhancedTapSupported;
    }

    public boolean isNfcTapPreferred() {
        return nfcTapPreferred;
    }

    public boolean isNetworkSupported() {
        return networkSupported;
    }

    public byte[] getManufacturerData() {
        return manufacturerData;
    }

    public byte[] getServiceData() {
        return serviceData;
    }

    public Set<OpeningType> getOpeningTypes() {
        return openingTypes;
    }

    /**
     * A reader that supports no opening type is seen but never connected to.
     */
    public boolean isConnectable() {
        return !openingTypes.isEmpty();
    }
}
