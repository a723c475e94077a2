/*
 * Unchecked exception whose toString is the fully qualified class name, a space, then the mode
 * text it was given.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

public class NonSupportedConnectionModeException extends RuntimeException {
    private final String mode;

    public NonSupportedConnectionModeException(String mode) {
        this.mode = mode;
    }

    @Override
    public String toString(){
        return NonSupportedConnectionModeException.class.getName() + " " + mode;
    }
}
