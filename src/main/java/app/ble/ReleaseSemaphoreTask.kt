package app.ble

import java.util.concurrent.Semaphore

/**
 * Releases one permit of [semaphore] when invoked.
 */
class ReleaseSemaphoreTask(val semaphore: Semaphore) : () -> Unit {
    override fun invoke() = releaseSemaphore()

    /** Releases one permit on the shared semaphore. */
    fun releaseSemaphore() = semaphore.release()
}
