/*
 * Callbacks for a tracked device that appears, disappears or changes.
 */
package app.ble;

public interface DeviceListener {
   void onDeviceFound(TrackedDevice lelDevice);
   void onDeviceLost(TrackedDevice lelDevice);
   void onDeviceUpdated(TrackedDevice lelDevice);
}
