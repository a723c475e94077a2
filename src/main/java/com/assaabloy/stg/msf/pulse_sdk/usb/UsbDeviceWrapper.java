/*
 * Immutable wrapper that keeps the UsbDevice given at construction and returns that same
 * reference.
 */
package com.assaabloy.stg.msf.pulse_sdk.usb;

import android.hardware.usb.UsbDevice;

public class UsbDeviceWrapper {

  private final UsbDevice device;

  public UsbDeviceWrapper(UsbDevice device) {
    this.device = device;
  }

  public UsbDevice getDevice() {
    return device;
  }
}
