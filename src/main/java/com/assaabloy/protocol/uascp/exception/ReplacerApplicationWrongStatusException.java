/*
 * Unchecked exception keeping one response; only toString, not getMessage, reports it as hex with
 * the expected trailing status note.
 */
package com.assaabloy.protocol.uascp.exception;

import app.hex.Hex;

public class ReplacerApplicationWrongStatusException extends RuntimeException {

    private final byte[] response;

    public ReplacerApplicationWrongStatusException(final byte[] response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "Receive wrong status after request of Replacer version. " +
                "Expected last 2 bytes:  0x9000 , but receive : " + Hex.toHex(response);
    }

}
