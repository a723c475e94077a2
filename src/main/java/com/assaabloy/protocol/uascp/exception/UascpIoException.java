package com.assaabloy.protocol.uascp.exception;

/**
 * Checked exception without a message, so getMessage returns null.
 */
public class UascpIoException extends Exception {

    public UascpIoException() {
    }
}
