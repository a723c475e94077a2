package app.ble

import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

/**
 * How the phone behaves in the central role: connects to a reader over GATT with the client the
 * platform's API level allows.
 */
class CentralStrategy {

    fun connect(
        context: Context,
        scheduler: Scheduler,
        uuids: Map<Int, UuidPair>,
        policy: ClientPolicy,
        config: GattConfig,
        priority: GattConfig.ConnectionPriority
    ): GattSession = when {
        Build.VERSION.SDK_INT >= 26 -> GattConnector(context, scheduler, uuids, policy, config, priority)
        Build.VERSION.SDK_INT >= 23 -> GattConnectorApi23(context, scheduler, uuids, policy, config, priority)
        Build.VERSION.SDK_INT >= 21 -> GattClientImpl(context, scheduler, uuids, policy, config, priority)
        else -> GattConnectorApi19(context, scheduler, uuids, policy, config, priority)
    }
}
