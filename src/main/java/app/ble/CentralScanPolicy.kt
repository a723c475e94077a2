package app.ble

/**
 * How the central role scans; the controllers of that role are given one.
 */
class CentralScanPolicy
