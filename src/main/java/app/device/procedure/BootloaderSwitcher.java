package app.device.procedure;

import com.assaabloy.protocol.uascp.control.Packet;
import com.assaabloy.protocol.uascp.control.Transport;
import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.exception.UascpClientException;
import com.assaabloy.protocol.uascp.exception.adapter.PacketUnexpCmdResp;

/**
 * Sends ENTER_BOOTMODE, BOOT_DATA and EXIT_BOOTMODE in that order, 500 ms timeout each. It then
 * waits 1000 ms for the adapter to jump to its bootloader before returning.
 */
public class BootloaderSwitcher {
    private Transport adapter;
    private Debug debug;

    public BootloaderSwitcher(Transport adapter, Debug debug) {
        this.adapter = adapter;
        this.debug = debug;
    }

    /**
     * Method enterBootloader switches USB Adapter to online boot mode to enable
     * firmware update.
     *
     * @throws PacketUnexpCmdResp in case enter to
     *                    online boot mode is rejected
     */
    public void enterBootloader() throws PacketUnexpCmdResp, InterruptedException {
        //Command: ENTER_BOOTMODE
        try {
            //Transfer for ENTER bootmode request over PC USB adapter
            debug.log(Debug.DebugLevel.PROCEDURE, "Entering USB Adapter into online boot mode...");

            //SEND command ENTER_BOOTMODE with payload {0x10, 0xAB}
            adapter.requestWithPayload(Packet.CMD.ENTER_BOOTMODE, 500, new byte[]{0x10, (byte) 0xAB});

            //Transfer for sending switch data
            debug.log(Debug.DebugLevel.PROCEDURE, "Sending switch data...");
            //SEND command BOOT_DATA with payload {0x00}
            adapter.requestWithPayload(Packet.CMD.BOOT_DATA, 500, new byte[]{0x00});
            //Transfer for jumping to bootloader request over PC USB adapter
            debug.log(Debug.DebugLevel.PROCEDURE, "Jumping to bootloader...");
            //SEND command EXIT_BOOTMODE with payload {}
            adapter.request(Packet.CMD.EXIT_BOOTMODE, 500);
            //Wait 1000 ms until UascpAdapter jumps to Bootloader
            Thread.sleep(1000);
        } catch (UascpClientException e) {
            // A client failure at any step stops the sequence, so later commands are not sent and
            // the cause is replaced by PacketUnexpCmdResp.
            throw new PacketUnexpCmdResp();
        }
    }
}
