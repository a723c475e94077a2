/*
 * Immutable event carrying one ProgressType, as passed to progress callbacks.
 */
package com.assaabloy.mobilekeys.api;

public class ProgressEvent {

    private final ProgressType progressType;

    public ProgressEvent(ProgressType progressType) {
        this.progressType = progressType;
    }

    public ProgressType getProgressType() {
        return progressType;
    }
}
