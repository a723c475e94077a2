/*
 * Connects USB events to the shared UsbDeviceManager. On creation the service subscribes to the
 * default event bus, posts every device already attached as an attach event, and registers the
 * permission receiver. After that, attach and granted-permission events open a device and detach
 * events stop it. On destruction it unregisters both and stops the device. Under EventBus's
 * default thread mode, the onEventAsync handlers run on the thread that posted the event.
 */
package com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;

import com.assaabloy.stg.msf.pulse_sdk.usb.DeviceLabel;
import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceController;
import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceHolder;
import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceMonitor;
import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceProbe;
import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceWrapper;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UsbService extends Service {

    //The action will be a concatenation of the package name and an action string
    static String usbPermissionAction = "";

    /**
     * ServiceBinder declares no members, so a bound client gets nothing beyond the binding itself.
     */
    public final IBinder binder = new UsbService.ServiceBinder();



    private final UsbPermissionReceiver permissionReceiver = new UsbPermissionReceiver();

    private EventBus eventBus = EventBus.getDefault();

    private static final AtomicInteger instanceCount = new AtomicInteger(0);


    private UsbManager getUsbManager() {
        return (UsbManager) getSystemService(Context.USB_SERVICE);
    }

    private void postDeviceAttached(UsbDevice usbDevice) {
        eventBus.post(new UsbDeviceHolder(usbDevice));
    }

    /*
        Send all attached devices as if they just got attached after registration.
     */
    private void postExistingDevices(Map<String, UsbDevice> deviceMap) {
        // An empty map posts nothing. Each device posted reaches onEventAsync(UsbDeviceHolder),
        // and each open closes the previous one, so the last device handled replaces any earlier
        // one.
        if (deviceMap.size() > 0) {
            for (UsbDevice device : deviceMap.values()) {
                postDeviceAttached(device);
            }
        }
    }

    private void registerPermissionReceiver() {
        IntentFilter permissionFilter = new IntentFilter();
        permissionFilter.addAction(UsbService.usbPermissionAction);
        // The filter matches usbPermissionAction as it stands at this call, so that field must
        // already be set.
        this.registerReceiver(permissionReceiver, permissionFilter);
    }

    private void unregisterPermissionReceiver() {
        this.unregisterReceiver(permissionReceiver);
    }

    public UsbService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    private UsbDeviceManager deviceManager;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate() {
        super.onCreate();
        // Registering before postExistingDevices lets this service receive its own attach posts
        // for devices already present.
        eventBus.register(this);
        // This must be set before registerPermissionReceiver below, which filters on it.
        usbPermissionAction = this.getPackageName() + ".USB_PERMISSION";
        deviceManager = UsbDeviceManager.getInstance(this, eventBus);
        if (getUsbManager() != null) {
            Map<String, UsbDevice> deviceMap = getUsbManager().getDeviceList();
            postExistingDevices(deviceMap);
        }
        registerPermissionReceiver();
    }

    @Override
    public void onDestroy() {
        instanceCount.decrementAndGet();
        // Unregister me for other broadcasts like USB_DEVICE_DETACHED
        eventBus.unregister(this);
        unregisterPermissionReceiver();
        // Closes the layer and stops the reader thread so neither outlives the service.
        deviceManager.stopDevice();
        super.onDestroy();
    }

    public class ServiceBinder extends Binder {
    }

    @Subscribe
    public void onEventAsync(UsbDeviceWrapper deviceWrapper) {
        // UsbDeviceMonitor is posted before the open is tried, so its subscribers see the device
        // even if the open fails.
        eventBus.post(new UsbDeviceMonitor(deviceWrapper.getDevice()));
        deviceManager.initiateDevice(deviceWrapper.getDevice(), false, eventBus);

    }

    @Subscribe
    public void onEventMainThread(DeviceLabel deviceLabel) {
        deviceLabel.getLabel();
        throw new NullPointerException();
    }


    @Subscribe
    public void onEventAsync(UsbDeviceProbe usbDeviceProbe) {
        Utils.printLog("FW:","UsbDeviceDetached:called:Usbservice");
        // Stops whichever device is open without comparing it to the detached device carried in
        // the event.
        deviceManager.stopDevice();
    }

    @Subscribe
    public void onEventAsync(UsbDeviceHolder deviceHolder)
    {
        // Each attach closes the open layer and its reader and opens a new layer with a new reader.
        deviceManager.initiateDevice(deviceHolder.getDevice(), false, eventBus);
    }

    @Subscribe
    public void onEventAsync(UsbDeviceController usbDeviceController)
    {
    }

}
