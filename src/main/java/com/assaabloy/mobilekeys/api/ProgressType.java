/*
 * Kinds of transaction step reported as progress; fromCommandType maps a Seos command type onto
 * them.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;

/**
 * The kind of step a transaction reports progress on.
 */
public enum ProgressType {
    POLLING,
    UNINSTALLING,
    ISSUING,
    REVOKING,
    UPDATING;

    public static ProgressType fromCommandType(SeosCommandType commandType) {
        switch (commandType) {
            case UNINSTALL:
                return UNINSTALLING;
            case ISSUE:
                return ISSUING;
            case REVOKE:
                return REVOKING;
            case UPDATE:
                return UPDATING;
            // Any other command type maps to POLLING; a null argument throws NullPointerException
            // from the switch.
            default:
                return POLLING;
        }
    }
}
