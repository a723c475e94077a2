/*
 * Wraps a data channel in a packet transport and runs a session with a key or cylinder device
 * reached through a USB adapter: connecting, reading its versions and exchanging APDUs. Connecting
 * pings the adapter, runs the DEVICE_CTRL init loop, checks the adapter's protocol version, then
 * queries the device for application type, firmware and hardware versions and caches the result as
 * the session's DeviceInfo. The connected flag and that cached state are shared by connect,
 * disconnect and the cylinder init step. Every exchange goes over the one transport, either
 * through AdapterCommands or through short-lived procedure objects built on it, and disconnect
 * ends the session by deinitializing the device and closing the transport.
 */
package app.device;

import com.assaabloy.protocol.uascp.control.MediumTransport;
import com.assaabloy.protocol.uascp.control.PacketChannel;
import com.assaabloy.protocol.uascp.control.Transport;
import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.exception.BootloaderApplicationWrongStatusException;
import com.assaabloy.protocol.uascp.exception.ReplacerApplicationWrongStatusException;
import com.assaabloy.protocol.uascp.exception.UascpAdapterException;
import com.assaabloy.protocol.uascp.exception.UascpClientException;
import com.assaabloy.protocol.uascp.exception.adapter.NoDeviceConnectedException;
import com.assaabloy.protocol.uascp.exception.adapter.PacketUnexpCmdResp;
import com.assaabloy.protocol.uascp.exception.adapter.SoftwareVersionMismatch;
import com.assaabloy.protocol.uascp.exception.adapter.UnexpectedPayloadSize;
import com.assaabloy.protocol.uascp.exception.client.ClientCommunicationError;
import com.assaabloy.protocol.uascp.exception.client.ClientCommunicationTimeout;
import com.assaabloy.protocol.uascp.procedure.payload.ApplicationType;
import com.assaabloy.protocol.uascp.procedure.payload.ConnectionMode;
import com.assaabloy.protocol.uascp.procedure.payload.DeviceCtrlResponsePayload;

import app.device.procedure.AdapterCommands;
import app.device.procedure.BootloaderSwitcher;
import app.device.procedure.DeviceConnector;
import app.device.procedure.DeviceDeinitializer;
import cylinder.version.ApduCommands;
import cylinder.version.DataChannel;
import cylinder.version.DeviceInfo;
import cylinder.version.DualVersionSource;
import cylinder.version.HardwareVersion;
import cylinder.version.ReplacerVersionSource;
import cylinder.version.SingleVersionSource;
import cylinder.version.VersionSource;

import java.util.Arrays;

public final class DeviceSession {

    /**
     * Set once device init succeeds, before the version queries run, and cleared by disconnect and
     * deinitDevice; while it is true, connect returns at once without touching the device.
     */
    private boolean connected = false;
    /**
     * Holds an empty DeviceInfo until a connect completes, and disconnect replaces it with a fresh
     * empty one; deinitDevice alone leaves the last state in place.
     */
    private DeviceInfo state = new DeviceInfo();
    private Debug debug;
    /**
     * One transport is shared by adapterCommands and by every procedure object created per call,
     * so the MTU that ping stores is held by the same transport that later requests use.
     */
    private Transport adapter;
    private AdapterCommands adapterCommands;

    /**
     * Creates the interface for Uascp on the given communication channel.
     * Also, creates instance of class Debug.
     *
     * @param ichannel - reference to the communication channel
     */
    public DeviceSession(DataChannel ichannel) {
        // Debug is built first because both the transport and AdapterCommands take it.
        debug = new Debug(ichannel);
        adapter = new PacketChannel(ichannel, debug);
        adapterCommands = new AdapterCommands(adapter, debug);
    }

    /**
     * Works like the one-argument constructor, except that passing true selects MediumTransport
     * instead of PacketChannel.
     */
    public DeviceSession(DataChannel ichannel, boolean medium_transport) {
        debug = new Debug(ichannel);
        adapter = (medium_transport == true) ? new MediumTransport(ichannel, debug) : new PacketChannel(ichannel, debug);
        adapterCommands = new AdapterCommands(adapter, debug);
    }

    /**
     * Used on the bootloader paths, where both responses must end in the 90 00 status word. Each
     * response contributes its bytes at indexes 1 to 3, so {x, 1, 2, 3, 0x90, 0x00} yields {1, 2,
     * 3}. Otherwise it throws with both raw responses.
     */
    private SingleVersionSource parseVersionPair(byte[] bootver, byte[] appver) {
        SingleVersionSource response;

        if (isStatusOk(bootver) && isStatusOk(appver)) {
            response = new SingleVersionSource(Arrays.copyOfRange(bootver, 1, 4), Arrays.copyOfRange(appver, 1, 4));
        } else
            throw new BootloaderApplicationWrongStatusException(bootver, appver);
        return response;
    }

    /**
     * Only a cylinder connected in slave mode is sent the GET_UID response, and any other case
     * just logs. The connected test depends on connect having set the flag before it calls
     * readDeviceState.
     */
    private void initCylinderState(DeviceCtrlResponsePayload.DeviceDescriptor dev) {
        if (
                //check master
                this.connected
                        && dev.getDeviceType() == DeviceCtrlResponsePayload.DeviceType.CYLINDER
                        && ConnectionMode.SLAVE == dev.getConnectionMode()) {
            transmitResponse(ApduCommands.CYLINDER_GET_UID);
        } else {
            debug.log(Debug.DebugLevel.API, "INFO : call cylinderToInitApplicationState-(GET_UID packet), but end device is not connected or connected Cylinder in Bootloader/Replacer/Card state.");
        }

    }

    /**
     * The order matters: the ping with payload comes first so the adapter reports its MTU, then
     * the init loop, then the protocol version check, and only then the device queries. Setting
     * connected before the last two steps lets initCylinderState see the device as connected while
     * the state is read. An already connected session returns true at once and ignores timeout and
     * mode.
     */
    private boolean connect(long timeout, ConnectionMode mode) throws SoftwareVersionMismatch, UnexpectedPayloadSize, ClientCommunicationError, ClientCommunicationTimeout, InterruptedException {

        if (connected) {
            debug.log(Debug.DebugLevel.API, "INFO : device already connected");
            return true;
        }

        DeviceCtrlResponsePayload.DeviceDescriptor dev;

        debug.log(Debug.DebugLevel.API, "Connecting to device...");
        adapterCommands.ping(true);
        dev = new DeviceConnector(adapter, debug).initDevice(timeout, mode);
        debug.log(Debug.DebugLevel.API, "Connected to device :  " + dev.getDeviceType().toString() + " ,in mode " + dev.getConnectionMode().name() + ".");

        connected = true;

        adapterCommands.checkFirmwareVersion();

        state = readDeviceState(dev);

        return true;
    }

    /**
     * Starts from an unknown type, no version and hardware {0, 0}, which is what a device type
     * other than key or cylinder gets back. A slave-mode cylinder is driven by sending it response
     * APDUs and reading the command it sends back, so its versions are sliced from fixed offsets
     * in those received commands. Master mode and keys use ordinary command and response
     * exchanges, and status words decide the branch.
     */
    private DeviceInfo readDeviceState(DeviceCtrlResponsePayload.DeviceDescriptor dev) {
        ApplicationType applicationType = ApplicationType.UNKNOWN;
        VersionSource version = new VersionSource.NoVersionSource();
        HardwareVersion hardwareVersion = new HardwareVersion(new byte[]{0, 0});

        if (DeviceCtrlResponsePayload.DeviceType.CYLINDER == dev.getDeviceType()) {
            if (ConnectionMode.SLAVE == dev.getConnectionMode()) {
                // Each send is paired with a receive in this order. The three received commands
                // carry the first version at bytes 5 to 8, the second at bytes 5 to 7 and the
                // hardware version at bytes 6 to 7.
                transmitResponse(ApduCommands.CYLINDER_GET_FIRST_VERSION);
                byte[] firstVersionResponse = receiveCommand();
                transmitResponse(ApduCommands.CYLINDER_GET_SECOND_VERSION);
                byte[] secondVersionResponse = receiveCommand();
                transmitResponse(ApduCommands.CYLINDER_GET_HARDWARE_VERSION);
                byte[] hardwareVersionResponse = receiveCommand();

                hardwareVersion = new HardwareVersion(Arrays.copyOfRange(hardwareVersionResponse, 6, 8));
                version = createDualVersionSource(Arrays.copyOfRange(firstVersionResponse, 5, 9), Arrays.copyOfRange(secondVersionResponse, 5, 8));
                applicationType = ApplicationType.APPLICATION;

                // Placed after the version reads, so GET_UID is sent only once the three exchanges
                // have finished.
                initCylinderState(dev);

            } else if (ConnectionMode.MASTER == dev.getConnectionMode()) {
                // A successful status on this query leads to the bootloader or replacer paths; a
                // failed one falls back to probing for a card application.
                byte[] response = transceiveApdu(ApduCommands.MASTER_GET_VERSION);
                if (isStatusOk(response)) {

                    byte[] hardwareVersionResponse = transceiveApdu(ApduCommands.MASTER_GET_HARDWARE_VERSION);
                    hardwareVersion = new HardwareVersion(Arrays.copyOfRange(hardwareVersionResponse, 1, 3));

                    // A first byte of -128 (0x80) selects the replacer format, parsed from this
                    // same response. Any other value is read as a bootloader version, paired with
                    // a separate application-version query.
                    if (-128 == response[0]) {
                        version = parseReplacerInfo(response);
                        applicationType = ApplicationType.REPLACER;
                    } else {
                        version = parseVersionPair(response, transceiveApdu(ApduCommands.MASTER_GET_APPLICATION_VERSION));
                        applicationType = ApplicationType.BOOTLOADER;
                    }

                } else {
                    // If the card status query also fails, the type stays UNKNOWN and the default
                    // version and hardware values are kept.
                    byte[] cardStatusResponse = transceiveApdu(ApduCommands.CARD_GET_STATUS);
                    if (isStatusOk(cardStatusResponse)) {
                        applicationType = ApplicationType.CARD_APPLICATION;
                        byte[] cardHardwareResponse = transceiveApdu(ApduCommands.CARD_GET_HARDWARE_VERSION);
                        hardwareVersion = new HardwareVersion(Arrays.copyOfRange(cardHardwareResponse, 1, 3));
                    } else {
                        applicationType = ApplicationType.UNKNOWN;
                    }
                }
            } else {
                // Reached only for a cylinder whose descriptor mode is neither slave nor master.
                throw new NoDeviceConnectedException(dev);
            }

        } else if (DeviceCtrlResponsePayload.DeviceType.KEY == dev.getDeviceType()) {
            // Both version queries are sent before any status check, and only the first response's
            // status decides between the application path and the boot path. Its bytes 0 to 3,
            // with bytes 0 to 2 of the second response, form the dual version.
            byte[] firstVersionResponse = transceiveApdu(ApduCommands.KEY_GET_FIRST_VERSION);
            byte[] secondVersionResponse = transceiveApdu(ApduCommands.KEY_GET_SECOND_VERSION);
            if (isStatusOk(firstVersionResponse)) {
                version = createDualVersionSource(Arrays.copyOfRange(firstVersionResponse, 0, 4), Arrays.copyOfRange(secondVersionResponse, 0, 3));
                applicationType = ApplicationType.APPLICATION;
                byte[] hardwareVersionResponse = transceiveApdu(ApduCommands.KEY_GET_HARDWARE_VERSION);
                hardwareVersion = new HardwareVersion(Arrays.copyOfRange(hardwareVersionResponse, 1, 3));
            } else {
                // Splits between replacer and bootloader the same way as the master cylinder path.
                // In either case the hardware version comes from bytes 1 to 2 of a separate query.
                byte[] bootResponse = transceiveApdu(ApduCommands.KEY_BOOT_GET_VERSION);
                if (-128 == bootResponse[0]) {
                    version = parseReplacerInfo(bootResponse);
                    applicationType = ApplicationType.REPLACER;
                } else {
                    version = parseVersionPair(bootResponse, transceiveApdu(ApduCommands.KEY_BOOT_GET_APPLICATION_VERSION));
                    applicationType = ApplicationType.BOOTLOADER;
                }
                byte[] bootHardwareResponse = transceiveApdu(ApduCommands.KEY_BOOT_GET_HARDWARE_VERSION);
                hardwareVersion = new HardwareVersion(Arrays.copyOfRange(bootHardwareResponse, 1, 3));
            }
        }
        return new DeviceInfo(dev, applicationType, version, hardwareVersion);
    }

    private DualVersionSource createDualVersionSource(byte[] firstVersion, byte[] secondVersion) {
        return new DualVersionSource(firstVersion, secondVersion);
    }

    /**
     * Throws with the raw response unless it ends in 90 00; otherwise it keeps bytes 1 to 3.
     */
    private ReplacerVersionSource parseReplacerInfo(byte[] response) {
        if (isStatusOk(response))
            return new ReplacerVersionSource(Arrays.copyOfRange(response, 1, 4));
        else
            throw new ReplacerApplicationWrongStatusException(response);
    }


    /**
     * True when the last two bytes are 0x90 0x00, the ISO 7816 success status word. For example
     * {0x01, 0x90, 0x00} passes and {0x6A, 0x82} fails, and arrays shorter than two bytes are
     * always false.
     */
    private boolean isStatusOk(byte[] response) {
        int response_len = response.length;

        if (response_len > 1)
            return (response[response_len - 2] == (byte) 0x90) && (response[response_len - 1] == (byte) 0x00);
        else
            return false;

    }

    /**
     * Method connectAndGetDeviceType connects to a device and then return its type.
     */
    public DeviceCtrlResponsePayload.DeviceType connectAndGetDeviceType(long timeout, boolean master) throws SoftwareVersionMismatch, UnexpectedPayloadSize, ClientCommunicationError, ClientCommunicationTimeout, InterruptedException {
        // The master flag only chooses MASTER or SLAVE. The returned type comes from the state
        // cached by connect, so an already connected session returns the earlier device's type.
        connect(timeout, master ? ConnectionMode.MASTER : ConnectionMode.SLAVE);
        return this.state.getDeviceType();
    }

    /**
     * Method disconnect disconnects from end device and closes the adapter.
     */
    public void disconnect() {

        // The finally block clears the flag and the state even when deinit fails with an adapter
        // or client exception, which is only logged.
        if (connected) {
            try {
                debug.log(Debug.DebugLevel.API, "INFO: Found connected endpoint, performing disconnection...");
                deinitDevice();
            } catch (UascpAdapterException | UascpClientException ex) {
                debug.log(Debug.DebugLevel.API, "INFO: disconnection finished with error!");
            } finally {
                connected = false;
                this.state = new DeviceInfo();
            }

        } else {
            debug.log(Debug.DebugLevel.API, "INFO: Device already disconnected");
        }
        // Reached from both branches, so disconnect also closes the transport on a session that
        // never connected.
        adapter.close();
        debug.log(Debug.DebugLevel.API, "Closed UASCP library.");
    }


    /**
     * Method for changing debug level, using log object
     *
     * @param level - selected level of message
     */
    public void setDebugLevel(Debug.DebugLevel level) {
        debug.setLevel(level);
        debug.log(Debug.DebugLevel.API, "Set debug level to: " + level.toString());
    }

    /**
     * Method connectAuto detects whether connected device is in Master mode (Bootloader/Replacer/Card)
     * or Slave mode (Cylinder Application) and performs connection accordingly.
     *
     * @param timeout - timeout definition
     * @return true once connected
     * @throws SoftwareVersionMismatch      if connected USB adapter protocol version does not match with the library definition
     * @throws UnexpectedPayloadSize
     * @throws ClientCommunicationError     in case connected device is unknown device
     * @throws ClientCommunicationTimeout   in case connection status INITIALIZATION_DONE is not returned in given timeout
     * @throws InterruptedException
     */
    public boolean connectAuto(long timeout) throws SoftwareVersionMismatch, UnexpectedPayloadSize, ClientCommunicationError, ClientCommunicationTimeout, InterruptedException {
        // AUTODETECT makes the init loop alternate slave and master attempts until one succeeds or
        // the timeout runs out.
        return connect(timeout, ConnectionMode.AUTODETECT);
    }

    /**
     * Method for general command transfer, from PC USB adapter to client, and
     * then to the device.
     *
     * @param capdu - command from PC to client (cAPDU)
     * @return response data from client
     */
    public byte[] transceiveApdu(byte[] capdu) {
        debug.log(Debug.DebugLevel.API, "Transceiving APDU to and from device...");
        //Command: SEND_CMD_TO_CLIENT
        return adapterCommands.sendCommandToClient(capdu);
    }

    /**
     * Method for device disconnection, from PC USB adapter to client, and
     * then to the device.
     */
    public void deinitDevice() {
        debug.log(Debug.DebugLevel.API, "Disconnecting device...");
        // Clears the connected flag but keeps the cached state and leaves the transport open,
        // unlike disconnect.
        new DeviceDeinitializer(adapter, debug).deinitDevice();
        connected = false;
    }

    /**
     * Used where this side answers the device's commands; readDeviceState pairs each call with
     * receiveCommand to read what the device sends next.
     */
    public void transmitResponse(byte[] rapdu) {
        debug.log(Debug.DebugLevel.API, "Transmitting rAPDU to device...");
        adapterCommands.sendResponseToClient(rapdu);
    }

    public DeviceInfo getDeviceState() {
        return this.state;
    }

    /**
     * Method for getting the firmware version of USB adapter.
     *
     * @return String fwver - firmware version
     * @throws PacketUnexpCmdResp
     * @throws UnexpectedPayloadSize in case of unexpected payload size
     */
    public String getAdapterFirmwareVersion() throws PacketUnexpCmdResp, UnexpectedPayloadSize {
        debug.log(Debug.DebugLevel.API, "Getting USB Adapter firmware version...");
        return adapterCommands.getFirmwareVersion();
    }

    /**
     * Method getKeyCheckValue gets Key Check Value (KCV) from the USB adapter.
     *
     * @return the KCV
     * @throws PacketUnexpCmdResp
     */
    public byte[] getKeyCheckValue() throws PacketUnexpCmdResp {
        debug.log(Debug.DebugLevel.API, "Getting KCV...");
        return adapterCommands.getKeyCheckValue();
    }

    /**
     * Receives a cAPDU from the device.
     *
     * @return the received command
     */
    public byte[] receiveCommand() {
        debug.log(Debug.DebugLevel.API, "Receiving cAPDU from device...");
        return adapterCommands.receiveCommandFromClient();
    }

    /**
     * Method switchToBootloader switches USB Adapter to online boot mode to enable
     * firmware update.
     *
     * @throws PacketUnexpCmdResp in case enter to
     *                    online boot mode is rejected
     */
    public void switchToBootloader() throws PacketUnexpCmdResp, InterruptedException {
        debug.log(Debug.DebugLevel.API, "Switching USB Adapter to bootloader...");
        // Builds a fresh switcher on the shared transport; the call returns only after the
        // switcher's one-second wait.
        new BootloaderSwitcher(adapter, debug).enterBootloader();
    }
}
