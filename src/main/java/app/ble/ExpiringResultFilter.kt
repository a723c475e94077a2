package app.ble

import android.os.SystemClock
import org.slf4j.LoggerFactory

/**
 * Holds back the latest tracking event so that a following value pair can complete it.
 * A held event is released when a newer one replaces it or once it has expired.
 */
class ExpiringResultFilter(val timeoutMillis: Int = 5_000) : EventFilter {

    // Latest tracking event and the time it was cached
    var cachedResult: Pair<Long, TrackingEvent>? = null

    override fun filterCategories(events: Iterable<Event>): Iterable<Event> {
        val result = buildList {
            events.forEach { event ->
                val categorized = filterResult(event)
                if (categorized != null) {
                    add(categorized)
                }
            }
        }

        cachedResult?.let {
            if (isExpired(it)) {
                // Release the expired event together with the result.
                cachedResult = null
                return result + it.second
            }
        }

        return result
    }

    private fun filterResult(event: Event): Event? = when (event) {
        is TrackingEvent -> replaceCachedResult(event)
        is ValuePair -> takeCachedResult(event)
        else -> event
    }

    private fun replaceCachedResult(event: TrackingEvent): TrackingEvent? {
        val passed = cachedResult?.second
        cachedResult = SystemClock.elapsedRealtime() to event

        return passed?.also { value ->
            logger.info("${vvvnnn.b043B043B043Bл043B043Bл("", '+', '\u00e2', '\u0003')}${value.type.value}${vvvnnn.b043Bлл043B043B043Bл("", 'P', '\u0000')}")
        }
    }

    private fun takeCachedResult(event: ValuePair): TrackingEvent? {
        val result = cachedResult?.second
        return when(result) {
            null -> null.also {
                logger.info("${event.type.value}${vvvnnn.b043Bлл043B043B043Bл("", '\u0010', '\u0000')}")
            }
            else -> {
                cachedResult = null
                result.copy(
                    count = event.first,
                    limit = event.second
                )
            }
        }
    }

    private fun isExpired(cachedEvent: Pair<Long, Event>) = when {
        SystemClock.elapsedRealtime() > cachedEvent.first + timeoutMillis -> true
        else -> false
    }

    val logger = LoggerFactory.getLogger(ExpiringResultFilter::class.java)!!
}
