/*
 * Drives the adapter's DEVICE_CTRL handshake until the device reports that initialization is done,
 * then returns its type together with the connection mode that succeeded. A fixed mode is retried
 * as given, while AUTODETECT alternates slave and master attempts through resolveMode. Retrying
 * stops at the caller's timeout, when an unknown device type is reported, or when any exception
 * other than a NACK propagates.
 */
package app.device.procedure;

import com.assaabloy.protocol.uascp.control.Packet;
import com.assaabloy.protocol.uascp.control.Transport;
import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.exception.adapter.NonSupportedConnectionModeException;
import com.assaabloy.protocol.uascp.exception.adapter.PacketNack;
import com.assaabloy.protocol.uascp.exception.adapter.UnexpectedPayloadSize;
import com.assaabloy.protocol.uascp.exception.client.ClientCommunicationError;
import com.assaabloy.protocol.uascp.exception.client.ClientCommunicationTimeout;
import com.assaabloy.protocol.uascp.procedure.payload.CommCmd;
import com.assaabloy.protocol.uascp.procedure.payload.ConnectionCommandPayload;
import com.assaabloy.protocol.uascp.procedure.payload.ConnectionMode;
import com.assaabloy.protocol.uascp.procedure.payload.DeviceCtrlResponsePayload;

public class DeviceConnector {

    private Transport adapter;
    private Debug debug;


    public DeviceConnector(Transport adapter, Debug debug) {
        this.adapter = adapter;
        this.debug = debug;
    }

    /**
     * Maps each mode to the next one to try: AUTODETECT and MASTER give SLAVE, and SLAVE gives
     * MASTER. Feeding the result back in therefore cycles SLAVE, MASTER, SLAVE, and any other mode
     * throws.
     */
    private ConnectionMode resolveMode(ConnectionMode mode) {


        if (ConnectionMode.AUTODETECT == mode || ConnectionMode.MASTER == mode) {
            return ConnectionMode.SLAVE;

        } else if (ConnectionMode.SLAVE == mode) {
            return ConnectionMode.MASTER;
        } else {
            throw new NonSupportedConnectionModeException(" Non supported connection mode : " + mode.name());
        }

    }


    /**
     * Sends the INIT command.
     */
    public DeviceCtrlResponsePayload.DeviceDescriptor initDevice(long timeout, ConnectionMode mode) throws UnexpectedPayloadSize, ClientCommunicationError, ClientCommunicationTimeout, InterruptedException {
        return initDevice(mode, CommCmd.INIT, timeout);
    }

    public DeviceCtrlResponsePayload.DeviceDescriptor initDevice(ConnectionMode mode, CommCmd command, long timeout) throws UnexpectedPayloadSize, ClientCommunicationError, ClientCommunicationTimeout, InterruptedException {
        //Command: DEVICE_CTRL carrying the connection mode and the given command
        ConnectionMode tMode = mode;
        DeviceCtrlResponsePayload response;
        debug.log(Debug.DebugLevel.PROCEDURE, "Initialization of device connected to USB Adapter...");
        // The do-while makes at least one attempt even with a zero timeout. Elapsed time is
        // checked only after an attempt, and each request may wait up to 2000 ms, so the total can
        // exceed the timeout.
        long startTime = System.currentTimeMillis();
        do {
            //If in AUTODETECT mode and not connected, cycle between following two MODES
            if (ConnectionMode.AUTODETECT == mode) {
                // Called with the previous attempt's mode, which starts as AUTODETECT, so the
                // first try is SLAVE.
                tMode = resolveMode(tMode);
            }
            byte[] responseBuffer;
            try {
                debug.log(Debug.DebugLevel.PROCEDURE, "Connecting to device... (" + tMode.toString() + ")");
                //Send Request
                responseBuffer = adapter.requestWithPayload(Packet.CMD.DEVICE_CTRL, 2000, new ConnectionCommandPayload(tMode, command).getData());
                //If We got any response from DEVIE_CTRL request
                response = new DeviceCtrlResponsePayload(responseBuffer);
                //we need to loop while status is not INITILIZATION DONE
                if (DeviceCtrlResponsePayload.DeviceStatus.INITIALIZATION_DONE == response.getDeviceStatus()) {
                    //If response is going to be accepted, we can see what type of connected device we
                    //just connected:
                    String msg = "Connected to device: ";
                    if (DeviceCtrlResponsePayload.DeviceType.KEY == response.getDeviceType()) {
                        msg += DeviceCtrlResponsePayload.DeviceType.KEY.toString();
                    } else if (DeviceCtrlResponsePayload.DeviceType.CYLINDER == response.getDeviceType()) {
                        msg += DeviceCtrlResponsePayload.DeviceType.CYLINDER.toString();
                    } else {
                        //unknown device type
                        msg += DeviceCtrlResponsePayload.DeviceType.UNKNOWN.toString();
                        // Thrown inside the try but not a PacketNack, so it ends the loop at once
                        // instead of retrying.
                        throw new ClientCommunicationError("Unknown device");
                    }
                    debug.log(Debug.DebugLevel.PROCEDURE, msg);
                    // Reports the mode actually used, so an AUTODETECT caller gets SLAVE or MASTER
                    // back.
                    return new DeviceCtrlResponsePayload.DeviceDescriptor(response.getDeviceType(), tMode);
                }
                // Pauses only after a reply that is not yet done; a NACK skips this sleep and
                // retries immediately.
                Thread.sleep(25);
            } catch (PacketNack ex) {
                debug.log(Debug.DebugLevel.PROCEDURE, ex.getLocalizedMessage());
            }
        } while ((System.currentTimeMillis() - startTime) < timeout);
        throw new ClientCommunicationTimeout(timeout);
    }
}
