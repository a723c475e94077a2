package com.assaabloy.protocol.uascp.exception;

/**
 * Checked base class for the packet and adapter exceptions in the adapter package.
 */
public class UascpAdapterException extends Exception {

    public UascpAdapterException() {

    }

    public UascpAdapterException(String msg) {
        super(msg);
    }
}
