/*
 * Invoked with each Event, it enriches a copy of the event's attributes with the tracker's hours
 * value and session id. It then sends the event type value and that map through the tracker's
 * mixpanel client.
 */
package app.ble

import java.util.concurrent.TimeUnit

/**
 * Tracks an event with the elapsed hours and the session id added to its attributes.
 */
internal class EventRecorder(private val client: EventTracker) : (Event) -> Unit {

    override fun invoke(event: Event) {
        val eventAttributes = event.attributes.toMutableMap()

        // toHours truncates, so a timestamp of 5,400,000 ms is recorded as 1.
        eventAttributes.put(
            DecoderRegistry.decode("", 'G', '¼', '\u0002'),
            TimeUnit.MILLISECONDS.toHours(client.config.timestamp)
        )
        eventAttributes.put(
            DecoderRegistry.decodeByChar("", '\u000F', '\u0005'),
            client.config.sessionId
        )

        val logger = client.logger
        val sb = StringBuilder(DecoderRegistry.decode("", 'Ë', 'W', '\u0001'))
        sb.append(event.type).append(DecoderRegistry.decode("", '!', 'e', '\u0000'))
        client.mixpanel.trackMap(event.type.value, eventAttributes)
    }
}
