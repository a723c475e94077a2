/*
 * Turns USB attach and detach broadcasts into event bus posts. An attach posts UsbDeviceHolder,
 * which UsbService handles by opening that device. The system detach broadcast posts
 * UsbDeviceProbe, which UsbService handles by stopping the open device.
 */
package com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceHolder;
import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceProbe;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class UsbHardwareEventReceiver extends BroadcastReceiver {

    private final EventBus eventBus = EventBus.getDefault();

    // Handle USB broadcasts (attach / detach)
    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.printLog("UsbHWEventReceiver",
                String.format("onReceive(context=[%s], intent=[%s])", context, intent));
        Utils.printLog("UsbHWEventReceiver","********coming inside UsbHardwareEventReceiver******");
        String action = intent.getAction();
        // The attach action is a custom string, so only broadcasts sent with exactly this action
        // count as attaches.
        if ("pandora_action_usb_device_attached".equals(action)) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            eventBus.post(new UsbDeviceHolder(usbDevice));
        } else if (!UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            // other actions are ignored
        } else {
            // The detached device is read from the intent and passed along in the probe event.
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            eventBus.post(new UsbDeviceProbe(usbDevice));
        }
    }
}
