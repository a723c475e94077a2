/*
 * Sends a single DEVICE_CTRL request carrying the DEINIT command to the device behind the adapter.
 */
package app.device.procedure;

import com.assaabloy.protocol.uascp.control.Packet;
import com.assaabloy.protocol.uascp.control.Transport;
import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.procedure.payload.CommCmd;
import com.assaabloy.protocol.uascp.procedure.payload.ConnectionCommandPayload;
import com.assaabloy.protocol.uascp.procedure.payload.ConnectionMode;

public class DeviceDeinitializer {

    private Transport adapter;
    private Debug debug;


    public DeviceDeinitializer(Transport adapter, Debug debug
    ) {
        this.adapter = adapter;
        this.debug = debug;
    }

    /**
     * The mode sent is always SLAVE, whatever mode was used to connect. The reply payload is
     * discarded, so failures surface only as exceptions from the transport.
     */
    public void deinitDevice() {
        //Command: DEVICE_CTRL with Command: DEINIT inside
        debug.log(Debug.DebugLevel.PROCEDURE, "Sending deinit command to the device...");
        //Send Request
        adapter.requestWithPayload(Packet.CMD.DEVICE_CTRL, 2000, new ConnectionCommandPayload(ConnectionMode.SLAVE, CommCmd.DEINIT).getData());
    }
}
