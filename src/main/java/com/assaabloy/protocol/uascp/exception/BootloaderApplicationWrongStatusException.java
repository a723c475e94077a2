/*
 * Unchecked exception holding the bootloader and firmware responses. No message goes to
 * RuntimeException, so getMessage returns null, and only toString describes the failure and prints
 * both responses as hex.
 */
package com.assaabloy.protocol.uascp.exception;

import app.hex.Hex;

public class BootloaderApplicationWrongStatusException extends RuntimeException {

    private final byte[] bootloaderResponse;
    private final byte[] firmwareResponse;

    public BootloaderApplicationWrongStatusException(final byte[] bootloaderResponse, final byte[] firmwareResponse) {
        this.bootloaderResponse = bootloaderResponse;
        this.firmwareResponse = firmwareResponse;
    }

    @Override
    public String toString() {
        return "Receive wrong status after request of Bootloader version. " +
                "Expected last 2 bytes:  0x9000 , but receive " +
                "bootloader response : " + Hex.toHex(bootloaderResponse) +
                " , and firmware response : " + Hex.toHex(firmwareResponse);
    }

}
