/*
 * getLabel never returns a value: throw null raises NullPointerException on every call.
 */
package com.assaabloy.stg.msf.pulse_sdk.usb;

public class DeviceLabel {

  public String getLabel() {
    throw null;
  }

}
