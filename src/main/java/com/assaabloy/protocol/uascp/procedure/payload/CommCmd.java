/*
 * Connection commands, each carrying the byte written into a connection command payload:
 * GET_STATUS 0, INIT 1, DEINIT 2.
 */
package com.assaabloy.protocol.uascp.procedure.payload;

public enum CommCmd {
    GET_STATUS  ((byte)0),
    INIT        ((byte)1),
    DEINIT      ((byte)2);

    private byte code;
    CommCmd(byte code) {this.code = code; }
    public byte getCode() {return code;}
}
