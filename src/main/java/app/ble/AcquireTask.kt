package app.ble

import java.util.concurrent.Semaphore

/**
 * Takes [permitCount] permits of [semaphore] and hands an [AcquiredRunnable] to the manager's callbacks.
 */
class AcquireTask(
    val manager: SessionManager,
    val semaphore: Semaphore,
    val permitCount: Int,
    val callback: () -> Unit
) : () -> Unit {
    override fun invoke() = acquireAndStart()

    /** Acquires [permitCount] semaphore permits, then schedules an [AcquiredRunnable] on the manager's callbacks. */
    fun acquireAndStart() {
        semaphore.acquire(permitCount)
        manager.callbacks.scheduleTask(AcquiredRunnable(this))
    }
}
