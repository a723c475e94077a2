/*
 * Parses raw advertisement bytes into an AddressType. lookup uses field to pull the name, the
 * manufacturer id with its payload, and the 128-bit service UUID out of the length-type-value
 * structures, then decodes the payload into DeviceFeatures. When the advertisement carries fewer
 * than seven payload bytes, a payload from the default vendor data is used in its place. The
 * static UUID extractor needs no instance state.
 */
package app.ble;

import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/**
 * Reads the reader service and the reader's features from the raw bytes of an advertisement
 * (length-type-value structures). The features stand in the manufacturer specific data:
 * version, proximity RSSI for low/normal/high sensitivity, motion RSSI, flags (1 enhanced tap,
 * 2 NFC tap preferred, 4 network) and a mask of the supported opening types (bit = ordinal).
 * An advertisement without them takes the default vendor data of the scan configuration.
 */
public class AdvertisementVendorData {

    /**
     * AD type codes from the Bluetooth advertising format: the incomplete and complete 128-bit
     * service UUID lists, the shortened and complete local name, and manufacturer specific data.
     */
    private static final int TYPE_UUID128_INCOMPLETE = 0x06;
    private static final int TYPE_UUID128_COMPLETE = 0x07;
    private static final int TYPE_NAME_SHORT = 0x08;
    private static final int TYPE_NAME_COMPLETE = 0x09;
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;
    /**
     * Smallest payload, after the two id bytes, that features decodes, since it reads indexes 0
     * through 6.
     */
    private static final int FEATURES_LENGTH = 7;

    /**
     * Fallback payloads keyed by manufacturer id. A null array turns the fallback off.
     */
    private final SparseArray<byte[]> defaultVendorData;

    public AdvertisementVendorData(SparseArray<byte[]> defaultVendorData) {
        this.defaultVendorData = defaultVendorData;
    }

    /**
     * @return the first 128-bit service UUID the advertisement carries, or null
     */
    public static UUID extractServiceUuid(byte[] scanBytes) {
        // The complete list wins over the incomplete one. Only the first 16 bytes are read, so a
        // list of several UUIDs yields just its first.
        byte[] uuid = field(scanBytes, TYPE_UUID128_COMPLETE);
        if (uuid == null) {
            uuid = field(scanBytes, TYPE_UUID128_INCOMPLETE);
        }
        if (uuid == null || uuid.length < 16) {
            return null;
        }
        // Advertisements carry UUIDs least significant byte first, so bytes 0-7 read little-endian
        // form the low half and bytes 8-15 form the high half.
        ByteBuffer buffer = ByteBuffer.wrap(uuid, 0, 16).order(ByteOrder.LITTLE_ENDIAN);
        long least = buffer.getLong();
        long most = buffer.getLong();
        return new UUID(most, least);
    }

    public AddressType lookup(byte[] scanBytes) {
        String name = "";
        byte[] nameBytes = field(scanBytes, TYPE_NAME_COMPLETE);
        if (nameBytes == null) {
            nameBytes = field(scanBytes, TYPE_NAME_SHORT);
        }
        if (nameBytes != null) {
            name = new String(nameBytes, StandardCharsets.UTF_8);
        }
        int manufacturerId = -1;
        byte[] data = null;
        byte[] manufacturerData = field(scanBytes, TYPE_MANUFACTURER_DATA);
        if (manufacturerData != null && manufacturerData.length >= 2) {
            // The company id leads the manufacturer data, low byte first: the bytes 34 12 give
            // 0x1234.
            manufacturerId = (manufacturerData[0] & 0xFF) | (manufacturerData[1] & 0xFF) << 8;
            data = new byte[manufacturerData.length - 2];
            System.arraycopy(manufacturerData, 2, data, 0, data.length);
        }
        // The fallback applies when the payload is missing or shorter than seven bytes. A default
        // for the advertised id wins. Otherwise the first default entry is used and its key
        // replaces the id, so an advertisement without manufacturer data reports that key rather
        // than -1.
        if ((data == null || data.length < FEATURES_LENGTH) && defaultVendorData != null) {
            if (manufacturerId >= 0 && defaultVendorData.get(manufacturerId) != null) {
                data = defaultVendorData.get(manufacturerId);
            } else if (defaultVendorData.size() > 0) {
                manufacturerId = defaultVendorData.keyAt(0);
                data = defaultVendorData.valueAt(0);
            }
        }
        return new AddressType(extractServiceUuid(scanBytes), features(data), name, manufacturerId);
    }

    /**
     * Byte 0 goes in as the version and bytes 1-4 as RSSI values. They widen as signed bytes, so
     * 0xC4 becomes -60.
     */
    private static DeviceFeatures features(byte[] data) {
        if (data == null || data.length < FEATURES_LENGTH) {
            // Nothing known: never in range, no opening type.
            return new DeviceFeatures((byte) 0, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
                    Integer.MAX_VALUE, false, false, false, data, null, EnumSet.noneOf(OpeningType.class));
        }
        Set<OpeningType> openingTypes = EnumSet.noneOf(OpeningType.class);
        // Bit n of byte 6 marks the opening type with ordinal n: a mask of 0x05 selects ordinals 0
        // and 2.
        for (OpeningType type : OpeningType.values()) {
            if ((data[6] & (1 << type.ordinal())) != 0) {
                openingTypes.add(type);
            }
        }
        return new DeviceFeatures(data[0], data[1], data[2], data[3], data[4],
                (data[5] & 1) != 0, (data[5] & 2) != 0, (data[5] & 4) != 0, data, null, openingTypes);
    }

    /**
     * Each structure starts with a length byte that counts the type byte plus the value, so the
     * next structure begins length + 1 bytes later. Reading 02 01 06 03 FF 34 12 for type 0xFF
     * skips to index 3 and returns 34 12. A zero length, a structure running past the end, or a
     * null array gives null.
     */
    private static byte[] field(byte[] scanBytes, int type) {
        int i = 0;
        while (scanBytes != null && i < scanBytes.length) {
            int length = scanBytes[i] & 0xFF;
            if (length == 0 || i + 1 + length > scanBytes.length) {
                return null;
            }
            if ((scanBytes[i + 1] & 0xFF) == type) {
                byte[] value = new byte[length - 1];
                System.arraycopy(scanBytes, i + 2, value, 0, length - 1);
                return value;
            }
            i += length + 1;
        }
        return null;
    }
}
