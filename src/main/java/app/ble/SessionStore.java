package app.ble;

/**
 * Where a reader session handler keeps what the session stores.
 */
public interface SessionStore {
}
