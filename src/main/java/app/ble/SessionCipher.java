package app.ble;

/**
 * The cipher a reader session handler protects its messages with.
 */
public interface SessionCipher {
}
