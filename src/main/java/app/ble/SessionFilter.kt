package app.ble

/**
 * [EventFilter] that maps events one at a time with [mapOne].
 */
interface SessionFilter : EventFilter {
    /**
     * Maps one event; a null result drops it.
     */
    fun mapOne(event: Event): Event?

    /**
     * Maps every event with [mapOne] and keeps the non-null results.
     */
    override fun filterCategories(state: Iterable<Event>): List<Event> =
            state.fold(ArrayList<Event>()) { events, item -> mapOne(item)?.apply { events.add(this) }; events }
}
