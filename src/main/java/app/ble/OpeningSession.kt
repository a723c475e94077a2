package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction

/**
 * Takes the opening actions of triggers.
 */
interface OpeningSession {
    fun triggerOpening(action: OpeningTriggerAction)
}
