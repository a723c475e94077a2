package app.ble

/**
 * Schedules a [LooperTask] on the owner's current key config, if there is one.
 */
class PendingCallbackTask(val owner: ExecutorOwner) : () -> Unit {
    override fun invoke() = notifyPendingCallback()

    /**
     * Schedules a [LooperTask] for the owner's key config; does nothing when it is absent.
     */
    fun notifyPendingCallback() {
        owner.keyConfig?.let { it.scheduleTask(LooperTask(it)) }
    }
}
