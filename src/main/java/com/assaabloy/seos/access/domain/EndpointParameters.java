/*
 * Decodes the nested TLV fields of the endpoint parameters object into a tag-to-value map once, in
 * the constructor. Each field is then read on demand as a version string, a number or hex text.
 * SeosInputStream creates this object when it meets tag 0xBF21.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The endpoint's applet versions, option flags and memory figures. Sizes are unsigned big-endian
 * numbers, versions one byte a part ("1.2"), option flags their hex text; absent fields are null.
 */
public final class EndpointParameters extends SeosObject {

    public static final SeosTag TAG = new SeosTag(0xBF21);

    private static final int SEOS_APPLET_VERSION = 0x80;
    private static final int FILE_SYSTEM_APPLET_VERSION = 0x81;
    private static final int TOOLS_APPLET_VERSION = 0x82;
    private static final int JAVA_CARD_VERSION = 0x83;
    private static final int OPTION_FLAGS = 0x84;
    private static final int ALLOCATED_FILE_SYSTEM_SIZE = 0x85;
    private static final int CURRENT_TOP_OF_FILE_SYSTEM = 0x86;
    private static final int REMAINING_EPROM_SIZE = 0x87;
    private static final int REMAINING_TRANSIENT_OBJECT_SPACE = 0x88;

    /**
     * The map is keyed by the full inner tag; when a tag repeats, the later field replaces the
     * earlier one.
     */
    private final Map<Integer, byte[]> fields = new HashMap<>();

    /**
     * Package-private, so instances come from SeosInputStream.create.
     */
    EndpointParameters(byte[] value) {
        super(TAG, value);
        SeosInputStream in = new SeosInputStream(value);
        for (SeosObject field = in.readObject(); field != null; field = in.readObject()) {
            fields.put(field.seosTag().tag(), field.seosData());
        }
    }

    /**
     * Returns null, not zero, for a missing field, so callers can tell absence from a zero value.
     */
    private Integer number(int tag) {
        byte[] field = fields.get(tag);
        if (field == null) {
            return null;
        }
        // Bytes accumulate big-endian in an int: 00 01 00 00 gives 65536, and an empty field gives
        // 0.
        int value = 0;
        for (byte b : field) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    private String version(int tag) {
        byte[] field = fields.get(tag);
        if (field == null) {
            return null;
        }
        // Each byte becomes an unsigned decimal part, with dots between parts: 01 0A gives "1.10",
        // and an empty field gives an empty string.
        StringBuilder version = new StringBuilder();
        for (byte b : field) {
            if (version.length() > 0) {
                version.append('.');
            }
            version.append(b & 0xFF);
        }
        return version.toString();
    }

    public String seosAppletVersion() {
        return version(SEOS_APPLET_VERSION);
    }

    public String fileSystemAppletVersion() {
        return version(FILE_SYSTEM_APPLET_VERSION);
    }

    public String toolsAppletVersion() {
        return version(TOOLS_APPLET_VERSION);
    }

    public String javaCardVersion() {
        return version(JAVA_CARD_VERSION);
    }

    public String optionFlags() {
        byte[] field = fields.get(OPTION_FLAGS);
        // Unlike the other getters, a missing field yields an empty string rather than null.
        return field == null ? "" : HexUtils.toHex(field);
    }

    public Integer allocatedFileSystemSize() {
        return number(ALLOCATED_FILE_SYSTEM_SIZE);
    }

    public Integer currentTopOfFileSystem() {
        return number(CURRENT_TOP_OF_FILE_SYSTEM);
    }

    public Integer remainingEpromSize() {
        return number(REMAINING_EPROM_SIZE);
    }

    public Integer remainingTransientObjectSpace() {
        return number(REMAINING_TRANSIENT_OBJECT_SPACE);
    }
}
