package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import internal.OpeningCallback

/**
 * Decides whether an opening goes over the network or over BLE.
 */
object OpeningDispatcher {
    /**
     * Returns true when the opening should continue over BLE. Returns false when it was handed to
     * [openingCallback] for a network opening, or when a network-only trigger cannot use the network,
     * in which case [fallback] is run.
     */
    @JvmStatic
    fun dispatchOpening(
        context: Context?,
        trigger: OpeningTrigger,
        type: OpeningType,
        reader: Reader,
        openingCallback: OpeningCallback,
        fallback: FallbackCallback?
    ): Boolean {
        if (trigger.connectionMode == OpeningTrigger.ConnectionMode.BLE_ONLY) {
            return true
        }

        val networkAvailable = if (context != null) {
            NetworkTriggerHelper.isNetworkAvailable(context)
        } else {
            true
        }

        if (reader.isNetworkSupported() && networkAvailable) {
            val condition = trigger.networkCondition
            if (condition == null || condition.shoudlUseNetwork(reader)) {
                val fallback = trigger.failedNetworkShouldFallbackToBle() && trigger.connectionMode != OpeningTrigger.ConnectionMode.NETWORK_ONLY
                openingCallback.run(reader, type, fallback)
                return false
            }
            if (trigger.connectionMode == OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
                fallback?.run()
                return false
            }
            return true
        }

        if (trigger.connectionMode == OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
            fallback?.run()
            return false
        }
        return true
    }
}
