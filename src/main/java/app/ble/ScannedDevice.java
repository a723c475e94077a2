package app.ble;

import com.assaabloy.mobilekeys.api.ble.ReaderDescriptor;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

/**
 * A device kept by a DeviceScanner, updated with each scan of it.
 */
public interface ScannedDevice extends TrackedDevice {

    String address();

    long getTimestamp();

    ReaderDescriptor descriptor();

    void update(DiscoveredDevice discoveredDevice, AddressType vendorInfo, RssiSensitivity rssiSensitivity);
}
