package app.ble

import lorvotor.QuitLooperTask

/**
 * Schedules a [QuitLooperTask] on the owner's current key config, if there is one.
 */
class PendingCallbackTask(val owner: KeyScanService) : () -> Unit {
    override fun invoke() = notifyPendingCallback()

    /**
     * Schedules a [QuitLooperTask] for the owner's key config; does nothing when it is absent.
     */
    fun notifyPendingCallback() {
        owner.keyConfig?.let { it.scheduleTask(QuitLooperTask(it)) }
    }
}
