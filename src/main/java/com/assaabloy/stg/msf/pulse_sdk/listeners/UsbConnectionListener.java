/*
 * Two callbacks, one for a USB attach event and one for a detach event.
 */
package com.assaabloy.stg.msf.pulse_sdk.listeners;

public interface UsbConnectionListener {

  void onUsbAttached();

  void onUsbDetached();
}
