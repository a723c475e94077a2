package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Triggers an open-reader action on [controller] for the given reader and opening type.
 */
class OpenReaderTask(
    val controller: OpeningSession,
    val reader: Reader,
    val type: OpeningType
) : Runnable {
    override fun run() = openReader()

    /** Builds an open-reader trigger action for the stored reader and passes it to the controller. */
    fun openReader() {
        val trigger = OpeningTriggerAction.openReader(reader, type)
        controller.triggerOpening(trigger)
    }
}
