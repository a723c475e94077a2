package app.ble

import java.util.concurrent.Semaphore

import lorvotor.CallbackRunnable

/**
 * Takes [permitCount] permits of [semaphore] and hands a [CallbackRunnable] to the manager's callbacks.
 */
class AcquireTask(
    val manager: DualModeController,
    val semaphore: Semaphore,
    val permitCount: Int,
    val callback: () -> Unit
) : () -> Unit {
    override fun invoke() = acquireAndStart()

    /** Acquires [permitCount] semaphore permits, then schedules a [CallbackRunnable] on the manager's callbacks. */
    fun acquireAndStart() {
        semaphore.acquire(permitCount)
        manager.callbacks.scheduleTask(CallbackRunnable(this))
    }
}
