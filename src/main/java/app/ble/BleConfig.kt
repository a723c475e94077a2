package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * BLE settings of the key SDK.
 */
class BleConfig {
    /** What a reader session reads from the running scan. */
    interface Settings {
        /** The scanner of the central role, or null when it is not scanning. */
        fun getDeviceScanner(): DeviceScanner<Reader>?
    }
}
