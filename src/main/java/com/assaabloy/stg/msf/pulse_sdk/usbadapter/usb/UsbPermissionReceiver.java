/*
 * Listens for the reply to a USB permission request. When permission is granted, it posts the
 * device as UsbDeviceWrapper, and UsbService handles that by opening the device.
 */
package com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceWrapper;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class UsbPermissionReceiver extends BroadcastReceiver {

    private final EventBus eventBus = EventBus.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.printLog(UsbPermissionReceiver.class.getSimpleName(), "onReceive()");
        String action = intent.getAction();
        // UsbService.onCreate builds the expected action from the package name. The null check
        // keeps a missing action from being compared.
        if (action != null && action.equals(UsbService.usbPermissionAction)) {
            // A missing grant extra defaults to false, so denied or incomplete replies post
            // nothing.
            boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            if (granted) {
                Utils.printLog(UsbPermissionReceiver.class.getSimpleName(),"********************Granted USB permissions**************************");
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                eventBus.post(new UsbDeviceWrapper(usbDevice));
            }
        }
    }
}
