/*
 * Adapter exception thrown by PacketChannel.send when a whole payload exceeds the MTU, naming both
 * sizes, for example 244 and 300 bytes.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class PacketTooBigPayloadSize extends UascpAdapterException {
    public PacketTooBigPayloadSize() {}

    public PacketTooBigPayloadSize(int mtu, int payloadLength) {
        super("Maximum Transfer Unit is " + mtu + " bytes, given buffer is " + payloadLength + " bytes long.");
    }
}
