/*
 * Service-added callback that releases one semaphore permit whatever the status, so a thread
 * blocked in acquire can continue.
 */
package app.ble

import android.bluetooth.BluetoothGattService
import java.util.concurrent.Semaphore

class ServiceAddedReleaser(
    private val semaphore: Semaphore,
) : Function2<Int, BluetoothGattService, Unit> {
    override fun invoke(
        status: Int,
        service: BluetoothGattService
    ) {
        semaphore.release()
    }

}
