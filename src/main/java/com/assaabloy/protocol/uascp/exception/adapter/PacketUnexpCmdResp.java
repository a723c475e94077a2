/*
 * Adapter exception thrown when the last received packet's command differs from the one requested;
 * the message names both commands using getName.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.control.Packet;
import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class PacketUnexpCmdResp extends UascpAdapterException {
    public PacketUnexpCmdResp() {
    }

    public PacketUnexpCmdResp(Packet.CMD expected, Packet.CMD received) {
        super("Expected command " + expected.getName() + ", received " + received.getName());
    }
}
