package com.assaabloy.stg.msf.pulse_sdk.utils;

/**
 * Checks on the hex text of the commands a cylinder sends.
 */
public class StringUtils {

    /**
     * Marker of the cylinder's UID command; its serial number follows it.
     */
    private static final String PANDORA_UID_COMMAND = "81040000";

    /**
     * True when the command is the cylinder's UID command, the one that carries its serial number.
     */
    public static boolean getPandoraUIDMatchesConfirmation(String apduHex) {
        return apduHex.startsWith(PANDORA_UID_COMMAND);
    }
}
