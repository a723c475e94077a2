/*
 * Static checks that decide whether BLE can be used on this device: OS level, hardware feature,
 * adapter presence and state, and runtime permissions. The permission checks all go through
 * hasPermission, which picks the permission API by OS level. The class cannot be instantiated.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BleSupportHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(BleSupportHelper.class);

    private BleSupportHelper() {
    }

    public static int getBleAdapterState(Context context) {
        // Assumes the Bluetooth system service exists, because getAdapter is called on the result
        // without a null check.
        BluetoothManager bluetoothManager = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE));
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Returns -1 when there is no adapter. Otherwise it returns one of the BluetoothAdapter
        // STATE_* constants.
        if (bluetoothAdapter == null) {
            return -1;
        }

        return bluetoothAdapter.getState();
    }

    public static boolean hardwareSupportsBle(Context context) {
        final boolean supported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        return supported;
    }

    public static boolean hasBlePermission(Context context) {
        // The rule is (coarse or fine location) and BLUETOOTH and BLUETOOTH_ADMIN. From API 29
        // (Q), fine location is required on its own. Example: coarse location plus both Bluetooth
        // permissions passes on API 28 but fails on API 29.
        boolean hasPermission = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        hasPermission &= hasPermission(context, Manifest.permission.BLUETOOTH);
        hasPermission &= hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasPermission &= hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return hasPermission;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Returns false without the BLUETOOTH permission, without an adapter, or when a
     * SecurityException is thrown. Otherwise it returns the adapter's isEnabled.
     */
    public static boolean isBleEnabled(Context context) {
        try {
            if (hasPermission(context, Manifest.permission.BLUETOOTH)) {
                BluetoothManager bluetoothManager = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE));
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter == null) {
                    return false;
                }

                return bluetoothAdapter.isEnabled();
            }
        } catch (SecurityException e) {
            // Treated as disabled
        }
        return false;
    }

    public static boolean osSupportsBle() {
        // JELLY_BEAN_MR2 is API 18, the first Android level with the BLE APIs.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean supportsBle(Context context) {
        boolean osSupported = osSupportsBle();
        boolean hardwareSupported = hardwareSupportsBle(context);

        // Both checks always run, and the result is true only when both pass.
        return osSupported && hardwareSupported;
    }

    public static boolean supportsGyro(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

}
