package app.ble;

/**
 * An item sorted by the priority of its state, highest first.
 */
public interface PriorityItem {

    State getState();

    interface State {
        int getPriority();
    }
}
