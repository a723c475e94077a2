package app.device.procedure;

import com.assaabloy.protocol.uascp.control.Packet;
import com.assaabloy.protocol.uascp.control.Transport;
import com.assaabloy.protocol.uascp.control.VersionInfo;
import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.exception.UascpClientException;
import com.assaabloy.protocol.uascp.exception.adapter.PacketUnexpCmdResp;
import com.assaabloy.protocol.uascp.exception.adapter.SoftwareVersionMismatch;
import com.assaabloy.protocol.uascp.exception.adapter.UnexpectedPayloadSize;

/**
 * Each method sends one adapter command with a fixed timeout in milliseconds and returns or checks
 * its raw payload.
 */
public class AdapterCommands {
    private Transport adapter;
    private Debug debug;


    public AdapterCommands(Transport adapter, Debug debug
    ) {
        this.adapter = adapter;
        this.debug = debug;
    }

    /**
     * Method for getting the firmware version of USB adapter.
     *
     * @return String - firmware version
     * @throws PacketUnexpCmdResp
     * @throws UnexpectedPayloadSize in case of unexpected payload size
     */
    public String getFirmwareVersion() throws PacketUnexpCmdResp, UnexpectedPayloadSize {
        //Command: GET_FWVER
        byte major = 0, minor = 0, patch = 0;
        //Transfer for GET FWVER request over PC USB adapter
        debug.log(Debug.DebugLevel.PROCEDURE, "Getting USB Adapter firmware version...");
        //Send Request
        try {
            // NOTE: A 6-byte response contains the FW version number followed by
            // the protocol version, a 3-byte response only the FW version number.
            byte[] response = adapter.request(Packet.CMD.GET_FWVER, 500);
            // Bytes arrive patch first, so a 3-byte reply {1, 2, 3} gives "3.2.1". A 6-byte reply
            // reads bytes 3 to 5, so {x, x, x, 4, 5, 6} gives "6.5.4". Any other length throws
            // with 6 as the expected size.
            if (response.length == 3 || response.length == 6) {
                if (response.length == 6) {
                    major = response[5];
                    patch = response[3];
                    minor = response[4];
                }
                if (response.length == 3) {
                    major = response[2];
                    patch = response[0];
                    minor = response[1];
                }
            } else {
                throw new UnexpectedPayloadSize(Packet.CMD.GET_FWVER, 6, response.length);
            }
            return major + "." + minor + '.' + patch;
        } catch (UascpClientException e) {
            // A client-side failure surfaces as PacketUnexpCmdResp, and the original exception is
            // dropped.
            throw new PacketUnexpCmdResp();
        }
    }

    /**
     * Method for sending ping request from PC to USB adapter, and for
     * receiving pong as a response.
     *
     * @throws UnexpectedPayloadSize in case of unexpected payload
     *                               size during the process
     */
    public void ping(boolean pingHasPayload) throws UnexpectedPayloadSize {
        //Command: PING or Command: PONG
        //Transfer for ping request over PC USB adapter
        debug.log(Debug.DebugLevel.PROCEDURE, "Sending PING to USB Adapter...");
        //Send Request
        byte[] response = adapter.request(Packet.CMD.PING, 1000);
        // Without payload the pong is not checked and the MTU is left unchanged.
        if (pingHasPayload) {
            // The pong must be exactly two bytes; {0x00, 0x01} gives an MTU of 256. The shift
            // binds tighter than |, so the high byte is shifted before combining.
            if (response.length != 2) {
                throw new UnexpectedPayloadSize(Packet.CMD.PING, 2, response.length);
            } else {
                // little-endian 16-bit value, bytes taken as unsigned
                adapter.setMtu((response[0] & 0xFF) | (response[1] & 0xFF) << 8);
            }
        }
        debug.log(Debug.DebugLevel.PROCEDURE, "Received PONG from USB Adapter.");
    }

    /**
     * Method sendCommandToClient sends a command from a PC to the client
     * and then waits for client response.
     *
     * @param capdu is an array of bytes of a request command
     * @return an array of response data bytes
     */
    public byte[] sendCommandToClient(byte[] capdu) {
        debug.log(Debug.DebugLevel.PROCEDURE, "Sending cAPDU to client: " + debug.toHex(capdu));
        //Command: SEND_CMD_TO_CLIENT
        byte[] response = adapter.requestWithPayload(Packet.CMD.SEND_CMD_TO_CLIENT, 5000, capdu);
        debug.log(Debug.DebugLevel.PROCEDURE, "Received rAPDU from client: " + debug.toHex(response));
        return response;
    }

    /**
     * The reply to SEND_RESP_TO_CLIENT is not returned.
     */
    public void sendResponseToClient(byte[] capdu) {
        debug.log(Debug.DebugLevel.PROCEDURE, "Sending rAPDU to client: " + debug.toHex(capdu));
        adapter.requestWithPayload(Packet.CMD.SEND_RESP_TO_CLIENT, 5000, capdu);
    }

    /**
     * Method getKeyCheckValue gets Key Check Value (KCV) from the USB adapter.
     *
     * @return byte[] - the KCV
     * @throws PacketUnexpCmdResp
     */
    public byte[] getKeyCheckValue() throws PacketUnexpCmdResp {
        //Command: GET_KCV
        debug.log(Debug.DebugLevel.PROCEDURE, "Getting Key Check Value...");
        try {
            // The payload is returned as is and its length is not checked.
            return adapter.request(Packet.CMD.GET_KCV, 500);
        } catch (UascpClientException e) {
            throw new PacketUnexpCmdResp();
        }
    }

    /**
     * Helper method receiveCommandFromClient receives a command from the client.
     *
     * @return byte[ ] response is an array of response data bytes
     */
    public byte[] receiveCommandFromClient() {
        //Command: RECV_CMD_FROM_CLIENT
        byte[] response;
        response = adapter.request(Packet.CMD.RECV_CMD_FROM_CLIENT, 5000);
        debug.log(Debug.DebugLevel.PROCEDURE, "Got cAPDU from client: " + debug.toHex(response));
        return response;
    }

    /**
     * A 6-byte reply holds the protocol version in bytes 0 to 2 and firmware in bytes 3 to 5, each
     * patch first. {1, 2, 3, 4, 5, 6} means protocol 3.2.1 and firmware 6.5.4.
     */
    public void checkFirmwareVersion() throws SoftwareVersionMismatch, UnexpectedPayloadSize {
        debug.log(Debug.DebugLevel.PROCEDURE, "Getting USB Adapter version...");
        byte[] response = adapter.request(Packet.CMD.GET_FWVER, 500);

        byte firmwareVerMajor;
        byte firmwareVerMinor;
        byte firmwareVerPatch;

        byte protocolVerMajor;
        byte protocolVerMinor;
        byte protocolVerPatch;

        // a 3-byte response serves as both firmware and protocol version
        if (response.length == 6) {
            firmwareVerMajor = response[5];
            firmwareVerMinor = response[4];
            firmwareVerPatch = response[3];
            protocolVerMajor = response[2];
            protocolVerMinor = response[1];
            protocolVerPatch = response[0];
        } else if (response.length == 3) {
            firmwareVerMajor = response[2];
            firmwareVerMinor = response[1];
            firmwareVerPatch = response[0];
            protocolVerMajor = response[2];
            protocolVerMinor = response[1];
            protocolVerPatch = response[0];
        } else {
            throw new UnexpectedPayloadSize(Packet.CMD.GET_FWVER, 6, response.length);
        }

        // Only major and minor must match the library, so a different patch level is accepted.
        int myVersionMajor = VersionInfo.getMajor();
        int myVersionMinor = VersionInfo.getMinor();

        // Check protocol versions:
        if ((protocolVerMajor != myVersionMajor) || (protocolVerMinor != myVersionMinor)) {
            throw new SoftwareVersionMismatch(protocolVerMajor, protocolVerMinor, protocolVerPatch);
        }

        debug.log(Debug.DebugLevel.PROCEDURE, "Found supported device (FW: v" + firmwareVerMajor + "." + firmwareVerMinor + "." + firmwareVerPatch + ", protocol v" + protocolVerMajor + "." + protocolVerMinor + "." + protocolVerPatch + ").");

    }
}
