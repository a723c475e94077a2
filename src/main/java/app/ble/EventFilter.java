/*
 * Contract that takes events of Event or any subtype and returns them as an Iterable of plain
 * Event.
 */
package app.ble;

public interface EventFilter {
    Iterable<Event> filterCategories(Iterable<? extends Event> events);
}
