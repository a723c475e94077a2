/*
 * Unchecked exception whose toString is the fully qualified class name followed by the deviceType
 * field.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

public class NonSupportedDeviceTypeException extends RuntimeException {

    private String deviceType;

    @Override
    public String toString(){
        return NonSupportedDeviceTypeException.class.getName() + " " + deviceType;
    }
}
