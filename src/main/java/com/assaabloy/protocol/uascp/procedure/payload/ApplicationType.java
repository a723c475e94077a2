/*
 * Application categories, with UNKNOWN available when none of the other four applies.
 */
package com.assaabloy.protocol.uascp.procedure.payload;

public enum ApplicationType {
    BOOTLOADER,
    REPLACER,
    APPLICATION,
    CARD_APPLICATION,
    UNKNOWN
}
