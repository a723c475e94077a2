package com.assaabloy.mobilekeys.api;

/**
 * Parameters for the SDK's event tracking.
 */
public interface EventParameters {

    /**
     * A custom value sent with the tracked events, or null for none.
     */
    Integer customEventValue();
}
