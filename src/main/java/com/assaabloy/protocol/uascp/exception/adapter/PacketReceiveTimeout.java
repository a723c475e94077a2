/*
 * Adapter exception for an expired receive; given 500 it carries the message "Expired 500 ms".
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.exception.UascpAdapterException;

public class PacketReceiveTimeout extends UascpAdapterException{

    public PacketReceiveTimeout(){

    }

    public PacketReceiveTimeout(long timeout){
        super("Expired " + Long.toString(timeout) + " ms");
    }
}
