package com.assaabloy.protocol.uascp.exception;

/**
 * Unchecked base class for the packet and adapter exceptions in the adapter package.
 */
public class UascpAdapterException extends RuntimeException {

    public UascpAdapterException() {

    }

    public UascpAdapterException(String msg) {
        super(msg);
    }
}
