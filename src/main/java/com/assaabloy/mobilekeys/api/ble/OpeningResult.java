/*
 * Holds the result of one reader opening: the status, the opening type and an optional status
 * payload from the reader. The two constructors treat the payload differently. The two-argument
 * form leaves it null, while the three-argument form replaces a null payload with an empty array.
 * getStatusPayload returns the stored array itself.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class OpeningResult {
    private final OpeningType openingType;
    private final OpeningStatus openingStatus;
    private final byte[] statusPayload;

    public OpeningResult(OpeningStatus openingStatus, OpeningType openingType) {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
        // Results built with this constructor return null from getStatusPayload, not an empty
        // array.
        this.statusPayload = null;
    }

    public OpeningResult(OpeningStatus openingStatus, byte[] statusPayload, OpeningType openingType) {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
        // A null payload becomes a zero-length array, so this form never stores null.
        this.statusPayload = statusPayload != null ? statusPayload : new byte[0];
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }

    public byte[] getStatusPayload() {
        return statusPayload;
    }

    @Override
    public String toString() {
        return "OpeningResult{" +
                "openingStatus=" + openingStatus +
                ", statusPayload=" + HexUtils.toHex(statusPayload) +
                ", openingType=" + openingType +
                '}';
    }

}
