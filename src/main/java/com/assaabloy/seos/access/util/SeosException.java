package com.assaabloy.seos.access.util;

/**
 * Unchecked failure of the card-access layer: a malformed response, a failed check or an I/O
 * error while talking to the secure element.
 */
public class SeosException extends RuntimeException {

    public SeosException(String message) {
        super(message);
    }

    public SeosException(Throwable cause) {
        super(cause);
    }
}
