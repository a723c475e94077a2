/*
 * Unchecked exception whose toString prints two responses as hex after an expected-first-byte
 * note. With the no-argument constructor, both response fields stay null.
 */
package com.assaabloy.protocol.uascp.exception;

import app.hex.Hex;

public class FirmwareApplicationWrongStatusException extends RuntimeException {

    private byte[] firstResponse;
    private byte[] secondResponse;

    public FirmwareApplicationWrongStatusException() {
    }

    public FirmwareApplicationWrongStatusException(byte[] firstResponse, byte[] secondResponse) {
        this.firstResponse = firstResponse;
        this.secondResponse = secondResponse;
    }

    @Override
    public String toString() {
        return "Receive wrong status after request of verstion. Expected first byte:  0x81 , but receive : " +
                Hex.toHex(firstResponse) + " and : " + Hex.toHex(secondResponse);
    }
}
