/*
 * Immutable holder of an optional custom event value, returned through the EventParameters
 * interface.
 */
package com.assaabloy.mobilekeys.api;

/**
 * Configuration object for event parameters
 */
public class EventConfiguration implements EventParameters {

    public static class Builder {

        private Integer customEventValue;

        public EventConfiguration build() {
            return new EventConfiguration(customEventValue);
        }
    }

    private final Integer customEventValue;

    /**
     * Package-private, so code outside the package obtains instances through Builder.
     */
    EventConfiguration(Integer customEventValue) {
        this.customEventValue = customEventValue;
    }

    @Override
    public Integer customEventValue() {
        return customEventValue;
    }
}
