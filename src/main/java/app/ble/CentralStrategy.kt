package app.ble

/**
 * How the phone behaves in the central role; the controllers of that role are given one.
 */
class CentralStrategy
