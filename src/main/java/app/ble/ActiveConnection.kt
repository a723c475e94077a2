package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * What the running central role shares with the peripheral role: the readers in sight.
 */
class ActiveConnection(val scanner: DeviceScanner<Reader>)
