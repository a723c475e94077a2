/*
 * Unchecked exception for a hardware version not 2 bytes long; toString gives the received length
 * and bytes, for example 3 and their hex.
 */
package com.assaabloy.protocol.uascp.exception;

import app.hex.Hex;

public class HardwareVersionUnexpectedLengthException extends RuntimeException {

    private final byte[] version;

    public HardwareVersionUnexpectedLengthException(byte[] version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "Hardware Version should be 2 bytes length, but receive : " + version.length + " [" + Hex.toHex(version) + " ]";
    }

}
