package com.assaabloy.protocol.uascp.exception;

/**
 * Unchecked exception, where the message is optional and passed to RuntimeException.
 */
public class UascpClientException extends RuntimeException {

    public UascpClientException() {

    }

    public UascpClientException(String msg) {
        super(msg);
    }
}
