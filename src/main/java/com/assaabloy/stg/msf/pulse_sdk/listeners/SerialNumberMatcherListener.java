/*
 * Exposes a serial-number-checked flag and receives a serial number to compare.
 */
package com.assaabloy.stg.msf.pulse_sdk.listeners;

public interface SerialNumberMatcherListener {

  boolean isSerialNumberChecked();

  void compareSerialNumber(String serialNumber);
}
