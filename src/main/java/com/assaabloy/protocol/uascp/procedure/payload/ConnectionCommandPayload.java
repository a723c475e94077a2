/*
 * Builds a two-byte connection command in which byte 0 is the mode code and byte 1 the command
 * code, so SLAVE with INIT gives {1, 1}.
 */
package com.assaabloy.protocol.uascp.procedure.payload;

public class ConnectionCommandPayload {
    private byte[] data = null;
    public ConnectionCommandPayload(ConnectionMode connectionMode, CommCmd commCmd) {
        data = new byte[2];

        data[0] = connectionMode.getCode();
        data[1] = commCmd.getCode();
    }

    public byte[] getData() {
        return data;
    }
}
