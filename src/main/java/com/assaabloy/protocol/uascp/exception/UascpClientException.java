package com.assaabloy.protocol.uascp.exception;

/**
 * Checked exception, where the message is optional and passed to Exception.
 */
public class UascpClientException extends Exception {

    public UascpClientException() {

    }

    public UascpClientException(String msg) {
        super(msg);
    }
}
