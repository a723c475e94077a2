/*
 * Keeps the applet identifiers as hex text and converts one to bytes with HexUtils on every call.
 * A caller may therefore change a returned array without affecting any later result.
 */
package com.assaabloy.seos.access.util;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * Identifiers of the access applet. Each getter returns a fresh copy.
 */
public final class SeosConstants {

    /**
     * The two applet AIDs differ only in their last byte.
     */
    private static final String SEOS_ROOT_OID = "2B0601040186A80F01";
    private static final String SEOS_APPLET_AID = "F0534F45530101";
    private static final String SEOS_FILE_SYSTEM_APPLET_AID = "F0534F45530102";

    private SeosConstants() {
    }

    public static byte[] getSeosRootOid() {
        return HexUtils.toBytes(SEOS_ROOT_OID);
    }

    public static byte[] getSeosAppletAid() {
        return HexUtils.toBytes(SEOS_APPLET_AID);
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return HexUtils.toBytes(SEOS_FILE_SYSTEM_APPLET_AID);
    }
}
