package com.assaabloy.protocol.uascp.exception;

/**
 * Unchecked exception without a message, so getMessage returns null.
 */
public class UascpIoException extends RuntimeException {

    public UascpIoException() {
    }
}
