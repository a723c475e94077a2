/*
 * Unchecked exception keeping a device descriptor. toString reads the device type name and
 * connection mode from it each time it is called, so a null descriptor fails only there.
 */
package com.assaabloy.protocol.uascp.exception.adapter;

import com.assaabloy.protocol.uascp.procedure.payload.DeviceCtrlResponsePayload;

public class NoDeviceConnectedException extends RuntimeException{

    private final DeviceCtrlResponsePayload.DeviceDescriptor state;

    public NoDeviceConnectedException(DeviceCtrlResponsePayload.DeviceDescriptor state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return " Request command to device with state , " +
               "DEVICE_TYPE : " + state.getDeviceType().name() + " , connected in MODE : " + state.getConnectionMode();
    }
}
