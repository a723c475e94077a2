package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.UUID;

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

    /**
     * The UUID the phone advertises for a channel: the 13 bytes of the base UUID [base] with the
     * channel code in its last three bytes, as the lock service UUIDs are made.
     */
    public static UUID serviceUuid(String base, int channel) {
        UUID uuid = UUID.fromString(base);
        return new UUID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits() | (channel & 0xFFFFFFL));
    }

    /** The beacon UUID of a key for a channel, made like {@link #serviceUuid}. */
    public static UUID keyUuid(String keyId, int channel) {
        return serviceUuid(keyId, channel);
    }

    /** The features the phone advertises, with one RSSI for every range, in the layout read above. */
    public static byte[] manufacturerData(Set<OpeningType> openingTypes, int rssi) {
        return new byte[] {1, (byte) rssi, (byte) rssi, (byte) rssi, (byte) rssi, 0, openingTypeMask(openingTypes)};
    }

    /**
     * The features the phone advertises in its scan response: version, the proximity RSSIs for
     * low/normal/high sensitivity, the motion RSSI, the flag bits in argument order, the opening
     * type mask, then the address bytes and the retry count.
     */
    public static byte[] serviceData(Set<OpeningType> openingTypes, int proximityRssiLow, int proximityRssiNormal,
                                     int proximityRssiHigh, int motionRssi, boolean isSecure, boolean isEnabled,
                                     boolean isRevoked, boolean isExpired, String address, int retries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        out.write(proximityRssiLow);
        out.write(proximityRssiNormal);
        out.write(proximityRssiHigh);
        out.write(motionRssi);
        out.write((isSecure ? 1 : 0) | (isEnabled ? 2 : 0) | (isRevoked ? 4 : 0) | (isExpired ? 8 : 0));
        out.write(openingTypeMask(openingTypes));
        if (address != null) {
            byte[] addressBytes = HexUtils.toBytes(address);
            out.write(addressBytes, 0, addressBytes.length);
        }
        out.write(retries);
        return out.toByteArray();
    }

    private static byte openingTypeMask(Set<OpeningType> openingTypes) {
        int mask = 0;
        for (OpeningType type : openingTypes) {
            mask |= 1 << type.ordinal();
        }
        return (byte) mask;
    }
}
