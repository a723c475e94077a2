/*
 * Adapter exception with three forms: no message, the actual size alone as decimal text, or the
 * command text followed by the actual and then the expected size in bytes.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.control.Packet;
import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class UnexpectedPayloadSize extends UascpAdapterException {
    public UnexpectedPayloadSize() {

    }

    public UnexpectedPayloadSize(int actual) {
        super(Integer.toString(actual));
    }

    public UnexpectedPayloadSize(Packet.CMD cmd, int expectedSize, int actualSize) {
        super(cmd.toString() + "; received payload size is " + actualSize + " bytes; expected " + expectedSize + " bytes.");
    }
}
