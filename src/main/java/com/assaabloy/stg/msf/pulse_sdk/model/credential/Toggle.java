/*
 * Immutable holder of a single enabled flag, set once in the constructor.
 */
package com.assaabloy.stg.msf.pulse_sdk.model.credential;

public class Toggle {
    private final boolean enabled;

    public Toggle(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
