package app.ble;

/**
 * The timers of a reader session and of the background updates.
 */
public enum TimerType {
    KEY_LIST("key list"),
    SEOS("seos"),
    STATUS("status"),
    REFRESH("refresh"),
    READER_APDU("reader apdu"),
    READER_FRAGMENT("reader fragment"),
    READER_BLE_CONNECT("reader ble connect"),
    READER_BLE("reader ble");

    public final String label;

    TimerType(String label) {
        this.label = label;
    }
}
