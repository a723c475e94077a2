/*
 * Adapter exception whose optional message passes through UascpAdapterException to
 * RuntimeException.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class PacketCrcError extends UascpAdapterException {
    public PacketCrcError() {
    }

    public PacketCrcError(String msg) {
        super(msg);
    }
}
