/*
 * Adapter exception whose message, when given a length, is that number as decimal text, for
 * example "7".
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class PacketIncorrectPayloadLength extends UascpAdapterException {
    public PacketIncorrectPayloadLength() {
    }

    public PacketIncorrectPayloadLength(int length) {
        super(Integer.toString(length));
    }
}
