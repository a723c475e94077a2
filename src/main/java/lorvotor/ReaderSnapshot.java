/*
 * Freezes the scan-dependent values of a reader (both signal strengths, last scan time, movement
 * and scan history) into final fields, while address, name and descriptor go to the Reader base
 * constructor. Each override returns the stored value, so a snapshot reports what it was created
 * with rather than what the base class would compute.
 */
package lorvotor;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderDescriptor;

import java.util.Collection;

/**
 * A reader as it was at one scan: its values no longer change with later scans.
 */
public final class ReaderSnapshot extends Reader {

    private final int rssi;
    private final int rawRssi;
    private final long lastScanTimeStamp;
    private final Movement movement;
    /**
     * Stored as passed, not copied, so later changes to the caller's collection still show through
     * scanHistory().
     */
    private final Collection<Long> scanHistory;

    public ReaderSnapshot(int rssi, int rawRssi, long lastScanTimeStamp, String address, String name,
                          ReaderDescriptor descriptor, Movement movement, Collection<Long> scanHistory) {
        super(address, name, descriptor);
        this.rssi = rssi;
        this.rawRssi = rawRssi;
        this.lastScanTimeStamp = lastScanTimeStamp;
        this.movement = movement;
        this.scanHistory = scanHistory;
    }

    @Override
    public int rssi() {
        return rssi;
    }

    @Override
    public int rawRssi() {
        return rawRssi;
    }

    @Override
    public long lastScanTimeStamp() {
        return lastScanTimeStamp;
    }

    @Override
    public Collection<Long> scanHistory() {
        return scanHistory;
    }

    @Override
    public Movement getMovement() {
        return movement;
    }
}
