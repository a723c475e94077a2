/*
 * Connection modes, each with the byte it supplies as the first byte of a connection command
 * payload; UNKNOWN is 3.
 */
package com.assaabloy.protocol.uascp.procedure.payload;

public enum ConnectionMode {
    MASTER      ((byte)0),
    SLAVE       ((byte)1),
    AUTODETECT  ((byte)2),
    UNKNOWN     ((byte)3);

    private byte code;

    ConnectionMode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
