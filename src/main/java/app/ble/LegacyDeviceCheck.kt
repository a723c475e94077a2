package app.ble

import android.os.Build

/**
 * Checks if the current device is deemed legacy or not.
 */

object LegacyDeviceCheck : () -> Boolean {
    /**
     * Checks if the device running the application is legacy.
     * @return {@code true} if the device is considered legacy, {@code false} otherwise
     */
    override fun invoke(): Boolean {
		return if (Build.VERSION.SDK_INT < 24) {
			listOf(Build.MANUFACTURER, Build.BRAND).any { it.equals(DecoderRegistry.decodeByChar("", '\u00b3', '\u0001'), true) }
		} else {
			false
		}
	}
}
