/*
 * Get and set access to one State value.
 */
package app.ble;

public interface StateAccessor {
    State getState();

    void setState(State state);
}
