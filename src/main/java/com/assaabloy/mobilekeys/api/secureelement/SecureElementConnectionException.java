package com.assaabloy.mobilekeys.api.secureelement;

/**
 * Thrown when the connection to the secure element fails.
 */
public class SecureElementConnectionException extends SecureElementException {

    public SecureElementConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
