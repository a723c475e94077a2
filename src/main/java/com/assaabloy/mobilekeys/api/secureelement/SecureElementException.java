/*
 * Unchecked base for secure element failures, with or without a cause;
 * SecureElementConnectionException extends it.
 */
package com.assaabloy.mobilekeys.api.secureelement;

public class SecureElementException extends RuntimeException {

    public SecureElementException(String message) {
        super(message);
    }

    public SecureElementException(String message, Throwable cause) {
        super(message, cause);
    }
}
