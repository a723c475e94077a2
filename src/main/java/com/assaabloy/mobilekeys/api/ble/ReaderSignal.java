package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;

import app.ble.PriorityItem;

/**
 * The signal of a reader over its scans: filtered and raw RSSI, time of the last scan and the times
 * of the latest scans. The stronger the signal, the higher the priority.
 */
public final class ReaderSignal implements PriorityItem.State {

    private static final int HISTORY_SIZE = 10;

    private int rssi;
    private int rawRssi;
    private long lastScanTimeStamp;
    private final ArrayDeque<Long> scanHistory = new ArrayDeque<>();

    public void add(int rawRssi, int rssi, long timestamp) {
        this.rawRssi = rawRssi;
        this.rssi = rssi;
        this.lastScanTimeStamp = timestamp;
        if (scanHistory.size() == HISTORY_SIZE) {
            scanHistory.removeFirst();
        }
        scanHistory.addLast(timestamp);
    }

    public int getRssi() {
        return rssi;
    }

    public int getRawRssi() {
        return rawRssi;
    }

    public long getLastScanTimeStamp() {
        return lastScanTimeStamp;
    }

    public Collection<Long> getScanHistory() {
        return new ArrayList<>(scanHistory);
    }

    @Override
    public int getPriority() {
        return rssi;
    }
}
