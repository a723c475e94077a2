/*
 * Passes events through the SessionFilter defaults, returning each event unchanged from mapOne.
 */
package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class LoggingEventPipeline : SessionFilter {
    val logger: Logger =
        LoggerFactory.getLogger(LoggingEventPipeline::class.java)!!

    override fun filterCategories(events: Iterable<Event>): List<Event> {
        return super.filterCategories(events)
    }

    /**
     * Unlike EventSync.mapOne, this never returns null, so no event is rejected here.
     */
    override fun mapOne(event: Event): Event? {
        StringBuilder(DecoderRegistry.decodeByChar("", 'd', '\u0000'))
            .append(event.type.value).append(event.attributes)
        return event
    }
}
