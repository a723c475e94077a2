/*
 * Carries one change of scanning state, started or stopped, as an immutable event.
 */
package com.assaabloy.mobilekeys.api.ble;

/**
 * Posted when reader scanning starts or stops.
 */
public class ScanStateEvent {

    private final EventType eventType;

    public ScanStateEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public enum EventType {
        SCANNING_STARTED, SCANNING_STOPPED
    }
}
