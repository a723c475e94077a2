package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.ble.Event.AttributeType

/**
 * [EventListener] whose callbacks do no visible work.
 */
class SessionLogger : EventListener {
    private val logger: Logger = LoggerFactory.getLogger(SessionLogger::class.java)

    override fun onFailure(message: String) {
    }

    override fun onReset() {
    }

    override fun onStateChanged(state: Event) {
        // The result is not used.
        state.type.value
    }

    override fun onEvent(__unused: AttributeType) {
    }

    override fun notifyProgress(__unused: String, __unused1: Int) {
    }
}
