package app.ble;

/**
 * The state a reader session handler keeps between messages.
 */
public interface SessionState2 {
}
