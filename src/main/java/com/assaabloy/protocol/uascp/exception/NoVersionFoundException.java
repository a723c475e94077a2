/*
 * Unchecked exception whose text lives in its own field: toString returns it, getMessage returns
 * null.
 */
package com.assaabloy.protocol.uascp.exception;

public class NoVersionFoundException extends RuntimeException {
    private final String message;

    public NoVersionFoundException(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
