package com.assaabloy.mobilekeys.api.ble;

/**
 * Parameters for connecting to a reader; the builder of ScanConfiguration starts with a new
 * instance.
 */
public class ReaderConnectionParams {
}
