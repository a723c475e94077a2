/*
 * Turns Android Bluetooth integer codes into names for logs. Each method switches over the known
 * constants and builds a name from a prefix and the number for any other value, so none of them
 * returns null. gattConnectionStatusToMessage checks its connection-specific codes first and
 * passes every other code to gattStatusToMessage.
 */
package com.assaabloy.mobilekeys.api.ble.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * Readable names of GATT status codes, connection states and connection priorities.
 */
public final class GattErrors {

    private GattErrors() {
    }

    public static String gattStatusToMessage(int status) {
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                return "GATT_SUCCESS";
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                return "GATT_READ_NOT_PERMITTED";
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                return "GATT_WRITE_NOT_PERMITTED";
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                return "GATT_INSUFFICIENT_AUTHENTICATION";
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                return "GATT_REQUEST_NOT_SUPPORTED";
            case BluetoothGatt.GATT_INVALID_OFFSET:
                return "GATT_INVALID_OFFSET";
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                return "GATT_INSUFFICIENT_ENCRYPTION";
            case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                return "GATT_CONNECTION_CONGESTED";
            case BluetoothGatt.GATT_FAILURE:
                return "GATT_FAILURE";
            default:
                // An unlisted status such as 200 gives GATT_STATUS_200, so the raw value stays
                // visible.
                return "GATT_STATUS_" + status;
        }
    }

    /** Status of a connection state change: 0 is success, the rest are HCI disconnect reasons. */
    public static String gattConnectionStatusToMessage(int status) {
        switch (status) {
            // Checked before the general table, so status 0 reads SUCCESS here but GATT_SUCCESS
            // from gattStatusToMessage.
            case BluetoothGatt.GATT_SUCCESS:
                return "SUCCESS";
            case 0x08:
                return "CONNECTION_TIMEOUT";
            case 0x13:
                return "REMOTE_USER_TERMINATED";
            case 0x16:
                return "LOCAL_HOST_TERMINATED";
            case 0x3E:
                return "CONNECTION_FAILED_TO_BE_ESTABLISHED";
            case 0x85:
                return "GATT_ERROR";
            default:
                // A code not listed here, such as GATT_FAILURE, is named by the general GATT
                // table. A code that neither table knows comes out as GATT_STATUS_ followed by the
                // number.
                return gattStatusToMessage(status);
        }
    }

    public static String connectionStateToString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                // An unknown state such as 9 gives STATE_9.
                return "STATE_" + state;
        }
    }

    public static String connectionPriorityToString(int priority) {
        switch (priority) {
            case BluetoothGatt.CONNECTION_PRIORITY_BALANCED:
                return "CONNECTION_PRIORITY_BALANCED";
            case BluetoothGatt.CONNECTION_PRIORITY_HIGH:
                return "CONNECTION_PRIORITY_HIGH";
            case BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER:
                return "CONNECTION_PRIORITY_LOW_POWER";
            default:
                // An unknown priority such as 7 gives CONNECTION_PRIORITY_7.
                return "CONNECTION_PRIORITY_" + priority;
        }
    }
}
