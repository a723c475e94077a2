/*
 * Adapter exception whose message is the status name; PacketChannel.receive throws it for a final
 * non-ACK status that has no dedicated exception.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.control.Packet;
import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class PacketNack extends UascpAdapterException {
    public PacketNack() {
    }

    public PacketNack(Packet.STA status) {
        super(status.getName());
    }
}
