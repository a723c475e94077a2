/*
 * Built from a UsbDevice; the class holds no state and has no other members.
 */
package com.assaabloy.stg.msf.pulse_sdk.usb;

import android.hardware.usb.UsbDevice;

public class UsbDeviceProbe {

  public UsbDeviceProbe(UsbDevice device) {

  }

}
