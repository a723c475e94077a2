/*
 * Only abstract accessors with no defaults, so each implementation must supply all eight values,
 * from the int-keyed vendor data to the scan timeout.
 */
package app.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

/**
 * What the reader scanner reads from the scan configuration.
 */
public interface ScanParameters {

    SparseArray<byte[]> defaultAdvertisementVendorData();

    Map<Integer, UuidPair> lockServiceCodeUuids();

    RssiSensitivity rssiSensitivity();

    long scanCleanupInterval();

    /**
     * Returns a builder rather than a filter, so a caller can add its own criteria before calling
     * build().
     */
    ScanFilter.Builder scanFilterBuilder();

    ScanMode scanMode();

    ScanSettings scanSettings();

    long scanTimeout();
}
