/*
 * Keeps at most one open USB connection in a single shared manager. initiateDevice closes any
 * current layer and reader, opens an FTDI layer for the given device, starts a reader thread
 * polling it, and posts UsbDeviceController once the port is open. sendToDevice2 writes through
 * that layer. stopDevice stops the reader, closes the layer and clears both fields, and every open
 * first calls it. The last device passed in is kept statically, so restart can build a fresh
 * manager and reopen that device.
 */
package com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceController;
import com.assaabloy.stg.msf.pulse_sdk.usb.UsbPlaceholder;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.ft230x.HardwareAbstractionLayer;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.ft230x.UsbFtdiHardwareAbstractionLayer;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * This class is the main entry point when handling supported USB devices. The manager is a singleton.
 * </p>
 */
public class UsbDeviceManager {

    /**
     * This is replaced only by restart. getInstance keeps the context and bus of whichever call
     * created it.
     */
    private static volatile UsbDeviceManager instance;

    private final Context context;

    /**
     * Null after stopDevice. After a failed open it holds an unopened layer, which isOpen and
     * sendToDevice2 treat as closed.
     */
    private HardwareAbstractionLayer layer;

    private UsbThreadReader readerThread;

    /**
     * Tells whether a reader was started for the current layer. stopDevice and a failed open reset
     * it to false.
     */
    private boolean readerStarted;

    private EventBus eventBus;

    //stores the connected usbdevice so that restart can initiate it again
    private static UsbDevice connectedDevice;

    private HardwareAbstractionLayer createLayer(UsbDevice usbDevice) {
        // Every layer is built on the manager's stored context, so the context given at creation
        // is used for all devices.
        return new UsbFtdiHardwareAbstractionLayer(usbDevice,context);
    }

    private UsbDeviceManager(Context context,EventBus eventBus) {
        this.context=context;
        this.eventBus=eventBus;
    }


    public static UsbDeviceManager getInstance(Context context,EventBus eventBus) {
        Utils.printLog("FW:","getUsbDeviceInstance:usbDeviceManager:"+instance);
        if (instance == null) {
            instance = new UsbDeviceManager(context,eventBus);
        }
        return instance;
    }
    /**
     * Stops the current manager, discards it and builds a new one with the given context and bus.
     * It then reopens the device last passed to initiateDevice with the new interrupt flag;
     * connectedDevice survives this because it is static.
     */
    public static UsbDeviceManager restart(Context context,boolean irqValue,EventBus eventBus) {
        instance.stopDevice();
        Utils.printLog("FW:","getUsbDeviceInstance:stopDevicecalled:");
        instance = null;
        if (instance == null) {
            Utils.printLog("FW:","getUsbDeviceInstance:usbDeviceManager:"+instance);
            instance = new UsbDeviceManager(context,eventBus);
            Utils.printLog("FW:","getUsbDeviceInstance:usbDeviceManager:usbDeviceref:"+connectedDevice);
            instance.initiateDevice(connectedDevice, irqValue, eventBus);
        }
        return instance;
    }

    private UsbThreadReader createReader() {
        return new UsbThreadReader(layer);
    }

    /**
     * Each call makes a new thread on the current layer, so layer must already be set.
     */
    private void startReader() {
        Utils.printLog("FW:","startUsbReader");
        readerThread = createReader();
        readerThread.start();
    }

    /**
     * Closes the shared manager's device but keeps the manager itself.
     */
    public static void stopInstance() {
        instance.stopDevice();
    }


    public void initiateDevice(UsbDevice device, boolean irqFlag, EventBus eventBus) {
        Utils.printLog("DeviceManager:","initiateDevice:called");
        Utils.printLog("FW:","initiateDevice:");
        Utils.printLog("FW:","initiateDevice:usbDevice:"+device);

        // Stored before the open is tried, so restart can retry this device even if the open
        // fails.
        connectedDevice = device;
        Utils.printLog("FW:","initiateDevice:usbPdHardwareAbstractionLayer:"+layer);
        // After this call, layer, readerThread and readerStarted are all cleared before the new
        // layer is assigned.
        stopDevice();
        layer = createLayer(device);
        layer.open(irqFlag);
        Utils.printLog("FW:","initiateDevice:usbPdHardwareAbstractionLayer:called:"+layer);
        Utils.printLog(UsbDeviceManager.class.getSimpleName(), "initiated device");
        if (layer.isOpen()) {
            Utils.printLog("FW:","port isopen");
            // Only one reader thread runs at a time: the stopDevice above closed the previous layer
            // and stopped its reader, so a new one starts on this layer.
            if (readerStarted) {
                Utils.printLog("FW:","port isReaderStarted");
                Utils.printLog(UsbDeviceManager.class.getSimpleName(), "thread already started");
            }
            else {
                Utils.printLog("FW:","port isReadernotStarted");
                readerStarted=true;
                startReader();
            }
            if (eventBus != null) {
                // UsbService subscribes to UsbDeviceController, so this post reaches it after
                // every successful open.
                eventBus.post(new UsbDeviceController(device));
            }
        } else {
            if (readerThread!=null) {
                readerThread.stopReading();
            }
            // Marks no reader as running, so the next successful open starts one.
            readerStarted=false;
            Utils.printLog("FW:","port not open");
            Utils.printLog(UsbDeviceManager.class.getSimpleName(), "port not open");
        }
    }

    /**
     * A null array throws DeviceManagerException to the caller. Any later failure, including a
     * missing or closed layer, is caught below and only logged, so the caller sees no error.
     */
    public void sendToDevice2(byte[] bytes) {
        if (bytes == null) {
            throw new DeviceManagerException("bytes must not be null");
        }
        Utils.printLog(UsbDeviceManager.class.getSimpleName(), String.format("sendToDevice(bytes=[%s])", Utils.toHexString(bytes)));
        try {
            // UsbPlaceholder tells subscribers the write was dropped.
            if (layer == null) {
                Utils.printLog("FW:", "usbPdHardwareAbstractionLayer must be open:null");
                if (eventBus != null) {
                    eventBus.post(new UsbPlaceholder());
                }
                throw new DeviceManagerException("usbPdHardwareAbstractionLayer must not be null");
            }

            if (layer == null || !layer.isOpen()) {
                Utils.printLog("FW:", "usbPdHardwareAbstractionLayer must be open:error");
                if (eventBus != null) {
                    eventBus.post(new UsbPlaceholder());
                }
                throw new DeviceManagerException("usbPdHardwareAbstractionLayer must be open");
            }
            // Exceptions from the layer's own write are also caught and logged below.
            layer.write(bytes);
        } catch (Exception ex)
            {
                Utils.printLog("FW:","sendToDevice:exception:" + ex.toString());
            }


    }


    /**
     * Returns false when no layer exists, so callers can check the port without a null test.
     */
    public boolean isOpen() {
        if (layer == null) {
            return false;
        }
        return layer.isOpen();
    }



    public void stopDevice() {
        Utils.printLog(UsbDeviceManager.class.getSimpleName(), "stopDevice:called");
        // The reader is told to stop before the layer closes. It finishes its current sleep and
        // read first, so that last read may log a connection-not-open error.
        if (readerThread != null) {
            Utils.printLog("FW:","stopDevice:usbThreadReader:notnull");
            readerThread.stopReading();
        }
        if (layer != null && layer.isOpen()) {
            Utils.printLog("FW:","stopDevice:usbPdHardwareAbstractionLayer:notnull");
            layer.close();
        }
        // The fields are cleared even when the layer was already closed, so a later initiateDevice
        // always starts from an empty state.
        readerThread = null;
        layer = null;
        Utils.printLog("FW:","stopDevice:usbPdHardwareAbstractionLayer:"+layer);
        readerStarted=false;

    }

    /**
     * Unchecked, so sendToDevice2 can throw it without declaring it. Inside that method's try
     * block it is caught and logged.
     */
    private static class DeviceManagerException extends RuntimeException {
        DeviceManagerException(String message) {
            super(message);
        }

    }
}
