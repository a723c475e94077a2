/*
 * Immutable holder that keeps the UsbDevice given at construction and returns that same reference.
 */
package com.assaabloy.stg.msf.pulse_sdk.usb;

import android.hardware.usb.UsbDevice;

public class UsbDeviceHolder {

  private final UsbDevice device;

  public UsbDeviceHolder(UsbDevice device) {
    this.device = device;
  }

  public UsbDevice getDevice() {
    return device;
  }
}
