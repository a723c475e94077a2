/*
 * Checks the tracking event path: a setup error sent through SetupEventReporter and then the
 * ExpiringResultFilter and LoggingEventPipeline filters, a lone ValuePair dropped by the first
 * filter, and the AttributeType lookup by value. runFilters feeds one event through each filter's
 * filterCategories in the given order, each consuming the previous one's output, and collects
 * whatever is left.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EventsTest {

    /**
     * Keeps only state changes; the other callbacks do nothing.
     */
    private static final class Recorder implements EventListener {
        final List<Event> events = new ArrayList<>();

        @Override public void onFailure(String errorMessage) { }
        @Override public void notifyProgress(String key, int value) { }
        @Override public void onEvent(Event.AttributeType attributeType) { }
        @Override public void onStateChanged(Event event) { events.add(event); }
        @Override public void onReset() { }
    }

    private static List<Event> runFilters(Event event, EventFilter... filters) {
        Iterable<Event> events = Collections.singletonList(event);
        for (EventFilter filter : filters) {
            events = filter.filterCategories(events);
        }
        List<Event> out = new ArrayList<>();
        for (Event e : events) {
            out.add(e);
        }
        return out;
    }

    @Test
    public void setupErrorReachesTheTrackerFiltersAsErrorDetails() {
        Recorder listener = new Recorder();
        new SetupEventReporter(listener).onError(new ApiException(InternalErrorCode.SDK_BUSY), 3);

        // Only the first recorded state change is filtered, through the expiring-result filter
        // first and the logging pipeline second.
        List<Event> tracked = runFilters(listener.events.get(0),
                new ExpiringResultFilter(), new LoggingEventPipeline());
        assertEquals(1, tracked.size());
        Event event = tracked.get(0);
        assertEquals(Event.AttributeType.ERROR_DETAILS, event.getType());
        assertTrue(event.getAttributes().containsValue("SDK_BUSY"));
        // Exactly one number survives and it is 1, not the 3 passed to onError.
        assertEquals(Arrays.<Number>asList(1), new ArrayList<>(event.getNumbers().values()));
    }

    @Test
    public void valuePairWithoutAHeldTrackingEventIsDropped() {
        // A ValuePair with nothing held before it yields no output from the expiring-result
        // filter.
        assertTrue(runFilters(new ValuePair(10, 20), new ExpiringResultFilter()).isEmpty());
    }

    @Test
    public void attributeTypesAreFoundByValueAndRetriesAboveTheLimitAreOverLimit() {
        // Every enum constant must round-trip through of(value); an unknown value must throw
        // IllegalArgumentException.
        for (Event.AttributeType type : Event.AttributeType.values()) {
            assertEquals(type, Event.AttributeType.of(type.value));
        }
        try {
            Event.AttributeType.of("no such type");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A StatusWordError built with 0x6A82 and 3 must report OVER_LIMIT, the case the test name
        // calls retries above the limit.
        assertEquals(Event.AttributeType.OVER_LIMIT, new StatusWordError(0x6A82, 3).getType());
    }
}
