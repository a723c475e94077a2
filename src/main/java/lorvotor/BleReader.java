package lorvotor;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.util.Collection;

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
     * Bundles the current rssi, raw rssi, last scan time, address, name, movement and scan history
     * into one ReaderSnapshot.
     */
    public ReaderSnapshot snapshot() {
        return new ReaderSnapshot(b041E041E041E041EО041E().getRssi(), b041E041E041E041EО041E().getRawRssi(), b041E041E041E041EО041E().getLastScanTimeStamp(), address(), getName(), bк043A043A043A043A043A, bО041E041E041EО041E(), b041E041E041E041EО041E().getScanHistory());
    }

    /**
     * These overrides read from the same source that snapshot() uses.
     */
    @Override
    public int rawRssi() {
        return b041E041E041E041EО041E().getRawRssi();
    }

    @Override
    public int rssi() {
        return b041E041E041E041EО041E().getRssi();
    }

    @Override
    public long lastScanTimeStamp() {
        return b041E041E041E041EО041E().getLastScanTimeStamp();
    }

    @Override
    public Collection<Long> scanHistory() {
        return b041E041E041E041EО041E().getScanHistory();
    }

    @Override
    public Movement getMovement() {
        return bО041E041E041EО041E();
    }

    /**
     * Throws NullPointerException if there is no profile.
     */
    public CommunicationProfileVersion getProfileVersion() {
        return bк043A043A043A043A043A.getProfile().getVersion();
    }
}
