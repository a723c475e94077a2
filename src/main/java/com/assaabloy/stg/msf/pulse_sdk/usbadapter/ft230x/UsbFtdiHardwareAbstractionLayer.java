/*
 * Talks to a USB device through the FTDI D2xx library as a HardwareAbstractionLayer. The
 * constructor resolves the UsbManager and D2xxManager and counts attached FTDI devices. open then
 * opens the given UsbDevice, applies serial settings and restarts its read task. read, write and
 * close each check isOpen first and throw ConnectionNotOpenException when no device is open. The
 * first read that yields data drops one leading zero byte, tracked by a flag that nothing in the
 * class clears.
 */
package com.assaabloy.stg.msf.pulse_sdk.usbadapter.ft230x;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;
import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.util.Arrays;

public class UsbFtdiHardwareAbstractionLayer implements HardwareAbstractionLayer {

    private final UsbDevice usbDevice;
    private final Context context;
    private final UsbManager usbManager;
    private FT_Device ftDevice;
    /**
     * Stays null when D2xxManager.getInstance fails; open then returns without opening anything.
     */
    private D2xxManager d2xxManager;
    private int baudRate;

    /**
     * Counted once at construction; open sizes its device info array with this count, so devices
     * attached later are not included.
     */
    private final int deviceCount;
    /**
     * Set by the first read that returns data and never reset, including across close and open.
     */
    private boolean firstByteStripped;

    /**
     * Creates an instance of {@link UsbFtdiHardwareAbstractionLayer}.
     *
     * @param usbDevice {@link UsbDevice} to use as communication medium.
     * @param context   {@link Context} which will be used to access the communication resources.
     * @throws IllegalArgumentException When any argument is null.
     */
    public UsbFtdiHardwareAbstractionLayer(UsbDevice usbDevice, Context context) {
        if (usbDevice == null) {
            Utils.printLog("UsbHAL", "UsbFtdiHardwareAbstractionLayer:usbDevice:" + usbDevice);
            throw new IllegalArgumentException("'UsbDevice' must not be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("'context' must not be null");
        }

        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        if (this.usbManager == null) {
            throw new IllegalArgumentException("'usbManager' must not be null");
        }

        this.context = context;
        this.usbDevice = usbDevice;

        try {
            this.d2xxManager = createD2xxManager(context);
        } catch (D2xxManager.D2xxException e) {
            Utils.printLog("UsbHAL", e.getMessage());
        }

        // With no manager the count is 0.
        this.deviceCount = d2xxManager != null ? d2xxManager.createDeviceInfoList(context) : 0;
    }

    private D2xxManager createD2xxManager(Context context) throws D2xxManager.D2xxException {
        return D2xxManager.getInstance(context);
    }


    private byte[] readAvailable() {
        // getQueueStatus reports how many bytes are already queued, so read never waits for data
        // and returns an empty array when nothing is queued.
        int numberOfBytes = ftDevice != null ? ftDevice.getQueueStatus() : 0;
        if (numberOfBytes == 0) {
            return new byte[0];
        }

        Utils.printLog("UsbHAL", numberOfBytes + " bytes available!");

        // Captured before reading. An empty or failed read returns without calling
        // stripLeadingZero, which indexes input[0], so the strip waits for the first read that
        // yields data.
        boolean isStripped = firstByteStripped;
        byte[] readData = readBytes(numberOfBytes);
        return isStripped || readData.length == 0 ? readData : stripLeadingZero(readData);
    }

    private byte[] readBytes(int numberOfBytes) {
        byte[] readData = new byte[numberOfBytes];
        int result = ftDevice != null ? ftDevice.read(readData) : 0;
        // A negative result is logged and an empty array is returned. Otherwise any unread part
        // stays zero-filled.
        if (result < 0) {
            Utils.printLog("UsbHAL", "Error when reading data: " + result);
            return new byte[0];
        }
        return readData;
    }

    /* Drops a leading zero byte; only applied to the first read. */
    private byte[] stripLeadingZero(byte[] input) {
        firstByteStripped = true;
        // E.g. a first read of {0x00, 0x02, 0x05} returns {0x02, 0x05}; {0x01, 0x02} comes back
        // unchanged, but the flag is set either way.
        return input[0] == 0 ? Arrays.copyOfRange(input, 1, input.length) : input;
    }

    private void ensureOpen() {
        if (!isOpen()) {
            Utils.printLog("UsbHAL", "Connection is not open.");
            throw new ConnectionNotOpenException();
        }
    }

    private void configure(boolean lowBaudRate) {

        // Bit mode 0 is set before the serial settings are applied.
        if (ftDevice != null && !ftDevice.setBitMode((byte) 0, (byte) 0)) {
            Utils.printLog("UsbHAL", "Cannot set bitMode!");
        }

        // A failed setting is only logged, and configuration and open carry on with the remaining
        // steps.
        baudRate = lowBaudRate ? 230400 : 921600;
        Utils.printLog("UsbHAL", "setConfiguration:BAUD_RATE:" + baudRate);

        if (ftDevice != null && !ftDevice.setBaudRate(baudRate)) {
            Utils.printLog("UsbHAL", "Cannot set baud rate!");
        }
        Utils.printLog("UsbHAL", "rate:" + baudRate);


        // 8 data bits, with 0 passed for the stop-bit and parity settings.
        if (ftDevice != null &&
                !ftDevice.setDataCharacteristics((byte) 8,
                        (byte) 0,
                        (byte) 0)) {
            Utils.printLog("UsbHAL", "Cannot set data characteristics!");
        }

        // Flow control mode 0, with 0x11 and 0x13 passed as the XON and XOFF characters.
        if (ftDevice != null &&
                !ftDevice.setFlowControl((short) 0,
                        (byte) 0x11,
                        (byte) 0x13)) {
            Utils.printLog("UsbHAL", "Cannot set flow control!");
        }

    }

    @Override
    public void open(boolean lowBaudRate) {
        Utils.printLog("UsbHAL", "open");
        if (d2xxManager == null) {
            Utils.printLog("UsbHAL", "D2xxManager instance is null");
            return;
        }
        // The filled info list is used only to log the result; the device itself is opened from
        // usbDevice.
        D2xxManager.FtDeviceInfoListNode[] deviceInfoList = new D2xxManager.FtDeviceInfoListNode[deviceCount];
        int result = d2xxManager.getDeviceInfoList(deviceCount, deviceInfoList);
        Utils.printLog("UsbHAL", String.format("deviceInfoList result: %d", result));
        Utils.printLog("UsbHAL", "FT device:" + usbDevice);
        // If this yields null, configure and restartInTask skip their device calls and isOpen
        // reports false.
        ftDevice = d2xxManager.openByUsbDevice(context, usbDevice);
        Utils.printLog("UsbHAL", "FT device instance value " + ftDevice);
        Utils.printLog("UsbHAL", "FT device instance value " + ftDevice);
        configure(lowBaudRate);
        if (ftDevice != null) {
            ftDevice.restartInTask();
        }
    }

    @Override
    public void close() {
        Utils.printLog("UsbHAL", "close()");
        // Throws ConnectionNotOpenException when nothing is open instead of returning quietly.
        ensureOpen();
        if (ftDevice != null) {
            ftDevice.close();
        }
    }

    @Override
    public boolean isOpen() {
        if (ftDevice == null) {
            Utils.printLog("UsbHAL", "ftDevice instance is null");
            return false;
        } else {
            return ftDevice.isOpen();
        }
    }

    @Override
    public byte[] read() {
        Utils.printLog("UsbHAL", "read()");
        ensureOpen();
        return readAvailable();
    }

    @Override
    public void write(byte[] bytes) {
        Utils.printLog("UsbHAL", String.format("write(bytes=[%s])", Arrays.toString(bytes)));
        ensureOpen();
        int byteCount = ftDevice != null ? ftDevice.write(bytes, bytes.length) : -1;
        // -1, which is also the value used when there is no device, is logged as a failed write.
        if (byteCount == -1) {
            Utils.printLog("UsbHAL", "Failed to write to USB device!");
        }
    }
}
