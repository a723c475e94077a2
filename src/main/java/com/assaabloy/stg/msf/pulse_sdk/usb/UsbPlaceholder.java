/*
 * A class with no fields, constructors or methods of its own.
 */
package com.assaabloy.stg.msf.pulse_sdk.usb;

public class UsbPlaceholder {

}
