/*
 * Unchecked exception whose only constructor requires both a message and a cause.
 */
package com.assaabloy.mobilekeys.api;

public class InvalidUtf8EncodingException extends RuntimeException {

    public InvalidUtf8EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
