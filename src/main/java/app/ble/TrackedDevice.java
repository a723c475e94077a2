package app.ble;

/**
 * A device a DeviceListener hears about.
 */
public interface TrackedDevice {

    String address();
}
