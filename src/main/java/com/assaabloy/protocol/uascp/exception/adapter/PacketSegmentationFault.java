/*
 * Adapter exception for an out-of-order packet index, with a message such as "Expected 1 received
 * 2" as built by PacketChannel.receive.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class PacketSegmentationFault extends UascpAdapterException {

    public PacketSegmentationFault(){

    }

    public PacketSegmentationFault(int m_packetSubsets, int m_param2) {
        super("Expected " + m_packetSubsets + " received " + m_param2);
    }
}
