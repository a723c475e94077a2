package com.assaabloy.mobilekeys.api;

/**
 * Receives the events it registered for on the SDK's event bus.
 */
public interface EventReceiver {

    void onEvent(Object event);
}
