package app.ble

/**
 * How the phone behaves in the peripheral role; the controllers of that role are given one.
 */
class PeripheralStrategy
