package app.ble;

/**
 * One scanned advertisement: the address it came from, its RSSI, its raw advertisement bytes and
 * the time it was scanned at (ms).
 */
public final class DiscoveredDevice {

    private String address;
    private int rssi;
    private byte[] scanBytes;
    private long timestamp;

    private DiscoveredDevice(String address, int rssi, byte[] scanBytes, long timestamp) {
        this.address = address;
        this.rssi = rssi;
        this.scanBytes = scanBytes;
        this.timestamp = timestamp;
    }

    public static DiscoveredDevice create(String address, int rssi, byte[] scanBytes, long timestamp) {
        return new DiscoveredDevice(address, rssi, scanBytes, timestamp);
    }

    public String address() {
        return address;
    }

    public int rssi() {
        return rssi;
    }

    public byte[] vendorBytes() {
        return scanBytes;
    }

    public long timestamp() {
        return timestamp;
    }

    /**
     * Drops what the event holds once it has been handed on.
     */
    public void release() {
        address = null;
        scanBytes = null;
    }
}
