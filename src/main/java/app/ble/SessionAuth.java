package app.ble;

/**
 * How a reader session handler authenticates the reader.
 */
public interface SessionAuth {
}
