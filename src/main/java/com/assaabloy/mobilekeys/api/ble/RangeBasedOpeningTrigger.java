package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Opens a reader of the trigger's opening type as soon as a scan finds it in range. The same reader
 * is not opened again within the timeout (ms) of its last opening, nor, when leaveRangeBeforeReopen
 * is set, before a scan has seen it out of range.
 */
public abstract class RangeBasedOpeningTrigger extends OpeningTrigger {

    private final int timeout;
    private final OpeningType openingType;
    private final boolean leaveRangeBeforeReopen;

    private final Map<String, Long> lastOpenings = new HashMap<>();
    private final Set<String> inRangeSinceOpening = new HashSet<>();

    protected RangeBasedOpeningTrigger(int timeout, OpeningType openingType, boolean leaveRangeBeforeReopen) {
        this.timeout = timeout;
        this.openingType = openingType;
        this.leaveRangeBeforeReopen = leaveRangeBeforeReopen;
    }

    protected abstract boolean isInRange(Reader reader);

    public OpeningType getOpeningType() {
        return openingType;
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        final String address = reader.address();
        if (!isInRange(reader)) {
            inRangeSinceOpening.remove(address);
            return OpeningTriggerAction.noOpening();
        }
        if (!reader.supportsOpeningType(openingType)) {
            return OpeningTriggerAction.noOpening();
        }
        final long now = SystemClock.elapsedRealtime();
        final Long lastOpening = lastOpenings.get(address);
        if (lastOpening != null && (now - lastOpening < timeout
                || (leaveRangeBeforeReopen && inRangeSinceOpening.contains(address)))) {
            return OpeningTriggerAction.noOpening();
        }
        lastOpenings.put(address, now);
        inRangeSinceOpening.add(address);
        return OpeningTriggerAction.openReader(reader, openingType);
    }
}
