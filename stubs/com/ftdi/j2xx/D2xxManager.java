package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for FTDI's D2XX driver (com.ftdi.j2xx), which no registry serves: only the members the
 * app calls, over a plain simulated USB adapter with a lock cylinder behind it (SimulatedAdapter).
 * The adapters are the FT230X devices (VID 0x0403, PID 0x6015) the UsbManager lists; each one keeps
 * its simulated adapter and cylinder for the life of the process.
 */
public class D2xxManager {

    private static final int FTDI_VENDOR_ID = 0x0403;
    private static final int FT230X_PRODUCT_ID = 0x6015;

    private static D2xxManager instance;

    private final List<UsbDevice> devices = new ArrayList<>();
    private final Map<String, SimulatedAdapter> adapters = new HashMap<>();
    private final Map<String, FT_Device> openDevices = new HashMap<>();

    public static class D2xxException extends IOException {
        public D2xxException(String message) {
            super(message);
        }
    }

    public static class FtDeviceInfoListNode {
        public int id;
        public int location;
        public String serialNumber;
        public String description;
    }

    private D2xxManager() {
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (instance == null) {
            instance = new D2xxManager();
        }
        return instance;
    }

    private static boolean isFt230x(UsbDevice device) {
        return device.getVendorId() == FTDI_VENDOR_ID && device.getProductId() == FT230X_PRODUCT_ID;
    }

    /**
     * Lists the attached FT230X devices and returns how many there are.
     */
    public synchronized int createDeviceInfoList(Context context) {
        devices.clear();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (isFt230x(device)) {
                devices.add(device);
            }
        }
        return devices.size();
    }

    /**
     * Fills up to numDevs nodes from the last createDeviceInfoList and returns how many it filled.
     */
    public synchronized int getDeviceInfoList(int numDevs, FtDeviceInfoListNode[] deviceList) {
        int count = Math.min(Math.min(numDevs, deviceList.length), devices.size());
        for (int i = 0; i < count; i++) {
            UsbDevice device = devices.get(i);
            FtDeviceInfoListNode node = new FtDeviceInfoListNode();
            node.id = (device.getVendorId() << 16) | device.getProductId();
            node.location = device.getDeviceId();
            node.serialNumber = device.getDeviceName();
            node.description = "FT230X Basic UART";
            deviceList[i] = node;
        }
        return count;
    }

    /**
     * Opens the adapter; a device that is already open is handed out again. Null for a device
     * that is no FT230X.
     */
    public synchronized FT_Device openByUsbDevice(Context context, UsbDevice device) {
        if (device == null || !isFt230x(device)) {
            return null;
        }
        String name = device.getDeviceName();
        FT_Device open = openDevices.get(name);
        if (open == null || !open.isOpen()) {
            SimulatedAdapter adapter = adapters.get(name);
            if (adapter == null) {
                adapter = new SimulatedAdapter();
                adapters.put(name, adapter);
            }
            open = new FT_Device(adapter);
            openDevices.put(name, open);
        }
        return open;
    }
}
