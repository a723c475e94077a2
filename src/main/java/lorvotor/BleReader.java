/*
 * Extends the SDK Reader so callers can read its scan data directly. The RSSI, raw RSSI, last-scan
 * timestamp and scan-history overrides all delegate to getState(). getMovement delegates to
 * currentMovement(), and getProfileVersion reads the version from descriptor().features().
 * snapshot() gathers these same sources, plus address and name, into one ReaderSnapshot.
 */
package lorvotor;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.util.Collection;

import app.ble.AddressType;

public class BleReader extends Reader {
    private static final int retryLimit = 5;
    private int scanGeneration = Integer.MIN_VALUE;

    public BleReader(String address, String name, AddressType addressType) {
        super(address, name, addressType);
    }

    public BleReader(String address, String name, AddressType addressType, SignalFilter signalFilter) {
        super(address, name, addressType, signalFilter);
    }

    /**
     * Calls getState() once per field, so the four state values come from four separate reads,
     * passed in constructor order.
     */
    public ReaderSnapshot snapshot() {
        return new ReaderSnapshot(getState().getRssi(), getState().getRawRssi(), getState().getLastScanTimeStamp(), address(), getName(), descriptor(), currentMovement(), getState().getScanHistory());
    }

    @Override
    public int rawRssi() {
        return getState().getRawRssi();
    }

    @Override
    public int rssi() {
        return getState().getRssi();
    }

    @Override
    public long lastScanTimeStamp() {
        return getState().getLastScanTimeStamp();
    }

    @Override
    public Collection<Long> scanHistory() {
        return getState().getScanHistory();
    }

    @Override
    public Movement getMovement() {
        return currentMovement();
    }

    public CommunicationProfileVersion getProfileVersion() {
        return descriptor().features().getVersion();
    }
}
