package app.ble;

/**
 * A message about a change of a reader session's state.
 */
public interface SessionMessage {
}
