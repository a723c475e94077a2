/*
 * Adapter exception with no message, so getMessage returns null.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class FirmwareUpdateException extends UascpAdapterException {
    public FirmwareUpdateException() {}
}
