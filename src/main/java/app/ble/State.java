package app.ble;

/**
 * The state a {@link StateAccessor} reads and writes.
 */
public interface State {
}
